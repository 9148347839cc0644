/*
 * Base for the request builders. Subclasses implement enqueue and execute and share helpers. These
 * helpers switch the URL scheme according to useHttps, copy a header map onto a request, and turn
 * a params map into either query parameters or form fields. Non-String values in both maps are
 * added through string concatenation.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.net.Uri;
import android.support.annotation.Keep;

import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTSynResponse;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * http 请求构建父类
 */

@Keep
public abstract class ZTHttpRequestBuilder<T extends ZTHttpRequestBuilder> extends ZTHttpRequestConfigBuilder<T> {


    public abstract void enqueue(ZTAsynCallback callback);

    public abstract ZTSynResponse execute() throws IOException;

    /**
     * 切换https或http请求
     */
    protected String rebuildUrl(String url){
        if (useHttps == 1 ){
            if (url.startsWith("http://")) {
                url = url.replaceFirst("http","https");
            }
        } else if (useHttps == 2){
            if (url.startsWith("https://")){
               url = url.replaceFirst("https","http");
            }
        }
        return url;
    }

    /**
     * 追加请求 header配置
     */
    protected void appendHeaders(Request.Builder requestBuilder, Map<String, Object> headers) {
        Headers.Builder headerBuilder = new Headers.Builder();
        // A null or empty map leaves the request's headers as they were. Otherwise headers()
        // replaces everything already set on the builder.
        if (headers == null || headers.isEmpty()) return;

        for (String key : headers.keySet()) {
            // A null value is not an instance of String, so it goes through concatenation and
            // becomes the text "null".
            if (headers.get(key) instanceof String) {
                headerBuilder.add(key, (String) headers.get(key));
            } else {
                headerBuilder.add(key, "" + headers.get(key));
            }
        }
        requestBuilder.headers(headerBuilder.build());
    }

    /**
     * 追加请求url params
     */
    protected String appendParams(String url, Map<String, Object> params){

        // Example: a url ending in /p with params {a=1, b=x y} comes back with ?a=1&b=x%20y
        // appended, the values encoded by Uri.Builder. A null url comes back as null.
        if (url == null || params == null || params.isEmpty()) return url;

        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            if (params.get(key) instanceof String) {
                builder.appendQueryParameter(key, (String) params.get(key));
            } else {
                //其他基本类型
                builder.appendQueryParameter(key, "" + params.get(key));
            }
        }
        return builder.build().toString();
    }

    /**
     * 追加 post params
     *
     */
    protected void appendParams(FormBody.Builder formBuilder, Map<String, Object> params){

        // Fields are added in the map's iteration order. Nothing is added for a null or empty map.
        if (params == null || params.isEmpty()) return ;

        //拼接
        for (String key : params.keySet()) {
            if (params.get(key) instanceof String) {
                formBuilder.add(key, (String) params.get(key));
            } else {
                //其他基本类型
                formBuilder.add(key, "" + params.get(key));
            }
        }
    }
}
