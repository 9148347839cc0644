/*
 * Provides an X509TrustManager that first runs the platform's default server check and then, when
 * enabled, adds a key check against a certificate downloaded by ZTCerDownload. The constructor
 * finds the system default X509 trust manager. If isCerValidity is true and the download flag is
 * on, it also loads the downloaded file into ca. checkServerTrusted runs the extra check only when
 * both the constructor argument and the global ZTCerDownload.ISOPENCERVALIDITY switch are true.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ZTTrustManager implements X509TrustManager {

    private boolean isCerValidity = false;

    /**
     * 系统默认的证书校验
     */
    private X509TrustManager defaultTrustManager;

    /**
     * Takes the first X509TrustManager from a factory initialised with a null KeyStore, which
     * selects the system's default trusted CAs.
     */
    public ZTTrustManager(Context context, boolean isCerValidity) {
        this.isCerValidity = isCerValidity;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) manager;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isCerValidity) {
            InputStream caInput = null;
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                // Only the downloaded file is read here. When the flag is off, caInput stays null
                // and no ca is loaded.
                if (ZTCerDownload.isUseDownloadCer(context)) {
                    //1.打开要转变的文件
                    File file = new File(context.getFilesDir() + File.separator + ZTCerDownload.cerFileName);
                    caInput = new FileInputStream(file);
                }
                try {
                    ca = (X509Certificate) cf.generateCertificate(caInput);
                } finally {
                    if (caInput != null)
                        caInput.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final String TAG = "ZTTrustManager";
    X509Certificate ca;

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateExpiredException, CertificateNotYetValidException, CertificateException {
        // The platform check runs first and its exception propagates, so the extra check below can
        // only reject more chains, never accept one the default rejects.
        if (defaultTrustManager != null) {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }
        // ISOPENCERVALIDITY starts as false, so unless it is set elsewhere only the default check
        // applies.
        if (!isCerValidity || !ZTCerDownload.ISOPENCERVALIDITY) {
            return;
        }
        for (X509Certificate X509Certificate : chain) {
            String cerId = X509Certificate.getSubjectDN().getName();
            // Only certificates whose subject name contains the fixed host fragment get the extra
            // checks; the others in the chain are skipped.
            boolean valid = cerId.contains("sdk.mobileztgame.com");
            if (valid) {
                // checkValidity throws when the current time is outside the certificate's validity
                // dates.
                X509Certificate.checkValidity();
                // Without a loaded ca, only the date check applies.
                if (ca == null) {
                    continue;
                }
                // A matching public key passes. Otherwise the certificate must verify against ca's
                // key, meaning ca signed it, or the handshake fails with CertificateException.
                boolean samePublicKey = X509Certificate.getPublicKey().equals(ca.getPublicKey());
                Log.i("giant", "checkServerTrusted: " + samePublicKey);
                if (!samePublicKey) {
                    try {
                        X509Certificate.verify(ca.getPublicKey());
                    } catch (Exception e) {
                        Log.i("giant", "checkServerTrusted: " + e.toString());
                        //此时证书被更改
                        throw new CertificateException(e);
                    }
                }
            }
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }


}
