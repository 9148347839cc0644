/*
 * Receives probe results for one v4 HostEntry from a successful batch. It hands the returned IPs
 * to the resolver's cache for that entry's host and type, with a null cache key.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.probe.IpProbeCallback;

class IpCallback implements IpProbeCallback {
    final ResolveCallback parent;
    final HostEntry entry;

    IpCallback(ResolveCallback parent, HostEntry entry) {
        this.parent = parent;
        this.entry = entry;
    }

    @Override
    public void onResult(String host, String[] ips) {
        // The host comes from the stored entry; the host argument is not used.
        this.parent.outer.resultCache.updateIp(this.entry.getHost(), this.entry.getIpType(), null, ips);
    }
}
