/*
 * Sends form-encoded POST requests, where params become form fields in the body and the URL
 * carries no query string. enqueue checks connectivity and the URL, reports problems through
 * onNetFailure and stops. Otherwise it switches the scheme and builds the request with tag,
 * headers and form. It then sets the main-thread flag, calls onStart on the callback and queues
 * the call on the client for the request's host. execute builds the same request without the
 * scheme switch, blocks, and copies the response into a ZTSynResponse.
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;
import java.net.ConnectException;

/**
 * post builder
 */

@Keep
public class ZTPostBuilder extends ZTHttpRequestBuilder<ZTPostBuilder> {

    /**
     * Form POST. params go into the body, not the query string. When offline, it returns early and
     * calls onNetFailure. An empty URL is logged, reported through onNetFailure, and nothing is sent.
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

        // rebuildUrl overwrote the url field, so the switched scheme stays on the builder.
        final Request.Builder requestBuilder = new Request.Builder();

        //build url
        requestBuilder.url(url);

        //tag
        if (tag != null) {
            requestBuilder.tag(tag);
        }

        //headers
        if (headers != null) {
            appendHeaders(requestBuilder, headers);
        }

        //posts
        FormBody.Builder formBuilder = new FormBody.Builder();

        //拼接post params
        if (params != null) {
            appendParams(formBuilder, params);
        }

        // With no params the form is empty, but the request is still a POST with a form-encoded
        // content type.
        final Request request = requestBuilder.post(formBuilder.build()).build();

        if (callback != null) {
            // The flag is set before the call is queued, so it is in place before any response
            // arrives.
            callback.setMainDo(isMainDo);
            callback.onStart(request);
        }
        // The client is chosen by the host of the built request.
        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
        client.newCall(request).enqueue(callback);
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        //检测网络
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            // Being offline is only logged. The call is still made, and a connection failure
            // surfaces as an IOException.
            GiantSDKLog.getInstance().i("网络异常，请求不再发出");
        }
        //url 检测
        if (TextUtils.isEmpty(url)) {
            // There is no callback on this path, so an empty URL throws.
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }

        // No https/http switch is applied here; the URL is sent as set.
        Request.Builder requestBuilder = new Request.Builder();
        //build url
        requestBuilder.url(url);
        //tag
        if (tag != null) {
            requestBuilder.tag(tag);
        }
        //headers
        if (headers != null) {
            appendHeaders(requestBuilder, headers);
        }


        //properties
        FormBody.Builder formBuilder = new FormBody.Builder();

        //拼装params
        if (params != null) {
            appendParams(formBuilder, params);
        }

        Request request = requestBuilder.post(formBuilder.build()).build();

        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
        Response response = client.newCall(request).execute();

        //把okhttp抽象为ZTSynResponse
        ZTSynResponse synResponse = new ZTSynResponse();
        synResponse.code = response.code();
        synResponse.message = response.message();
        // string() buffers the whole body and closes it. An error status is returned in the code
        // field rather than thrown.
        synResponse.rawBody = response.body().string();
        synResponse.resHeader = response.headers().toString();
        return synResponse;
    }
}
