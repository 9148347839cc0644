package com.alibaba.sdk.android.httpdns.request;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET to the current server of the config; the body of a 200 reply goes to the parser, any
 * other status raises HttpException.
 */
public class HttpRequest<T> {
    private final HttpRequestConfig requestConfig;
    private final ResponseParser<T> parser;

    public HttpRequest(HttpRequestConfig requestConfig) {
        this(requestConfig, null);
    }

    public HttpRequest(HttpRequestConfig requestConfig, ResponseParser<T> parser) {
        this.requestConfig = requestConfig;
        this.parser = parser;
    }

    public HttpRequestConfig getRequestConfig() {
        return requestConfig;
    }

    public T request() throws Throwable {
        return sendRequest();
    }

    public T sendRequest() throws Throwable {
        String url = requestConfig.url();
        if (HttpDnsLog.isEnabled()) {
            HttpDnsLog.debug("request url " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(requestConfig.getTimeout());
            connection.setReadTimeout(requestConfig.getTimeout());
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = "";
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                try {
                    body = StreamUtils.readAll(reader).toString();
                } finally {
                    reader.close();
                }
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpException(code, body);
            }
            if (HttpDnsLog.isEnabled()) {
                HttpDnsLog.debug("request success " + body);
            }
            return parser.parse(requestConfig, body);
        } finally {
            connection.disconnect();
        }
    }
}
