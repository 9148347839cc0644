package com.alibaba.sdk.android.httpdns.cache;

import android.os.Build;

import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.session.SessionTracker;

/**
 * The common query parameters of a report, starting with "&".
 */
public class UrlParamsBuilder {
    public static String build(HttpDnsConfig config) {
        return "&os=android&osv=" + Build.VERSION.SDK_INT + "&sid=" + SessionTracker.getInstance().getSessionId();
    }
}
