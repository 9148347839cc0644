/*
 * Keeps resolved host records in in-memory caches selected by a cache key, and mirrors chosen
 * records into a RecordStore database. Memory updates happen on the caller's thread. Database
 * saves and deletes are wrapped in small Runnable tasks and queued on the config's DB executor.
 * Whether a record is written depends on the enabled flag, the filter host list and whether its
 * address list is empty. setEnabled queues reloadCache, which loads the account's stored records
 * into memory, deletes stale rows and starts IPv4 probing for records that are not expired.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.CacheTtlChanger;
import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.cache.HostRecord;
import com.alibaba.sdk.android.httpdns.db.RecordStore;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.probe.IpProber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HostRecordManager {

    /**
     * When false, records go to the database only for hosts in filterHosts or results with no
     * addresses; changed by setEnabled.
     */
    private boolean enabled = false;
    private final HttpDnsConfig config;
    private final IpProber ipProber;
    private final DnsCacheManager hostCache;
    private CacheTtlChanger ttlChanger;
    /**
     * Hosts whose records are written even while disabled, kept unexpired on reload, and left out
     * of getHostIpTypes.
     */
    private final ArrayList<String> filterHosts = new ArrayList<String>();
    /**
     * Package-private so the task classes in this package can call save and delete on it.
     */
    final RecordStore database;

    public HostRecordManager(HttpDnsConfig config, IpProber ipProber, RecordStore database, DnsCacheManager hostCache) {
        this.config = config;
        this.ipProber = ipProber;
        this.database = database;
        this.hostCache = hostCache;
    }

    /**
     * The ttlChanger, if set, may replace the ttl before the record is updated in the cache chosen
     * by cacheKey.
     */
    private HostRecord createEntry(String region, String hostname, RequestIpType ipType, String extra, String cacheKey, String[] ips, int ttl) {
        if(this.ttlChanger != null) {
            ttl = this.ttlChanger.changeCacheTtl(hostname, ipType, ttl);
        }

        if(HttpDnsLog.isEnabled()) {
            HttpDnsLog.d("save host " + hostname + " ttl is " + ttl);
        }

        // The cache comes from the key; saveBatch passes null here, which selects the same cache
        // that getHostIpTypes reads with getCache(null).
        DnsCache cache = this.hostCache.getCache(cacheKey);
        // The record returned by putEntry is what callers queue for the database.
        return cache.putEntry(region, hostname, ipType, extra, cacheKey, ips, ttl);
    }

    // Loads the stored records into the memory caches and cleans up the database
    void reloadCache(boolean clear) {
        String accountId = this.config.getAccountId();
        // The account id is read once, so the later comparison can tell whether the account
        // changed while the records were being read.
        List loaded = this.database.readRecords(accountId);
        Iterator itor = loaded.iterator();

        while(itor.hasNext()) {
            HostRecord entry = (HostRecord)itor.next();
            // Marking these not expired keeps them out of the expired-row delete below.
            if(entry.getIps() == null || entry.getIps().length == 0) {
                entry.setExpired(false);
            }

            if(this.filterHosts.contains(entry.getHost())) {
                entry.setExpired(false);
            }

            DnsCache cache = this.hostCache.getCache(entry.getCacheKey());
            cache.addEntry(entry);
        }

        ArrayList expiredRecords;
        if(clear) {
            // With clear, every loaded row is deleted from the database, although the records stay
            // in the memory caches.
            this.database.delete(loaded);
        } else {
            // Without clear, only rows still expired are deleted; entries reset above survive.
            expiredRecords = new ArrayList();
            itor = loaded.iterator();

            while(itor.hasNext()) {
                HostRecord entry = (HostRecord)itor.next();
                if(entry.isExpired()) {
                    expiredRecords.add(entry);
                }
            }

            this.database.delete(expiredRecords);
        }

        if(this.config.getAccountId().equals(accountId)) {
            itor = loaded.iterator();

            while(itor.hasNext()) {
                HostRecord entry = (HostRecord)itor.next();
                // The stored type is used as an index into RequestIpType.values(), so a value
                // outside that range throws.
                RequestIpType type = RequestIpType.values()[entry.getType()];
                // Only unexpired IPv4 records are probed; each probe reports back through a
                // ResolveCallback holding this manager and the record.
                if(!entry.isExpired() && type == RequestIpType.v4) {
                    this.ipProber.probe(entry.getHost(), entry.getIps(), new ResolveCallback(this, entry));
                }
            }
        } else {
            // The account changed while loading, so the loaded records are dropped
            this.hostCache.getAllEntries();
        }

    }

    /**
     * Here cacheKey selects the cache and ips holds the new addresses. The ttl is left unchanged.
     */
    private void saveResolved(String host, RequestIpType ipType, String cacheKey, String[] ips) {
        DnsCache cache = this.hostCache.getCache(cacheKey);
        // updateIps replaces the addresses of the cached record and returns it.
        HostRecord entry = cache.updateIps(host, ipType, ips);
        // Unlike saveBatch and saveResult, an empty address list does not force a write here.
        if(this.enabled || this.filterHosts.contains(host)) {
            ArrayList entries = new ArrayList();
            entries.add(entry);

            try {
                // If the executor throws on submit, the error is ignored; the memory cache is
                // already updated.
                this.config.getDbExecutor().execute(new UpdateDbTask(this, entries));
            } catch (Exception e) {
                ;
            }
        }

    }

    /**
     * The account id serves as the cache key, the same key updateIp passes to saveResolved.
     */
    public HTTPDNSResult queryCache(String hostname, RequestIpType type, String accountId) {
        DnsCache cache = this.hostCache.getCache(accountId);
        return cache.getResult(hostname, type);
    }

    public HashMap<String, RequestIpType> getHostIpTypes() {
        // Filtered hosts are removed from the map before it is returned.
        HashMap types = this.hostCache.getCache(null).getHostTypes();
        Iterator itor = this.filterHosts.iterator();

        while(itor.hasNext()) {
            String host = (String)itor.next();
            types.remove(host);
        }

        return types;
    }

    public void persistAll() {
        // When enabled and the caches hold records, they are handed to PersistAllTask, which
        // deletes them from the database.
        List entries = this.hostCache.getAllEntries();
        if(this.enabled && entries.size() > 0) {
            try {
                this.config.getDbExecutor().execute(new PersistAllTask(this, entries));
            } catch (Exception e) {
                ;
            }
        }

    }

    public void setTtlChanger(CacheTtlChanger changer) {
        this.ttlChanger = changer;
    }

    public void saveBatch(String accountId, RequestIpType ipType, HostResponse response) {
        ArrayList entries = new ArrayList();
        Iterator itor = response.getHosts().iterator();

        while(itor.hasNext()) {
            HostEntry host = (HostEntry)itor.next();
            // The account id is passed as the region, with no extra and a null cache key.
            HostRecord entry = this.createEntry(accountId, host.getHost(), host.getIpType(), null, null, host.getIps(), host.getTtl());
            if(this.enabled || this.filterHosts.contains(host.getHost()) || host.getIps() == null || host.getIps().length == 0) {
                entries.add(entry);
            }
        }

        if(entries.size() > 0) {
            try {
                this.config.getDbExecutor().execute(new StoreBatchTask(this, entries));
            } catch (Exception e) {
                ;
            }
        }
    }

    public void updateIp(String host, RequestIpType ipType, String accountId, String[] ips) {
        // Only v4 or v6 can be updated; both just logs a warning and changes nothing.
        switch(ipType) {
            case v4:
                this.saveResolved(host, RequestIpType.v4, accountId, ips);
                break;
            case v6:
                this.saveResolved(host, RequestIpType.v6, accountId, ips);
                break;
            default:
                HttpDnsLog.w("update both is impossible for " + host);
        }

    }

    /**
     * Each requested type is cached through createEntry first; the records that pass the checks
     * are saved by one StoreResultTask.
     */
    public void saveResult(String accountId, String hostname, RequestIpType iptype, String extra, String cacheKey, ResolveResult result) {
        ArrayList entries = new ArrayList();
        switch(iptype) {
            case v4:
                HostRecord entryv4 = this.createEntry(accountId, hostname, RequestIpType.v4, extra, cacheKey, result.getIpv4(), result.getTtl());
                if(this.enabled || this.filterHosts.contains(hostname) || result.getIpv4() == null || result.getIpv4().length == 0) {
                    entries.add(entryv4);
                }
                break;
            case v6:
                HostRecord entryv6 = this.createEntry(accountId, hostname, RequestIpType.v6, extra, cacheKey, result.getIpv6(), result.getTtl());
                if(this.enabled || this.filterHosts.contains(hostname) || result.getIpv6() == null || result.getIpv6().length == 0) {
                    entries.add(entryv6);
                }
                break;
            case both:
                HostRecord entry = this.createEntry(accountId, hostname, RequestIpType.v4, extra, cacheKey, result.getIpv4(), result.getTtl());
                HostRecord entry6 = this.createEntry(accountId, hostname, RequestIpType.v6, extra, cacheKey, result.getIpv6(), result.getTtl());
                if(!this.enabled && !this.filterHosts.contains(hostname) && ((result.getIpv4() != null && result.getIpv4().length != 0) || (result.getIpv6() != null && result.getIpv6().length != 0))) {
                    // Only the records of a type without addresses are stored
                    if(result.getIpv4() != null) {
                        if(result.getIpv4().length == 0) {
                            entries.add(entry);
                        } else if(result.getIpv6() == null || result.getIpv6().length == 0) {
                            entries.add(entry6);
                        }
                    } else {
                        entries.add(entry);
                    }
                } else {
                    // This branch runs when enabled, when the host is filtered, or when both lists
                    // are null or empty.
                    entries.add(entry);
                    entries.add(entry6);
                }
        }

        if(entries.size() > 0) {
            try {
                this.config.getDbExecutor().execute(new StoreResultTask(this, entries));
            } catch (Exception e) {
                ;
            }
        }

    }

    public void refreshHosts(ArrayList<String> hosts) {
        // A null or empty list falls through to persistAll, which acts on every cached record.
        if(hosts != null && hosts.size() != 0) {
            List removed = this.hostCache.removeHosts(hosts);
            // Removed records are deleted from the database only while enabled.
            if(removed.size() > 0 && this.enabled) {
                try {
                    this.config.getDbExecutor().execute(new PersistHostsTask(this, removed));
                } catch (Exception e) {
                    ;
                }
            }
        } else {
            this.persistAll();
        }

    }

    public void setFilterHosts(List<String> hosts) {
        // The list is replaced, not merged; null leaves it empty.
        this.filterHosts.clear();
        if(hosts != null) {
            this.filterHosts.addAll(hosts);
        }

    }

    public void setEnabled(boolean enable, boolean clear) {
        // The flag is set before the reload is queued; a failed submit is ignored, so the reload
        // does not run.
        this.enabled = enable;

        try {
            this.config.getDbExecutor().execute(new ReloadTask(this, clear));
        } catch (Throwable e) {
            ;
        }

    }

    public void clearCache() {
        this.hostCache.getAllEntries();
    }

    public void clearFilteredHosts() {
        // Removes from the caches every host of the null-key cache not in filterHosts, as listed
        // by getHostIpTypes; nothing is deleted from the database here.
        this.hostCache.removeHosts(new ArrayList(this.getHostIpTypes().keySet()));
    }
}
