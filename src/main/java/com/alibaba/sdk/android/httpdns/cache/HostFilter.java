package com.alibaba.sdk.android.httpdns.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts never sent to the HttpDNS server (none unless set).
 */
public class HostFilter {
    private volatile List<String> ignored = new ArrayList<String>();

    public void setIgnoredHosts(List<String> hosts) {
        ignored = hosts == null ? new ArrayList<String>() : new ArrayList<String>(hosts);
    }

    public boolean isIgnored(String host) {
        return ignored.contains(host);
    }
}
