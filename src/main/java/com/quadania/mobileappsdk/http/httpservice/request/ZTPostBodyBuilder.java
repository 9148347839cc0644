/*
 * Sends a raw string body as a POST, typed as JSON unless another media type was set. enqueue
 * checks connectivity, the URL and the body, and reports problems through onNetFailure. It then
 * switches the scheme, sets the tag and headers, calls onStart and queues the call on the host's
 * client. execute builds the same request without the scheme switch, blocks, and copies the code,
 * message, body text and headers into a ZTSynResponse. The params map is not read on either path.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.text.TextUtils;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTNet;
import com.quadania.mobileappsdk.http.httpservice.utils.ZTRequestUrlEmptyException;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.IOException;
import java.net.ConnectException;

/**
 * json 格式post builder
 */

public class ZTPostBodyBuilder extends ZTHttpRequestBuilder<ZTPostBodyBuilder> {
    /**
     * The default content type when mediaType is unset; it declares UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Sends postBody as a raw body, and params are not used. When offline, it returns early and
     * calls onNetFailure. An empty URL or body is logged, reported through onNetFailure and not sent.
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
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postBody)) {
            GiantSDKLog.getInstance().e("URL 为空");
            if (callback != null) {
                callback.onNetFailure(new ConnectException("url or postBody can not be empty"));
            }
            return;
        }

        //https <-> http
        url = rebuildUrl(url);
        // The URL gets no query parameters here; only its scheme may have changed above.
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

        // The default is written back into the mediaType field, so the builder keeps JSON for
        // later calls too.
        if (mediaType == null){
            mediaType = JSON;
        }

        final Request request = requestBuilder.post(RequestBody.create(mediaType, postBody)).build();

        // setMainDo is not called here, unlike on the form POST and download paths.
        if (callback != null) {
            callback.onStart(request);
        }
        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
        client.newCall(request).enqueue(callback);
    }

    @Override
    public ZTSynResponse execute() throws IOException {
        //检测网络
        if (!ZTNet.isOnline(ZTHttpService.getApplication())) {
            // Being offline is only logged. The request is still attempted, and a connection
            // failure surfaces as an IOException from execute().
            GiantSDKLog.getInstance().i("网络异常，请求不再发出");
        }
        //url 检测
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(postBody)) {
            // The same message is thrown whether the URL or the body is the empty one.
            throw new ZTRequestUrlEmptyException("url can not be null !");
        }
        // No https/http switch is applied on this path; the URL is used as set.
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


        if (mediaType == null){
            mediaType = JSON;
        }
        Request request = requestBuilder.post(RequestBody.create(mediaType, postBody)).build();

        OkHttpClient client = ZTHttpService.getHttpClient(request.url().host());
        Response response = client.newCall(request).execute();

        //把okhttp抽象为ZTSynResponse
        ZTSynResponse synResponse = new ZTSynResponse();
        synResponse.code = response.code();
        synResponse.message = response.message();
        // Reads the full body as text and closes it. A non-2xx status still returns normally with
        // its code and body.
        synResponse.rawBody = response.body().string();
        synResponse.resHeader = response.headers().toString();
        return synResponse;
    }
}
