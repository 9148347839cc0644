package com.alibaba.sdk.android.httpdns.probe;

public interface IpProbeCallback {
    void onResult(String host, String[] ips);
}
