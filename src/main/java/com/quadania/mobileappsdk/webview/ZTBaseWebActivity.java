package com.quadania.mobileappsdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * The SDK's web page screen: a WebView over the whole screen with a tab bar (close, back, forward,
 * refresh) under it. Extras: WEB_URL (page), WEB_ISLANDSCAPE (orientation), WEB_GAMEID,
 * WEB_HIDDENTAB ("1" hides the tab bar), WEB_FUNCTIONTYPE (reported when the page closes).
 */
public class ZTBaseWebActivity extends Activity implements WebViewRequestCallback {

    private static final String TAG = "ZTBaseWebActivity";

    public static final String WEB_URL = "web_url";
    public static final String WEB_ISLANDSCAPE = "web_islandscape";
    public static final String WEB_GAMEID = "web_gameid";
    public static final String WEB_HIDDENTAB = "web_hiddentab";
    public static final String WEB_FUNCTIONTYPE = "web_functiontype";

    protected WebView webView;
    protected int functionType;
    protected String url;
    protected String gameId;
    protected boolean isLandscape;
    protected String hiddenTab;
    private BaseWebViewClient webViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getIntent());
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        initView();
        otherInit();
        loadUrl(url);
    }

    protected void initData(Intent intent) {
        url = intent.getStringExtra(WEB_URL);
        gameId = intent.getStringExtra(WEB_GAMEID);
        isLandscape = intent.getBooleanExtra(WEB_ISLANDSCAPE, false);
        hiddenTab = intent.getStringExtra(WEB_HIDDENTAB);
        functionType = intent.getIntExtra(WEB_FUNCTIONTYPE, 0);
        GiantSDKLog.getInstance().i(TAG, "url:" + url + ",hiddenTab:" + hiddenTab);
    }

    protected void initView() {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(getApplicationContext());
        content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        View tabBar = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "gasdk_base_webview_bottom"), content, false);
        content.addView(tabBar);
        if ("1".equals(hiddenTab)) {
            tabBar.setVisibility(View.GONE);
        }
        setContentView(content);

        findViewById(ResourceUtil.getId(this, "gasdk_base_id_image_web_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        findViewById(ResourceUtil.getId(this, "gasdk_base_id_image_web_previous")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        findViewById(ResourceUtil.getId(this, "gasdk_base_id_image_web_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        findViewById(ResourceUtil.getId(this, "gasdk_base_id_image_web_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    /**
     * WebView settings and client; subclasses add their JS objects after calling it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void otherInit() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webViewClient = new DefaultWebViewClient(this, this, gameId);
        webView.setWebViewClient(webViewClient);
    }

    protected void loadUrl(String url) {
        if (url != null) {
            webView.loadUrl(ZTServerRedirect.url(url));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webViewClient != null) {
            return webViewClient.onBackKeyDown();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onReceivedErrorCallBack(WebView view, int errorCode, String description, String failingUrl) {
        GiantSDKLog.getInstance().e(TAG, "onReceivedError:" + errorCode + "," + description + "," + failingUrl);
    }

    @Override
    public void onPageStartedCallBack(WebView view, String url, Bitmap favicon) {
        GiantSDKLog.getInstance().d(TAG, "onPageStarted:" + url);
    }

    @Override
    public void onPageFinishedCallBack(WebView view, String url) {
        GiantSDKLog.getInstance().d(TAG, "onPageFinished:" + url);
    }

    @Override
    public void shouldOverrideUrlLoadingCallBack(WebView view, String url) {
        GiantSDKLog.getInstance().d(TAG, "shouldOverrideUrlLoading:" + url);
    }

    @Override
    public void shouldInterceptRequest(WebView view, String url) {
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
