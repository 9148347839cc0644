/*
 * Sends a resolve request at most once per throttle window and fails it immediately inside the
 * window. An allowed request is built as a chain: a retry wrapper around a state listener around
 * the HTTP request with its response parser. The chain runs asynchronously on the config's
 * executor, and the result is delivered to the given callback.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.request.AsyncRequestTask;
import com.alibaba.sdk.android.httpdns.request.HttpRequest;
import com.alibaba.sdk.android.httpdns.request.HttpRequestConfig;
import com.alibaba.sdk.android.httpdns.request.HttpRequestWrapper;
import com.alibaba.sdk.android.httpdns.request.RequestCallback;
import com.alibaba.sdk.android.httpdns.request.RetryListener;
import com.alibaba.sdk.android.httpdns.resolve.HostResponse;

public class ThrottledResolver implements HostResolver {
    private final com.alibaba.sdk.android.httpdns.monitor.UpdateCounter counter;
    private final ResolverFallback callback;
    private final HttpDnsConfig config;

    /**
     * Minimum gap between started requests, in milliseconds.
     */
    private int throttleIntervalMs = 30 * 1000;
    /**
     * Zero lets the first request pass, because the current epoch time is far above the window.
     */
    private long lastRequestTime = 0;

    public ThrottledResolver(HttpDnsConfig config, com.alibaba.sdk.android.httpdns.monitor.UpdateCounter counter, ResolverFallback callback) {
        this.counter = counter;
        this.callback = callback;
        this.config = config;
    }

    /**
     * 重置防刷，使下次请求可以立即发起
     */
    public void resetThrottle() {
        lastRequestTime = 0;
    }

    @Override
    public void execute(HttpDnsConfig config, HttpRequestConfig request,
                         RequestCallback<HostResponse> callback) {
        long currentTime = System.currentTimeMillis();
        // Example: last request at 100,000 ms and a new one at 120,000 ms gives a gap of 20,000
        // ms, below 30,000, so it fails with THROTTLED_ERROR.
        if (currentTime - lastRequestTime < throttleIntervalMs) {
            callback.onFail(com.alibaba.sdk.android.httpdns.exception.Errors.THROTTLED_ERROR);
            return;
        }

        // The timestamp is recorded before the request is queued, so a request that later fails,
        // or cannot be submitted, still starts a new window.
        lastRequestTime = currentTime;

        HttpRequest requestStep =
                new HttpRequest<>(request, new ResolveHostResponseParser());

        // The state listener gets the config passed to execute and the constructor's fallback,
        // this.callback, not the method's RequestCallback.
        HttpRequestWrapper listenerStep =
                new HttpRequestWrapper<>(requestStep, new RequestStateListener(config, counter, this.callback));

        // The retrying request wraps the state listener, which wraps the parsing one.
        HttpRequestWrapper retryStep =
                new HttpRequestWrapper<>(listenerStep, new RetryListener(this.config.getRetryCount()));

        try {
            // If the executor rejects the task, the throwable is reported through the request
            // callback's onFail.
            config.getExecutor().execute(new AsyncRequestTask<>(retryStep, callback));
        } catch (Throwable e) {
            callback.onFail(e);
        }
    }
}
