package com.alibaba.sdk.android.httpdns.exception;

import com.alibaba.sdk.android.httpdns.request.HttpException;

public class Errors {
    /**
     * A request refused by the throttled resolver; nothing was sent, so no server is blamed.
     */
    public static final HttpException THROTTLED_ERROR = new HttpException(-1, "request throttled");
}
