/*
 * Handles message 101, the flush signal: each one runs flushEvents and may then schedule the next
 * flush intervalSeconds later.
 */
package com.alibaba.sdk.android.httpdns.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ReportHandler extends Handler {
    // 外部类
    final MetricsReporter outer;

    ReportHandler(MetricsReporter outer, Looper looper) {
        super(looper);
        this.outer = outer;

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
                case 101:
                    outer.flushEvents();
                    // The periodic loop stops when reporting is off and nothing is pending; a
                    // later flushIfFull or successful upload sends 101 again.
                    if (outer.shouldReport() || !outer.events.isEmpty()) {
                        outer.handler.sendEmptyMessageDelayed(101, outer.config.getObservableConfig().intervalSeconds * 1000L);
                    }
                    return;
                default:
                    return;
            }
    }
}
