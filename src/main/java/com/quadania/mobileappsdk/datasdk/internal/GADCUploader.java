/*
 * Sends collected analytics data to remote collector endpoints and keeps the rows that could not
 * be sent. Single rows enter through uploadSingleContent, which writes the row to a local file
 * when there is no network and otherwise hands it to a thread pool running doUploadSingleContent.
 * That method flattens the map into a query string, encrypts it with GADCAESUtils.encrypt and
 * posts it as one form field, writing the row to file through writeIntoFileFailed when the request
 * fails or the reply is not code "0". Stored files go up through uploadFile as multipart posts and
 * are deleted only after the server confirms them. doMpayRecomm and dologinSearch post lookups
 * whose results are cached in shared preferences or turned into events, and upload reports their
 * errors as a "pt.2001" event.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostFormBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GADCUploader {

    private static final int TIME_OUT = 30 * 1000;
    public static final Boolean DC_JNI_ENABLED;

    static {
        // Assigned once here and never changed, so the flag reads false for the life of the
        // process.
        DC_JNI_ENABLED = false;
    }

    /**
     * Each endpoint is used by exactly one method: row posts in doUploadSingleContent, multipart
     * files in doUploadFile, login lookups in dologinSearch and recommendation lookups in
     * doMpayRecomm.
     */
    private static final String HOST_CONTENT = "https://collector.example/dm/collectV31";
    private static final String HOST_FILE = "https://collector.example/dm/multiCollect";
    private static final String HOST_LOGINSEARCH = "https://collector.example/dataapi/loginSearchV31";
    private static final String HOST_MPAYRECOMM = "https://collector.example/dataapi/mpayRecommV31";

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";
    private static final String FILE_CONTENT_TYPE = "multipart/form-data";


    /**
     * Every URLEncoder call in this class encodes with this charset.
     */
    private static final String CHARSET = "UTF-8";


    static synchronized boolean doUploadFile(File file) {
        boolean bResult = false;
        try {
            ZTPostFormBuilder form = ZTHttpService.postForm();
            // The file goes up as a single multipart part named "dmfile".
            form.url(HOST_FILE).addFile("dmfile", file);
            form.enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                @Override
                public void onSuccess(ZTHttpBaseBean response) {
                    int code = response.errorCode;
                    String rawResponse = response.rawResponse;
                    GiantSDKLog.getInstance().i("doUploadFile:" + file.getName());
                    if (HttpURLConnection.HTTP_OK == code) {
                        try {
                            JSONObject json = new JSONObject(rawResponse);
                            // The reply counts as success only when it is HTTP 200 and has a
                            // "code" whose text is "0". optString also turns a numeric 0 into "0",
                            // so both {"code":0} and {"code":"0"} delete the file. Any other reply
                            // leaves the file in place.
                            if (json.has("code") && TextUtils.equals("0", json.optString("code"))) {
                                GADCLog.i("file upload success");
                                file.delete();
                            }

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Throwable throwable) {
            // Errors while building or queueing the request are logged with the file path, and the
            // file stays on disk.
            GADCLog.e(throwable, "upload file【 " + file.getAbsolutePath() + "】error.");
        }
        return bResult;
    }

    /**
     * Builds "k1=v1&k2=v2" in the map's iteration order. Only extra_data and base_data values are
     * URL-encoded; other values are appended raw unless an & or = inside them would split the
     * pair. For example, {a=1, extra_data={"x":1}} gives a=1&extra_data=%7B%22x%22%3A1%7D. A null
     * value becomes the text "null" on both paths.
     */
    static void doUploadSingleContent(Context context, Map<String, String> map) {
        StringBuilder urlParamSB = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                urlParamSB.append("&");
            }
            String key = entry.getKey();
            String value = "";
            urlParamSB.append(key).append("=");

            // These two keys are encoded even when their values hold no special characters,
            // because they carry JSON text.
            if (key.equals("extra_data") || key.equals("base_data")) {
                try {
                    value = URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET);
                } catch (Exception e) {
                    // If encoding throws, the raw value is appended instead.
                    value = entry.getValue();
                }
                urlParamSB.append(value);
            } else {
                value = entry.getValue();
                // A null value skips this check and is appended as "null" by the StringBuilder.
                if (value != null && (value.contains("&") || value.contains("="))) {
                    try {
                        value = URLEncoder.encode(value, CHARSET);
                    } catch (Exception e) {
                    }
                }
                urlParamSB.append(value);
            }
        }
        try {
            // The whole query string is encrypted and then URL-encoded again, so the body holds
            // the single field data=<cipher text>. A throwable from encryption or encoding is only
            // printed, and in that case the row is neither sent nor written to file.
            ZTHttpService.postBody().url(HOST_CONTENT).addPostBody("data=" + URLEncoder.encode(GADCAESUtils.encrypt(urlParamSB.toString()), CHARSET)).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                // Every failure path below ends here. It writes the original unencrypted map, not
                // the encrypted string, through GADCMap2Json.mapS2Json and GADCFile.write.
                private void failedWriteIntoFile() {
                    Log.e("GiantSdkDC", "failed writeFile");
                    writeIntoFileFailed(GADCSDKApi.instance().context, map);
                }

                @Override
                public void onNetFailure(Throwable error) {
                    GiantSDKLog.getInstance().i("doUploadSingleContent:" + error.getMessage());
                    failedWriteIntoFile();

                }

                @Override
                public void onServerFailure(int code, String error) {
                    super.onServerFailure(code, error);
                    GiantSDKLog.getInstance().i("doUploadSingleContent:" + error);
                    failedWriteIntoFile();
                }

                @Override
                public void onSuccess(ZTHttpBaseBean response) {
                    super.onSuccess(response);
                    int code = response.errorCode;
                    String rawResponse = response.rawResponse;
                    GiantSDKLog.getInstance().i("doUploadSingleContent:" + rawResponse);
                    // Only HTTP 200 with "code" equal to "0" returns early. A non-200 code, a
                    // missing or different code, or an unparsable body all fall through to the
                    // file write.
                    if (HttpURLConnection.HTTP_OK == code) {
                        try {
                            JSONObject json = new JSONObject(rawResponse);
                            if (json.has("code") && TextUtils.equals("0", json.optString("code"))) {
                                GADCLog.i("content upload success");
                                return;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    failedWriteIntoFile();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from conversion or writing are logged and swallowed, so the row is dropped if the
     * write fails.
     */
    static void writeIntoFileFailed(Context context, Map<String, String> map) {
        try {
            GADCFile.write(context, GADCMap2Json.mapS2Json(map));
        } catch (Exception e) {
            GADCLog.e(e, "write new line into file error in writeIntoFileFailed");
        }
    }

    /**
     * Builds {"msg":..., "code":errorCode} and sends it as event "pt.2001". When getMessage() is
     * null, org.json's put removes the key, so the JSON holds only "code". A null e throws here
     * and is caught below.
     */
    static void upload(Context context, String errorCode, Throwable e) {
        try {
            JSONObject object = new JSONObject();
            object.put("msg", e.getMessage());
            object.put("code", errorCode);
            GADCSDKApi.instance(context).event("pt.2001", object.toString(), 1, true);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 读取string
     */
    private static GADCUploader.UploadSuccessBean parseUploadBean(InputStream inputStream) throws IOException {

        // Reads the whole stream line by line and rejoins the lines with "\n", so a body "a\r\nb"
        // becomes "a\nb\n".
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        StringBuilder builder = new StringBuilder();
        while ((line = in.readLine()) != null) {
            builder.append(line).append("\n");
        }
        UploadSuccessBean uploadSuccessBean = null;
        try {
            JSONObject object = new JSONObject(builder.toString());
            // optInt and optString fall back to 0 and "" when a field is absent, so {"msg":"x"}
            // gives code 0.
            uploadSuccessBean = new UploadSuccessBean(object.optInt("code"), object.optString("msg"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a JSON object becomes code -1 with msg "failed" instead of an
            // exception.
            uploadSuccessBean = new UploadSuccessBean(-1, "failed");
        }

        return uploadSuccessBean;
    }

    public static void uploadFile(final Context context, final File file) {
        // When offline, nothing is queued and the file stays where it is.
        if (GADCNetWork.isConnected(context)) {
            GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        GADCLog.d("【" + file.getAbsolutePath() + "】size is " + file.length() + "， uploadFile...");
                        // Zero-length files are logged and skipped, not deleted.
                        if (file.length() == 0) {
                            GADCLog.e("GiantSdkDC", "Empty File");
                        } else {
                            doUploadFile(file);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    /**
     * 上传单行到Server
     *
     * @param poolNumber
     * @param context
     * @param map
     */
    public static void uploadSingleContent(@IntRange(from = 1, to = 10) int poolNumber, final Context context, final Map<String, String> map) {

        // The @IntRange bound is a lint hint only. poolNumber is passed to
        // GADCThreadPool.getCpuPool as is, with no check at run time.
        if (!GADCNetWork.isConnected(context)) {
            //网络不通的直接写文件
            GADCLog.i("current network is unconnected, write content into file.");
            // When offline, the row goes straight to file without an attempt to send it.
            writeIntoFileFailed(context, map);
        } else {
            GADCThreadPool.getCpuPool(poolNumber).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        doUploadSingleContent(context, map);
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    /**
     * 上传单行到Server
     *
     * @param context
     * @param map
     */
    public static void uploadSingleContent(final Context context, final Map<String, String> map) {

        // Same flow as the overload above, but every row shares THREAD_POOL_EXECUTOR instead of a
        // numbered pool.
        if (!GADCNetWork.isConnected(context)) {
            //网络不通的直接写文件
            GADCLog.i("current network is unconnected, write content into file.");
            writeIntoFileFailed(context, map);
        } else {
            GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        doUploadSingleContent(context, map);
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    /**
     * 当前返回结果
     */
    public static class UploadSuccessBean implements Serializable {
        /**
         * These fields mirror the server's JSON "code" and "msg". parseUploadBean fills them with
         * -1 and "failed" when the body cannot be read.
         */
        public int code;
        public String msg;

        public UploadSuccessBean(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

     /**
     * 传数据给后台
     * @param context
     * @param pMap
     */
    public static void doMpayRecomm(final Context context, final Map<String, String> pMap) {
        // Unlike doUploadSingleContent, every value is URL-encoded here. For example, {openid=a b}
        // gives openid=a+b, and a null value becomes "null".
        StringBuilder urlParamSB = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : pMap.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                urlParamSB.append("&");
            }
            String key = entry.getKey();
            String value = "";
            urlParamSB.append(key).append("=");
            try {
                value = URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET);
            } catch (Throwable e) {
                value = entry.getValue();
            }
            urlParamSB.append(value);
        }
        // Logs the plain query string before it is encrypted.
        GADCLog.d("GADCSDKApi:doMpayRecomm-" + urlParamSB.toString());

        try {
            ZTHttpService.postBody().url(HOST_MPAYRECOMM).addPostBody("data=" + URLEncoder.encode(GADCAESUtils.encrypt(urlParamSB.toString()), CHARSET)).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                @Override
                public void onNetFailure(Throwable error) {
                    GiantSDKLog.getInstance().i("doMpayRecomm:" + error.getMessage());
                    // Network failures are reported with code "3000". Server failures below are
                    // only logged.
                    GADCUploader.upload(GADCSDKApi.instance().context, "3000", error);
                }

                @Override
                public void onServerFailure(int code, String error) {
                    super.onServerFailure(code, error);
                    GiantSDKLog.getInstance().i("doMpayRecomm:" + error);
                }

                @Override
                public void onSuccess(ZTHttpBaseBean response) {
                    super.onSuccess(response);
                    int code = response.errorCode;
                    String rawResponse = response.rawResponse;
                    GiantSDKLog.getInstance().i("doMpayRecomm:" + rawResponse);
                    if (HttpURLConnection.HTTP_OK == code) {
                        try {
                            JSONObject json = new JSONObject(rawResponse);
                            // Here "code" is read with optInt, so both the string "0" and the
                            // number 0 pass.
                            if (json.has("code") && json.optInt("code") == 0) {
                                // getJSONObject throws when "result" is missing or is not an
                                // object. That lands in the catch, which reports "3000".
                                JSONObject resultObj = json.getJSONObject("result");
                                // The cache is one JSON object stored under
                                // "mpayrecomm_page_result", keyed by openid. A missing or
                                // unparsable stored string starts a fresh empty object.
                                String pageSharePreString = GADCPreferences.getZTSharedPrefs(
                                        GADCSDKApi.instance().context,
                                        "mpayrecomm_page_result");
                                JSONObject pageJson = null;
                               try{
                                   pageJson = new JSONObject(pageSharePreString);
                               }catch(Throwable e){
                                   pageJson = new JSONObject();
                               }
                                String openid = pMap.get("openid");
                                // With stored {"u1":{...}} and openid "u2", the result is
                                // {"u1":{...},"u2":result}, and a repeated openid replaces its old
                                // entry. An empty openid adds nothing, but the unchanged object is
                                // still written back.
                                if (!TextUtils.isEmpty(openid)) {
                                    pageJson.put(openid, resultObj);
                                }
                                GADCPreferences.setZTSharedPrefs(GADCSDKApi.instance().context,
                                        "mpayrecomm_page_result",
                                        pageJson.toString());
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            GADCUploader.upload(GADCSDKApi.instance().context, "3000", e);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            upload(context, "3000", e);
        }
    }

    /**
     * Builds, encrypts and posts the query the same way as doMpayRecomm, and returns true as soon
     * as the request is queued or has failed to queue.
     */
    public static boolean dologinSearch(final Context context, final Map<String, String> pMap, final String uploadParam) {
        final StringBuilder urlParamSB = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : pMap.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                urlParamSB.append("&");
            }
            String key = entry.getKey();
            String value = "";
            urlParamSB.append(key).append("=");
            try {
                value = URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET);
            } catch (Throwable e) {
                value = entry.getValue();
            }
            urlParamSB.append(value);
        }
        GADCLog.d("GADCSDKApi:dologinSearch-" + urlParamSB.toString());
        try {
            ZTHttpService.postBody().url(HOST_LOGINSEARCH).addPostBody("data=" + URLEncoder.encode(GADCAESUtils.encrypt(urlParamSB.toString()), CHARSET)).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                @Override
                public void onNetFailure(Throwable error) {
                    GiantSDKLog.getInstance().i("dologinSearch:" + error.getMessage());
                    // Network failures are reported with code "3001". Server failures below are
                    // only logged.
                    GADCUploader.upload(GADCSDKApi.instance().context, "3001", error);
                }

                @Override
                public void onServerFailure(int code, String error) {
                    super.onServerFailure(code, error);
                    GiantSDKLog.getInstance().i("dologinSearch:" + error);
                }

                @Override
                public void onSuccess(ZTHttpBaseBean response) {
                    super.onSuccess(response);
                    int code = response.errorCode;
                    String rawResponse = response.rawResponse;
                    GiantSDKLog.getInstance().i("dologinSearch:" + rawResponse);
                    if (HttpURLConnection.HTTP_OK == code) {
                        try {
                            JSONObject json = new JSONObject(rawResponse);
                            if (json.has("code") && json.optInt("code") == 0) {
                                // A missing or non-object "result" throws and is reported as
                                // "3001".
                                JSONObject resultObj = json.getJSONObject("result");
                                // A result whose "code" is 1 raises event "pt_1010", and any other
                                // result raises "1010". Both events carry uploadParam unchanged.
                                if (resultObj.has("code") && resultObj.optInt("code") == 1) {
                                    IGADCBase.getInstance().onGAEvent("pt_1010", uploadParam);
                                } else {
                                    IGADCBase.getInstance().onGAEvent("1010", uploadParam);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            GADCUploader.upload(GADCSDKApi.instance().context, "3001", e);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Errors while building the query body or queueing the request are reported with the
            // caller's context rather than the SDK instance's context.
            upload(context, "3001", e);
        }
        return true;
    }

}
