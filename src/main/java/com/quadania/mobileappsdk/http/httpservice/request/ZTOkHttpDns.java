/*
 * Supplies OkHttp with host resolution backed by an HttpDNS service, falling back to the system
 * resolver. A single instance is created on the first getInstance call, which configures the
 * service. The configuration has an IP ranking list of the safe hosts on port 443, servers and a
 * request path from the SDK config, and logging when the log setting is present. It also has a
 * fixed list of hosts that are resolved ahead of time and again after network changes. lookup then
 * prefers the HttpDNS address and adds the system addresses after it.
 */
package com.quadania.mobileappsdk.http.httpservice.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.ranking.IPRankingBean;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.http.httpservice.https.ZTSafeHostVerifier;
import okhttp3.Dns;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZTOkHttpDns implements Dns {
    /**
     * Set on the first getInstance call; the Context passed to later calls is ignored.
     */
    private static ZTOkHttpDns instance;
    /**
     * The system resolver, used both as the fallback and to add extra addresses after the HttpDNS
     * result.
     */
    private static final Dns SYSTEM = Dns.SYSTEM;
    private static final String aliDNSAppid = "YOUR_HTTPDNS_ACCOUNT_ID";
    HttpDnsService httpdns;

    private ZTOkHttpDns(Context context) {
        initHttpDNSConfig(context);
    }

    public static ZTOkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new ZTOkHttpDns(context);
        }
        return instance;
    }


    public void initHttpDNSConfig(Context context) {
        Log.i("OkHttpDns", "initHttpDNSConfig:start");
        try {
            ArrayList<IPRankingBean> ipRankingList = new ArrayList<>();
            for (String host : ZTSafeHostVerifier.safeHosts) {
                ipRankingList.add(new IPRankingBean(host, 443));
            }
            // Any failure while building this config is caught and ignored, so the service below
            // is still fetched for the same account id.
            new InitConfig.Builder()
                    .setEnableHttps(true)
                    .setTimeout(10000)
                    .setEnableCacheIp(true)
                    .setEnableExpiredIp(true)
                    .setIPRankingList(ipRankingList)
                    // The HttpDNS servers and request path come from the config (ztsdk_config.properties).
                    .setServers(IZTLibBase.getUserInfo().get("config.httpdns.servers"))
                    .setRequestPath(IZTLibBase.getUserInfo().get("config.httpdns.path"))
                    .buildFor(aliDNSAppid);
        } catch (Throwable e) {
            e.toString();
        }
        httpdns = HttpDns.getService(context, aliDNSAppid);
        // Any non-empty value of the log setting turns on HttpDNS logging.
        if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config.sdk.log"))) {
            httpdns.setLogEnabled(true);
        }

        String[] preResolveHosts = new String[]{ZTConsts.Config.CONFIG_V4_LOGIN_HOST, ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST, ZTConsts.Config.CONFIG_SDK_APIS_HOST, ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST, "stats.sdk.example"};
        httpdns.setPreResolveHosts(new ArrayList<String>(Arrays.asList(preResolveHosts)));
        httpdns.setPreResolveAfterNetworkChanged(true);
        Log.i("OkHttpDns", "initHttpDNSConfig:end");
    }


    /**
     * 优先使用HttpDNS解析结果，并追加系统解析结果作为兜底；HttpDNS无结果时直接使用系统解析。
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        GiantSDKLog.getInstance().i("OkHttpDns", "lookup:" + hostname);
        // A null result means HttpDNS has no address for the host, and the lookup goes straight to
        // the system resolver.
        String ip = httpdns.getIPv4ForHostAsync(hostname);
        GiantSDKLog.getInstance().i("OkHttpDns", "lookup:ip-" + ip);
        if (ip != null) {
            // getAllByName on an IP literal parses it without a network lookup. The HttpDNS
            // address comes first, so OkHttp tries it before the system addresses appended below.
            // The list is not deduplicated.
            List<InetAddress> inetAddresses = new ArrayList<>(Arrays.asList(InetAddress.getAllByName(ip)));
            GiantSDKLog.getInstance().d("OkHttpDns", "inetAddresses:" + inetAddresses);
            try {
                // A failed system lookup is only logged, so the HttpDNS address alone is still
                // returned.
                inetAddresses.addAll(SYSTEM.lookup(hostname));
            } catch (UnknownHostException e) {
                GiantSDKLog.getInstance().d("OkHttpDns", "system lookup failed:" + e);
            }
            GiantSDKLog.getInstance().d("OkHttpDns", "lookupinetAddresses:" + inetAddresses);
            return inetAddresses;
        } else {
            // Here a system failure reaches OkHttp as an UnknownHostException.
            return SYSTEM.lookup(hostname);
        }
    }

}
