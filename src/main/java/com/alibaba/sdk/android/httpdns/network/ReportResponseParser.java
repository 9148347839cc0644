package com.alibaba.sdk.android.httpdns.network;

import com.alibaba.sdk.android.httpdns.request.HttpRequestConfig;
import com.alibaba.sdk.android.httpdns.request.ResponseParser;

/**
 * The metrics endpoint's reply is only logged.
 */
class ReportResponseParser implements ResponseParser<String> {
    final MetricsReporter outer;

    ReportResponseParser(MetricsReporter outer) {
        this.outer = outer;
    }

    @Override
    public String parse(HttpRequestConfig config, String response) {
        return response;
    }
}
