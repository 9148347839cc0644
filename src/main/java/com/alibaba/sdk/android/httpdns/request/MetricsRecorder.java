/*
 * Records one RequestEvent per request attempt. onStart creates it, and onSuccess or onFailure
 * fills in the duration and status and hands it to the reporter. The event is cleared after
 * reporting, so a second outcome call for the same start reports nothing.
 */
package com.alibaba.sdk.android.httpdns.request;

import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.metrics.RequestEvent;
import com.alibaba.sdk.android.httpdns.network.MetricsReporter;

/**
 * 统计辅助当前请求
 */
public class MetricsRecorder implements HttpRequestWrapper.RequestListener {

    private final MetricsReporter collector;
    private int requestType;
    private RequestEvent event;

    public MetricsRecorder(int type, MetricsReporter collector) {
        this.collector = collector;
        this.requestType = type;
    }

    @Override
    public void onStart(HttpRequestConfig request) {
        event = new RequestEvent();
        event.setRequestType(requestType);
    }

    @Override
    public void onSuccess(HttpRequestConfig request, Object result) {
        // With no reporter, the event is neither reported nor cleared.
        if (event != null && collector != null) {
            // Duration is the time since event.getStartTime(), cast to int.
            event.setDuration((int) (System.currentTimeMillis() - event.getStartTime()));
            event.setStatusCode(200);

            collector.report(event);
            event = null;
        }
    }

    @Override
    public void onFailure(HttpRequestConfig request, Throwable t) {
        if (event != null && collector != null) {
            event.setDuration((int) (System.currentTimeMillis() - event.getStartTime()));
            // An HttpException supplies its own code and message, with Unknown for an empty
            // message; any other throwable gets status -1 and a class-name:message text.
            if (t instanceof HttpException) {
                event.setStatusCode(((HttpException) t).getErrorCode());
                String errMsg = t.getMessage();
                event.setErrorMessage(TextUtils.isEmpty(errMsg) ? "Unknown" : errMsg);
            } else {
                event.setStatusCode(-1);
                event.setErrorMessage(t.getClass().getSimpleName() + ":" + t.getMessage());
            }

            collector.report(event);
            event = null;
        }
    }
}
