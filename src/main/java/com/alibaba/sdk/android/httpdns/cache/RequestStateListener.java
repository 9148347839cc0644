/*
 * Tracks the outcome of one resolve request against the configured resolve servers. A success
 * marks the IPv4 or IPv6 server good and calls recover when marking reports a change. A retryable
 * or overlong failure shifts to the next server, rewrites the request's target, counts the shift
 * and calls escalate.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.request.HttpException;
import com.alibaba.sdk.android.httpdns.request.HttpRequestConfig;
import com.alibaba.sdk.android.httpdns.request.HttpRequestWrapper;

public class RequestStateListener implements HttpRequestWrapper.RequestListener {
    private final HttpDnsConfig config;
    private final com.alibaba.sdk.android.httpdns.monitor.UpdateCounter counter;
    private final ResolverFallback callback;
    private long startTime;

    public RequestStateListener(HttpDnsConfig config, com.alibaba.sdk.android.httpdns.monitor.UpdateCounter counter, ResolverFallback callback) {
        this.config = config;
        this.counter = counter;
        this.callback = callback;
    }

    /**
     * An HttpException decides for itself through shouldShiftServer; any other throwable counts as
     * retryable.
     */
    private boolean isRetryable(Throwable error) {
        if (error instanceof HttpException) {
            return ((HttpException)error).shouldShiftServer();
        }
        return true;
    }

    @Override
    public void onStart(HttpRequestConfig request) {
        // onFailure measures elapsed time from this stamp, so onStart must run first; the default
        // of 0 would make any failure look overdue.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(HttpRequestConfig request, Object result) {
        // IPv6 requests mark the IPv6 server list; every other type marks the main list.
        if (request.getIpType() == RequestIpType.v6) {
            // recover fires only when marking the server returns true.
            if (config.getServerConfig().markIpv6ServerOk(request.getIp(), request.getPort())) {
                if (callback != null) {
                    callback.recover();
                }
            }
        } else {
            if (config.getServerConfig().markServerOk(request.getIp(), request.getPort())) {
                if (callback != null) {
                    callback.recover();
                }
            }
        }
    }

    @Override
    public void onFailure(HttpRequestConfig request, Throwable error) {
        // 如果是可重试的错误或者请求时间已经超过了最大超时时间
        long costTime = System.currentTimeMillis() - startTime;
        // Example: with a 2,000 ms timeout, a non-shifting HttpException after 2,500 ms still
        // shifts servers because the elapsed time exceeds the timeout.
        if (isRetryable(error) || costTime > request.getTimeout()) {
            boolean needUpdate = false;
            if (request.getIpType() == RequestIpType.v6) {
                needUpdate = config.getServerConfig().shiftIpv6Server(request.getIp(), request.getPort());
                // The request's IP and port are replaced with the new current server so a retry of
                // the same request goes there.
                request.setIp(config.getServerConfig().getCurrentIpv6ServerIp());
                request.setPort(config.getServerConfig().getCurrentIpv6ServerPort());

            } else {
                needUpdate = config.getServerConfig().shiftServer(request.getIp(), request.getPort());
                request.setIp(config.getServerConfig().getCurrentServerIp());
                request.setPort(config.getServerConfig().getCurrentServerPort());
            }

            // The counter rises only when shifting reports a change, while escalate below runs on
            // every shifting failure.
            if (needUpdate && counter != null) {
                counter.increase(1);
            }

            if (callback != null) {
                callback.escalate();
            }
        }
    }
}
