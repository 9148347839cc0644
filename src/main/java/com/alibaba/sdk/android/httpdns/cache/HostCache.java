/*
 * Holds resolved records for each host in one map per address family, plus maps of built
 * HTTPDNSResult objects for v4, v6 and both. Lookups go through getResult, which reuses the stored
 * result for the host and type, attaches the current records to it and stores it back.
 * createOrUpdate and update change records in place, and add inserts ready-made records by their
 * type. removeAll and removeHosts clear records together with the built results.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records are held per family in v4Records and v6Records. The result maps keep HTTPDNSResult objects
 * built from those records for v4, v6 and both.
 */
public class HostCache {

    private final ConcurrentHashMap<String, HostRecord> v4Records;
    private final ConcurrentHashMap<String, HostRecord> v6Records;
    private final ConcurrentHashMap<String, HTTPDNSResult> v4Results;
    private final ConcurrentHashMap<String, HTTPDNSResult> v6Results;
    private final ConcurrentHashMap<String, HTTPDNSResult> bothResults;

    public HostCache() {
        this.v4Records = new ConcurrentHashMap<>();
        this.v6Records = new ConcurrentHashMap<>();
        this.v4Results = new ConcurrentHashMap<>();
        this.v6Results = new ConcurrentHashMap<>();
        this.bothResults = new ConcurrentHashMap<>();
    }

    /**
     * Builds the result for one type from the current records, starting from the result passed in
     * when there is one. For v4 or v6 the family's record is added to it; for any other type both
     * records must exist and replace the result's record list. When a needed record is missing,
     * the passed result comes back unchanged, which may be null.
     */
    private HTTPDNSResult findResult(String host, RequestIpType ipType, HTTPDNSResult result) {
        HTTPDNSResult entry = result;
        switch (ipType) {
            case v4:
                HostRecord record = v4Records.get(host);
                if (record == null) {
                    break;
                }
                if (entry == null) {
                    entry = new HTTPDNSResult(host);
                }
                entry.addRecord(record);
                break;
            case v6:
                record = v6Records.get(host);
                if (record == null) {
                    break;
                }

                if (entry == null) {
                    entry = new HTTPDNSResult(host);
                }
                entry.addRecord(record);
                break;
            default:
                HostRecord v4Record = v4Records.get(host);
                HostRecord v6Record = v6Records.get(host);
                // A host with only one family cached gets no combined result here.
                if (v4Record == null || v6Record == null) {
                    break;
                }

                if (entry == null) {
                    entry = new HTTPDNSResult(host);
                }
                List<HostRecord> list = new ArrayList<>();
                list.add(v4Record);
                list.add(v6Record);
                entry.setRecords(list);
                break;
        }
        return entry;
    }

    /**
     * A null result is not stored, so a failed lookup never puts a null into a ConcurrentHashMap,
     * which rejects null values.
     */
    private void storeResult(String host, RequestIpType ipType, HTTPDNSResult result) {
        if (result == null) {
            return;
        }

        switch (ipType) {
            case v4:
                v4Results.put(host, result);
                break;
            case v6:
                v6Results.put(host, result);
                break;
            case both:
                bothResults.put(host, result);
                break;
        }
    }

    private HTTPDNSResult loadResult(String host, RequestIpType ipType) {
        HTTPDNSResult result = null;
        switch (ipType) {
            case v4:
                result = v4Results.get(host);
                break;
            case v6:
                result = v6Results.get(host);
                break;
            case both:
                result = bothResults.get(host);
                break;
        }
        return result;
    }

    /**
     * The stored result is loaded first so findResult can add to it instead of building a new
     * object, and the outcome is stored back for the next call.
     */
    public HTTPDNSResult getResult(String host, RequestIpType ipType) {
        HTTPDNSResult old = loadResult(host, ipType);
        HTTPDNSResult result = findResult(host, ipType, old);
        storeResult(host, ipType, result);
        return result;
    }

    /**
     * Replaces the IPs of an existing record only. When the host has no record, nothing is created
     * and null is returned. Types other than v4 and v6 throw IllegalStateException.
     */
    public HostRecord update(String host, RequestIpType ipType, String[] ips) {
        HostRecord record = null;
        switch (ipType) {
            case v4:
                if ((record = v4Records.get(host)) != null) {
                    record.setIps(ips);
                }
                break;
            case v6:
                if ((record = v6Records.get(host)) != null) {
                    record.setIps(ips);
                }
                break;
            default:
                throw new IllegalStateException("type should be v4 or b6");
        }
        return record;
    }

    /**
     * Records are keyed by host; cacheKey names the cache group the record belongs to. An existing
     * record is updated in place with a new timestamp and its expired flag cleared; the
     * cname is only used when a record is created.
     */
    public HostRecord createOrUpdate(String host, String cacheKey, RequestIpType ipType, String clientIp, String cname, String[] ips, int ttl, String origin, String sign) {
        HostRecord record = null;
        switch (ipType) {
            case v4:
                // A new record is made through HostRecord.create and put in the map. Either way
                // the record now in the map is returned, and types other than v4 and v6 throw.
                if ((record = v4Records.get(host)) == null) {
                    record = HostRecord.create(host, cacheKey, ipType, clientIp, cname, ips, ttl, origin, sign);
                    v4Records.put(host, record);
                } else {
                    record.setHost(host);
                    record.setQueryTime(System.currentTimeMillis());
                    record.setIps(ips);
                    record.setTtl(ttl);
                    record.setClientIp(clientIp);
                    // Clearing the flag lets a record marked expired serve again after a fresh
                    // response.
                    record.setExpired(false);
                    record.setOrigin(origin);
                    record.setSign(sign);
                }
                break;
            case v6:
                if ((record = v6Records.get(host)) == null) {
                    record = HostRecord.create(host, cacheKey, ipType, clientIp, cname, ips, ttl, origin, sign);
                    v6Records.put(host, record);
                } else {
                    record.setHost(host);
                    record.setQueryTime(System.currentTimeMillis());
                    record.setIps(ips);
                    record.setTtl(ttl);
                    record.setClientIp(clientIp);
                    record.setExpired(false);
                    record.setOrigin(origin);
                    record.setSign(sign);
                }
                break;
            default:
                throw new IllegalStateException("type should be v4 or b6");
        }
        return record;
    }

    /**
     * Reports which families hold at least one IP for each host, and leaves out records with null
     * or empty IP arrays. v4 is filled first, so a host found again among v6 records becomes both;
     * a host with only v6 IPs maps to v6.
     */
    public HashMap<String, RequestIpType> getHostIpTypes() {
        HashMap<String, RequestIpType> result = new HashMap<>();

        for (HostRecord record : v4Records.values()) {
            if (record.getIps() != null && record.getIps().length > 0) {
                result.put(record.getHost(), RequestIpType.v4);
            }
        }

        for (HostRecord record : v6Records.values()) {
            if (record.getIps() != null && record.getIps().length > 0) {
                RequestIpType ipType = result.get(record.getHost());
                if (ipType == null) {
                    result.put(record.getHost(), RequestIpType.v6);
                } else {
                    result.put(record.getHost(), RequestIpType.both);
                }
            }
        }
        return result;
    }

    /**
     * Returns every record of both families, then empties all five maps.
     */
    public List<HostRecord> removeAll() {
        List<HostRecord> result = new ArrayList<>();
        result.addAll(v4Records.values());
        result.addAll(v6Records.values());

        v4Records.clear();
        v6Records.clear();

        v4Results.clear();
        v6Results.clear();
        bothResults.clear();

        return result;
    }

    /**
     * Names are matched against map keys, which are the hosts of the records.
     */
    public List<HostRecord> removeHosts(List<String> hosts) {
        // Hosts with no record are skipped, and the returned list holds v4 records first, then v6.
        // Built results for each name are dropped as well, even where no record was found.
        List<HostRecord> result = new ArrayList<>();
        for (String host : hosts) {
            HostRecord record = v4Records.remove(host);
            if (record != null) {
                result.add(record);
            }
        }
        for (String host : hosts) {
            HostRecord record = v6Records.remove(host);
            if (record != null) {
                result.add(record);
            }
        }

        for (String host : hosts) {
            v4Results.remove(host);
            v6Results.remove(host);
            bothResults.remove(host);
        }
        return result;
    }

    /**
     * The type is compared with enum ordinals. A record whose type matches neither v4 nor v6 is
     * not stored, and a record with the same host replaces the earlier one.
     */
    public void add(HostRecord record) {
        if (record.getType() == RequestIpType.v4.ordinal()) {
            v4Records.put(record.getHost(), record);
        } else if (record.getType() == RequestIpType.v6.ordinal()) {
            v6Records.put(record.getHost(), record);
        }
    }
}
