package com.alibaba.sdk.android.httpdns.core;

import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Hosts with a request in flight, per type and cache key.
 */
public class PendingHosts {
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    private static String key(String host, RequestIpType type, String cacheKey) {
        return host + "|" + type + "|" + cacheKey;
    }

    /**
     * Returns false while the host is already in flight for this type.
     */
    public boolean add(String host, RequestIpType type, String cacheKey) {
        return pending.add(key(host, type, cacheKey));
    }

    public void remove(String host, RequestIpType type, String cacheKey) {
        pending.remove(key(host, type, cacheKey));
    }
}
