/*
 * Keeps a local cache of downloaded web resource packages per activity, and sends single log
 * records to a collection endpoint. dowloadFileBySubThread stores the context in a weak reference
 * and fetches a per-game JSON manifest on the IO pool. Each listed act either reuses its cached
 * folder, when a marker file named after its md5 already exists, or is downloaded, md5-checked and
 * unzipped under the app cache dir. Once an act's folder holds res_map.json, that URL-to-file map
 * is put into the shared static mMap, keyed by act id, which the web view interceptor reads. All
 * cache paths come from getAthenaCache, so the context must be set before any of them is used.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.athena.bean.AthenaAct;
import com.quadania.mobileappsdk.athena.utils.ZipUtils;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import com.quadania.mobileappsdk.datasdk.internal.GADCNetWork;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSSLContext;
import com.quadania.mobileappsdk.datasdk.internal.https.GADCSafeHostVerifier;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AthenaNetRes {
    /**
     * %s is filled with the game id in resourcesParse, so each game has its own manifest.
     */
    private static final String ATHENA_DOWNLOAD_URL = "https://res-update.vendor.example/upload/prod/%s/base_res/resources.json";
    /**
     * Maps act id to a map from requested URL to a file path relative to the act folder.
     * parseReMapJson fills it with first-wins puts under a lock on the map itself, and the
     * interceptor reads it.
     */
    public static Map<String, Map<String, String>> mMap = new HashMap<>();
    /**
     * Used as both the connect and the read timeout, in milliseconds (60 s).
     */
    private static final int TIME_OUT = 60 * 1000;
    private static final String CHARSET = "UTF-8";
    /**
     * Held weakly so this class never keeps the context alive; getAthenaCache dereferences it on
     * every call.
     */
    private static WeakReference<Context> mContextWeak;
    private static final String TAG = "athena";
    /**
     * Base of the GET used for uploads; the record travels in the query string, not in a body.
     */
    private static final String HOST_CONTENT = "https://log-collect.vendor.example/collect";

    /**
     * Must run before any path helper is used, since it is the only place that sets the context;
     * the manifest fetch then runs off the caller's thread.
     */
    public static void dowloadFileBySubThread(final Context context, final String gameId) {
        Log.d(TAG, "dowloadFileBySubThread: " + gameId);
        mContextWeak = new WeakReference<>(context);
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                resourcesParse(gameId);
            }
        });
    }

    /**
     * When offline the upload is skipped entirely; nothing is stored or retried. When online the
     * request runs on the CPU pool, and any failure is only printed.
     */
    public static void uploadSingleContent(final Context context, final Map<String, String> map) {
        if (!GADCNetWork.isConnected(context)) {
            GiantSDKLog.getInstance().i("current network is unconnected, write content into file.");
            return;
        } else
            ThreadUtils.getCpuPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        GiantSDKLog.getInstance().d("uploadSingleContent ThreadUtils");
                        doUploadSingleContent(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * Builds the query from the map in its iteration order and sends it as a GET; the outcome is
     * only logged, never returned.
     */
    static void doUploadSingleContent(Map<String, String> map) {
        boolean isFirst = true;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }

            String key = entry.getKey();
            sb.append(key);
            sb.append("=");

            // Only these two values are URL-encoded; every other key and value is appended as is,
            // so they must not contain & or =. Example: {act=5, content="a b"} gives
            // act=5&content=a+b, in the map's iteration order.
            if (key.equals("extra_data") || key.equals("content")) {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
                } catch (UnsupportedEncodingException e) {
                    // Falls back to the raw value; Java always supports UTF-8, so this branch is
                    // not expected to run.
                    sb.append(entry.getValue());
                }
            } else {
                sb.append(entry.getValue());
            }
        }

        try {
            // The full URL passes through ZTServerRedirect.url before it is opened, as do the
            // other requests in this class.
            URL url = new URL(ZTServerRedirect.url(HOST_CONTENT + "?" + sb));
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            if (con instanceof HttpsURLConnection) {
                // Without a socket factory no request is sent at all. The host verifier is given
                // only the two listed names.
                SSLSocketFactory sslSocketFactory = GADCSSLContext.createSSLSocketFactory();
                if (sslSocketFactory == null) {
                    GiantSDKLog.getInstance().e("sslSocketFactory is null...");
                    return;
                }
                ((HttpsURLConnection) con).setSSLSocketFactory(sslSocketFactory);
                ((HttpsURLConnection) con).setHostnameVerifier(new GADCSafeHostVerifier(new String[]{"beacon.vendor.example", "log-collect.vendor.example"}));
            }

            Log.d(TAG, "doUploadSingleContent: " + url.getPath());
            con.setReadTimeout(TIME_OUT);
            con.setConnectTimeout(TIME_OUT);

            con.setDoInput(true);
            con.setDoOutput(false);
            con.setUseCaches(false);

            con.setRequestMethod("GET");
            con.setRequestProperty("Charset", CHARSET);
            con.setRequestProperty("Connection", "keep-alive");
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("Content-Type", "text/plain");

            con.connect();
            // Non-200 responses are dropped without logging; the connection is still disconnected
            // below.
            int code = con.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = con.getInputStream();
                UploadSuccessBean uploadSuccessBean;
                try {
                    uploadSuccessBean = parseUploadBean(is);
                } finally {
                    is.close();
                }
                // parseUploadBean uses optInt, so a JSON body without a code field reads as 0 and
                // counts as success. Unparseable JSON gives -1.
                if (uploadSuccessBean.code == 0) {
                    Log.i(TAG, "content upload success" + uploadSuccessBean);
                } else {
                    Log.e(TAG, "content upload success " + uploadSuccessBean.msg);
                }
            }
            con.disconnect();
        } catch (MalformedURLException e) {
            Log.e(TAG, "upload content error.");
        } catch (Exception e) {
            Log.e(TAG, "upload content error.");
        }
    }

    /**
     * Removes the act's whole folder, including its md5 marker, so the next manifest pass
     * downloads the act again.
     */
    static void deleteDir(AthenaAct.Act act) {
        try {
            FileUtils.deleteDir(getAthenaActDir(act));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the zip to <cache>/<id>.zip, checks it against the manifest md5, then unzips it
     * asynchronously into <cache>/<id>. The listener gets 1 on any failure here; success (0) is
     * reported only from Unzip. If the cache dir cannot be created, nothing is written and the
     * listener is never called.
     */
    private static void downloadFile(AthenaAct.Act act, NotifySuccesListener listener) {
        try {
            URL url = new URL(ZTServerRedirect.url(act.getUrl()));
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setReadTimeout(AthenaNetRes.TIME_OUT);
            httpConn.setConnectTimeout(AthenaNetRes.TIME_OUT);
            // 设置读取方式。
            httpConn.setDoInput(true);
            // 不允许向服务端输入数据。
            httpConn.setDoOutput(false);
            // 设置不使用缓存。
            httpConn.setUseCaches(false);
            // Opening the input stream sends the request. The response code is not checked, so an
            // error status makes this call throw, and the catch reports it as a failure.
            InputStream inputStream = httpConn.getInputStream();

            if (FileUtils.createOrExistsDir(AthenaNetRes.getAthenaCache())) {
                String path = AthenaNetRes.getAthenaFilePath(act);
                String outPath = AthenaNetRes.getAthenaCache() + "/" + act.getAct_id();
                boolean isWrite = FileIOUtils.writeFileFromIS(path, inputStream);
                // A download whose md5 does not match is deleted before unzipping, so its contents
                // are never used.
                if (isWrite && !fileMd5Matches(path, act.getMd5())) {
                    Log.e(TAG, "File md5 mismatch ");
                    FileUtils.deleteFile(path);
                    if (listener != null) {
                        listener.notifyMessage(1);
                    }
                    return;
                }
                if (isWrite) {
                    Unzip(path, outPath, listener);
                } else {
                    Log.e(TAG, "File write error ");
                    if (listener != null) {
                        listener.notifyMessage(1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.notifyMessage(1);
            }
        }
    }

    /**
     * Hashes the file in 8 KB chunks and compares the lowercase hex to the expected value,
     * ignoring case and surrounding spaces. An empty or null expected md5 always fails, so an act
     * without an md5 is never accepted.
     */
    private static boolean fileMd5Matches(String filePath, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps each byte at two digits; for example, byte -1 gives ff
                // rather than a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs as a CPU-pool task, so downloadFile returns before extraction finishes and reports its
     * result through the listener.
     */
    private static void Unzip(final String source, final String dest, final NotifySuccesListener listener) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<List<File>>() {
            @Override
            public List<File> doInBackground() throws IOException {
                Log.d(TAG, "Thread id doInBackground--- " + Thread.currentThread().getId());
                return ZipUtils.unzipFile(source, dest);
            }

            @Override
            public void onSuccess(List<File> result) {
                Log.d(TAG, "onSuccess: --------->");
                // A result with zero or one entry counts as failure, so an archive holding a
                // single file is rejected; the zip is kept in that case.
                if (result == null || result.size() <= 1) {
                    Log.e(TAG, "unzip failed");
                    if (listener != null) {
                        listener.notifyMessage(1);
                    }
                } else {
                    Log.d(TAG, "Thread id onSuccess--- " + Thread.currentThread().getId());
                    // The zip is deleted only after a successful unzip; the extracted folder stays
                    // as the cache.
                    FileUtils.deleteFile(source);
                    if (listener != null) {
                        listener.notifyMessage(0);
                    }
                }
            }
        });
    }

    /**
     * Fetches the manifest for gameId and handles each act in turn. Any exception, including one
     * from a manifest without data or list, ends the whole pass with only a printed trace.
     */
    public static void resourcesParse(String gameId) {
        try {
            URL url = new URL(ZTServerRedirect.url(String.format(ATHENA_DOWNLOAD_URL, gameId)));
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setReadTimeout(TIME_OUT);
            httpConn.setConnectTimeout(TIME_OUT);
            // 设置读取方式。
            httpConn.setDoInput(true);
            // 不允许向服务端输入数据。
            httpConn.setDoOutput(false);
            // 设置不使用缓存。
            httpConn.setUseCaches(false);

            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Charset", CHARSET);
            httpConn.setRequestProperty("Connection", "keep-alive");
            httpConn.setRequestProperty("Accept", "*/*");
            httpConn.setRequestProperty("Content-Type", "text/plain");
            httpConn.connect();

            int code = httpConn.getResponseCode();
            Log.d(TAG, "resourcesParse: " + code);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpConn.getInputStream();
                // Returns null when the body cannot be read or parsed, which skips all acts.
                AthenaAct athenaAct = parseResouceBean(inputStream);
                inputStream.close();
                httpConn.disconnect();
                if (athenaAct != null) {
                    List<AthenaAct.Act> list = athenaAct.getData().getList();
                    for (int i = 0; i < list.size(); i++) {
                        final AthenaAct.Act act = list.get(i);
                        // This call also creates the marker the first time an md5 is seen, before
                        // the download. If the download later fails, deleteDir removes the marker
                        // along with the folder.
                        String localMd5 = md5matchesLocal(act);
                        // A local md5 marker matching the remote one means the cached resources are current
                        if (!TextUtils.isEmpty(localMd5) && (TextUtils.isEmpty(localMd5) || act.getMd5().equals(localMd5))) {
                            Log.d("AthenaAct", "不需要更新 ");
                            parseReMapJson(act);
                            continue;
                        }
                        // Downloads run one after another on this thread. The callback loads the
                        // resource map on success or clears the act folder on failure.
                        downloadFile(act, new NotifySuccesListener() {
                            @Override
                            public void notifyMessage(int result) {
                                if (result == 0) {
                                    parseReMapJson(act);
                                } else {
                                    deleteDir(act);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns the md5 encoded in an existing marker file name, or creates the marker and returns null
    private static String md5matchesLocal(AthenaAct.Act act) {
        // The marker is <cache><id>/<md5>.txt and contains the act id; its file name, not its
        // content, is what gets compared.
        try {
            String md5File = getAthenaMd5Cache(act);
            if (!FileUtils.isFileExists(md5File)) {
                FileUtils.createOrExistsFile(md5File);
                FileIOUtils.writeFileFromString(md5File, act.getAct_id());
            } else {
                return FileUtils.getFileNameNoExtension(md5File);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is also returned when creating the marker throws, so that act is downloaded.
        return null;
    }

    /**
     * Loads the act's res_map.json into mMap. If the act id is already present, the existing map
     * is kept and the new one is ignored.
     */
    static void parseReMapJson(AthenaAct.Act act) {
        try {
            if (FileUtils.isFileExists(getAthenaResMapPath(act))) {
                String resMapJson = FileIOUtils.readFile2String(getAthenaResMapPath(act));
                Gson gson = new Gson();
                // Gson's raw Map gives string-keyed entries, and the result is stored unchecked as
                // Map<String, String>.
                Map<String, String> resMap = gson.fromJson(resMapJson, Map.class);
                synchronized (mMap) {
                    if (!mMap.containsKey(act.getAct_id())) {
                        mMap.put(act.getAct_id(), resMap);
                    }
                }
            } else {
                // A missing map makes the folder unusable, so it is removed and the act is
                // downloaded again on the next pass.
                Log.e("AthenaAct", "download failed,delete dir");
                deleteDir(act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole body as UTF-8 lines joined by newlines and maps it with Gson; returns null
     * on any failure.
     */
    private static AthenaAct parseResouceBean(InputStream inputStream) {
        AthenaAct athenaAct = null;
        try {
            StringBuilder result = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line).append("\n");
            }
            Gson gson = new Gson();
            athenaAct = gson.fromJson(result.toString(), AthenaAct.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return athenaAct;
    }

    /**
     * Copies code and the error field into the bean. Only JSON errors are caught here; read errors
     * propagate to the caller.
     */
    private static UploadSuccessBean parseUploadBean(InputStream inputStream) throws IOException {
        UploadSuccessBean uploadSuccessBean = null;
        try {
            StringBuilder result = new StringBuilder();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line).append("\n");
            }
            JSONObject jsonObject = new JSONObject(result.toString());
            uploadSuccessBean = new UploadSuccessBean(jsonObject.optInt("code"), jsonObject.optString("error"));
        } catch (JSONException e) {
            e.printStackTrace();
            uploadSuccessBean = new UploadSuccessBean(-1, "failed");
        }
        return uploadSuccessBean;
    }

    /**
     * The zip path is the cache dir + "/" + act id + ".zip". The folder helpers below join the
     * cache dir and the id directly, because the cache path already ends with a slash.
     */
    private static String getAthenaFilePath(AthenaAct.Act act) {
        return getAthenaCache() + "/" + act.getAct_id() + ".zip";
    }

    public static String getAthenaActDir(AthenaAct.Act act) {
        return getAthenaCache() + act.getAct_id();
    }

    public static String getAthenaMd5Cache(AthenaAct.Act act) {
        return (getAthenaCache() + act.getAct_id() + "/" + act.getMd5() + ".txt");
    }

    private static String getAthenaResMapPath(AthenaAct.Act act) {
        return (getAthenaCache() + act.getAct_id() + "/res_map.json");
    }

    /**
     * Resolves to <app cache dir>/AthenaWebCache/ with a trailing slash. Returns null if the
     * context was never set or has been collected.
     */
    public static String getAthenaCache() {
        String cachePath = null;
        try {
            cachePath = mContextWeak.get().getCacheDir() + "/AthenaWebCache/";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachePath;
    }

    /**
     * Used by the interceptor to turn a res map entry into a file path inside the act folder.
     */
    public static String getFileByName(String actId, String relaPath) {
        return getAthenaCache() + actId + "/" + relaPath;
    }

    /**
     * 0 reports a ready act; 1 reports any failure.
     */
    interface NotifySuccesListener {
        void notifyMessage(int result);
    }

    /**
     * Result of one upload; code 0 means accepted.
     */
    public static class UploadSuccessBean implements Serializable {
        public int code;
        public String msg;

        public UploadSuccessBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @NonNull
        @Override
        public String toString() {
            return "UploadSuccessBean{" +
                    "code=" + code +
                    ", msg='" + msg + '\'' +
                    '}';
        }
    }
}
