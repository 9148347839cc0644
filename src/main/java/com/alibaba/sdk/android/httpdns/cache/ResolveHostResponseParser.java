package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.request.HttpRequestConfig;
import com.alibaba.sdk.android.httpdns.request.ResponseParser;
import com.alibaba.sdk.android.httpdns.resolve.HostResponse;

class ResolveHostResponseParser implements ResponseParser<HostResponse> {
    @Override
    public HostResponse parse(HttpRequestConfig config, String response) throws Throwable {
        return HostResponse.fromJson(response);
    }
}
