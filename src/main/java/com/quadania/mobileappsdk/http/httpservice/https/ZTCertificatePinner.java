/*
 * Builds an OkHttp CertificatePinner from one certificate. The downloaded file is used when
 * ZTCerDownload's flag is on; otherwise the bundled asset is used, and its bytes are XORed with a
 * fixed constant before parsing. The certificate's pin is added for three configured hosts. If
 * reading or parsing fails, the certificate stays null and the method returns null instead of a
 * pinner, so callers must handle that result.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTConsts;
import okhttp3.CertificatePinner;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class ZTCertificatePinner {


    private static final String TAG = "ZTCertificatePinner";


    public static CertificatePinner getCertificata(Context context) {
        InputStream stream = null;
        CertificatePinner certificatePinner = null;
        Certificate certificate = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            ByteArrayInputStream dataInput = null;
            // The downloaded file is parsed straight from its stream, so dataInput stays null in
            // this branch.
            if (ZTCerDownload.isUseDownloadCer(context)) {
                //1.打开要转变的文件
                File file = new File(context.getFilesDir() + File.separator + ZTCerDownload.cerFileName);
                stream = new FileInputStream(file);
            } else {
                //1.打开要转变的文件
                try {
                    stream = new BufferedInputStream(context.getAssets().open("server_sdk_der"));
                    // The buffer is sized from available() and filled by a single read.
                    byte[] data = new byte[stream.available()];
                    stream.read(data);
                    //做解密
                    for (int i = 0; i < data.length; i++) {
                        // Each byte is XORed with the same constant to restore the certificate
                        // data before parsing.
                        data[i] ^= 0x8a;
                    }
                    dataInput = new ByteArrayInputStream(data);
                } catch (IOException e) {
                    Log.d(TAG, "getCertificata: " + e.getMessage());
                }
            }
            if (stream != null) {
                // 下载的证书直接从文件读取，内置证书使用解密后的数据
                certificate = certificateFactory.generateCertificate(dataInput != null ? dataInput : stream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (certificate != null) {
            // One pin value is shared by all three hosts, so a connection to any of them must
            // present a chain that contains this certificate's public key.
            String pin = CertificatePinner.pin(certificate);
            certificatePinner = new CertificatePinner.Builder()
                    .add(ZTConsts.Config.CONFIG_V4_LOGIN_HOST, pin)
                    .add(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST, pin)
                    .add(ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST, pin)
                    .build();
        }
        return certificatePinner;
    }

}
