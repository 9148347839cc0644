package com.alibaba.sdk.android.httpdns.event;

/**
 * Events of one type that are sent as one line with a count.
 */
public class GroupEvent extends ReportEvent {
    private int count = 1;

    public GroupEvent(int type) {
        super(type);
        fields.put("count", count);
    }

    public boolean canGroup(ReportEvent event) {
        return event != this && event instanceof GroupEvent && event.getType() == getType();
    }

    public void addEvent(ReportEvent event) {
        count++;
        fields.put("count", count);
    }
}
