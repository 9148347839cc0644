/*
 * Creates one ZTEventListener per call, passing the request URL when one is present and the
 * current System.nanoTime() as the call's start time.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import okhttp3.Call;
import okhttp3.EventListener;

class ZTEventListenerFactory implements EventListener.Factory{

    @Override
    public EventListener create(Call call) {
        if (call.request() != null && call.request().url() != null) {
            return new ZTEventListener(call.request().url(), System.nanoTime());
        }else {
            return new ZTEventListener(null, System.nanoTime());
        }
    }
}
