package com.alibaba.sdk.android.httpdns.request;

/**
 * A server reply other than 200. A 5xx reply moves to the next server; a 4xx reply is an answer
 * about the hosts, so their failure is cached.
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public boolean shouldShiftServer() {
        return code >= 500;
    }

    public boolean shouldFallback() {
        return code >= 400 && code < 500;
    }
}
