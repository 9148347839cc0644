/*
 * Finishes a batch request sent by HostResolver. On success it saves the reply, probes the v4
 * entries and releases each host from the pending tracker. On failure it may first cache IP-less
 * placeholder entries, then releases the hosts the same way, so they can be requested again.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.cache.HostRecord;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.probe.IpProbeCallback;
import com.alibaba.sdk.android.httpdns.request.RequestCallback;
import com.alibaba.sdk.android.httpdns.request.HttpException;

import java.util.ArrayList;

/**
 * Handles the reply to one batch; hosts is exactly the list that passed beginResolve.
 * Also receives probe results for the v4 records queued by reloadCache (second constructor).
 */
class ResolveCallback implements RequestCallback<HostResponse>, IpProbeCallback {
    /**
     * The first constructor sets outer, hosts, type and cacheKey and leaves owner and entry null;
     * the second does the reverse. onSuccess and onFail read only the first group; onResult reads
     * only the second.
     */
    final HostResolver outer;
    final ArrayList hosts;
    final RequestIpType type;
    final String cacheKey;
    final HostRecordManager owner;
    final HostRecord entry;

    ResolveCallback(HostResolver outer, ArrayList hosts, RequestIpType requestIpType, String cacheKey) {
        this.outer = outer;
        this.hosts = hosts;
        this.type = requestIpType;
        this.cacheKey = cacheKey;
        this.owner = null;
        this.entry = null;
    }

    ResolveCallback(HostRecordManager owner, HostRecord entry) {
        this.outer = null;
        this.hosts = null;
        this.type = null;
        this.cacheKey = null;
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public void onResult(String host, String[] ips) {
        // The cache key comes from the probed record.
        this.owner.updateIp(host, RequestIpType.v4, this.entry.getCacheKey(), ips);
    }

    @Override
    public void onSuccess(HostResponse hostResponse) {
        if (HttpDnsLog.isEnabled()) {
            HttpDnsLog.debug("resolve hosts for " + this.hosts.toString() + " " + this.type + " return " + hostResponse.toString());
        }
        // The whole reply is saved first; probe results arrive later through IpCallback and go to
        // updateIp.
        this.outer.resultCache.saveBatch(this.cacheKey, this.type, hostResponse);
        // Only v4 entries are probed, and only when the request covered v4, that is v4 or both.
        if (this.type == RequestIpType.v4 || this.type == RequestIpType.both) {
            for (HostEntry entry : hostResponse.getHosts()) {
                if (entry.getIpType() == RequestIpType.v4) {
                    this.outer.ipProber.probe(entry.getHost(), entry.getIps(), new IpCallback(this, entry));
                }
            }
        }

        // The hosts are released only after saving, so a resolveHosts call in between is still
        // skipped by the tracker. this.type matches the type used in resolveBatch's add.
        for (String host : (ArrayList<String>)this.hosts) {
            this.outer.resolveTracker.remove(host, this.type, null);
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        HttpDnsLog.warn("resolve hosts for " + this.hosts.toString() + " fail", throwable);
        if (throwable instanceof HttpException) {
            HttpException err = (HttpException) throwable;
            // Only errors flagged shouldFallback write to the cache; other failures leave it
            // untouched.
            if (err.shouldFallback()) {
                // client失败，手动下发失败记录
                int defaultFailureCacheTtl = 60 * 60;
                // Example: a both batch of three hosts gives six null-IP entries, each with TTL
                // 3600.
                HostResponse failedResponse = HostResponse.fromHosts(this.hosts, this.type, defaultFailureCacheTtl);
                this.outer.resultCache.saveBatch(this.cacheKey, this.type, failedResponse);
            }
        }

        // Hosts are released on every failure, whether or not placeholders were cached, so they
        // can be requested again.
        for (String host : (ArrayList<String>)this.hosts) {
            this.outer.resolveTracker.remove(host, this.type, null);
        }
    }
}
