package com.quadania.mobileappsdk.http.httpservice.response;

import android.support.annotation.Keep;

import java.util.Map;

/**
 * Base of every response bean: the HTTP status and reason, the raw body and the headers.
 */
@Keep
public class ZTHttpBaseBean {
    public int errorCode;
    public String errorMsg;
    public String rawResponse;
    public Map<String, Object> rawHeaders;
}
