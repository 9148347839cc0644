package com.alibaba.sdk.android.httpdns.ranking;

/**
 * A host whose resolved IPv4 addresses are ranked by TCP connect time on the given port.
 */
public class IPRankingBean {
    private final String hostName;
    private final int port;

    public IPRankingBean(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }
}
