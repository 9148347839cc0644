/*
 * Keeps one HostCache per account id, plus a default cache for calls without one, and fans
 * removals out to all of them. Caches are created on first use and are never unregistered; removal
 * only empties them.
 */
package com.alibaba.sdk.android.httpdns.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HostCacheRegistry {

    private final HostCache defaultCache;
    private final ConcurrentHashMap<String, HostCache> cachesByAccount;
    private final Object lock;

    public HostCacheRegistry() {
        this.defaultCache = new HostCache();
        this.cachesByAccount = new ConcurrentHashMap<>();
        this.lock = new Object();
    }

    public HostCache getCache(String accountId) {
        HostCache cache;
        // Null and empty ids share the default cache.
        if (accountId == null || accountId.isEmpty()) {
            cache = defaultCache;
        } else {
            cache = cachesByAccount.get(accountId);
            if (cache == null) {
                // Double-checked creation: the lock makes two callers racing on a new id end up
                // with the same HostCache instead of each putting its own.
                synchronized (lock) {
                    cache = cachesByAccount.get(accountId);
                    if (cache == null) {
                        cache = new HostCache();
                        cachesByAccount.put(accountId, cache);
                    }
                }
            }
        }
        return cache;
    }

    public List<HostRecord> removeAll() {
        List<HostRecord> result = new ArrayList<>(defaultCache.removeAll());
        if (cachesByAccount.size() > 0) {
            // The lock is held while iterating so getCache cannot add a cache part way through;
            // the default cache is emptied first, outside the lock.
            synchronized (lock) {
                for (HostCache cache : cachesByAccount.values()) {
                    result.addAll(cache.removeAll());
                }
            }
        }
        return result;
    }

    public List<HostRecord> removeHosts(List<String> hosts) {
        List<HostRecord> result = new ArrayList<>(defaultCache.removeHosts(hosts));
        if (cachesByAccount.size() > 0) {
            synchronized (lock) {
                for (HostCache cache : cachesByAccount.values()) {
                    result.addAll(cache.removeHosts(hosts));
                }
            }
        }
        return result;
    }
}
