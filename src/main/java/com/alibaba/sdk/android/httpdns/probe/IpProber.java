package com.alibaba.sdk.android.httpdns.probe;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.sdk.android.httpdns.ranking.IPRankingBean;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * IP ranking: for the hosts of the ranking list, connects to each resolved address on the host's
 * port and hands the addresses back fastest first (unreachable ones last).
 */
public class IpProber {
    private final HashMap<String, Integer> ports = new HashMap<String, Integer>();
    private final ExecutorService executor;
    private final int timeout;

    public IpProber(List<IPRankingBean> rankingList, ExecutorService executor, int timeout) {
        if (rankingList != null) {
            for (IPRankingBean bean : rankingList) {
                ports.put(bean.getHostName(), bean.getPort());
            }
        }
        this.executor = executor;
        this.timeout = timeout;
    }

    /**
     * Does nothing for hosts not in the ranking list and for null or empty addresses.
     */
    public void probe(final String host, final String[] ips, final IpProbeCallback callback) {
        final Integer port = ports.get(host);
        if (port == null || ips == null || ips.length == 0 || callback == null) {
            return;
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final HashMap<String, Long> costs = new HashMap<String, Long>();
                    for (String ip : ips) {
                        costs.put(ip, connectTime(ip, port));
                    }
                    List<String> sorted = new ArrayList<String>(Arrays.asList(ips));
                    sorted.sort(new Comparator<String>() {
                        @Override
                        public int compare(String a, String b) {
                            return Long.compare(costs.get(a), costs.get(b));
                        }
                    });
                    if (HttpDnsLog.isEnabled()) {
                        HttpDnsLog.debug("ip ranking " + host + " " + costs);
                    }
                    callback.onResult(host, sorted.toArray(new String[0]));
                }
            });
        } catch (Exception e) {
            HttpDnsLog.warn("probe " + host + " fail", e);
        }
    }

    private long connectTime(String ip, int port) {
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), timeout);
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return Long.MAX_VALUE;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
