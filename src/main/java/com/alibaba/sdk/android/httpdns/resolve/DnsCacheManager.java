/*
 * Gives each account its own DnsCache and uses one default cache when no account id is given.
 * getCache creates account caches lazily. getAllEntries and removeHosts apply the same operation
 * to the default cache and then to every account cache, collecting the records they return.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.cache.HostRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DnsCacheManager {

    private final DnsCache defaultCache;
    private final ConcurrentHashMap<String, DnsCache> accountCaches;
    /**
     * Guards creation of account caches and the loops over them.
     */
    private final Object lock;

    public DnsCacheManager() {
        this.defaultCache = new DnsCache();
        this.accountCaches = new ConcurrentHashMap<String, DnsCache>();
        this.lock = new Object();
    }

    public DnsCache getCache(String accountId) {
        // A null or empty id shares the default cache, which is never placed in accountCaches.
        if (accountId == null || accountId.isEmpty()) {
            return this.defaultCache;
        }
        DnsCache cache = this.accountCaches.get(accountId);
        // The map is checked again under the lock, so two threads asking for a new account end up
        // with the same DnsCache.
        if (cache == null) {
            synchronized (this.lock) {
                cache = this.accountCaches.get(accountId);
                if (cache == null) {
                    cache = new DnsCache();
                    this.accountCaches.put(accountId, cache);
                }
            }
        }

        return cache;
    }

    public List<HostRecord> getAllEntries() {
        // Despite its name this drains: every cache is left empty after the call.
        ArrayList<HostRecord> entries = new ArrayList<HostRecord>(this.defaultCache.drainAll());
        // When no account caches exist, the lock is skipped.
        if (this.accountCaches.size() > 0) {
            synchronized (this.lock) {
                Iterator<DnsCache> iterator = this.accountCaches.values().iterator();
                while (iterator.hasNext()) {
                    entries.addAll(iterator.next().drainAll());
                }
            }
        }

        return entries;
    }

    public List<HostRecord> removeHosts(List<String> hosts) {
        ArrayList<HostRecord> removedEntries = new ArrayList<HostRecord>(this.defaultCache.removeHosts(hosts));
        if (this.accountCaches.size() > 0) {
            synchronized (this.lock) {
                Iterator<DnsCache> iterator = this.accountCaches.values().iterator();
                while (iterator.hasNext()) {
                    removedEntries.addAll(iterator.next().removeHosts(hosts));
                }
            }
        }

        return removedEntries;
    }
}
