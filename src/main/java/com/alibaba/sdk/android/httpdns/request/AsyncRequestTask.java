package com.alibaba.sdk.android.httpdns.request;

/**
 * Runs a request on an executor thread and hands the result to the callback.
 */
public class AsyncRequestTask<T> implements Runnable {
    private final HttpRequest<T> request;
    private final RequestCallback<T> callback;

    public AsyncRequestTask(HttpRequest<T> request, RequestCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        T result;
        try {
            result = request.request();
        } catch (Throwable e) {
            callback.onFail(e);
            return;
        }
        callback.onSuccess(result);
    }
}
