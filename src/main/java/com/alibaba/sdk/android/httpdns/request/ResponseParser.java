package com.alibaba.sdk.android.httpdns.request;

public interface ResponseParser<T> {
    T parse(HttpRequestConfig config, String response) throws Throwable;
}
