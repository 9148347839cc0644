package com.quadania.mobileappsdk.http.httpservice.response;

import java.io.IOException;

import okhttp3.Response;

/**
 * The raw body as text; null if it cannot be read.
 */
public class ZTHttpStringParser implements ZTHttpBaseParser<String> {
    @Override
    public String parse(Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
