package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.probe.IpProbeCallback;
import com.alibaba.sdk.android.httpdns.resolve.HostEntry;

/**
 * Writes the IPs returned by IpProber into the cache under the host and type of the given
 * record; the host passed to onResult is not used.
 */
class ResolveResultAdapter implements IpProbeCallback {

    final HostResolveCallback parent;
    final HostEntry record;

    ResolveResultAdapter(HostResolveCallback parent, HostEntry record) {
        this.parent = parent;
        this.record = record;
    }

    @Override
    public void onResult(String host, String[] ips) {
        parent.outer.hostCache.updateRecord(record.getHost(), record.getIpType(), null, ips);
    }
}
