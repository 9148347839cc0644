package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.request.HttpRequestConfig;
import com.alibaba.sdk.android.httpdns.request.ResponseParser;
import com.alibaba.sdk.android.httpdns.resolve.HostEntry;
import com.alibaba.sdk.android.httpdns.resolve.HostResponse;

import java.util.ArrayList;

class ResolveHostResponseParser implements ResponseParser<HostResponse> {
    @Override
    public HostResponse parse(HttpRequestConfig config, String response) throws Throwable {
        // A body without a "dns" array is an empty answer, so the hosts are still released.
        HostResponse hostResponse = HostResponse.fromJson(response);
        return hostResponse != null ? hostResponse : new HostResponse(new ArrayList<HostEntry>());
    }
}
