package com.quadania.mobileappsdk.http.httpservice.request;

import android.support.annotation.Keep;

import okhttp3.MediaType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request settings shared by every builder: url, params, headers, tag, body, and on which thread the
 * callback runs. Each setter returns the builder itself so calls can be chained.
 */
@Keep
public class ZTHttpRequestConfigBuilder<T extends ZTHttpRequestConfigBuilder> {

    protected String url;
    protected Map<String, Object> params;
    protected Map<String, Object> headers;
    protected Object tag;
    /**
     * Callbacks run on the main thread unless set to false.
     */
    protected boolean isMainDo = true;
    /**
     * 0 keeps the scheme, 1 switches http to https, 2 switches https to http.
     */
    protected int useHttps = 0;
    protected String postBody;
    protected MediaType mediaType;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T addParams(Map<String, ?> params) {
        if (params != null) {
            if (this.params == null) {
                this.params = new LinkedHashMap<>();
            }
            this.params.putAll(params);
        }
        return (T) this;
    }

    public T addParams(String key, String value) {
        if (this.params == null) {
            this.params = new LinkedHashMap<>();
        }
        this.params.put(key, value);
        return (T) this;
    }

    public T addHeader(Map<String, ?> headers) {
        if (headers != null) {
            if (this.headers == null) {
                this.headers = new LinkedHashMap<>();
            }
            this.headers.putAll(headers);
        }
        return (T) this;
    }

    public T addPostBody(String postBody) {
        this.postBody = postBody;
        return (T) this;
    }

    public T setMainDo(boolean isMainDo) {
        this.isMainDo = isMainDo;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }
}
