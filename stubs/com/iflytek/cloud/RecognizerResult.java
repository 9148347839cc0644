package com.iflytek.cloud;

/** Stand-in for the iFlytek MSC SDK (not served by any registry): one result in the iat JSON form. */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
