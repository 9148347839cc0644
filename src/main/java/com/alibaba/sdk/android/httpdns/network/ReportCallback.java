/*
 * Releases the reporter's in-flight flag when an upload ends. On success it also replaces any
 * pending flush with an immediate one, so the remaining events go out without waiting for the
 * timer.
 */
package com.alibaba.sdk.android.httpdns.network;

import com.alibaba.sdk.android.httpdns.request.RequestCallback;

class ReportCallback implements RequestCallback<String> {
    final MetricsReporter outer;
    ReportCallback(MetricsReporter outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(String response) {
        outer.requesting.set(false);
        outer.handler.removeMessages(101);
        outer.handler.sendEmptyMessage(101);
    }

    @Override
    public void onFail(Throwable e) {
        outer.requesting.set(false);
    }
}
