package com.alibaba.sdk.android.httpdns;

/**
 * Lets the app replace the ttl (seconds) of a record before it enters the cache.
 */
public interface CacheTtlChanger {
    int changeCacheTtl(String host, RequestIpType type, int ttl);
}
