package com.alibaba.sdk.android.httpdns.metrics;

import com.alibaba.sdk.android.httpdns.event.ReportEvent;

/**
 * Outcome and duration of one request to the HttpDNS server.
 */
public class RequestEvent extends ReportEvent {
    public static final int TYPE = 1;
    private final long startTime = System.currentTimeMillis();

    public RequestEvent() {
        super(TYPE);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setRequestType(int requestType) {
        fields.put("request_type", requestType);
    }

    public void setDuration(int duration) {
        fields.put("duration", duration);
    }

    public void setStatusCode(int statusCode) {
        fields.put("status", statusCode);
    }

    public void setErrorMessage(String errorMessage) {
        fields.put("error", errorMessage);
    }
}
