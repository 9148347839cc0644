/*
 * Provides an OkHttp interceptor that passes each request on unchanged and returns the response.
 * When the chain throws and no response is received, it rethrows that IOException.
 */
package com.quadania.mobileappsdk.http.httpservice.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ChangeIpDomainIntercepter implements Interceptor {

    private static final String HOST_HEAD_KEY = "Host";

    /**
     * 进行域名对换
     *
     * @param url 原请求路径
     * @return 替换域名后的请求路径
     */
    private String switchServer(String url, String oldServer, String newServer) {
        // Replaces every occurrence of oldServer in url with newServer; a url without oldServer is
        // returned as it is.
        return url.contains(oldServer) ? url.replace(oldServer, newServer) : url;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        request.url().host();
        IOException exception = new IOException();
        boolean isHttpSuccess = false;
        Response response = null;
        try {
            response = chain.proceed(request);
            isHttpSuccess = true;
        } catch (IOException e) {
            exception = e;
            isHttpSuccess = false;
        }
        boolean isJsonSuccess = false;
        if (isHttpSuccess) {
            isJsonSuccess = response.code() < 500;
        }

        // response is null only when proceed threw, so the rethrown exception is the one caught
        // above.
        if (response == null) throw (exception);
        return response;
    }
}
