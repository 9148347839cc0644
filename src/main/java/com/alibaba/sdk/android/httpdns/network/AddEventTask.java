/*
 * Runs on the reporter's handler thread to place one event into MetricsReporter's pending list. A
 * GroupEvent is first offered to a pending GroupEvent that accepts it and merged there. Any other
 * event is appended, and a flush is requested once the list holds a full batch.
 */
package com.alibaba.sdk.android.httpdns.network;

import com.alibaba.sdk.android.httpdns.event.GroupEvent;
import com.alibaba.sdk.android.httpdns.event.ReportEvent;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

class AddEventTask implements Runnable {
    final MetricsReporter outer;
    final ReportEvent event;

    AddEventTask(MetricsReporter outer, ReportEvent event) {
        this.outer = outer;
        this.event = event;
    }

    @Override
    public void run() {
        // 判断是否是可合并的事件.
        if (event instanceof GroupEvent) {
            GroupEvent groupEvent = null;
            int idx = 0;

            // Linear scan for the first pending GroupEvent whose canGroup accepts this event; only
            // that first match is used.
            while(idx != this.outer.events.size()) {
                ReportEvent thisEvent = outer.events.get(idx);
                if (thisEvent instanceof GroupEvent && ((GroupEvent)thisEvent).canGroup(this.event)) {
                    groupEvent = (GroupEvent)thisEvent;
                    break;
                }
                ++idx;
            }

            // A merged event does not grow the list, so no flush check is needed before returning.
            if (groupEvent != null) {
                // 每个group存放一组事件.
                groupEvent.addEvent(this.event);
                if (HttpDnsLog.isEnabled()) {
                    HttpDnsLog.log("group event: " + groupEvent.toString());
                }
                // 上面已经解决
                return;
            }

            if (HttpDnsLog.isEnabled()) {
                HttpDnsLog.log("add group event: " + this.event.toString());
            }
        } else if (HttpDnsLog.isEnabled()) {
            HttpDnsLog.log("add event: " + this.event.toString());
        }

        // 进行事件的上报.
        outer.addEvent(this.event);
        // The append may bring the list to batchSize, in which case flushIfFull sends an immediate
        // flush message.
        outer.flushIfFull();
    }
}
