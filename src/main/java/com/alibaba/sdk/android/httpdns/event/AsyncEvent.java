package com.alibaba.sdk.android.httpdns.event;

/**
 * An event whose data is computed on the event executor before it is queued.
 */
public class AsyncEvent extends ReportEvent {
    public AsyncEvent(int type) {
        super(type);
    }

    public void setData(Object data) {
        fields.put("data", data);
    }
}
