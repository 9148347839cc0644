package com.tencent.open.utils;

/** Stand-in for the QQ open SDK's HttpUtils: only its two exception types. */
public class HttpUtils {
    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
