package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.request.HttpRequestConfig;
import com.alibaba.sdk.android.httpdns.request.RequestCallback;
import com.alibaba.sdk.android.httpdns.resolve.HostResponse;

/**
 * Sends one resolve request; ResolverSelector picks the normal or the throttled one.
 */
public interface HostResolver {
    void execute(HttpDnsConfig config, HttpRequestConfig request, RequestCallback<HostResponse> callback);
}
