/*
 * Holds IPv4 and IPv6 server addresses with their ports and a host, plus a rotating index into
 * each list that picks the current server. The update methods replace the lists only when the
 * server set or the host differs, and they report whether anything changed. Callers report a
 * failed server through shiftServer or shiftIpv6Server, which move the index only if that server
 * is still current, so concurrent reports of one failure shift it once. Only the IPv4 list, its
 * ports, the host and the IPv4 index go to and from SharedPreferences.
 */
package com.alibaba.sdk.android.httpdns.storage;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.utils.CommonUtil;

import java.util.Arrays;

public class ServerConfig implements ConfigItem {
    private String[] ips;
    private int[] ports;
    private String host;

    private String[] ipv6s;
    private int[] ipv6Ports;

    /**
     * Null address arrays become empty arrays so the length checks in the getters hold; null port
     * arrays are kept, and portAt treats them as missing ports.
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
     * host must be non-null because it is compared with host.equals. Returns true when the
     * addresses or ports differ per CommonUtil.isSameServer or the host changed, and leaves the
     * rotation indexes as they were.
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

    private int currentIndex = 0;
    private int currentIpv6Index = 0;

    /**
     * Ports are matched to addresses by position, and an address with no port at its position, or
     * a null port array, gets -1. For example, three addresses with ports {80} give -1 for the
     * third address.
     */
    private static int portAt(int[] ports, int index) {
        return ports != null && index < ports.length ? ports[index] : -1;
    }

    public String getCurrentServerIp() {
        // The index is taken modulo the list length, so an index set while the list was longer
        // still picks a valid entry.
        return ips.length == 0 ? null : ips[currentIndex % ips.length];
    }

    public int getCurrentServerPort() {
        return ips.length == 0 ? -1 : portAt(ports, currentIndex % ips.length);
    }

    public String getCurrentIpv6ServerIp() {
        return ipv6s.length == 0 ? null : ipv6s[currentIpv6Index % ipv6s.length];
    }

    public int getCurrentIpv6ServerPort() {
        return ipv6s.length == 0 ? -1 : portAt(ipv6Ports, currentIpv6Index % ipv6s.length);
    }

    /**
     * True when the given server is the current one.
     */
    public synchronized boolean markServerOk(String ip, int port) {
        return CommonUtil.equals(ip, getCurrentServerIp()) && port == getCurrentServerPort();
    }

    public synchronized boolean markIpv6ServerOk(String ip, int port) {
        return CommonUtil.equals(ip, getCurrentIpv6ServerIp()) && port == getCurrentIpv6ServerPort();
    }

    /**
     * Moves to the next server when the failed one is still the current one. Returns true when
     * the whole list has been gone through.
     */
    public synchronized boolean shiftServer(String ip, int port) {
        if (ips.length == 0 || !markServerOk(ip, port)) {
            return false;
        }
        // With three addresses and index 2, the index wraps to 0 and the method returns true,
        // signalling that every address has been tried once.
        currentIndex = (currentIndex + 1) % ips.length;
        return currentIndex == 0;
    }

    public synchronized boolean shiftIpv6Server(String ip, int port) {
        if (ipv6s.length == 0 || !markIpv6ServerOk(ip, port)) {
            return false;
        }
        currentIpv6Index = (currentIpv6Index + 1) % ipv6s.length;
        return currentIpv6Index == 0;
    }

    @Override
    public synchronized void restoreFromCache(SharedPreferences preferences) {
        String savedIps = preferences.getString("server_ips", null);
        if (TextUtils.isEmpty(savedIps)) {
            return;
        }
        // Ports are stored as one comma-joined string, and an empty entry becomes -1: "80,,443"
        // gives {80, -1, 443}, while a non-numeric entry makes parseInt throw.
        String[] savedPorts = preferences.getString("server_ports", "").split(",");
        int[] portArray = new int[savedPorts.length];
        for (int i = 0; i < savedPorts.length; i++) {
            portArray[i] = TextUtils.isEmpty(savedPorts[i]) ? -1 : Integer.parseInt(savedPorts[i]);
        }
        updateIps(preferences.getString("server_host", ""), savedIps.split(","), portArray);
        // The stored index is used as is; the getters reduce it modulo the list length.
        currentIndex = preferences.getInt("server_index", 0);
    }

    @Override
    public synchronized void saveToCache(SharedPreferences.Editor editor) {
        StringBuilder savedPorts = new StringBuilder();
        // A null ports array is saved as an empty string, which restoreFromCache reads back as a
        // single -1 port.
        for (int i = 0; ports != null && i < ports.length; i++) {
            savedPorts.append(i == 0 ? "" : ",").append(ports[i]);
        }
        editor.putString("server_ips", TextUtils.join(",", ips));
        editor.putString("server_ports", savedPorts.toString());
        editor.putString("server_host", host == null ? "" : host);
        editor.putInt("server_index", currentIndex);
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
        // Wrapping host in an array lets Arrays.hashCode cope with a null host, and the fields
        // hashed are the same ones equals compares.
        int result = Arrays.hashCode(new Object[]{host});
        result = 31 * result + Arrays.hashCode(ips);
        result = 31 * result + Arrays.hashCode(ports);
        result = 31 * result + Arrays.hashCode(ipv6s);
        result = 31 * result + Arrays.hashCode(ipv6Ports);
        return result;
    }
}
