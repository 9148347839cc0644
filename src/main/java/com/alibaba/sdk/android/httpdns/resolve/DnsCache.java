/*
 * Caches resolved records per host in separate IPv4 and IPv6 maps. It also memoizes the
 * HTTPDNSResult built from those records for each requested IP type. putEntry, updateIps and
 * addEntry fill or change the record maps. getResult builds a result from the current records and
 * stores it, so the next call reuses and extends the same object. drainAll and removeHosts drop
 * records and memoized results together, so no result outlives its records.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.cache.HostRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DnsCache {

    /**
     * Records keyed by host; one record per host per IP type.
     */
    private final ConcurrentHashMap<String, HostRecord> ipv4Entries = new ConcurrentHashMap<String, HostRecord>();
    private final ConcurrentHashMap<String, HostRecord> ipv6Entries = new ConcurrentHashMap<String, HostRecord>();

    /**
     * Memoized results per request type; v4 and v6 requests and both requests never share an
     * entry.
     */
    private final ConcurrentHashMap<String, HTTPDNSResult> ipv4Results = new ConcurrentHashMap<String, HTTPDNSResult>();
    private final ConcurrentHashMap<String, HTTPDNSResult> ipv6Results = new ConcurrentHashMap<String, HTTPDNSResult>();
    private final ConcurrentHashMap<String, HTTPDNSResult> bothResults = new ConcurrentHashMap<String, HTTPDNSResult>();

    /**
     * Merges the current records into the stored result, or into a new one when there is a
     * matching record and none is stored. Returns existed unchanged when no matching record
     * exists.
     */
    private HTTPDNSResult mergeCached(String host, RequestIpType requestIpType, HTTPDNSResult existed) {
        if (requestIpType == RequestIpType.v6) {
            HostRecord ipv6Entry = ipv6Entries.get(host);
            if (ipv6Entry != null) {
                if (existed == null) {
                    existed = new HTTPDNSResult(host);
                }
                existed.addRecord(ipv6Entry);
            }
        } else {
            HostRecord ipv4Entry = ipv4Entries.get(host);
            HostRecord ipv6Entry = ipv6Entries.get(host);

            if (requestIpType == RequestIpType.both) {
                // A both result needs both records; if only one exists, the earlier result
                // (possibly null) is returned as is. Example: a host with only a v4 record, asked
                // for both, gets null if nothing was stored.
                if (ipv4Entry != null && ipv6Entry != null) {
                    if (existed == null) {
                        existed = new HTTPDNSResult(host);
                    }
                    ArrayList<HostRecord> entries = new ArrayList<HostRecord>();
                    entries.add(ipv4Entry);
                    entries.add(ipv6Entry);
                    // setRecords replaces the record list, while the single-type branches append
                    // with addRecord to whatever the stored result already holds.
                    existed.setRecords(entries);
                }
            } else {
                if (ipv4Entry != null) {
                    if (existed == null) {
                        existed = new HTTPDNSResult(host);
                    }
                    existed.addRecord(ipv4Entry);
                }
            }
        }

        return existed;
    }

    private void storeResult(String host, RequestIpType requestIpType, HTTPDNSResult result) {
        // A miss (null) is not memoized, so a later getResult tries again once records arrive.
        if (result == null) return;
        switch (requestIpType) {
            case v4:
                ipv4Results.put(host, result);
                break;
            case v6:
                ipv6Results.put(host, result);
                break;
            case both:
                bothResults.put(host, result);
                break;
            default:
                break;
        }
    }

    private HTTPDNSResult loadResult(String host, RequestIpType type) {
        HTTPDNSResult result = null;
        switch (type) {
            case v4:
                result = ipv4Results.get(host);
                break;
            case v6:
                result = ipv6Results.get(host);
                break;
            case both:
                result = bothResults.get(host);
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Each call loads, merges, then stores again, so records put after the first call are folded
     * into the same result object.
     */
    public HTTPDNSResult getResult(String host, RequestIpType requestIpType) {
        HTTPDNSResult result = loadResult(host, requestIpType);
        result = mergeCached(host, requestIpType, result);
        storeResult(host, requestIpType, result);
        return result;
    }

    /**
     * Replaces only the IPs of an existing record and returns null when the host has none. Unlike
     * putEntry it creates nothing and changes no TTL or query time.
     */
    public HostRecord updateIps(String host, RequestIpType requestIpType, String[] ips) {
        HostRecord entry;
        switch (requestIpType) {
            case v4:
                entry = ipv4Entries.get(host);
                if (entry != null) {
                    entry.setIps(ips);
                }
                break;
            case v6:
                entry = ipv6Entries.get(host);
                if (entry != null) {
                    entry.setIps(ips);
                }
                break;
            default:
                // Records exist only per single type, so both and any other type are rejected with
                // an exception.
                throw new IllegalStateException("type should be v4 or b6");
        }
        return entry;
    }

    /**
     * Creates a record on first sight of a host. Otherwise it updates the existing one in place:
     * its region, IPs, TTL and extra change, and its query time is reset to now. Its cacheKey is
     * kept.
     */
    public HostRecord putEntry(String region, String host, RequestIpType requestIpType, String extra, String cacheKey, String[] ips, int ttl) {
        HostRecord entry;
        switch (requestIpType) {
            case v4:
                entry = ipv4Entries.get(host);
                if (entry == null) {
                    entry = HostRecord.create(region, host, requestIpType, extra, cacheKey, ips, ttl);
                    ipv4Entries.put(host, entry);
                } else {
                    entry.setRegion(region);
                    entry.setQueryTime(System.currentTimeMillis());
                    entry.setIps(ips);
                    entry.setTtl(ttl);
                    entry.setExtra(extra);
                    // The record now holds a fresh answer, not one loaded from the database, so
                    // HostResolver will not queue it again for that reason alone.
                    entry.setFromDB(false);
                }
                break;
            case v6:
                entry = ipv6Entries.get(host);
                if (entry == null) {
                    entry = HostRecord.create(region, host, requestIpType, extra, cacheKey, ips, ttl);
                    ipv6Entries.put(host, entry);
                } else {
                    entry.setRegion(region);
                    entry.setQueryTime(System.currentTimeMillis());
                    entry.setIps(ips);
                    entry.setTtl(ttl);
                    entry.setExtra(extra);
                    entry.setFromDB(false);
                }
                break;
            default:
                throw new IllegalStateException("type should be v4 or b6");
        }
        return entry;
    }

    /**
     * Lists hosts whose records hold at least one IP. Example: a host with IPv4 and IPv6 IPs maps
     * to both; if its v6 record has an empty IP array, it stays v4.
     */
    public HashMap<String, RequestIpType> getHostTypes() {
        HashMap<String, RequestIpType> hosts = new HashMap<String, RequestIpType>();
        for (HostRecord entry : ipv4Entries.values()) {
            if (entry.getIps() != null && entry.getIps().length > 0) {
                hosts.put(entry.getHost(), RequestIpType.v4);
            }
        }
        // IPv4 is scanned first, so a later IPv6 hit upgrades the host to both rather than
        // overwriting it.
        for (HostRecord entry : ipv6Entries.values()) {
            if (entry.getIps() != null && entry.getIps().length > 0) {
                RequestIpType type = hosts.get(entry.getHost());
                if (type == null) {
                    hosts.put(entry.getHost(), RequestIpType.v6);
                } else {
                    hosts.put(entry.getHost(), RequestIpType.both);
                }
            }
        }
        return hosts;
    }

    /**
     * Returns every record and empties all five maps, so the cache is left empty.
     */
    public List<HostRecord> drainAll() {
        ArrayList<HostRecord> entries = new ArrayList<HostRecord>();
        entries.addAll(ipv4Entries.values());
        entries.addAll(ipv6Entries.values());
        ipv4Entries.clear();
        ipv6Entries.clear();
        ipv4Results.clear();
        ipv6Results.clear();
        bothResults.clear();
        return entries;
    }

    /**
     * The returned list holds all removed IPv4 records first, then the IPv6 ones. Hosts with no
     * record are skipped without error.
     */
    public List<HostRecord> removeHosts(List<String> hosts) {
        ArrayList<HostRecord> removedEntries = new ArrayList<HostRecord>();
        for (String host: hosts) {
            HostRecord entry = ipv4Entries.remove(host);
            if (entry != null) {
                removedEntries.add(entry);
            }
        }
        for (String host: hosts) {
            HostRecord entry = ipv6Entries.remove(host);
            if (entry != null) {
                removedEntries.add(entry);
            }
        }
        for (String host : hosts) {
            ipv4Results.remove(host);
            ipv6Results.remove(host);
            bothResults.remove(host);
        }
        return removedEntries;
    }

    /**
     * Files a record by its numeric type. A record whose type is neither v4's nor v6's ordinal is
     * ignored. Memoized results are not touched.
     */
    public void addEntry(HostRecord entry) {
        if (entry.getType() == RequestIpType.v4.ordinal()) {
            ipv4Entries.put(entry.getHost(), entry);
        } else if (entry.getType() == RequestIpType.v6.ordinal()){
            ipv6Entries.put(entry.getHost(), entry);
        }
    }
}
