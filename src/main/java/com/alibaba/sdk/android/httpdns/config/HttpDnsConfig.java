package com.alibaba.sdk.android.httpdns.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.storage.ConfigItem;
import com.alibaba.sdk.android.httpdns.storage.ServerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runtime settings of one account: the HttpDNS servers and request path (from the app's settings),
 * scheme, timeout and the executors of the client.
 */
public class HttpDnsConfig {
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "httpdns");
            thread.setDaemon(true);
            return thread;
        }
    };

    private final Context context;
    private final String accountId;
    private final String schema;
    private final String path;
    private final int timeout;
    private final boolean enableExpiredIp;
    private final ServerConfig serverConfig;
    private final AtomicLong ids = new AtomicLong();
    private final ObservableConfig observableConfig = new ObservableConfig();
    private volatile float sampleValue = -1f;
    private final ExecutorService executor = Executors.newCachedThreadPool(DAEMON);
    private final ExecutorService dbExecutor = Executors.newSingleThreadExecutor(DAEMON);

    /**
     * servers: comma separated "[scheme://]ip[:port]"; a scheme given there wins over enableHttps.
     */
    public HttpDnsConfig(Context context, String accountId, String servers, String path, boolean enableHttps,
                         int timeout, boolean enableExpiredIp) {
        this.context = context;
        this.accountId = accountId;
        this.path = path == null ? "" : path;
        this.timeout = timeout;
        this.enableExpiredIp = enableExpiredIp;
        String scheme = enableHttps ? "https" : "http";
        ArrayList<String> ips = new ArrayList<String>();
        ArrayList<Integer> ports = new ArrayList<Integer>();
        if (!TextUtils.isEmpty(servers)) {
            for (String server : servers.split(",")) {
                server = server.trim();
                int i = server.indexOf("://");
                if (i > 0) {
                    scheme = server.substring(0, i);
                    server = server.substring(i + 3);
                }
                int colon = server.lastIndexOf(':');
                if (colon > 0 && server.indexOf(':') == colon) {
                    ips.add(server.substring(0, colon));
                    ports.add(Integer.parseInt(server.substring(colon + 1)));
                } else if (server.length() > 0) {
                    ips.add(server);
                    ports.add(-1);
                }
            }
        }
        int[] portArray = new int[ports.size()];
        for (int i = 0; i < portArray.length; i++) {
            portArray[i] = ports.get(i);
        }
        this.schema = scheme;
        this.serverConfig = new ServerConfig(ips.toArray(new String[0]), portArray, null, null, null);
    }

    public Context getContext() {
        return context;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getSchema() {
        return schema;
    }

    public String getPath() {
        return path;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isEnableExpiredIp() {
        return enableExpiredIp;
    }

    /**
     * The cache group results are saved under; null is the default group.
     */
    public String getCacheKey() {
        return null;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * The parts ConfigStore keeps in the account's preferences.
     */
    public List<ConfigItem> getConfigItems() {
        return Collections.<ConfigItem>singletonList(serverConfig);
    }

    public ObservableConfig getObservableConfig() {
        return observableConfig;
    }

    /**
     * The random draw that decides whether this install reports metrics; negative until drawn.
     */
    public float getSampleValue() {
        return sampleValue;
    }

    public void setSampleValue(float sampleValue) {
        this.sampleValue = sampleValue;
    }

    public String getUserAgent() {
        return "HttpDnsSDK Android " + android.os.Build.VERSION.RELEASE;
    }

    public int getRetryCount() {
        return 1;
    }

    public String nextId() {
        return accountId + "-" + ids.incrementAndGet();
    }

    /**
     * Requests and probes.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Database reads and writes, one at a time.
     */
    public ExecutorService getDbExecutor() {
        return dbExecutor;
    }
}
