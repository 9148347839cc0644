/*
 * Decides whether HTTPS checks should use the certificate bundled with the app or one downloaded
 * from the SDK server, and fetches that file when it is needed. downloadCerFile compares three
 * dates: the expiry it is given, the built-in date in time, and the date saved in shared
 * preferences after the last download. When one of the dates matches, it only sets the
 * ISUSEDOWNLOADCER flag. Otherwise it downloads the file asynchronously into the app files
 * directory. ZTCertificatePinner and ZTTrustManager read the flag, the saved expiry and the file
 * back, so a download must finish and set the flag before they build their pin or trust anchor.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import android.content.Context;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.quadania.mobileappsdk.utils.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ZTCerDownload {

    /**
     *  cer文件下载地址
     */
    private static String cerdownurl = "/sdk-plugins/server_sdk_mobileztgame_com.cer";
    /**
     * 证书过期时间
     */
    public static String time = "2023-12-11";
    /**
     * 证书文件名
     */
    public static String cerFileName = "server_sdk_mobileztgame_com.cer";
    /**
     * 格式化日期
     */
    private static final DateFormat DEFAULT_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 存储是否使用了下载的证书
     */
    private static String ISUSEDOWNLOADCER = "ISUSEDOWNLOADCER";
    /**
     * 是否下载了证书
     */
    private static String ISDOWNLOADCER = "ISDOWNLOADCER";
    /**
     * 下载的证书超时时间
     */
    private static String CER_EXP = "CER_EXP";
    /**
     * 是否检测证书有效期
     */
    public static boolean ISOPENCERVALIDITY = false;

    /**
     * 下载cer文件
     *
     * @param context
     */
    public static void downloadCerFile(final Context context, final String cerExp) {
        // All three dates are parsed with the shared yyyy-MM-dd format: the expiry saved after the
        // last completed download, the expiry of the bundled certificate, and the expiry the
        // caller reports as current.
        Date cerOld = TimeUtils.string2Date(getCerExp(context), DEFAULT_FORMAT);
        Date cercur = TimeUtils.string2Date(time, DEFAULT_FORMAT);
        Date cernew = TimeUtils.string2Date(cerExp, DEFAULT_FORMAT);
        // When the current expiry equals the bundled one, the packaged certificate already
        // matches, so use of the downloaded file is switched off without any network call.
        if (cercur.compareTo(cernew) == 0) {
            setIsUseDownloadCer(context, false);
        } else {
            // A saved expiry equal to the current one means the file on disk already matches, so
            // it is switched back on. A null saved date skips this match and falls through to the
            // download.
            if (null != cerOld && cerOld.compareTo(cernew) == 0) {
                setIsUseDownloadCer(context, true);
            } else {
                // The download URL is the configured API base joined with cerdownurl.
                ZTHttpService.download()
                        .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + cerdownurl)
                        .setMainDo(false)
                        .enqueue(new ZTAsynCallback() {
                            // The body is consumed here and true is returned on every path,
                            // including a failed status. The saved expiry and the flag therefore
                            // change only after a complete write and rename.
                            @Override
                            public boolean onInterceptResponse(Call call, Response response) {
                                //这里直接将文件以io流形式读取，不再执行回调

                                InputStream is = null;
                                byte[] buf = new byte[2048];
                                int len = 0;
                                FileOutputStream fos = null;
                                try {
                                    // The target file sits in the app files directory. Activity
                                    // and Context of one app share that directory, which is where
                                    // ZTCertificatePinner and ZTTrustManager open the file from.
                                    File file = new File(IZTLibBase.getInstance().getActivity().getFilesDir(),cerFileName);
                                    ResponseBody responseBody = response.body();
                                    is = responseBody.byteStream();
                                    // An unsuccessful status returns before anything is written,
                                    // leaving the existing file, the saved expiry and the flag as
                                    // they were.
                                    if (!response.isSuccessful()) {
                                        return true;
                                    }
                                    long total = responseBody.contentLength();
                                    // Bytes go to a sibling .tmp file first, so an interrupted
                                    // transfer never leaves a partial certificate under the real
                                    // name.
                                    File tmpFile = new File(file.getParentFile(), cerFileName + ".tmp");
                                    fos = new FileOutputStream(tmpFile);
                                    long sum = 0;
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                        sum += len;
                                        int progress = (int) (sum * 1.0f / total * 100);
                                        // 下载中
                                    }
                                    // The stream is flushed, closed and then set to null before
                                    // the rename, so the finally block does not close it a second
                                    // time.
                                    fos.flush();
                                    fos.close();
                                    fos = null;
                                    // The new expiry and the use flag are saved only after the
                                    // rename succeeds. A failed rename throws into the catch and
                                    // leaves both untouched.
                                    if (!tmpFile.renameTo(file)) {
                                        throw new IOException("rename failed");
                                    }
                                    // 下载完成
                                    //更新document证书过期时间
                                    setCerExp(context, cerExp);
                                    //设置使用下载的证书
                                    setIsUseDownloadCer(context, true);
                                } catch (Throwable e) {

                                } finally {
                                    // Both streams are closed here whatever happened above. After
                                    // a normal write fos is already null and only the body stream
                                    // is closed.
                                    try {
                                        if (is != null)
                                            is.close();
                                        if (fos != null) {
                                            fos.close();
                                        }
                                    } catch (Throwable e) {

                                    }
                                }
                                return true;
                            }

                            @Override
                            public void onStart(Request request) {

                            }

                            @Override
                            public void onSuccess(ZTHttpBaseBean bean) {

                            }

                            @Override
                            public void onSuccess(Response response, ZTHttpBaseBean bean) {

                            }

                            @Override
                            public void onServerFailure(int errorCode, String errorMsg) {

                            }

                            @Override
                            public void onNetFailure(Throwable e) {

                            }

                            @Override
                            public void onProgress(long currentLength, long totalLength, boolean done) {

                            }

                            @Override
                            public void onFinish(Request request, boolean isSucceed) {

                            }
                        });
            }
        }
    }


    /**
     * Returns the flag that downloadCerFile sets. The pinner and the trust manager use it to
     * choose the downloaded file over the bundled asset.
     */
    public static boolean isUseDownloadCer(Context context) {
        return ZTSharedPrefs.getBoolean(context, ISUSEDOWNLOADCER);
    }

    /**
     * In the code shown this is written only by downloadCerFile: false when the bundled
     * certificate is current, and true once a matching file is on disk.
     */
    public static void setIsUseDownloadCer(Context context, boolean bo) {
        ZTSharedPrefs.putPair(context, ISUSEDOWNLOADCER, bo);
    }

    /**
     * 获取当前是否下载了证书
     *
     * @param context
     * @return
     */
    public static boolean isDownloadCer(Context context) {
        return ZTSharedPrefs.getBoolean(context, ISDOWNLOADCER);
    }

    /**
     * 设置下载证书标志
     *
     * @param context
     * @param bo
     */
    public static void setIsDownloadCer(Context context, boolean bo) {
        // Stored under its own key, separate from the use flag read by isUseDownloadCer.
        ZTSharedPrefs.putPair(context, ISDOWNLOADCER, bo);
    }

    /**
     * 获取证书过期时间
     *
     * @param context
     * @return
     */
    public static String getCerExp(Context context) {
        // Returns the expiry saved by setCerExp after a completed download. downloadCerFile parses
        // it as yyyy-MM-dd.
        return ZTSharedPrefs.getString(context, CER_EXP);
    }

    /**
     * 设置证书过期时间
     *
     * @param context
     * @param exp
     */
    public static void setCerExp(Context context, String exp) {
        ZTSharedPrefs.putPair(context, CER_EXP, exp);
    }
}
