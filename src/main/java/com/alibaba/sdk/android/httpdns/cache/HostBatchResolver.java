/*
 * Decides which hosts need a fresh lookup and sends them to the server in groups of at most five.
 * resolveHosts drops invalid names, IP literals and filtered hosts, checks the cache per family,
 * and sorts the rest into v4, v6 or both lists. resolveInBatches then claims each host in
 * pendingHosts and hands each batch to requestExecutor with a HostResolveCallback. That callback
 * releases the claims later, so a host is not requested twice for the same type while a request is
 * open.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.core.PendingHosts;
import com.alibaba.sdk.android.httpdns.probe.IpProber;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class HostBatchResolver {

    private final HttpDnsConfig config;
    final HostCacheManager hostCache;
    final PendingHosts pendingHosts;
    final IpProber ipProber;
    private final HostFilter filter;
    private final RequestExecutor requestExecutor;

    public HostBatchResolver(HttpDnsConfig config, HostCacheManager hostCache,
                             RequestExecutor requestExecutor, IpProber ipProber,
                             HostFilter filter, PendingHosts pendingHosts) {
        this.config = config;
        this.hostCache = hostCache;
        this.requestExecutor = requestExecutor;
        this.ipProber = ipProber;
        this.filter = filter;
        this.pendingHosts = pendingHosts;
    }

    /**
     * 批量解析
     */
    public void resolveHosts(List<String> hosts, RequestIpType ipType) {
        if (HttpDnsLog.isLogEnabled()) {
            HttpDnsLog.debug("batch resolve host " + hosts.toString() + " " + ipType);
        }

        ArrayList<String> needResolveV4Hosts = new ArrayList<String>();
        ArrayList<String> needResolveV6Hosts = new ArrayList<String>();
        ArrayList<String> needResolveBothHosts = new ArrayList<String>();

        for (String host : hosts) {
            // A host is skipped when it fails the host check, is already an IP literal or is
            // ignored by the filter; it never reaches the cache or the server.
            if (!CommonUtil.isAHost(host) || CommonUtil.isAnIP(host) || filter.isIgnored(host)) {
                if (HttpDnsLog.isLogEnabled()) {
                    HttpDnsLog.debug("resolve ignore host as not invalid " + host);
                }
                continue;
            }
            if (ipType == RequestIpType.v4) {
                HTTPDNSResult result = hostCache.getRecord(host, ipType, null);
                if (result == null || result.isStale()) {
                    needResolveV4Hosts.add(host);
                }
            } else if (ipType == RequestIpType.v6) {
                HTTPDNSResult result = hostCache.getRecord(host, ipType, null);
                if (result == null || result.isStale()) {
                    needResolveV6Hosts.add(host);
                }
            } else {
                HTTPDNSResult v4Result = hostCache.getRecord(host, RequestIpType.v4, null);
                HTTPDNSResult v6Result = hostCache.getRecord(host, RequestIpType.v6, null);
                // Any type other than v4 or v6 checks both families, and only when both are
                // missing or stale does the host go into the combined list, so one request covers
                // both.
                if ((v4Result == null || v4Result.isStale())
                        && (v6Result == null || v6Result.isStale())) {
                    needResolveBothHosts.add(host);
                } else {
                    if (v4Result == null || v4Result.isStale()) {
                        needResolveV4Hosts.add(host);
                    }
                    if (v6Result == null || v6Result.isStale()) {
                        needResolveV6Hosts.add(host);
                    }
                }
            }
        }

        // Empty lists return at once, so only types that have hosts send requests.
        resolveInBatches(needResolveV4Hosts, RequestIpType.v4);
        resolveInBatches(needResolveV6Hosts, RequestIpType.v6);
        resolveInBatches(needResolveBothHosts, RequestIpType.both);
    }

    /*
     * 按hosts最大数量分配解析请求
     * @param pendingList 需要请求的hosts
     * @param ipType 请求ip类型
     */
    private void resolveInBatches(ArrayList<String> pendingList, RequestIpType ipType) {
        if (pendingList == null || pendingList.isEmpty()) {
            return;
        }

        // Hosts are taken from a copy with remove(0), which leaves the caller's list untouched.
        ArrayList<String> hosts = new ArrayList<>(pendingList);

        // 每批最多解析5个host
        int batchCount = (pendingList.size() + 5 - 1) / 5;
        // The batch count is the size divided by five, rounded up: 12 hosts give (12 + 4) / 5 = 3
        // batches of 5, 5 and 2.
        for (int i = 0; i < batchCount; i++) {
            ArrayList<String> needRequestHosts = new ArrayList<String>();
            while (needRequestHosts.size() < 5 && hosts.size() > 0) {
                String host = hosts.remove(0);
                // add returns false for a host already in flight for this type; such a host is
                // dropped and the loop pulls the next one, so the batch can still fill to five.
                if (pendingHosts.add(host, ipType, null)) {
                    needRequestHosts.add(host);
                } else {
                    if (HttpDnsLog.isLogEnabled()) {
                        HttpDnsLog.debug("resolve ignore host as already interpret " + host);
                    }
                }
            }

            // Because dropped hosts shorten the list, later batches can come up empty, and no
            // request is sent for them.
            if (needRequestHosts.size() > 0) {
                if (HttpDnsLog.isLogEnabled()) {
                    HttpDnsLog.info("resolve host " + needRequestHosts.toString() + " " + ipType);
                }
                String requestId = config.nextId();
                requestExecutor.execute(needRequestHosts, ipType, new HostResolveCallback(this, needRequestHosts, ipType, requestId));
            }
        }
    }
}
