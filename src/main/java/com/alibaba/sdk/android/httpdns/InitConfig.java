package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.ranking.IPRankingBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings of one account's service. buildFor registers them; HttpDns.getService applies them
 * when it creates the service of that account.
 */
public class InitConfig {
    private static final ConcurrentHashMap<String, InitConfig> CONFIGS = new ConcurrentHashMap<String, InitConfig>();
    private static final InitConfig DEFAULT = new Builder().build();

    final boolean enableHttps;
    final int timeout;
    final boolean enableCacheIp;
    final boolean enableExpiredIp;
    final List<IPRankingBean> ipRankingList;
    final String servers;
    final String requestPath;

    private InitConfig(Builder builder) {
        this.enableHttps = builder.enableHttps;
        this.timeout = builder.timeout;
        this.enableCacheIp = builder.enableCacheIp;
        this.enableExpiredIp = builder.enableExpiredIp;
        this.ipRankingList = builder.ipRankingList;
        this.servers = builder.servers;
        this.requestPath = builder.requestPath;
    }

    static InitConfig getInitConfig(String accountId) {
        InitConfig config = accountId == null ? null : CONFIGS.get(accountId);
        return config == null ? DEFAULT : config;
    }

    public static class Builder {
        private boolean enableHttps = false;
        private int timeout = 2000;
        private boolean enableCacheIp = false;
        private boolean enableExpiredIp = false;
        private List<IPRankingBean> ipRankingList = new ArrayList<IPRankingBean>();
        private String servers;
        private String requestPath;

        public Builder setEnableHttps(boolean enableHttps) {
            this.enableHttps = enableHttps;
            return this;
        }

        /**
         * Request timeout in ms.
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Keep resolved records in a database, so they survive a restart.
         */
        public Builder setEnableCacheIp(boolean enableCacheIp) {
            this.enableCacheIp = enableCacheIp;
            return this;
        }

        /**
         * Serve expired addresses while they are resolved again.
         */
        public Builder setEnableExpiredIp(boolean enableExpiredIp) {
            this.enableExpiredIp = enableExpiredIp;
            return this;
        }

        public Builder setIPRankingList(List<IPRankingBean> ipRankingList) {
            this.ipRankingList = ipRankingList == null ? new ArrayList<IPRankingBean>() : ipRankingList;
            return this;
        }

        /**
         * The HttpDNS servers, comma separated "[scheme://]ip[:port]", tried in order.
         */
        public Builder setServers(String servers) {
            this.servers = servers;
            return this;
        }

        /**
         * Path in front of "/{accountId}/resolve".
         */
        public Builder setRequestPath(String requestPath) {
            this.requestPath = requestPath;
            return this;
        }

        InitConfig build() {
            return new InitConfig(this);
        }

        public InitConfig buildFor(String accountId) {
            InitConfig config = build();
            CONFIGS.put(accountId, config);
            return config;
        }
    }
}
