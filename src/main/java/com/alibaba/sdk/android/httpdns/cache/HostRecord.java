package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.RequestIpType;

/**
 * One cached answer: the addresses of one host and family, kept in the cache group of cacheKey
 * and in the database. ttl is in seconds; type is the RequestIpType ordinal.
 */
public class HostRecord {
    private String host;
    private String cacheKey;
    private int type;
    private String clientIp;
    private String cname;
    private String[] ips;
    private int ttl;
    private long queryTime;
    private String origin;
    private String sign;
    /**
     * Set for records read from the database, cleared when the host is resolved again.
     */
    private boolean fromDb;

    public static HostRecord create(String host, String cacheKey, RequestIpType type, String clientIp, String cname,
                                    String[] ips, int ttl, String origin, String sign) {
        HostRecord record = new HostRecord();
        record.host = host;
        record.cacheKey = cacheKey;
        record.type = type.ordinal();
        record.clientIp = clientIp;
        record.cname = cname;
        record.ips = ips;
        record.ttl = ttl;
        record.queryTime = System.currentTimeMillis();
        record.origin = origin;
        record.sign = sign;
        return record;
    }

    public static HostRecord create(String region, String host, RequestIpType type, String extra, String cacheKey,
                                    String[] ips, int ttl) {
        return create(host, cacheKey, type, null, null, ips, ttl, region, extra);
    }

    /**
     * A record as read back from the database.
     */
    public static HostRecord restore(String host, String cacheKey, int type, String clientIp, String cname,
                                     String[] ips, int ttl, long queryTime, String origin, String sign) {
        HostRecord record = create(host, cacheKey, RequestIpType.values()[type], clientIp, cname, ips, ttl, origin, sign);
        record.queryTime = queryTime;
        record.fromDb = true;
        return record;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > queryTime + ttl * 1000L;
    }

    /**
     * Not expired: the record counts from now on for its ttl and no longer as read from the database.
     */
    public void setExpired(boolean expired) {
        this.queryTime = expired ? 0 : System.currentTimeMillis();
        this.fromDb = this.fromDb && expired;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getType() {
        return type;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getCname() {
        return cname;
    }

    public String[] getIps() {
        return ips;
    }

    public void setIps(String[] ips) {
        this.ips = ips;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public long getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(long queryTime) {
        this.queryTime = queryTime;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setRegion(String region) {
        this.origin = region;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setExtra(String extra) {
        this.sign = extra;
    }

    public boolean isFromDb() {
        return fromDb;
    }

    public void setFromDb(boolean fromDb) {
        this.fromDb = fromDb;
    }

    public void setFromDB(boolean fromDB) {
        this.fromDb = fromDB;
    }
}
