/*
 * Runs a file download as an asynchronous GET whose response body is wrapped, so the callback
 * hears download progress. It checks connectivity and the URL first, then switches the scheme and
 * builds the request from URL, params, tag and headers. It then sends the request through a
 * per-call copy of the host's shared client that carries a progress interceptor. execute returns
 * null.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.progress.ZTWrapProgressResponseBody;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;
import java.net.ConnectException;

/**
 * file download is builder
 */

@Keep
public class ZTDownloadBuilder extends ZTHttpRequestBuilder<ZTDownloadBuilder> {


    /**
     * Asynchronous GET whose response body is wrapped to report download progress to the callback.
     * When offline, it returns before any request is built and calls onNetFailure. An empty URL
     * also returns early and calls onNetFailure.
     */
    @Override
    public void enqueue(ZTAsynCallback callback) {
        //检测网络
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().e("Network error, please try again later!");
            if (callback != null) {
                callback.onNetFailure(new ConnectException("Network error, please try again later"));
            }
            return;
        }
        //url 检测
        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().e("URL 为空");
            if (callback != null) {
                callback.onNetFailure(new ConnectException("URL is empty"));
            }
            return;
        }
        //https <-> http
        url = rebuildUrl(url);

        // rebuildUrl has overwritten the url field, so the builder keeps the switched scheme for
        // any later call.
        final Request.Builder requestBuilder = new Request.Builder();

        //url params
        requestBuilder.url(appendParams(url, params));

        //tag
        if (tag != null) {
            requestBuilder.tag(tag);
        }

        //header
        if (headers != null) {
            appendHeaders(requestBuilder, headers);
        }

        final Request request = requestBuilder.get().build();

        if (callback != null) {
            // The download and form POST paths set the main-thread flag on the callback before
            // onStart; the plain GET path does not.
            callback.setMainDo(isMainDo);
            callback.onStart(request);
        }


        // The client is picked by the built request's host. newBuilder() makes a copy that shares
        // the original's connection pool and dispatcher, so adding the interceptor leaves the
        // shared client unchanged for other requests.
        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());

        client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response originalResponse = chain.proceed(request);

                // On this call, every response, whatever its status, has its body replaced by the
                // progress-reporting wrapper before the callback reads it.
                return originalResponse.newBuilder().body(new ZTWrapProgressResponseBody(originalResponse.body(), callback)).build();
            }
        }).build().newCall(request).enqueue(callback);
    }


    @Override
    public ZTSynResponse execute() {
        return null;
    }
}
