package com.quadania.mobileappsdk.http.httpservice.https;

import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS for the shared client: the SDK's trust manager and a socket factory built on it.
 */
public class ZTHttps {

    /**
     * @param isCerValidity also check the SDK host's certificate against the downloaded one
     */
    public static ZTTrustManager getZtTrustManager(boolean isCerValidity) {
        return new ZTTrustManager(ZTHttpService.getApplication(), isCerValidity);
    }

    /**
     * Returns null if the TLS context cannot be built.
     */
    public static SSLSocketFactory createSSLSocketFactory(X509TrustManager trustManager) {
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (Throwable t) {
            GiantSDKLog.getInstance().e("ZTHttps", "error in https tls building:" + t);
        }
        return factory;
    }
}
