package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.cache.HostRecord;
import com.alibaba.sdk.android.httpdns.probe.IpProbeCallback;

/**
 * Receives probe results for the v4 records queued by reloadCache.
 */
class ResolveCallback implements IpProbeCallback {
    final HostRecordManager owner;
    final HostRecord entry;

    ResolveCallback(HostRecordManager owner, HostRecord entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void onResult(String iptype, String[] accountId) {
        // The iptype argument is passed as the host and accountId as the address list. The cache
        // key comes from the probed record.
        this.owner.updateIp(iptype, RequestIpType.v4, this.entry.getCacheKey(), accountId);
    }
}
