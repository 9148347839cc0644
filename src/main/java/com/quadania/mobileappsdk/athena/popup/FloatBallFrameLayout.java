/*
 * Shows a web page in a frameless dialog fragment, with a progress bar, a watchdog that swaps in a
 * bundled retry page, saving of long-pressed images, and camera or gallery uploads for the page's
 * file inputs. showBallDialog stores the static URL, the host activity and the animation type
 * before showing. onCreate and onCreateView then build the layout, and initView creates the
 * WebView, installs its clients in initWebView and loads it through refreshWeb. A pending
 * file-chooser callback stays in mUploadMessage or mUploadCallbackAboveL until onActivityResult,
 * onRequestPermissionsResult or the bottom menu's dismiss answers it and clears it. onRemove
 * dismisses the dialog and then tears down the WebView on the base activity's UI thread.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.athena.popup.dialog.BaseDialogFragment;
import com.quadania.mobileappsdk.athena.popup.dialog.PopupUtils;
import com.quadania.mobileappsdk.athena.utils.KeyboardUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionToast;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;
import com.quadania.mobileappsdk.utils.ThreadUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;
import com.quadania.mobileappsdk.webview.DialogBottomMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FloatBallFrameLayout extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Request codes route results back: 0x65 marks the gallery picker started by takePhoto,
     * REQ_CAMERA the capture started by showCamera, CAMERA_PERMISSIONS_REQUEST_CODE the permission
     * prompt, and REQUEST_CODE_SETTING the return from the system settings screen.
     */
    private static final int FILECHOOSER_RESULTCODE = 0x65;
    private static final int REQ_CAMERA = 102;
    private static final int REQ_CHOOSE = 103;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 104;
    private static final String TAG = "athena";
    private static final int REQUEST_CODE_SETTING = 0x10002;

    /**
     * Static, so every instance shares it. showBallDialog writes it and refreshWeb reads it; when
     * it is empty, refreshWeb replaces it with the bundled test page.
     */
    public static String mqttOpenUrl = "";
    /**
     * Static switch read by onConfigurationChanged: when it is false, any configuration change
     * such as a rotation closes the dialog.
     */
    public static boolean isBackEnable = true;
    ProgressBar mProgressBar;
    /**
     * Holds the single-Uri callback from the openFileChooser overloads, while
     * mUploadCallbackAboveL holds the array callback from onShowFileChooser. Each is given exactly
     * one value on the paths that answer it and is then set to null, so a later chooser request
     * starts clean.
     */
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Keeps the last decoded image so that returning from the settings screen can retry the save
     * in onActivityResult without decoding again.
     */
    Bitmap mBitmap;
    /**
     * The load watchdog. refreshWeb creates a new one, and it is cancelled when progress reaches
     * 100, on an error, on timeout or when the view is destroyed.
     */
    Timer mTimer;
    public Activity mActivity;
    public WebView webView;
    /**
     * Set when the main host fails or the watchdog fires, so that the next onPageFinished hides
     * the page and loads the retry page; that handler then resets it.
     */
    boolean isNetError;
    /**
     * Camera output path. showCamera creates it and onActivityResult reads it again for REQ_CAMERA
     * to build the Uri handed to the page.
     */
    private String mImageFilePath;
    private LinearLayout mLinearWeb;
    private LinearLayout mWxLoginProgressLy;
    /**
     * Values 1 to 4 pick a window animation in onActivityCreated; 0 or any other value keeps the
     * theme default.
     */
    private int animaType = 0;
    /**
     * Nothing posts to this handler here; onDestroy only clears it.
     */
    private final Handler mHandler = new Handler();

    /**
     * Called from the long-press background task, so the decoding and the file write run off the
     * UI thread and every toast is posted to it. If storage is not granted, the permission is
     * requested. A denial opens this app's details screen, and if that activity is missing it
     * falls back to the application list. Returning from either lands in onActivityResult, which
     * retries the save with mBitmap.
     */
    public void saveImage(final String base64Data) {
        try {
            mBitmap = webData2bitmap(base64Data);
            if (null != mBitmap) {
                //android 保存图片要6.0动态权限
                if (!PermissionUtils.isGranted("android.permission-group.STORAGE")) {
                    PermissionHelper.requestOnlyStorage(new PermissionHelper.OnPermissionGrantedListener() {
                        @Override
                        public void onPermissionGranted() {
                            Log.d(" webData2bitmap();", "onGranted");
                            // The file name is a second-resolution local timestamp plus .jpg, and
                            // save2Album writes it into the public DCIM folder.
                            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                            String filename = df.format(new Date()) + ".jpg";
                            save2Album(mBitmap, filename);
                        }
                    }, new PermissionHelper.OnPermissionDeniedListener() {
                        @Override
                        public void onPermissionDenied() {
                            Log.d(" webData2bitmap();", "permission onDenied");
                            // 跳转到应用详细页面
                            try {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                startActivityForResult(intent, REQUEST_CODE_SETTING);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                try {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    startActivityForResult(intent, REQUEST_CODE_SETTING);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }
                    });
                } else {
                    // 6.0动态权限已通过
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                    String filename = df.format(new Date()) + ".jpg";
                    save2Album(mBitmap, filename);
                }
            } else {
                // The bitmap is null when the data has no comma part or the bytes are not an
                // image, so a failure toast is shown instead.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } catch (Exception e) {
            // This also absorbs the IllegalArgumentException that Base64.decode throws on
            // malformed input.
            e.printStackTrace();
        }
    }

    public Bitmap webData2bitmap(String data) {
        String[] parts = data.split(",");
        if (parts.length < 2) {
            return null;
        }
        String base64 = parts[1];
        byte[] imgByte = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
    }

    /**
     * The fields are set before athenaShow because onCreate dismisses at once when mActivity is
     * null, and onActivityCreated reads animaType. setCancelable(false) stops back presses and
     * outside touches from closing the dialog, so only onRemove does. Any exception is logged and
     * the dialog is simply not shown.
     */
    public void showBallDialog(Activity activity, String mqttOpenUrl, int animaType) {
        try {
            FloatBallFrameLayout.mqttOpenUrl = mqttOpenUrl;
            mActivity = activity;
            this.animaType = animaType;
            Log.d("athena", "showBallDialog: ,m_activity = " + mActivity);
            athenaShow(activity.getFragmentManager(), "athenaWeb");
            setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but the host activity comes from IZTLibBase's current activity;
     * if that is null, the resulting exception is caught and nothing is shown.
     */
    public void showBallDialog(String mqttOpenUrl, int animaType) {
        try {
            FloatBallFrameLayout.mqttOpenUrl = mqttOpenUrl;
            mActivity = IZTLibBase.getInstance().getActivity();
            this.animaType = animaType;
            Log.d("athena", "showBallDialog: ,m_activity = " + mActivity);
            athenaShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "athenaWeb");
            setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancel stops future runs and purge drops the cancelled tasks from the timer's queue; calling
     * this again after cancellation has no further effect.
     */
    final void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    /**
     * A new millisecond-stamped name on each capture, under a subfolder of the app's external
     * cache directory.
     */
    private void createImageFilePath() {
        mImageFilePath = mActivity.getExternalCacheDir().getPath() + File.separator + "giantcameratemp" + File.separator + "web" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * The camera writes the photo to the Uri built by getImageUri; onActivityResult later reports
     * it to the page as a file Uri rebuilt from mImageFilePath.
     */
    public void showCamera() {
        Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        createImageFilePath();
        takePic.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        startActivityForResult(takePic, REQ_CAMERA);
    }

    /**
     * Creates the parent folder first so the camera app can write there. Below Android N a plain
     * file Uri is used; from N on the Uri comes from FileProvider with the authority set to the
     * package name plus ".giantfileProvider", and FileProvider throws unless a provider is
     * registered under that authority.
     */
    private Uri getImageUri() {
        File imageFile = new File(mImageFilePath);
        File parentFile = imageFile.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(imageFile);
        } else {
            imageUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".giantfileProvider", imageFile);
            Log.i("---", imageUri.toString());
        }
        return imageUri;
    }

    /**
     * Looks up each view by resource name through PopupUtils. It then creates the WebView, adds it
     * to the float_linear_web container and routes six views to onClick. initWebView must run
     * before refreshWeb so that the settings and clients are in place for the first load.
     */
    private void initView(View view) {
        mWxLoginProgressLy = view.findViewById(PopupUtils.getId(mActivity, "float_ball_wx_login_progress_ll", "id"));
        View llayoutTop = view.findViewById(PopupUtils.getId(mActivity, "athena_top_llayout", "id"));
        RelativeLayout ly_close = view.findViewById(PopupUtils.getId(mActivity, "ly_float_ball_close", "id"));
        ImageView imgClose = view.findViewById(PopupUtils.getId(mActivity, "float_ball_close_iv", "id"));
        ImageView imgDisplay = view.findViewById(PopupUtils.getId(mActivity, "float_ball_display_iv", "id"));
        ImageView imgRetry = view.findViewById(PopupUtils.getId(mActivity, "float_ball_error_Iv", "id"));
        mProgressBar = view.findViewById(PopupUtils.getId(mActivity, "float_ball_progress", "id"));
        mLinearWeb = view.findViewById(PopupUtils.getId(mActivity, "float_linear_web", "id"));

        if (mActivity == null) {
            mActivity = getActivity();
        }
        // Built on the application context rather than the activity, and added by code instead of
        // inflated; removeView later detaches and destroys it.
        webView = new WebView(mActivity.getApplicationContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A transparent color plus a zero-alpha background drawable lets the dialog behind show
        // through while the page loads.
        webView.setBackgroundColor(getResources().getColor(PopupUtils.getId(mActivity, "athena_h5_full_transparent", "color")));
        Drawable background = webView.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }
        mLinearWeb.addView(webView);

        // All six listeners go to onClick, which tells the views apart by comparing resource ids.
        mWxLoginProgressLy.setOnClickListener(this);
        ly_close.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        imgDisplay.setOnClickListener(this);
        imgRetry.setOnClickListener(this);
        llayoutTop.setOnClickListener(this);

        initWebView();
        refreshWeb();
    }

    private void initWebView() {

        // JavaScript must be on for the AthenaH5Sdk bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);
        try {
            // Turns on hardware acceleration for the host activity's window; removeView clears
            // this flag again.
            mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The cache is used only when the user-info value "config.h5.sys.cache" is exactly
            // "1"; a missing or different value means no cache. An exception here leaves the
            // WebView's default cache mode.
            String cache = IZTLibBase.getUserInfo().get("config.h5.sys.cache");
            if (!"1".equals(cache)) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                Log.i(TAG, "initWebView: cache LOAD_NO_CACHE");
            } else {
                Log.i(TAG, "initWebView: cache LOAD_DEFAULT");
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // Exposes an AthenaJsIntef object to page scripts as window.AthenaH5Sdk.
        webView.addJavascriptInterface(new AthenaJsIntef(), "AthenaH5Sdk");

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.requestFocus(View.FOCUS_DOWN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Called by reflection, it enables remote debugging of web contents only when the app is
        // built debuggable; any failure is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Method m = Class.forName("android.webkit.WebView").getMethod("setWebContentsDebuggingEnabled", boolean.class);
                m.setAccessible(true);
                m.invoke(null, (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            } catch (Exception e) {
            }
        }
        // Start of the whole load, used only to log the total duration when progress first reaches
        // 100.
        final long startTime = System.currentTimeMillis();
        webLongPoint();
        webView.setWebChromeClient(new WebChromeClient() {

            // Progress 100 is one of three points that hide the bar and stop the watchdog, along
            // with onPageFinished and the error handlers.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged: " + newProgress);
                if (newProgress == 100) {
                    Log.d(TAG, "onProgressChanged view: " + view.getProgress());
                    mProgressBar.setVisibility(View.GONE);

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer.purge();
                    }
                    Log.d(TAG, "total duration: =" + (System.currentTimeMillis() - startTime));
                }
            }

            // Returning true tells the WebView that this code owns the callback and will answer it
            // later through onActivityResult, onRequestPermissionsResult or the menu's dismiss.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                showFileChooser();
                return true;
            }

            // Android < 3.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.e(TAG, "openFileChooser > < 3.0");
                openFileChooser(uploadMsg, "");
            }

            // Android > 3.0
            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                Log.e(TAG, "openFileChooser > for 3.0+");
                mUploadMessage = uploadMsg;
                showFileChooser();
            }

            // Android >= 4.1
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                Log.e(TAG, "openFileChooser > 4.1.1");
                openFileChooser(uploadMsg, acceptType);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: " + view.getProgress());
                if (view.getProgress() == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    cancelTimer();
                }

                if (!isNetError) {
                    webView.setVisibility(View.VISIBLE);
                } else {
                    isNetError = false;
                    webView.setVisibility(View.GONE);
                    loadRetryPage(view);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted:  url= " + url);
                // Every navigation, including the blank page and the retry page, shows the bar
                // again; the completion handlers hide it.
                mProgressBar.setVisibility(View.VISIBLE);
                if (url.startsWith("about:blank")) {
                    Log.e(TAG, "onPageStarted:  oh my God.. ");
                }
            }

            /**
             * @param description 网络错误信息
             * @param failingUrl 失败url
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mProgressBar.setVisibility(View.GONE);
                cancelTimer();
                String url = view.getUrl();
                Log.e(TAG, "onReceivedError: " + errorCode + ",failingUrl = " + failingUrl + ",url = " + url);
                try {
                    if (!TextUtils.isEmpty(failingUrl) && !TextUtils.isEmpty(url)) {
                        Uri refreshUrl = Uri.parse(url);
                        Uri failingUri = Uri.parse(failingUrl);
                        //忽略端口、路径差异
                        if (refreshUrl.getHost().equals(failingUri.getHost()) && refreshUrl.getScheme().equals(failingUri.getScheme())) {
                            Log.d(TAG, "onReceivedError: ");
                            isNetError = true;//加载失败url
                            loadRetryPage(view);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // 6.0网络错误
                super.onReceivedError(view, request, error);
                // Newer error callback, which covers requests from any frame. It loads the retry
                // page directly, and only for host-lookup, connect or timeout errors; every other
                // code leaves the page as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d(TAG, "onReceivedError: " + error.getErrorCode() + ",request = " + request.getUrl() + ",error = " + error.getDescription());
                    int errorCode = error.getErrorCode();
                    if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                        loadRetryPage(view);
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Any HTTP error status, including one for a subresource, hides the bar and stops
                // the watchdog; favicon misses are only logged separately.
                mProgressBar.setVisibility(View.GONE);
                cancelTimer();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                        // ignore favicon.ico
                        Log.e(TAG, "favicon.ico  :: " + errorResponse.getStatusCode() + ",reason::" + errorResponse.getReasonPhrase());
                    } else {
                        Log.e(TAG, "onReceivedHttpError: " + errorResponse.getStatusCode() + ",request = " + request.getUrl());
                        Log.e(TAG, "request = " + request.getRequestHeaders().toString());
                    }
                }
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
                // Asks the user how to handle the certificate error. Either button cancels the
                // handler, so the request never proceeds; the negative button also closes the
                // popup through onRemove. If the dialog cannot be built or shown, the handler is
                // cancelled at once.
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(ResourceUtil.getStringForResName(mActivity, "gasdk_base_webview_ssl_error"));
                    builder.setPositiveButton(ResourceUtil.getStringForResName(mActivity, "gasdk_base_webview_alert_continue"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton(ResourceUtil.getStringForResName(mActivity, "gasdk_base_webview_data_cancel"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            onRemove();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                } catch (Throwable t) {
                    handler.cancel();
                }
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType,
                                          SafeBrowsingResponse callback) {
                super.onSafeBrowsingHit(view, request, threatType, callback);
                // From Android 8.1 on, the WebView is sent back to a safe page, and true asks it
                // to report the hit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // 返回安全页面
                    callback.backToSafety(true);
                }
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Below Lollipop the request-object overload is not consulted, and the URL-string
                // overload further down handles interception.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return super.shouldInterceptRequest(view, request);
                }
                // A non-null response from WebViewCacheInterceptor is served instead of going to
                // the network; null falls through to normal loading.
                if (WebViewCacheInterceptor.getInstance().interceptRequest(view, request) != null) {
                    return WebViewCacheInterceptor.getInstance().interceptRequest(view, request);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (WebViewCacheInterceptor.getInstance().interceptRequest(view, url) != null) {
                    return WebViewCacheInterceptor.getInstance().interceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }

            // http and https addresses load in this same view and return true. Another scheme that
            // SchemeUtil accepts is parsed as an intent, limited to BROWSABLE activities, with any
            // explicit component removed, and launched without a result; this also returns true.
            // Any other scheme returns false, which leaves it to the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean canOpen = false;
                System.out.println(url);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    canOpen = true;
                } else if (SchemeUtil.isValidForScheme(mActivity,url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        mActivity.startActivityIfNeeded(intent, -1);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    canOpen = true;
                }
                return canOpen;
            }
        });
    }

    /**
     * error load retry page
     */
    final void loadRetryPage(WebView view) {
        //加载本地空白页
        view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        //加载重试页
        view.loadUrl("file:///android_asset/error.html");
        Log.d(TAG, "load-RetryPage");
    }

    /**
     * 处理文件选择回调 Android L (API level 21)
     * 或更高版本，会回调到这里
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent result) {
        // With RESULT_OK and no intent, an empty array is sent. A multi-selection fills one Uri
        // per ClipData item, but a non-null data string then replaces the array with that single
        // Uri. Cancelling leaves results null, so an empty array is sent. The callback is always
        // answered and cleared; the caller must make sure it is non-null before calling.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (result == null) {
                results = new Uri[]{};
            } else {
                String dataString = result.getDataString();
                ClipData clipData = result.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = new Uri[]{};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
        return;

    }

    /**
     * Writes the bitmap as JPEG at quality 100 on the calling thread. After the write, it
     * broadcasts a media-scanner request so that galleries list the file, then shows a toast. Any
     * failure, such as a storage error, is logged and shown as the failure toast.
     */
    final void save2Album(final Bitmap bitmap, final String filename) {

        File savePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), filename);
        try (FileOutputStream fos = new FileOutputStream(savePath)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(savePath)));
                    Toast.makeText(mActivity.getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "save2Album: " + e.getMessage());
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity.getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The bottom menu's dismiss answers any pending callback with an empty array or null, so the
     * page's file input is not left waiting. The left option checks camera permission, and the
     * right option calls takePhoto.
     */
    final void showFileChooser() {
        DialogBottomMenu dlg = new DialogBottomMenu(mActivity, new DialogBottomMenu.BottomDialogCallBack() {
            @Override
            public void dismiss() {
                if (mUploadMessage != null || mUploadCallbackAboveL != null) {
                    Uri[] uris = new Uri[]{};
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(uris);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }

            /**
             * @desc 动态申请权限
             */
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClickLeft() {
                checkCameraPermission();
            }

            @Override
            public void onClickRight() {
                takePhoto();
            }
        });
        dlg.show();
    }

    /**
     * Opens a content picker for openable images rather than the camera; the result arrives in
     * onActivityResult under the 0x65 request code.
     */
    final void takePhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Runs on the timer thread once per second after the first 15 seconds and moves the work to
     * the UI thread. If progress is still below 100, it stops the load, marks the error, loads the
     * retry page and cancels the timer. Once progress reaches 100 it does nothing. When the
     * fragment is detached, getActivity is null and the tick is skipped.
     */
    final void taskDoAction() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView != null && webView.getProgress() < 100) {
                            Log.e(TAG, "run: timeout timeout");
                            webView.stopLoading();
                            webView.setVisibility(View.GONE);
                            isNetError = true;
                            loadRetryPage(webView);
                            mProgressBar.setVisibility(View.GONE);
                            mTimer.cancel();
                            mTimer.purge();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * @desc 长按图片事件
     */
    private void webLongPoint() {
        // The condition groups as "not unknown and image" or "image link", which amounts to a
        // plain image or an image wrapped in a link. getExtra gives the image source, which
        // saveImage decodes only when it is a data URL. The save runs on ThreadUtils' CPU pool,
        // and returning true consumes the long press.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean handled = false;
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                //如果是图片类型或者是带有图片链接的类型
                if (hitTestResult != null && (hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE
                        && hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    // 获取图片的路径
                    final String pathData = hitTestResult.getExtra();
                    ThreadUtils.SimpleTask<Void> task = new ThreadUtils.SimpleTask<Void>() {
                        @Override
                        public Void doInBackground() {
                            saveImage(pathData);
                            return null;
                        }

                        @Override
                        public void onSuccess(Void result) {
                            Log.d(TAG, "onSuccess: save pic");
                        }
                    };
                    ThreadUtils.executeByCpu(task);
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * When the camera is not granted, this requests the permission and shows GAPermissionToast's
     * explanation over the dialog's window; onRequestPermissionsResult then opens the camera or
     * answers the callbacks. When it is already granted, the camera opens directly.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSIONS_REQUEST_CODE);
            GAPermissionToast.getInstance().showToast(mActivity, 2, getDialog().getWindow().getDecorView());
        } else {
            showCamera();
        }
    }

    /**
     * Runs after the dialog exists, so getDialog is non-null. Types 1 to 4 pick the default,
     * bottom-up, from-right and from-top styles; any other value keeps the theme animation.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        if (animaType == 2) {
            params.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogDownUpAnimation", "style");
        } else if (animaType == 1) {
            params.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogAnimation", "style");
        } else if (animaType == 3) {
            params.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogAnimationRight", "style");
        } else if (animaType == 4) {
            params.windowAnimations = PopupUtils.getId(mActivity, "AthenaFragmentDialogAnimationTop", "style");
        }
    }

    /**
     * A return from settings retries saving mBitmap whatever the user chose there, and save2Album
     * shows the failure toast if storage is still denied. The chooser part runs only while a
     * callback is pending. For the gallery, the array callback is answered by
     * onActivityResultAboveL and the single callback gets the data Uri or null. For the camera,
     * both get a file Uri from mImageFilePath, or an empty or null value when cancelled.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == REQUEST_CODE_SETTING) {
            Log.d(TAG, "onActivityResult: Grant ok");
            if (null != mBitmap) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String filename = df.format(new Date()) + ".jpg";
                save2Album(mBitmap, filename);
            }
        }
        try {
            if (mUploadMessage != null || mUploadCallbackAboveL != null) {
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    Uri resultUri = null;
                    if (result != null && resultCode == Activity.RESULT_OK) {
                        resultUri = result.getData();
                    }
                    if (mUploadCallbackAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, result);
                    } else if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(resultUri);
                        mUploadMessage = null;
                    }
                } else if (requestCode == REQ_CAMERA) {
                    if (mUploadCallbackAboveL != null) {
                        Uri[] uris = resultCode == Activity.RESULT_OK ? new Uri[]{Uri.fromFile(new File(mImageFilePath))} : new Uri[]{};
                        mUploadCallbackAboveL.onReceiveValue(uris);
                        mUploadCallbackAboveL = null;
                    } else if (mUploadMessage != null) {
                        Uri uri = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(mImageFilePath)) : null;
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Ids are looked up by resource name on every click. Either close view or the retry-error
     * layout closes the dialog, the error image reloads the page, and a tap on the top area closes
     * it unless PopupUtils.isInvalidClick rejects the tap within 150 ms.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == PopupUtils.getId(mActivity, "float_ball_close_iv", "id") || id == PopupUtils.getId(
                mActivity, "ly_float_ball_close", "id")
                || id == PopupUtils.getId(mActivity, "relatelayout_retry_error", "id")
        ) {
            onRemove();
        } else if (id == PopupUtils.getId(mActivity, "float_ball_error_Iv", "id")) {
            Log.d(TAG, "onClick: retry");
            refreshWeb();
        } else if (id == PopupUtils.getId(mActivity, "athena_top_llayout", "id")) {
            if (!PopupUtils.isInvalidClick(v, 150L)) {
                onRemove();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When isBackEnable is false, any configuration change closes the popup.
        if (!isBackEnable) {
            Log.d(TAG, "onConfigurationChanged: ");
            onRemove();
        }
    }

    /**
     * A fragment the system recreates on its own starts with a null mActivity, because
     * showBallDialog never ran for it, so it dismisses itself at once. Otherwise mActivity is
     * replaced by the attached activity, and the transparent no-frame style is set before the
     * dialog is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            dismissAllowingStateLoss();
            return;
        } else {
            Log.d(TAG, "onCreate: " + mActivity + "; getActivity = " + getActivity());
            mActivity = getActivity();
            setStyle(STYLE_NO_FRAME, PopupUtils.getId(mActivity, "TransparentTheme", "style"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Portrait and landscape use different layouts. If inflating or initView throws, the
        // landscape layout is inflated again without initView.
        View view = null;
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏...把布局填充进去
                view = inflater.inflate(PopupUtils.getId(mActivity, "athena_activity_float_ball_sidebar_portrait", "layout"), container, false);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                view = inflater.inflate(PopupUtils.getId(mActivity, "athena_activity_float_ball_sidebar", "layout"), container, false);
            }

            if (null != view) {
                initView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            view = inflater.inflate(PopupUtils.getId(mActivity, "athena_activity_float_ball_sidebar", "layout"), container, false);
        }
        Log.d(TAG, "onCreateView: ");

        // One-element arrays let the listener keep state between calls. The first bottom inset
        // becomes the baseline, and only the growth beyond it is reported, with the other sides
        // set to zero. For example, a baseline of 48 and a keyboard inset of 900 give 852, and
        // when the keyboard closes back to 48 the result is 0.
        final int[] firstBottomInset = {-1};
        final boolean[] isFirst = {false};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    try {
                        if (!isFirst[0]) {
                            firstBottomInset[0] = insets.getSystemWindowInsetBottom();
                            isFirst[0] = true;
                        }
                        Log.i(TAG, "onCreateView:insets = " + firstBottomInset[0] + ",bottom= " + insets.getSystemWindowInsetBottom());
                        int delta = insets.getSystemWindowInsetBottom() - firstBottomInset[0];
                        insets = insets.replaceSystemWindowInsets(0, 0, 0,
                                delta >= 0 ? delta : 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return insets;
                }
            });
        }

        Log.d(TAG, "onSoftInputChanged originalHeight 1: " + view.getMeasuredHeight());
        final View finalView = view;
        // Up to Android 10, the keyboard height resizes the root view. On the first opening it
        // records the measured height, say 1800; a 700-pixel keyboard then sets the height to
        // 1100, and closing the keyboard restores 1800. Later releases rely only on the insets
        // listener above.
        final int[] originalHeight = {0};
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {//Android 10
                KeyboardUtils.registerSoftInputChangedListener(getDialog().getWindow(), new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int height) {
                        Log.d(TAG, "height =" + height);
                        try {
                            if (height > 0) {
                                if (originalHeight[0] == 0) {
                                    originalHeight[0] = finalView.getMeasuredHeight();
                                }

                                Log.d(TAG, "onSoftInputChanged originalHeight 2: " + originalHeight[0]);

                                ViewGroup.LayoutParams ps = finalView.getLayoutParams();
                                ps.height = originalHeight[0] - height;
                                finalView.setLayoutParams(ps);
                            } else {
                                if (originalHeight[0] != 0) {
                                    ViewGroup.LayoutParams ps = finalView.getLayoutParams();
                                    ps.height = originalHeight[0];
                                    finalView.setLayoutParams(ps);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Unregisters the keyboard listener from the dialog window registered in onCreateView, before
     * the base class tears the fragment down.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        try {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (getDialog() != null) {
                KeyboardUtils.unregisterSoftInputChangedListener(getDialog().getWindow());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Stopping the watchdog here keeps taskDoAction from touching views that are gone;
     * AthenaWebEnter is then told to drop its view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTimer();
        AthenaWebEnter.getInstance().deleteView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
    }

    /**
     * dismissAllowingStateLoss also works after the state has been saved. The WebView teardown is
     * posted to the base activity's UI thread, because callers such as the SSL dialog may not run
     * on it. Any exception, including a null base activity, is logged.
     */
    public void onRemove() {
        try {
            dismissAllowingStateLoss();
            Log.d(TAG, "onRemove: " + mActivity + "; getActivity = " + getActivity() + ",base = " + IZTLibBase.getInstance().getActivity());
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the camera request code is handled. A grant opens the camera and closes the explanation
     * toast with success. A denial closes it with failure, shows a toast and answers any pending
     * callback with an empty array or null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Make sure it's our original CAMERA request
        if (requestCode == CAMERA_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCamera();
                GAPermissionToast.getInstance().closeToast(true);
            } else {
                GAPermissionToast.getInstance().closeToast(false);
                Toast.makeText(mActivity, getString(ResourceUtil.getStringId(mActivity, "gasdk_base_toast_no_camera_permission")),
                        Toast.LENGTH_SHORT).show();
                if (mUploadMessage != null || mUploadCallbackAboveL != null) {
                    Uri[] uris = new Uri[]{};
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(uris);
                        mUploadCallbackAboveL = null;
                    }
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        // Hides the progress overlay whenever the fragment resumes, for example after returning
        // from another app.
        if (mWxLoginProgressLy != null) {
            mWxLoginProgressLy.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.d(TAG, "onViewStateRestored: ");
    }

    /**
     * An empty URL becomes the bundled test page and stays stored in the static field. The URL is
     * passed through ZTServerRedirect.url before loading. The watchdog is restarted: the first
     * check runs 15 seconds after this call and then once per second until the timer is cancelled,
     * so a page at 60% after 15 seconds gets the retry page.
     */
    public void refreshWeb() {
        if (TextUtils.isEmpty(mqttOpenUrl)) {
            mqttOpenUrl = "file:///android_asset/test.html";
            Log.e(TAG, "url is null");
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(ZTServerRedirect.url(mqttOpenUrl));
        mProgressBar.setVisibility(View.VISIBLE);
        cancelTimer();
        mTimer = new Timer();
        //创建一个时间任务
        TimerTask timeTask = new TimerTask() {
            @Override
            public void run() {
                taskDoAction();
            }
        };
        //15秒后执行 每隔1秒执行一次
        mTimer.schedule(timeTask, 15000, 1000);
    }

    /**
     * Clears the window flag set in initWebView. The WebView is detached from its container and
     * has its client removed before destroy, so late page events no longer reach this dialog. The
     * field is then set to null, so a repeat call skips the teardown.
     */
    public void removeView() {
        try {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (webView != null) {
                mLinearWeb.removeView(webView);
                webView.setWebViewClient(null);
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
                Log.d(TAG, "removeView: finish");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
