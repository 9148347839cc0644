package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.config.DnsConfig;
import com.alibaba.sdk.android.httpdns.core.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.request.ChainedStep;
import com.alibaba.sdk.android.httpdns.request.Request;
import com.alibaba.sdk.android.httpdns.request.RequestStep;
import com.alibaba.sdk.android.httpdns.request.ResultCallback;
import com.alibaba.sdk.android.httpdns.request.RetryStep;
import com.alibaba.sdk.android.httpdns.request.Task;
import com.alibaba.sdk.android.httpdns.request.TimeoutStep;

public class ResolveExecutor implements HostResolver {

    private final ResolverFallback fallback;
    private final DnsConfig dnsConfig;
    private final HttpDnsConfig context;

    public ResolveExecutor(HttpDnsConfig context, DnsConfig dnsConfig, ResolverFallback fallback) {
        this.dnsConfig = dnsConfig;
        this.fallback = fallback;
        this.context = context;
    }

    @Override
    public void execute(HttpDnsConfig config, Request request, ResultCallback<HostResult> callback) {
        // Steps wrap inside out: request, timeout, state listener reporting to fallback, then
        // retry with 1. Each retry passes through timeout and listener again.
        final RequestStep requestStep = new RequestStep(request, new HostRequestBuilder(request.getRequestParams()));
        final ChainedStep timeoutStep = new ChainedStep(requestStep, new TimeoutStep(context.getTimeoutConfig()));
        final ChainedStep listenerStep = new ChainedStep(timeoutStep, new RequestStateListener(config, dnsConfig, fallback));
        final RetryStep retryStep = new RetryStep(listenerStep, 1);

        try {
            config.getExecutor().execute(new Task<HostResult>(retryStep, callback));
        } catch (Throwable t) {
            callback.onFailure(t);
        }
    }
}
