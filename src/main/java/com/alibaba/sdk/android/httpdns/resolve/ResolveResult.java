package com.alibaba.sdk.android.httpdns.resolve;

/**
 * The answer for a single host: its IPv4 and IPv6 addresses and their ttl in seconds.
 */
public class ResolveResult {
    private final String[] ipv4;
    private final String[] ipv6;
    private final int ttl;

    public ResolveResult(String[] ipv4, String[] ipv6, int ttl) {
        this.ipv4 = ipv4;
        this.ipv6 = ipv6;
        this.ttl = ttl;
    }

    public String[] getIpv4() {
        return ipv4;
    }

    public String[] getIpv6() {
        return ipv6;
    }

    public int getTtl() {
        return ttl;
    }
}
