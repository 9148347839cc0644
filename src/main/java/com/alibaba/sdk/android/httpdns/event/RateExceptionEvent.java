package com.alibaba.sdk.android.httpdns.event;

/**
 * Reported when too many events queue up; names the most frequent event type.
 */
public class RateExceptionEvent extends ReportEvent {
    public static final int TYPE = 2;

    public RateExceptionEvent() {
        super(TYPE);
    }

    public void setCode(int code) {
        fields.put("code", code);
    }

    public void setEventType(int eventType) {
        fields.put("event_type", eventType);
    }
}
