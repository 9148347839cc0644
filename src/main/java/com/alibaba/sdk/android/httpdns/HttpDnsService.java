package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {
    void setLogEnabled(boolean enabled);

    /**
     * Resolves the hosts in the background; invalid names and IPs are dropped.
     */
    void setPreResolveHosts(ArrayList<String> hosts);

    /**
     * Resolves the cached hosts again after the network changes.
     */
    void setPreResolveAfterNetworkChanged(boolean enable);

    /**
     * The cached IPv4 address of the host, or null; never waits for the network. A missing, expired
     * or stored record is resolved again in the background.
     */
    String getIPv4ForHostAsync(String host);
}
