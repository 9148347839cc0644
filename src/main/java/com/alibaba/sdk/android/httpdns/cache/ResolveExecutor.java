package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.monitor.UpdateCounter;
import com.alibaba.sdk.android.httpdns.request.AsyncRequestTask;
import com.alibaba.sdk.android.httpdns.request.HttpRequest;
import com.alibaba.sdk.android.httpdns.request.HttpRequestConfig;
import com.alibaba.sdk.android.httpdns.request.HttpRequestWrapper;
import com.alibaba.sdk.android.httpdns.request.RequestCallback;
import com.alibaba.sdk.android.httpdns.request.RetryListener;
import com.alibaba.sdk.android.httpdns.resolve.HostResponse;

public class ResolveExecutor implements HostResolver {

    private final ResolverFallback fallback;
    private final UpdateCounter counter;
    private final HttpDnsConfig config;

    public ResolveExecutor(HttpDnsConfig config, UpdateCounter counter, ResolverFallback fallback) {
        this.counter = counter;
        this.fallback = fallback;
        this.config = config;
    }

    @Override
    public void execute(HttpDnsConfig config, HttpRequestConfig request, RequestCallback<HostResponse> callback) {
        // Steps wrap inside out: request (its timeout comes from the request config), state
        // listener reporting to fallback, then retry with 1. Each retry passes through the
        // listener again, so it goes to the server the listener moved to.
        final HttpRequest<HostResponse> requestStep = new HttpRequest<HostResponse>(request, new ResolveHostResponseParser());
        final HttpRequestWrapper<HostResponse> listenerStep = new HttpRequestWrapper<HostResponse>(requestStep, new RequestStateListener(config, counter, fallback));
        final HttpRequestWrapper<HostResponse> retryStep = new HttpRequestWrapper<HostResponse>(listenerStep, new RetryListener(1));

        try {
            config.getExecutor().execute(new AsyncRequestTask<HostResponse>(retryStep, callback));
        } catch (Throwable t) {
            callback.onFail(t);
        }
    }
}
