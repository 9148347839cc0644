/*
 * Receives the outcome of one batch request from HostBatchResolver and writes it into the
 * resolver's cache under the batch's request id. On success, v4 entries are also sent to the IP
 * prober; on failure, a fallback response may be cached instead. Both paths end by releasing the
 * batch's hosts from pendingHosts, which lets later calls request them again.
 */
package com.alibaba.sdk.android.httpdns.cache;

import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.request.HttpException;
import com.alibaba.sdk.android.httpdns.request.RequestCallback;
import com.alibaba.sdk.android.httpdns.resolve.HostEntry;
import com.alibaba.sdk.android.httpdns.resolve.HostResponse;

import java.util.ArrayList;
import java.util.List;

class HostResolveCallback implements RequestCallback<HostResponse> {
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
    public void onSuccess(HostResponse result) {
        if (HttpDnsLog.isLogEnabled()) {
            HttpDnsLog.debug("resolve hosts for " + hosts.toString() + " " + ipType + " return " + result.toString());
        }

        outer.hostCache.saveResponse(requestId, result, null);

        // Only v4 records are passed on to IpProber, and only for v4 or both requests; the
        // adapter then overwrites the cached IPs.
        if (ipType == RequestIpType.v4 || ipType == RequestIpType.both) {
            List<HostEntry> records = result.getHosts();
            for (HostEntry record : records) {
                if (record.getIpType() == RequestIpType.v4) {
                    outer.ipProber.probe(record.getHost(), record.getIps(), new ResolveResultAdapter(this, record));
                }
            }
        }
        // The release runs after saving and starting probes, using the same type the hosts were
        // claimed with.
        for (String host : (ArrayList<String>) hosts) {
            outer.pendingHosts.remove(host, ipType, null);
        }
    }

    @Override
    public void onFail(Throwable reason) {
        HttpDnsLog.warn("resolve hosts for " + hosts.toString() + " fail", reason);

        if (reason instanceof Exception) {
            // The query label names the families asked for: 4 for v4, 6 for v6 and 4,6 for both.
            String query = "4";
            if (ipType == RequestIpType.v6) {
                query = "6";
            } else if (ipType == RequestIpType.both) {
                query = "4,6";
            }
            // HttpException messages are logged as they are; other exceptions use toString, which
            // includes the class name.
            String msg = reason instanceof HttpException ? reason.getMessage() : reason.toString();
            HttpDnsLog.error("RESOLVE FAIL, HOST:" + hosts + ", QUERY:" + query + ", Msg:" + msg);
        }

        // Only an HttpException that asks for fallback caches a substitute, built by
        // HostResponse.fromHosts from the same hosts and type with 3600 as its last argument.
        // Other failures leave the cache untouched.
        if (reason instanceof HttpException && ((HttpException) reason).shouldFallback()) {
            HostResponse result = HostResponse.fromHosts(hosts, ipType, 3600);
            outer.hostCache.saveResponse(requestId, result, null);
        }
        for (String host : (ArrayList<String>) hosts) {
            outer.pendingHosts.remove(host, ipType, null);
        }
    }
}
