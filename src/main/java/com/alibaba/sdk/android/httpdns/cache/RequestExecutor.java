package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.request.HttpException;
import com.alibaba.sdk.android.httpdns.request.HttpRequestConfig;
import com.alibaba.sdk.android.httpdns.request.RequestCallback;
import com.alibaba.sdk.android.httpdns.resolve.HostResponse;

import java.util.List;

/**
 * Builds one batch request for the current server:
 * {path}/{accountId}/resolve?host=h1,h2&query=4|6|4,6, and hands it to the resolver
 * ResolverSelector picks.
 */
public class RequestExecutor {
    private final HttpDnsConfig config;
    private final ResolverSelector selector;

    public RequestExecutor(HttpDnsConfig config, ResolverSelector selector) {
        this.config = config;
        this.selector = selector;
    }

    public void execute(List<String> hosts, RequestIpType ipType, RequestCallback<HostResponse> callback) {
        String ip = config.getServerConfig().getCurrentServerIp();
        if (ip == null) {
            callback.onFail(new HttpException(-1, "no httpdns server set"));
            return;
        }
        String query = ipType == RequestIpType.v6 ? "6" : ipType == RequestIpType.both ? "4,6" : "4";
        StringBuilder hostList = new StringBuilder();
        for (String host : hosts) {
            if (hostList.length() > 0) {
                hostList.append(',');
            }
            hostList.append(host);
        }
        String path = config.getPath() + "/" + config.getAccountId() + "/resolve?host=" + hostList
                + "&query=" + query;
        HttpRequestConfig request = new HttpRequestConfig(config.getSchema(), ip,
                config.getServerConfig().getCurrentServerPort(), path, config.getTimeout(), RequestIpType.v4);
        selector.currentResolver().execute(config, request, callback);
    }
}
