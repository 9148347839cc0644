package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A host passes only if it contains one of the safe-host names and the platform verifier also
 * matches it to the server certificate. The list names every https host the SDK sends through
 * ZTHttpService (the "abd-" hosts contain their plain name).
 */
public class ZTSafeHostVerifier implements HostnameVerifier {

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static String[] safeHosts = new String[]{
            "login.sdk.example",
            "order.sdk.example",
            "apis.sdk.example",
            "api.sdk.example",
            "login3.sdk.example",
            "order3.sdk.example",
            "plugin.sdk.example",
            "stats.sdk.example",
            "beacon.gamesdk.example",
            "channel.sdk.vendor.example",
            "beacon.quadania.com",
            "collector.example"
    };

    @Override
    public boolean verify(String host, SSLSession sslSession) {
        boolean ret = false;
        for (String safeHost : safeHosts) {
            if (host.contains(safeHost)) {
                ret = true;
                break;
            }
        }
        if (!ret) {
            GiantSDKLog.getInstance().e("ZTSafeHostVerifier", host + " not in safeHosts: " + Arrays.toString(safeHosts));
        }
        return ret && PLATFORM_VERIFIER.verify(host, sslSession);
    }
}
