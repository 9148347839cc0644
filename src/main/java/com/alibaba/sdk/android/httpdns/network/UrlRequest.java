/*
 * Performs one blocking HTTP exchange for the metrics uploads. It opens an HttpURLConnection to
 * the given URL, applies the headers, sends the body as a UTF-8 POST when there is one, and hands
 * the text of a 200 response to the parser. Any other status, or any thrown error, is logged and
 * yields null.
 */
package com.alibaba.sdk.android.httpdns.network;

import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.request.HttpRequest;
import com.alibaba.sdk.android.httpdns.request.ResponseParser;
import com.alibaba.sdk.android.httpdns.request.StreamUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UrlRequest<T> extends HttpRequest<T> {
    private String url;
    private Map<String, String> headers;
    private String body;
    private ResponseParser<T> parser;
    public UrlRequest(String url, ResponseParser<T> parser, Map<String, String> headers, String body) {
        // The superclass receives null; all request details are kept in this class's own fields.
        super(null);
        this.url = url;
        this.parser = parser;
        this.headers = headers;
        this.body = body;
    }
    @Override
    public T sendRequest() {
        if (HttpDnsLog.isEnabled()) {
            HttpDnsLog.log("request url " + url);
        }
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            connection = (HttpURLConnection)(new URL(url)).openConnection();
            // The connect and read phases each wait at most 10 seconds; a timeout throws, is
            // caught below and gives a null result.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // With an empty body the connection keeps its default GET method and nothing is
            // written.
            if (!TextUtils.isEmpty(body)) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream outputStream = connection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(body);
                // Closing the writer flushes the buffered body into the connection's output stream
                // before the response is read.
                bufferedWriter.close();
            }

            connection.connect();
            // Only 200 is accepted; other codes, other 2xx ones included, skip reading and fall
            // through to the null return.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                bufferedReader = new BufferedReader( new InputStreamReader(inputStream, "UTF-8"));
                String response = StreamUtils.readAll(bufferedReader).toString();
                if (HttpDnsLog.isEnabled()) {
                    HttpDnsLog.log("request success " + response);
                }

                // The parser receives null as its first argument together with the full response
                // text.
                return parser.parse(null, response);
            }
        } catch (Throwable e) {
            if (HttpDnsLog.isEnabled()) {
                HttpDnsLog.log(e.getMessage());
            }
        } finally {
            // Cleanup runs on every path, and close failures are ignored so they cannot replace
            // the result.
            if (connection != null) {
                connection.disconnect();
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ignored) {
            }
        }

        return null;
    }
}
