/*
 * Keeps a per-host table of IP addresses as a JSON object whose keys are host names and whose
 * values are arrays of IP strings, shared through one lazily created instance. Callers install the
 * table with setServerList, then ask whether a host has an entry (isOpenIpSwitch) and read that
 * host's addresses (getIpList). Until a table is set, every lookup reports nothing.
 */
package com.quadania.mobileappsdk.http.httpservice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 域名调度服务
 **/

@Deprecated
public class ZTDomainSwitch {

    public static final String SERVER_LIST_SPKEY = "server_list_spkey";
    /**
     * JSON in the same shape that getIpList reads: each host name maps to an array of address
     * strings.
     */
    public static final String DEF_SERVER_LIST = "{\n" +
            " \"api.sample-games.example\": [\n" +
            "  \"203.0.113.10\",\n" +
            "  \"203.0.113.11\"\n" +
            " ],\n" +
            " \"channel.sample-games.example\": [\n" +
            "  \"203.0.113.12\",\n" +
            "  \"203.0.113.13\"\n" +
            " ],\n" +
            " \"passport.sample-games.example\": [\n" +
            "  \"203.0.113.12\",\n" +
            "  \"203.0.113.13\"\n" +
            " ],\n" +
            " \"pay.sample-games.example\": [\n" +
            "  \"203.0.113.12\",\n" +
            "  \"203.0.113.13\"\n" +
            " ]\n" +
            "}";
    /**
     * Null until setServerList runs; getIpList and hasServerList treat null as no table.
     */
    private JSONObject serverList;

    ZTDomainSwitch() {
    }

    public static ZTDomainSwitch getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Copies each array element's string form into a new list; the list is empty when no table is
     * set, the host is absent, or the host's value is not a JSON array (that exception is printed
     * and the empty list returned).
     */
    public List<String> getIpList(String host) {
        List<String> ipList = new ArrayList<>();
        try {
            if (serverList != null && serverList.has(host)) {
                JSONArray ips = serverList.getJSONArray(host);
                for (int i = 0; i < ips.length(); i++) {
                    ipList.add(ips.get(i).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipList;
    }


    public JSONObject getServerList() {
        return serverList;
    }

    public boolean hasServerList() {
        return serverList != null;
    }

    /**
     * JSONObject.get throws for a missing key, and the catch turns that into false, so true means
     * a table exists and the host key maps to a non-null value.
     */
    public boolean isOpenIpSwitch(String host) {
        boolean isOpen = false;
        try {
            isOpen = getInstance().hasServerList() && serverList.get(host) != null;
        } catch (Throwable e) {
        }
        return isOpen;
    }

    public void setServerList(JSONObject serverListJson) {
        this.serverList = serverListJson;
    }

    /**
     * INSTANCE is created by class initialization the first time getInstance touches this holder,
     * which makes creation lazy and thread-safe without locking.
     */
    static class SingletonHolder {
        static ZTDomainSwitch INSTANCE = new ZTDomainSwitch();

        private SingletonHolder() {
        }
    }

}
