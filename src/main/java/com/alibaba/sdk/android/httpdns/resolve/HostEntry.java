/*
 * Holds one host's answer for one IP type from a resolve reply. Host, type, IPs and TTL are fixed
 * at construction; cname and extra are set afterward.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.RequestIpType;

public class HostEntry {
    private final String host;
    private final RequestIpType ipType;
    private final String[] ips;
    private final int ttl;
    private String cname;
    private String extra;

    public HostEntry(String host, RequestIpType ipType, String[] ips, int ttl) {
        this.host = host;
        this.ipType = ipType;
        this.ips = ips;

        // A TTL of zero or less becomes 60, so a reply entry with ttl 0 or -5 is stored with 60.
        if (ttl <= 0) {
            ttl = 60;
        }
        this.ttl = ttl;
    }

    public int getTtl() {
        return ttl;
    }

    public RequestIpType getIpType() {
        return ipType;
    }

    public String getHost() {
        return host;
    }

    /**
     * Returns the array itself. It is null when the entry came from fromHosts or from a reply item
     * without ips.
     */
    public String[] getIps() {
        return ips;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
