/*
 * Runs on the shared event executor so that an AsyncEvent's data is computed off the handler
 * thread, then hands the completed event to postEvent for queuing.
 */
package com.alibaba.sdk.android.httpdns.network;

import com.alibaba.sdk.android.httpdns.event.AsyncEvent;
import com.alibaba.sdk.android.httpdns.event.ReportEvent;

class EventDispatcher implements Runnable {
    // 外部类.
    final MetricsReporter outer;
    // 上报的具体事件.
    final ReportEvent event;

    EventDispatcher(MetricsReporter outer, ReportEvent event) {
        this.outer = outer;
        this.event = event;
    }

    @Override
    public void run() {
        ((AsyncEvent)this.event).setData(this.event.computeData());
        outer.postEvent(this.event);
    }

}
