package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.dns.DnsCallback;

/**
 * Writes the IPs returned by DnsService into the cache under the host and type of the given
 * record; the host passed to onResult is not used.
 */
class ResolveResultAdapter implements DnsCallback {

    final HostResolveCallback parent;
    final HostResult.Record record;

    ResolveResultAdapter(HostResolveCallback parent, HostResult.Record record) {
        this.parent = parent;
        this.record = record;
    }

    @Override
    public void onResult(String host, String[] ips) {
        parent.outer.hostCache.updateRecord(record.getHost(), record.getIpType(), null, ips);
    }
}
