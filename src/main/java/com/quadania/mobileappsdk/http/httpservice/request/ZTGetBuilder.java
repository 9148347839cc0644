/*
 * Builds and sends HTTP GET requests, with params added to the query string. enqueue checks
 * connectivity and the URL, reports problems through onNetFailure and stops. Otherwise it switches
 * the scheme, builds the request, calls onStart and hands the request to the client chosen for its
 * host. execute builds the same request without the scheme switch, blocks for the response, and
 * copies the code, message, body text and headers into a ZTSynResponse.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;
import java.net.ConnectException;

/**
 * http get 请求构建
 */

@Keep
public class ZTGetBuilder extends ZTHttpRequestBuilder<ZTGetBuilder> {

    /**
     * When offline, it returns early and calls onNetFailure. An empty URL is logged, reported
     * through onNetFailure, and nothing is sent.
     */
    @Override
    public void enqueue(ZTAsynCallback callback) {
        //检测网络
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "Network error, please try again later!");
            if (callback != null) {
                callback.onNetFailure(new ConnectException("Network error, please try again later"));
            }
            return;
        }
        //url 检测
        if (TextUtils.isEmpty(url)) {
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "URL 为空");
            if (callback != null) {
                callback.onNetFailure(new ConnectException("url can not be null !"));
            }
            return;
        }

        //https <-> http
        url = rebuildUrl(url);
        // rebuildUrl overwrites the url field, so the builder keeps the switched scheme
        // afterwards.
        final Request.Builder requestBuilder = new Request.Builder();

        //build url params
        requestBuilder.url(appendParams(url, params));

        //tag
        if (tag != null) {
            requestBuilder.tag(tag);
        }

        //headers
        if (headers != null) {
            appendHeaders(requestBuilder, headers);
        }

        final Request request = requestBuilder.get().build();

        // setMainDo is not called on this path, so the callback keeps whatever main-thread setting
        // it already had.
        if (callback != null) {
            callback.onStart(request);
        }
        // The host is read from the built request, so query params do not affect which client is
        // chosen.
        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
        client.newCall(request).enqueue(callback);
    }


    @Override
    public ZTSynResponse execute() throws IOException {
        //检测网络
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            // Being offline is only logged here. Unlike enqueue, execution continues, and any
            // connection failure surfaces as an IOException from the call.
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "网络异常，请求不再发出");
        }
        //url 检测
        if (TextUtils.isEmpty(url)) {
            // This path has no callback, so an empty or null URL throws instead of calling back.
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }
        // The URL is used as given: no https/http switch is applied on this path.
        Request.Builder requestBuilder = new Request.Builder();
        //build url params
        requestBuilder.url(appendParams(url, params));

        //tag
        if (tag != null) {
            requestBuilder.tag(tag);
        }

        //headers
        if (headers != null) {
            appendHeaders(requestBuilder, headers);
        }

        Request request = requestBuilder.get().build();

        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
        Response response = client.newCall(request).execute();

        //把okhttp抽象为ZTSynResponse
        ZTSynResponse synResponse = new ZTSynResponse();
        synResponse.code = response.code();
        synResponse.message = response.message();
        // string() reads the whole body into memory and closes it, so the response needs no
        // further close. An error status still yields its body text rather than an exception.
        synResponse.rawBody = response.body().string();
        // Headers.toString() gives one "name: value" line per header.
        synResponse.resHeader = response.headers().toString();
        return synResponse;
    }
}
