/*
 * Builds a TLS socket factory whose trust manager first tries to verify the server's leaf
 * certificate against one X.509 certificate loaded from a file. Any chain that check does not
 * accept falls back to the platform trust store. createSSLSocketFactory creates the context and
 * then, through reflection, decides whether the file certificate is used and loads it into the
 * static ca field. The two static fields are shared state: GADCTrustManager reads them at every
 * handshake, so values set after the factory is built still take effect.
 */
package com.quadania.mobileappsdk.datasdk.internal.https;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class GADCSSLContext {
    private static final String TAG = "GADCSSLContext";

    /**
     * Returns null if the TLS context cannot be built; that error is logged and the certificate
     * loading below still runs.
     */
    public static SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            GADCTrustManager manager = new GADCTrustManager();
            sslContext.init(null,
                    new TrustManager[]{manager}, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();

        } catch (Throwable t) {
            GADCLog.e(t, "error in https tls building");
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Any failure in this block, such as a missing class, method or file, is swallowed.
            // isUseDownloadCer and ca then keep whatever they held at that point, so a failed load
            // leaves ca unchanged and handshakes rely on the platform trust store.
            Class clazz = Class.forName("com.quadania.mobileappsdk.http.httpservice.https.ZTCerDownload");
            //判断是否使用远程下载的证书
            Method method = clazz.getMethod("isUseDownloadCer",Context.class);
            isUseDownloadCer = (boolean)method.invoke(clazz, GADCSDKApi.instance().context);
            if(isUseDownloadCer){
                String certificateFileName = (String) clazz.getField("cerFileName").get(clazz);
                FileInputStream certificateStream = new FileInputStream(certificateFileName);
                try {
                    // The stream is closed in the finally block whether or not parsing succeeds; a
                    // parse error still reaches the outer catch.
                    ca = (X509Certificate) cf.generateCertificate(certificateStream);
                } finally {
                    if(certificateStream != null){
                        certificateStream.close();
                    }
                }
            }
        } catch (Exception e) {

        }
        return ssfFactory;
    }

    public static boolean isIsCommon() {
        return false;
    }

    /**
     * Shared by every GADCTrustManager and written only by createSSLSocketFactory.
     */
    static boolean isUseDownloadCer = false;

    static X509Certificate ca = null;

    public static class GADCTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {

        }

        /**
         * A chain counts as verified by the downloaded certificate only when its leaf certificate's
         * subject contains the beacon host and it is in date and signed by ca's key. An exception ends
         * the loop but keeps any earlier success.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Stays false unless the leaf passes every check below with a non-null ca; an expiry
            // or signature failure throws, is printed, and leaves it false.
            boolean verifiedByDownloadCer = false;
            try {
                if(isUseDownloadCer){
                    for (X509Certificate cert : chain) {
                        // Identity comparison, so only the first element, the leaf, is examined
                        // and the rest of the chain is skipped.
                        if(cert != null && cert == chain[0]){
                            // 获得证书主体信息数据
                            String subject = cert.getSubjectDN().getName();
                            if (TextUtils.isEmpty(subject) || !subject.contains("beacon.quadania.com")) {
                                continue;
                            }
                            // 验证证书是否到期
                            cert.checkValidity();
                            // 验证上一级证书
                            if (ca != null) {
                                Log.i("giant", "checkServerTrusted: "+cert.getPublicKey().equals(ca.getPublicKey()));
                                cert.verify(ca.getPublicKey());
                                verifiedByDownloadCer = true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
            // chains not verified by the downloaded certificate must pass the platform trust store
            if (!verifiedByDownloadCer) {
                // For example, a leaf whose subject lacks the host, or any chain while ca is null,
                // comes here and is accepted or rejected by the system's own checks.
                platformTrustManager().checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        /**
         * Initialising the factory with a null KeyStore selects the system's default trust store.
         * The first X509TrustManager it offers is used, and a lookup failure is rethrown as
         * CertificateException so the handshake fails.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("no default X509TrustManager");
        }
    }
}
