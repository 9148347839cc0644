package com.alibaba.sdk.android.httpdns.request;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFail(Throwable throwable);
}
