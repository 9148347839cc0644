package com.quadania.mobileappsdk.http.httpservice.utils;

/**
 * Thrown by a blocking request that has no url.
 */
public class ZTRequestUrlEmptyException extends RuntimeException {
    public ZTRequestUrlEmptyException(String message) {
        super(message);
    }
}
