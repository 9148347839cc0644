package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.cache.HostRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cached answer for one host and request type, rebuilt from its records on each lookup.
 */
public class HTTPDNSResult {
    private final String host;
    private List<HostRecord> records = Collections.emptyList();

    public HTTPDNSResult(String host) {
        this.host = host;
    }

    public void addRecord(HostRecord record) {
        List<HostRecord> list = new ArrayList<HostRecord>();
        for (HostRecord existing : records) {
            if (existing.getType() != record.getType()) {
                list.add(existing);
            }
        }
        list.add(record);
        this.records = list;
    }

    public void setRecords(List<HostRecord> records) {
        this.records = new ArrayList<HostRecord>(records);
    }

    public String getHost() {
        return host;
    }

    private String[] ipsOf(RequestIpType type) {
        for (HostRecord record : records) {
            if (record.getType() == type.ordinal() && record.getIps() != null) {
                return record.getIps();
            }
        }
        return new String[0];
    }

    public String[] getIps() {
        return ipsOf(RequestIpType.v4);
    }

    public String[] getIpv6s() {
        return ipsOf(RequestIpType.v6);
    }

    public boolean isExpired() {
        for (HostRecord record : records) {
            if (record.isExpired()) {
                return true;
            }
        }
        return false;
    }

    public boolean isFromDB() {
        for (HostRecord record : records) {
            if (record.isFromDb()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expired or read from the database: still usable, but to be resolved again.
     */
    public boolean isStale() {
        return isExpired() || isFromDB();
    }

    @Override
    public String toString() {
        return "host:" + host + ", ips:" + java.util.Arrays.toString(getIps()) + ", ipv6s:"
                + java.util.Arrays.toString(getIpv6s()) + ", expired:" + isExpired() + ", fromDB:" + isFromDB();
    }
}
