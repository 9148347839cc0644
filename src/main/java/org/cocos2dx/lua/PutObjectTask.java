package org.cocos2dx.lua;

import android.util.Log;

import com.quadania.mobileappsdk.common.ZTServerRedirect;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The COS upload of {@link QCloudUtil#uploadFile}: PUTs the BizServer's file to
 * {@code https://cos.myqcloud.com/<bucket>/<fileId>} with the signature in the Authorization
 * header, on its own thread, and reports to the game through {@link QCloudUtil#uploadProgress},
 * {@link QCloudUtil#uploadSucceed} (the access URL) or {@link QCloudUtil#uploadFailed}.
 */
public class PutObjectTask {
    public enum PUT_TYPE {
        SAMPLE, SLICE
    }

    static final String COS_HOST = "https://cos.myqcloud.com/";
    private static final String TAG = "PutObjectTask";
    private final PUT_TYPE type;

    public PutObjectTask(PUT_TYPE type) {
        this.type = type;
    }

    public void execute(final BizServer server) {
        final String bucket = server.getBucket();
        final String fileId = server.getFileId();
        final String srcPath = server.getSrcPath();
        final String sign = server.getSign();
        new Thread(new Runnable() {
            @Override
            public void run() {
                put(bucket, fileId, srcPath, sign);
            }
        }, "cos-put").start();
    }

    private void put(String bucket, String fileId, String srcPath, String sign) {
        File file = new File(srcPath == null ? "" : srcPath);
        if (!file.isFile()) {
            QCloudUtil.uploadFailed(-1, "file not found: " + srcPath);
            return;
        }
        HttpURLConnection conn = null;
        try {
            String path = fileId.startsWith("/") ? fileId.substring(1) : fileId;
            URL url = new URL(ZTServerRedirect.url(COS_HOST + bucket + "/" + path));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("PUT");
            conn.setRequestProperty("Authorization", sign == null ? "" : sign);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            long total = file.length();
            conn.setFixedLengthStreamingMode(total);
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    sent += n;
                    QCloudUtil.uploadProgress(sent, total);
                }
            }
            int code = conn.getResponseCode();
            InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            JSONObject json = new JSONObject(read(body));
            if (code == 200 && json.optInt("code", -1) == 0) {
                QCloudUtil.uploadSucceed(json.getJSONObject("data").getString("access_url"));
            } else {
                QCloudUtil.uploadFailed(json.optInt("code", code), json.optString("message"));
            }
        } catch (Exception e) {
            Log.e(TAG, "put " + type + " failed", e);
            QCloudUtil.uploadFailed(-1, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "{}";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
