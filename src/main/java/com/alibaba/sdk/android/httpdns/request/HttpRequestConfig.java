package com.alibaba.sdk.android.httpdns.request;

import com.alibaba.sdk.android.httpdns.RequestIpType;

/**
 * Where one request goes. Ip and port are rewritten by RequestStateListener when the server
 * changes, so a retry goes to the new current server.
 */
public class HttpRequestConfig {
    private final String schema;
    private String ip;
    private int port;
    private final String path;
    private final int timeout;
    private final RequestIpType ipType;

    public HttpRequestConfig(String schema, String ip, int port, String path, int timeout, RequestIpType ipType) {
        this.schema = schema;
        this.ip = ip;
        this.port = port;
        this.path = path;
        this.timeout = timeout;
        this.ipType = ipType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * The family of the server address (v6 uses the IPv6 server list).
     */
    public RequestIpType getIpType() {
        return ipType;
    }

    public String url() {
        String host = ip != null && ip.indexOf(':') >= 0 ? "[" + ip + "]" : ip;
        return schema + "://" + host + (port > 0 ? ":" + port : "") + path;
    }
}
