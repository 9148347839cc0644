package com.quadania.mobileappsdk.http.httpservice.callback;

import android.support.annotation.Keep;

import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback with a default body for every event, so a caller overrides only what it needs.
 * The bean type comes from the type argument of the caller's subclass, e.g.
 * new ZTDefaultAsynCallback<MyBean>() {...}.
 */
@Keep
public class ZTDefaultAsynCallback<T extends ZTHttpBaseBean> extends ZTAsynCallback<T> {

    @Override
    public void onStart(Request request) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(T bean) {
    }

    @Override
    public void onSuccess(Response response, T bean) {
    }

    @Override
    public void onServerFailure(int errorCode, String errorMsg) {
        GiantSDKLog.getInstance().e("ZTHttpService", "onServerFailure:" + errorCode + "," + errorMsg);
    }

    @Override
    public void onNetFailure(Throwable t) {
        GiantSDKLog.getInstance().e("ZTHttpService", "onNetFailure:" + t);
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes, boolean done) {
    }

    @Override
    public void onFinish(Request request, boolean isSuccess) {
        if (request != null) {
            GiantSDKLog.getInstance().d("ZTHttpService", "onFinish:" + request.url().encodedPath() + "," + isSuccess
                    + "," + (System.currentTimeMillis() - startTime) + "ms");
        }
    }
}
