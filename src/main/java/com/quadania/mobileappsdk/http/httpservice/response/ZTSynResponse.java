package com.quadania.mobileappsdk.http.httpservice.response;

import android.support.annotation.Keep;

/**
 * Result of a blocking request.
 */
@Keep
public class ZTSynResponse {
    public int code;
    public String message;
    public String rawBody;
    public String resHeader;
}
