package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.request.HttpDnsException;
import com.alibaba.sdk.android.httpdns.request.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Completion of one batch request. Both paths must remove the hosts from pendingHosts, or later
 * batches would skip them.
 */
class HostResolveCallback implements ResultCallback<HostResult> {
    final RequestIpType ipType;
    final String requestId;
    final HostBatchResolver outer;
    final ArrayList hosts;

    HostResolveCallback(HostBatchResolver outer, ArrayList hosts, RequestIpType ipType, String requestId) {
        this.outer = outer;
        this.hosts = hosts;
        this.ipType = ipType;
        this.requestId = requestId;
    }

    @Override
    public void onSuccess(HostResult result) {
        if (HttpDnsLog.isLogEnabled()) {
            HttpDnsLog.debug("resolve hosts for " + hosts.toString() + " " + ipType + " return " + result.toString());
        }

        outer.hostCache.saveResponse(requestId, result, null);

        // Only v4 records are passed on to DnsService, and only for v4 or both requests; the
        // adapter then overwrites the cached IPs.
        if (ipType == RequestIpType.v4 || ipType == RequestIpType.both) {
            List<HostResult.Record> records = result.getRecords();
            for (HostResult.Record record : records) {
                if (record.getIpType() == RequestIpType.v4) {
                    outer.dnsService.resolve(record.getHost(), record.getIps(), new ResolveResultAdapter(this, record));
                }
            }
        }
        for (String host : (ArrayList<String>) hosts) {
            outer.pendingHosts.remove(host, ipType, null);
        }
    }

    @Override
    public void onFailure(Throwable reason) {
        HttpDnsLog.warn("resolve hosts for " + hosts.toString() + " fail", reason);

        if (reason instanceof Exception) {
            // Query label: v4 gives "4", v6 gives "6", both gives "4,6".
            String query = "4";
            if (ipType == RequestIpType.v6) {
                query = "6";
            } else if (ipType == RequestIpType.both) {
                query = "4,6";
            }
            String msg = reason instanceof HttpDnsException ? reason.getMessage() : reason.toString();
            HttpDnsLog.error("RESOLVE FAIL, HOST:" + hosts + ", QUERY:" + query + ", Msg:" + msg);
        }

        // When the exception asks for fallback, a result built from the host list with 3600 as ttl
        // is saved, so the hosts still get an entry.
        if (reason instanceof HttpDnsException && ((HttpDnsException) reason).shouldFallback()) {
            HostResult result = HostResult.of(hosts, ipType, 3600);
            outer.hostCache.saveResponse(requestId, result, null);
        }
        for (String host : (ArrayList<String>) hosts) {
            outer.pendingHosts.remove(host, ipType, null);
        }
    }
}
