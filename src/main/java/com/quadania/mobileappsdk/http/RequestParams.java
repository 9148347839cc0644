package com.quadania.mobileappsdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters of the SDK's HTTP calls: a map of name to text value in the order they were put,
 * handed to ZTHttpService's builders through addParams(Map). Numbers and other values are put as their
 * text; toString gives the query form "a=1&b=2" (for the log).
 */
public class RequestParams extends LinkedHashMap<String, String> {

    public RequestParams() {
    }

    public RequestParams(Map<String, String> source) {
        super(source);
    }

    /** A null value is not put, as in the loopj class. */
    @Override
    public String put(String key, String value) {
        return value == null ? null : super.put(key, value);
    }

    public String put(String key, Object value) {
        return put(key, value == null ? null : String.valueOf(value));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
