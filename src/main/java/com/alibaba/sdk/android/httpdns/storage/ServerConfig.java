package com.alibaba.sdk.android.httpdns.storage;

import com.alibaba.sdk.android.httpdns.utils.CommonUtil;

import java.util.Arrays;

public class ServerConfig {
    private String[] ips;
    private int[] ports;
    private String host;

    private String[] ipv6s;
    private int[] ipv6Ports;

    /**
     * Null address arrays become empty, but port arrays are kept as given and may be null.
     */
    public ServerConfig(String[] ips, int[] ports, String[] ipv6s, int[] ipv6Ports, String host) {
        this.ips = ips == null ? new String[0] : ips;
        this.ports = ports;
        this.host = host;
        this.ipv6s = ipv6s == null ? new String[0] : ipv6s;
        this.ipv6Ports = ipv6Ports;
    }

    public String getHost() {
        return host;
    }

    public boolean sameAs(ServerConfig another) {
        return Arrays.equals(this.ips, another.ips) &&
                Arrays.equals(this.ports, another.ports) &&
                Arrays.equals(this.ipv6s, another.ipv6s) &&
                Arrays.equals(this.ipv6Ports, another.ipv6Ports) &&
                CommonUtil.equals(this.host, another.host);
    }

    /**
     * Replaces host and IPv4 data when either differs, leaving IPv6 data as is. host must not be
     * null. Arrays are stored as given, without the constructor's null-to-empty step.
     */
    public boolean updateIps(String host, String[] ips, int[] ports) {
        if (!CommonUtil.isSameServer(this.ips, this.ports, ips, ports)
                || !host.equals(this.host)) {
            this.host = host;
            this.ips = ips;
            this.ports = ports;
            return true;
        }
        return false;
    }

    /**
     * Replaces all fields at once if any IPv4, IPv6 or host value differs, and returns whether
     * anything changed.
     */
    public boolean updateAll(String host, String[] ips, int[] ports, String[] ipv6s, int[] ipv6Ports) {
        boolean ipChanged = !CommonUtil.isSameServer(this.ips, this.ports, ips, ports);
        boolean ipv6Changed = !CommonUtil.isSameServer(this.ipv6s, this.ipv6Ports, ipv6s, ipv6Ports);
        if (ipChanged || ipv6Changed ||
                !host.equals(this.host)) {
            this.host = host;
            this.ips = ips;
            this.ports = ports;
            this.ipv6s = ipv6s;
            this.ipv6Ports = ipv6Ports;
            return true;
        }
        return false;
    }

    public boolean updateIpv6(String[] ipv6s, int[] ipv6Ports) {
        if (!CommonUtil.isSameServer(this.ipv6s, this.ipv6Ports, ipv6s, ipv6Ports)) {
            this.ipv6s = ipv6s;
            this.ipv6Ports = ipv6Ports;
            return true;
        }
        return false;
    }

    public int[] getIpv6Ports() {
        return ipv6Ports;
    }

    public String[] getIpv6s() {
        return ipv6s;
    }

    public int[] getPorts() {
        return ports;
    }

    public String[] getIps() {
        return ips;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServerConfig that = (ServerConfig) o;
        return Arrays.equals(ips, that.ips) &&
                Arrays.equals(ports, that.ports) &&
                Arrays.equals(ipv6s, that.ipv6s) &&
                Arrays.equals(ipv6Ports, that.ipv6Ports) &&
                CommonUtil.equals(host, that.host);
    }

    @Override
    public int hashCode() {
        // Host is wrapped in an array so a null host hashes without throwing. The hashed fields
        // match those compared in equals.
        int result = Arrays.hashCode(new Object[]{host});
        result = 31 * result + Arrays.hashCode(ips);
        result = 31 * result + Arrays.hashCode(ports);
        result = 31 * result + Arrays.hashCode(ipv6s);
        result = 31 * result + Arrays.hashCode(ipv6Ports);
        return result;
    }
}
