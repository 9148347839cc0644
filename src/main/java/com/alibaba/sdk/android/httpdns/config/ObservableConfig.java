package com.alibaba.sdk.android.httpdns.config;

/**
 * Metrics upload settings. No endpoint is set, so nothing is uploaded.
 */
public class ObservableConfig {
    public int batchSize = 20;
    public String endpoint = null;
    public boolean enabled = false;
    public float sampleRatio = 0f;
    public int maxRequestsPerMinute = 5;
    public int intervalSeconds = 60;
}
