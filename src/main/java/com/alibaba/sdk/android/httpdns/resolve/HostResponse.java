/*
 * Builds the in-memory form of a resolve reply: a list of HostEntry items plus the client address.
 * fromJson parses the server's JSON. fromHosts makes IP-less entries for given hosts, which
 * ResolveCallback caches when a failed request should fall back.
 */
package com.alibaba.sdk.android.httpdns.resolve;

import com.alibaba.sdk.android.httpdns.RequestIpType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostResponse {
    private final ArrayList<HostEntry> hosts;
    private String clientIp;

    public HostResponse(ArrayList<HostEntry> hosts) {
        this.hosts = hosts;
    }

    public static HostResponse fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        // A body without "dns" yields null, not an empty response. Bad JSON, or an item missing
        // host, type or ttl, throws JSONException.
        if (!jsonObject.has("dns")) {
            return null;
        }

        JSONArray dns = jsonObject.getJSONArray("dns");
        ArrayList<HostEntry> items = new ArrayList<HostEntry>();
        for (int i = 0; i < dns.length(); i++) {
            JSONObject host = dns.getJSONObject(i);
            String hostname = host.getString("host");
            int hostType = host.getInt("type");
            int ttl = host.getInt("ttl");
            String[] ips = null;

            // Without "ips" the entry keeps a null IP array.
            if (host.has("ips")) {
                JSONArray jsIps = host.getJSONArray("ips");
                ips = new String[jsIps.length()];
                for (int ii = 0; ii < ips.length; ii++) {
                    ips[ii] = jsIps.getString(ii);
                }
            }

            HostEntry entry = null;
            // Only types 1 (v4) and 28 (v6) are kept. Items with any other type are dropped from
            // the list.
            if (hostType == 1) {
                entry = new HostEntry(hostname, RequestIpType.v4, ips, ttl);
            } else if (hostType == 28) {
                entry = new HostEntry(hostname, RequestIpType.v6, ips, ttl);
            }
            if (entry != null) {
                // Absent cname or extra stays null because of the explicit null default.
                entry.setCname(host.optString("cname", null));
                entry.setExtra(host.optString("extra", null));
            }

            if (entry != null) {
                items.add(entry);
            }
        }

        HostResponse response = new HostResponse(items);
        response.clientIp = jsonObject.optString("client_ip", null);
        return response;
    }

    /**
     * Makes one entry per host for each type the request covers, all with null IPs. Example: two
     * hosts with both give four entries. A defaultTtl of zero or less becomes 60 in HostEntry.
     */
    public static HostResponse fromHosts(List<String> hosts, RequestIpType requestIpType, int defaultTtl) {
        ArrayList<HostEntry> entries = new ArrayList<HostEntry>();
        for (String host : hosts) {
            if (requestIpType == RequestIpType.v4 || requestIpType == RequestIpType.both) {
                entries.add(new HostEntry(host, RequestIpType.v4, null, defaultTtl));
            }

            if (requestIpType == RequestIpType.v6 || requestIpType == RequestIpType.both) {
                entries.add(new HostEntry(host, RequestIpType.v6, null, defaultTtl));
            }
        }
        return new HostResponse(entries);
    }

    /**
     * Returns the internal list, not a copy.
     */
    public List<HostEntry> getHosts() {
        return hosts;
    }

    /**
     * The address the server saw the request come from; null when not sent.
     */
    public String getClientIp() {
        return clientIp;
    }
}
