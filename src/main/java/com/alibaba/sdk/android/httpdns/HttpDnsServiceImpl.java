package com.alibaba.sdk.android.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.sdk.android.httpdns.cache.HostBatchResolver;
import com.alibaba.sdk.android.httpdns.cache.HostCacheManager;
import com.alibaba.sdk.android.httpdns.cache.HostCacheRegistry;
import com.alibaba.sdk.android.httpdns.cache.HostFilter;
import com.alibaba.sdk.android.httpdns.cache.RequestExecutor;
import com.alibaba.sdk.android.httpdns.cache.ResolverSelector;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.core.PendingHosts;
import com.alibaba.sdk.android.httpdns.db.RecordStore;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.monitor.UpdateCounter;
import com.alibaba.sdk.android.httpdns.probe.IpProber;
import com.alibaba.sdk.android.httpdns.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Joins the pieces of one account: batch resolver, server selection and failover, memory cache
 * with its database, and the IP ranking probe.
 */
class HttpDnsServiceImpl implements HttpDnsService {
    final HttpDnsConfig config;
    final HostCacheManager cacheManager;
    final HostBatchResolver resolver;
    private final HostFilter filter = new HostFilter();
    private BroadcastReceiver networkReceiver;

    HttpDnsServiceImpl(Context context, String accountId, InitConfig initConfig) {
        config = new HttpDnsConfig(context, accountId, initConfig.servers, initConfig.requestPath,
                initConfig.enableHttps, initConfig.timeout, initConfig.enableExpiredIp);
        IpProber prober = new IpProber(initConfig.ipRankingList, config.getExecutor(), initConfig.timeout);
        cacheManager = new HostCacheManager(config, prober, new RecordStore(context, accountId), new HostCacheRegistry());
        RequestExecutor requestExecutor = new RequestExecutor(config, new ResolverSelector(config, new UpdateCounter()));
        resolver = new HostBatchResolver(config, cacheManager, requestExecutor, prober, filter, new PendingHosts());
        if (initConfig.enableCacheIp && context != null) {
            cacheManager.enableCache(true, 0);
        }
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        HttpDnsLog.enable(enabled);
    }

    @Override
    public void setPreResolveHosts(final ArrayList<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        final ArrayList<String> copy = new ArrayList<String>(hosts);
        config.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                resolver.resolveHosts(copy, RequestIpType.v4);
            }
        });
    }

    @Override
    public synchronized void setPreResolveAfterNetworkChanged(boolean enable) {
        Context context = config.getContext();
        if (context == null) {
            return;
        }
        if (enable && networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    if (!isInitialStickyBroadcast()) {
                        resolveAgain();
                    }
                }
            };
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!enable && networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    /**
     * Resolves every cached host again, one batch per type. The answers of the old network leave
     * the memory cache first (the database keeps them until the new answers replace them).
     */
    void resolveAgain() {
        config.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, RequestIpType> hosts = cacheManager.getHostIpTypes();
                cacheManager.removeRecordedHosts();
                HashMap<RequestIpType, ArrayList<String>> byType = new HashMap<RequestIpType, ArrayList<String>>();
                for (Map.Entry<String, RequestIpType> entry : hosts.entrySet()) {
                    if (!byType.containsKey(entry.getValue())) {
                        byType.put(entry.getValue(), new ArrayList<String>());
                    }
                    byType.get(entry.getValue()).add(entry.getKey());
                }
                for (Map.Entry<RequestIpType, ArrayList<String>> entry : byType.entrySet()) {
                    resolver.resolveHosts(entry.getValue(), entry.getKey());
                }
            }
        });
    }

    @Override
    public String getIPv4ForHostAsync(String host) {
        if (!CommonUtil.isAHost(host) || CommonUtil.isAnIP(host) || filter.isIgnored(host)) {
            return null;
        }
        HTTPDNSResult result = cacheManager.getRecord(host, RequestIpType.v4, null);
        if (result == null || result.isStale()) {
            resolver.resolveHosts(Collections.singletonList(host), RequestIpType.v4);
        }
        if (result != null && result.getIps().length > 0 && (!result.isExpired() || config.isEnableExpiredIp())) {
            return result.getIps()[0];
        }
        return null;
    }
}
