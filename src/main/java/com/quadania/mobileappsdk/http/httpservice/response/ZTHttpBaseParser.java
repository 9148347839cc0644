package com.quadania.mobileappsdk.http.httpservice.response;

import okhttp3.Response;

/**
 * Turns a response into the callback's result.
 */
public interface ZTHttpBaseParser<T> {
    T parse(Response response);
}
