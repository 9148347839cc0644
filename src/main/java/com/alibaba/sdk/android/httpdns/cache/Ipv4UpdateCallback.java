/*
 * Receives an IP probe result for one host and forwards it as an IPv4 update to the owning cache
 * manager, under the probed record's cache key.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.probe.IpProbeCallback;

class Ipv4UpdateCallback implements IpProbeCallback {
    final HostCacheManager owner;
    final HostRecord record;

    Ipv4UpdateCallback (HostCacheManager owner, HostRecord record) {
        this.owner = owner;
        this.record = record;
    }

    @Override
    public void onResult(String hostName, String[] ips) {
        owner.updateRecord(hostName, RequestIpType.v4, record.getCacheKey(), ips);
    }
}
