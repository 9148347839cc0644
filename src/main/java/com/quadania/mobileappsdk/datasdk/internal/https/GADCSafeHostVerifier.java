package com.quadania.mobileappsdk.datasdk.internal.https;

import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * A host passes only if it equals one of the safe hosts or is a subdomain of one, and the platform verifier also
 * matches it to the server certificate. A null list rejects every host.
 */
public class GADCSafeHostVerifier implements HostnameVerifier {

    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private String[] safeHosts;

    public GADCSafeHostVerifier(String[] safeHosts) {
        this.safeHosts = safeHosts;
    }

    @Override
    public String toString() {
        return Arrays.toString(safeHosts);
    }

    @Override
    public boolean verify(String host, SSLSession sslSession) {
        boolean ret = false;
        if (safeHosts != null) {
            for (String safehost : safeHosts) {
                // Exact or subdomain match, so a host of "a.example.com" passes for a safe host of
                // "example.com".
                if (host.equals(safehost)
                        || host.endsWith(safehost.startsWith(".") ? safehost : "." + safehost)) {
                    ret = true;
                    break;
                }
            }
            if (!ret)
                GADCLog.w(host + " not in safeHosts: " + toString() + " ");
        }
        if (ret && !PLATFORM_VERIFIER.verify(host, sslSession)) {
            GADCLog.w(host + " does not match the server certificate");
            ret = false;
        }
        return ret;
    }
}
