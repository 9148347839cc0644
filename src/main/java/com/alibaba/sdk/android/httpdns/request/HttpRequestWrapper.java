package com.alibaba.sdk.android.httpdns.request;

/**
 * Runs the wrapped request and reports it to the listener; while the listener asks for a retry,
 * a failed request is sent again.
 */
public class HttpRequestWrapper<T> extends HttpRequest<T> {

    public interface RequestListener {
        void onStart(HttpRequestConfig request);

        void onSuccess(HttpRequestConfig request, Object result);

        void onFailure(HttpRequestConfig request, Throwable error);

        /**
         * Asked after onFailure.
         */
        default boolean shouldRetry() {
            return false;
        }
    }

    private final HttpRequest<T> request;
    private final RequestListener listener;

    public HttpRequestWrapper(HttpRequest<T> request, RequestListener listener) {
        super(request.getRequestConfig());
        this.request = request;
        this.listener = listener;
    }

    @Override
    public T request() throws Throwable {
        while (true) {
            listener.onStart(getRequestConfig());
            try {
                T result = request.request();
                listener.onSuccess(getRequestConfig(), result);
                return result;
            } catch (Throwable e) {
                listener.onFailure(getRequestConfig(), e);
                if (!listener.shouldRetry()) {
                    throw e;
                }
            }
        }
    }
}
