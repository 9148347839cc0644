/*
 * Turns a list of host names into batched lookups. resolveHosts drops invalid, literal-IP and
 * filtered names, then checks resultCache for each IP type. It sorts hosts needing a refresh into
 * v4, v6 and both lists. resolveBatch registers each host with resolveTracker, which skips hosts
 * already pending, and sends groups of up to five through lookupClient. A ResolveCallback then
 * saves the reply, starts IP probing and removes the hosts from the tracker.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.cache.HostFilter;
import com.alibaba.sdk.android.httpdns.cache.RequestExecutor;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.core.PendingHosts;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.probe.IpProber;
import com.alibaba.sdk.android.httpdns.utils.CommonUtil;

import java.util.ArrayList;

public class HostResolver {
    private final HttpDnsConfig config;
    /**
     * Package-visible so that ResolveCallback and IpCallback can write results back.
     */
    final HostRecordManager resultCache;
    private final RequestExecutor lookupClient;
    final IpProber ipProber;
    private final HostFilter hostFilter;
    /**
     * Holds host/type pairs with a request in flight; add in resolveBatch is undone by remove in
     * ResolveCallback.
     */
    final PendingHosts resolveTracker;

    public HostResolver(HttpDnsConfig config,
                        HostRecordManager resultCache,
                        RequestExecutor lookupClient,
                        IpProber ipProber,
                        HostFilter hostFilter,
                        PendingHosts tracker) {
        this.config = config;
        this.resultCache = resultCache;
        this.lookupClient = lookupClient;
        this.ipProber = ipProber;
        this.hostFilter = hostFilter;
        this.resolveTracker = tracker;
    }

    private void resolveBatch(ArrayList<String> hosts, RequestIpType requestIpType) {
        if (hosts == null || hosts.size() == 0) return;
        // hosts are requested in batches of at most batchSize
        int batchSize = 5;
        // Ceiling division: 12 hosts give (12 + 4) / 5 = 3 batches of 5, 5 and 2.
        int batchCount = (hosts.size() + batchSize - 1) / batchSize;
        ArrayList<String> hostList = new ArrayList<String>(hosts);
        for (int i = 0; i < batchCount; i++) {
            ArrayList<String> toResolve = new ArrayList<String>();
            // Skipped hosts are still taken off hostList, so each pass uses up at least five
            // entries or all that remain, and batchCount passes always empty the list.
            while (toResolve.size() < batchSize && hostList.size() > 0) {
                String host = hostList.remove(0);
                // When add returns false the host is skipped, so a host/type pair already being
                // resolved is not requested twice.
                if (resolveTracker.add(host, requestIpType, null)) {
                    toResolve.add(host);
                } else {
                    if (HttpDnsLog.isEnabled()) {
                        HttpDnsLog.debug("resolve ignore host as already interpret " + host);
                    }
                }
            }
            if (toResolve.size() > 0) {
                if (HttpDnsLog.isEnabled()) {
                    HttpDnsLog.info("resolve host " + toResolve.toString() + " " + requestIpType);
                }
                // The cache key is read when the batch is sent and travels with the callback, so
                // the reply is saved under that key.
                String cacheKey = config.getCacheKey();
                this.lookupClient.execute(toResolve, requestIpType, new ResolveCallback(this, toResolve, requestIpType, cacheKey));
            }
        }
    }

    public void resolveHosts(final ArrayList<String> hosts, RequestIpType requestIpType) {
        if (HttpDnsLog.isEnabled()) {
            HttpDnsLog.debug("resolve host " + hosts.toString() + " " + requestIpType);
        }

        ArrayList<String> v4Hosts = new ArrayList<String>();
        ArrayList<String> v6Hosts = new ArrayList<String>();
        ArrayList<String> bothHosts = new ArrayList<String>();

        for (String host : hosts) {
            // Skips names that are not host names, are literal IP addresses, or are ignored by
            // hostFilter.
            if (!CommonUtil.isAHost(host) ||
                    CommonUtil.isAnIP(host) ||
                    hostFilter.isIgnored(host)) {
                if (HttpDnsLog.isEnabled()) {
                    HttpDnsLog.debug("resolve ignore host as not invalid " + host);
                }
                continue;
            }


            if (requestIpType == RequestIpType.v4) {
                HTTPDNSResult cache = resultCache.queryCache(host, requestIpType, null);
                // A host is refreshed when it has no cached result, when the result is expired, or
                // when it was loaded from the database.
                if (cache == null || cache.isExpired() || cache.isFromDB()) {
                    v4Hosts.add(host);
                }
            } else if (requestIpType == RequestIpType.v6) {
                HTTPDNSResult cache = resultCache.queryCache(host, requestIpType, null);
                if (cache == null || cache.isExpired() || cache.isFromDB()) {
                    v6Hosts.add(host);
                }
            } else {
                HTTPDNSResult cacheV4 = resultCache.queryCache(host, RequestIpType.v4, null);
                HTTPDNSResult cacheV6 = resultCache.queryCache(host, RequestIpType.v6, null);

                // Both types stale: one both request. Otherwise only the stale type is requested
                // on its own. Example: v4 fresh and v6 expired puts the host in v6Hosts only; both
                // fresh queues nothing.
                if ((cacheV4 == null || cacheV4.isExpired() || cacheV4.isFromDB()) && (cacheV6 == null || cacheV6.isExpired() || cacheV6.isFromDB())) {
                    bothHosts.add(host);
                } else {
                    if (cacheV4 == null || cacheV4.isExpired() || cacheV4.isFromDB()) {
                        v4Hosts.add(host);
                    }
                    if (cacheV6 == null || cacheV6.isExpired() || cacheV6.isFromDB()) {
                        v6Hosts.add(host);
                    }
                }
            }
        }

        // Each list is batched and sent separately, so a call can produce requests of all three
        // types.
        resolveBatch(v4Hosts, RequestIpType.v4);
        resolveBatch(v6Hosts, RequestIpType.v6);
        resolveBatch(bothHosts, RequestIpType.both);
    }
}
