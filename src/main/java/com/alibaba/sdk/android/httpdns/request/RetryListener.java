package com.alibaba.sdk.android.httpdns.request;

/**
 * Lets a failed request be sent again, at most retryCount times.
 */
public class RetryListener implements HttpRequestWrapper.RequestListener {
    private int retryCount;

    public RetryListener(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void onStart(HttpRequestConfig request) {
    }

    @Override
    public void onSuccess(HttpRequestConfig request, Object result) {
    }

    @Override
    public void onFailure(HttpRequestConfig request, Throwable error) {
    }

    @Override
    public boolean shouldRetry() {
        return retryCount-- > 0;
    }
}
