/*
 * Keeps resolved host records in per-key in-memory caches from HostCacheRegistry. It copies them
 * to a RecordStore on the config's DB executor when caching is enabled or the host is in
 * ignoredHosts. After enableCache, the first ensureLoaded call (getRecord makes one) reads stored
 * records into memory once, deletes expired rows and re-probes some IPv4 records. New answers
 * arrive through saveResponse and probe results through updateRecord. Removal methods drop memory
 * entries and, when caching is enabled, queue store deletes as small Runnable tasks whose
 * submission failures are swallowed.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.CacheTtlChanger;
import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.config.HttpDnsConfig;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.resolve.HostEntry;
import com.alibaba.sdk.android.httpdns.resolve.HostResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Host 缓存管理器
 */
public class HostCacheManager {
    private final HttpDnsConfig config;
    private final HostCacheRegistry cacheGroups;
    final com.alibaba.sdk.android.httpdns.db.RecordStore cacheStore;
    private final com.alibaba.sdk.android.httpdns.probe.IpProber ipProber;
    private CacheTtlChanger ttlChanger;
    /**
     * Gates store writes and lazy loading; it stays false until enableCache sets it.
     */
    private boolean cacheEnabled = false;
    /**
     * Hosts whose records are written to the store even with caching off, lose their stored flag
     * on load, and are hidden from getHostIpTypes.
     */
    private final ArrayList<String> ignoredHosts = new ArrayList<>();

    /**
     * Volatile so the unlocked first check in ensureLoaded sees a load finished on another thread.
     */
    private volatile boolean cacheLoaded = false;
    private final Object loadLock = new Object();
    /**
     * Extra milliseconds past a record's TTL before loadCache treats it as expired.
     */
    private long graceTime = 0;

    public HostCacheManager(HttpDnsConfig config, com.alibaba.sdk.android.httpdns.probe.IpProber ipProber,
                            com.alibaba.sdk.android.httpdns.db.RecordStore cacheStore, HostCacheRegistry cacheGroups) {
        this.config = config;
        this.ipProber = ipProber;
        this.cacheStore = cacheStore;
        this.cacheGroups = cacheGroups;
    }

    /**
     * 读取缓存
     */
    private void loadCache(long graceTime) {
        // The account is captured up front so a switch during the store work below can be detected
        // afterwards.
        String accountId = config.getAccountId();
        List<HostRecord> hostRecords = cacheStore.readRecords(accountId);
        for (HostRecord record : hostRecords) {
            // Records with no IPs, or for ignored hosts, lose their stored flag, which makes the
            // IPv4 ones eligible for the probe pass at the end.
            if (record.getIps() == null || record.getIps().length == 0) {
                record.setFromDb(false);
            }
            if (ignoredHosts.contains(record.getHost())) {
                record.setFromDb(false);
            }
            cacheGroups.getCache(record.getCacheKey()).add(record);
        }

        if (HttpDnsLog.isEnabled()) {
            HttpDnsLog.debug("cache ready");
        }

        // 删除过期的缓存
        ArrayList<HostRecord> expiredRecords = new ArrayList<>();
        for (HostRecord record : hostRecords) {
            // Example: queryTime 1,000,000 ms, TTL 60 s and graceTime 5,000 ms give a cutoff of
            // 1,065,000 ms. Expired rows are deleted from the store but stay in memory, since the
            // first loop already added them.
            if (System.currentTimeMillis() > record.getQueryTime() + record.getTtl() * 1000L + graceTime) {
                expiredRecords.add(record);
            }
        }
        cacheStore.delete(expiredRecords);

        // If the account changed while loading, every in-memory cache is dropped and no probing
        // happens.
        if (!config.getAccountId().equals(accountId)) {
            cacheGroups.removeAll();
            return;
        }

        // 补充更新 ipv4
        for (HostRecord record : hostRecords) {
            int recordType = record.getType();
            // The stored type is used as an ordinal index into RequestIpType.
            RequestIpType requestIpType = RequestIpType.values()[recordType];
            // Only IPv4 records not flagged as coming from the store are probed; each result comes
            // back through Ipv4UpdateCallback into updateRecord.
            if (record.isFromDb() || requestIpType != RequestIpType.v4) {
                continue;
            }
            ipProber.probe(record.getHost(), record.getIps(), new Ipv4UpdateCallback(this, record));
        }
    }

    private HostRecord createHostRecord(String sessionId, String hostName, RequestIpType requestIpType, String cName,
                                      String accountId, String[] ips, int originTtl, String clientIp, String extra) {
        // The TTL, in seconds, may be rewritten by the optional ttlChanger before the record is
        // created or updated in the cache for accountId.
        int ttl = originTtl;
        if (ttlChanger != null) {
            ttl = ttlChanger.changeCacheTtl(hostName, requestIpType, ttl);
        }

        if (HttpDnsLog.isEnabled()) {
            HttpDnsLog.debug("save host " + hostName + " for type " + requestIpType.name() + " ttl is " + ttl);
        }

        return cacheGroups.getCache(accountId).createOrUpdate(hostName,
                accountId, requestIpType, clientIp, cName, ips, ttl, sessionId, extra);
    }

    /**
     * 保存记录
     * @param hostName 域名
     * @param requestIpType ipv4 或 ipv6
     * @param accountId 主帐号
     * @param ips 解析到的 IP 地址
     */
    private void saveRecord(String hostName, RequestIpType requestIpType, String accountId, String[] ips) {
        // Memory is updated first. The store copy is written asynchronously only when caching is
        // on or the host is ignored, and a rejected submission leaves the store as it was.
        HostRecord record = cacheGroups.getCache(accountId).update(hostName, requestIpType, ips);
        if (cacheEnabled || ignoredHosts.contains(hostName)) {
            ArrayList<HostRecord> records = new ArrayList<>();
            records.add(record);
            try {
                config.getDbExecutor().execute(new PersistRecordsTask(this, records));
            } catch (Exception e) {
                // ignore
            }
        }

    }

    // region Public methods

    /**
     * 获取缓存数据，调用前会先确保本地缓存已加载
     */
    public HTTPDNSResult getRecord(String hostName, RequestIpType requestIpType, String accountId) {
        // Loading runs on the caller's thread, so the first call after enabling the cache can
        // block on the store read.
        ensureLoaded();
        return cacheGroups.getCache(accountId).getResult(hostName, requestIpType);
    }

    /**
     * 获取所有的解析过的 Host 和解析类型
     */
    public HashMap<String, RequestIpType> getHostIpTypes() {
        // The registry is queried with a null key, and ignored hosts are then removed from the
        // returned map.
        HashMap<String, RequestIpType> hosts = cacheGroups.getCache(null).getHostIpTypes();
        // 过滤掉 ignore 的数据
        for (String host : ignoredHosts) {
            hosts.remove(host);
        }

        return hosts;
    }

    /**
     * 清除所有内存缓存，开启缓存时同时删除本地存储中的记录
     */
    public void persistAll() {
        // 删除所有缓存数据
        List<HostRecord> records = cacheGroups.removeAll();
        // This clears every cache; stored rows are deleted only when caching is enabled and
        // something was removed.
        if (cacheEnabled && records.size() > 0) {
            try {
                config.getDbExecutor().execute(new RemoveRecordsTask(this, records));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public void setTtlChanger(CacheTtlChanger changer) {
        this.ttlChanger = changer;
    }

    public void updateRecord(String hostName, RequestIpType requestIpType, String accountId, String[] ips) {
        switch (requestIpType) {
            case v4:
                saveRecord(hostName, RequestIpType.v4, accountId, ips);
                break;
            case v6:
                saveRecord(hostName, RequestIpType.v6, accountId, ips);
                break;
            // Only v4 and v6 map to a single record; any other type is logged and nothing is
            // saved.
            default:
                HttpDnsLog.error("update both is impossible for " + hostName);
        }
    }

    /**
     * 保存请求响应
     * @param sessionId 请求的 sessionId
     * @param response 请求响应数据
     * @param cacheKey 缓存分组的 key
     */
    public void saveResponse(String sessionId, HostResponse response, String cacheKey) {
        ArrayList<HostRecord> records = new ArrayList<>();

        // 构建缓存数据
        for (HostEntry result : response.getHosts()) {
            HostRecord record = createHostRecord(sessionId, result.getHost(), result.getIpType(), result.getCname(),
                    cacheKey, result.getIps(), result.getTtl(), response.getClientIp(),
                    result.getExtra());
            // 判断是不是需要缓存这条记录
            if (cacheEnabled || ignoredHosts.contains(result.getHost()) || result.getIps() == null || result.getIps().length == 0) {
                // 收集需要执行缓存的记录
                records.add(record);
            }
        }

        if (records.size() > 0) {
            try {
                // All qualifying records from one response go to the store in a single task.
                config.getDbExecutor().execute(new PersistResolvedTask(this, records));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 移除 Host，同时将对应的缓存也删除，若传空则删除所有
     */
    public void removeHosts(ArrayList<String> hostNames) {
        // 如果是空，删除所有
        if (hostNames == null || hostNames.size() == 0) {
            // A null or empty list clears everything through persistAll.
            persistAll();
            return;
        }

        List<HostRecord> records = cacheGroups.removeHosts(hostNames);

        if (records.size() > 0 && cacheEnabled) {
            try {
                config.getDbExecutor().execute(new RemoveHostsTask(this, records));
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public void setIgnoredHosts(List<String> ignoredHosts) {
        // The list is replaced, not merged; null leaves it empty.
        this.ignoredHosts.clear();
        if (ignoredHosts != null) {
            this.ignoredHosts.addAll(ignoredHosts);
        }
    }

    public void enableCache(boolean enabled, long graceTime) {
        cacheEnabled = enabled;
        this.graceTime = graceTime;
        try {
            // The flag and grace time are set before the task is queued, and any throwable from
            // queuing is swallowed.
            config.getDbExecutor().execute(new CacheEnabledTask(this));
        } catch (Throwable ignored) {
            // ignored
        }
    }

    public void clearCache() {
        // Clears memory only and leaves the store untouched, unlike persistAll.
        cacheGroups.removeAll();
    }

    public void removeRecordedHosts() {
        // Removes known hosts from memory except ignored ones, which getHostIpTypes filters out;
        // nothing is deleted from the store.
        cacheGroups.removeHosts(new ArrayList<>(getHostIpTypes().keySet()));
    }

    public void ensureLoaded() {
        // Double-checked locking: the volatile flag skips the lock once loading is done, and the
        // second check under loadLock stops concurrent callers from loading twice. With caching
        // disabled nothing loads and cacheLoaded stays false.
        if (!cacheEnabled || cacheLoaded) {
            return;
        }

        synchronized (loadLock) {
            if (!cacheLoaded) {
                loadCache(graceTime);
                cacheLoaded = true;
            }
        }
    }

    // endregion
}
