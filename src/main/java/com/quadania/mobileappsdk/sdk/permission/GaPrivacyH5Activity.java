/*
 * Shows a service-terms or privacy web page in a dialog-sized activity and closes it when its
 * single button is pressed. onCreate sizes the container from the screen, then initView builds the
 * WebView and button, then initData picks the URL from the intent's extras. It adds channel, game
 * and language parts and passes the URL to initWebviewData, which configures and loads the
 * WebView. The WebViewClient toggles the loading overlay and button label as pages load, and
 * records the current URL that the script-callable browser_open_url checks before opening an
 * external browser.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import org.json.JSONObject;

public class GaPrivacyH5Activity extends Activity {
	WebView mWebView;
	/**
	 * Page kind from the intent. 1, 2 and 3 take their URL from string resources, other values use
	 * the url extra or the default, 4 skips the query parameters, and only 0 gets the confirm
	 * label and stores the acceptance flag on close.
	 */
	int type = 0;
	private String url = "https://www.privacy-portal.example/plall.html";
	private LinearLayout gasdk_base_id_lin_webview_content;//webview的容器
	LinearLayout gasdk_base_id_webview_loading_dialog_lay;
	Button gasdk_base_privacy_btn;
	/**
	 * Host of the URL first loaded, which browser_open_url compares with the host of mCurrentUrl;
	 * both fields are volatile because script bridge calls arrive on a WebView thread, not the UI
	 * thread.
	 */
	private volatile String mTrustedHost;
	private volatile String mCurrentUrl;

	@SuppressLint({ "AddJavascriptInterface", "JavascriptInterface" })
	private void initWebviewData(String pageUrl) {
		WebSettings webSettings = mWebView.getSettings();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Page scripts see this activity as forgetpwJsObject, but can call only its
		// @JavascriptInterface methods, here browser_open_url.
		mWebView.addJavascriptInterface(GaPrivacyH5Activity.this, "forgetpwJsObject");
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Removes objects that some platform WebViews register by themselves, leaving the
			// bridge added above as the one exposed to page scripts.
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
		{
			try
			{
				mWebView.getClass().getDeclaredMethod("removeJavascriptInterface").invoke("searchBoxJavaBridge_");
			}
			catch (Exception ignored)
			{
			}
		}
		// Taken from the redirected URL actually loaded, so only that exact host counts as
		// trusted; if the host is null, browser_open_url refuses every call.
		mTrustedHost = Uri.parse(pageUrl).getHost();
		mWebView.loadUrl(pageUrl);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this WebView and true suppresses the default handling;
				// the new history entry makes canGoBack true, so the button switches to the back
				// label.
				mWebView.loadUrl(url);
				return true;
			}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				return super.shouldInterceptRequest(view, request);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Set before the page loads, so the bridge host check applies to the page now
				// loading rather than the previous one.
				mCurrentUrl = url;
				gasdk_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			/**
			 * 页面加载完成
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				gasdk_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
				// With history the label is back; on the first page it depends on type, so type 0
				// shows confirm again once the user is back at the start.
				if (view.canGoBack()){
					gasdk_base_privacy_btn.setText("返回");
				}else {
					if (type == 0){
						gasdk_base_privacy_btn.setText("确认");
					}else{
						gasdk_base_privacy_btn.setText("返回");
					}
				}
				super.onPageFinished(view, url);
			}
			/**
			 * Tells the user that the page stopped loading because of the SSL error.
			 * @param view
			 * @param handler
			 */
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// Both dialog buttons and any failure while building the dialog call cancel, so
				// the page with the certificate error never loads.
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(GaPrivacyH5Activity.this);
					builder.setMessage(getString(ResourceUtil.getStringId(GaPrivacyH5Activity.this, "gasdk_base_webview_ssl_error")));
					builder.setPositiveButton(getString(ResourceUtil.getStringId(GaPrivacyH5Activity.this, "gasdk_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					builder.setNegativeButton(getString(ResourceUtil.getStringId(GaPrivacyH5Activity.this, "gasdk_base_webview_data_cancel")), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					builder.create().show();
				} catch (Throwable t) {
					handler.cancel();
				}
			}
			/**
			 * 页面加载错误
			 * @param view
			 * @param errorCode
			 * @param description
			 * @param failingUrl
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}
		});
	}

	@JavascriptInterface
	public void browser_open_url(String targetUrl)
	{
		// Empty or null targets are ignored before any other check.
		if (TextUtils.isEmpty(targetUrl))
		{
			return;
		}
		String currentUrl = mCurrentUrl;
		String trustedHost = mTrustedHost;
		// Acts only while the current page is on the trusted host; for example, trusted host
		// a.example and current page b.example/x return without opening anything.
		if (currentUrl == null || trustedHost == null || !trustedHost.equals(Uri.parse(currentUrl).getHost()))
		{
			return;
		}
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(targetUrl));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Clearing component and selector keeps the intent implicit, so the system resolves it to
		// any app that handles browsable VIEW intents for the URI.
		intent.setComponent(null);
		intent.setSelector(null);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	protected void initData()
	{
		Bundle data = getIntent().getExtras();
		if(data!=null){
			type = data.getInt(ZTBaseWebActivity.WEB_FUNCTIONTYPE);
			url = data.getString(ZTBaseWebActivity.WEB_URL);
		}
		// Sets the starting label; onPageFinished updates it again after each load.
		if (type == 0){
			gasdk_base_privacy_btn.setText("确认");
		}else{
			gasdk_base_privacy_btn.setText("返回");
		}
		if (type == 1){
			url = getString(ResourceUtil.getStringId(this, "gasdk_base_string_service_rule_url"));
		}else if (type == 2){
			url = getString(ResourceUtil.getStringId(this, "gasdk_base_string_privacy_rule_url"));
		}else if (type == 3){
			url = getString(ResourceUtil.getStringId(this, "gasdk_base_string_privacy_child_url"));
		}else {
			if (TextUtils.isEmpty(url)){
				url = "https://www.privacy-portal.example/plall.html";
			}
		}
		// Appends the platform and the game_id from user info as a query string to every type
		// except 4.
		if (4 != type){
			url = url+"?channel_id="+IZTLibBase.getInstance().getPlatform()+"&game_id="+IZTLibBase.getUserInfo().get("game_id");
		}
		try {
			String language = ZTSharedPrefs.getString(this, "gasdk_base_Language");
			if (!TextUtils.isEmpty(language) && !ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_ZH.equals(language)) {
				// Inserts the language code before the last dot, for example
				// p.html?channel_id=5&game_id=9 with en becomes p.en.html?channel_id=5&game_id=9
				// when the ids hold no dots; a URL with no dot makes lastIndexOf return -1,
				// substring throws, and the catch leaves the URL unchanged.
				int lastIndexOf = url.lastIndexOf(".");
				url = url.substring(0, lastIndexOf) + "." + language + url.substring(lastIndexOf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The redirected URL is loaded and sets the trusted host, while the report below logs the
		// URL from before the redirect.
		initWebviewData(ZTServerRedirect.url(url));
		try{
			JSONObject report_data = new JSONObject();
			report_data.put("ga_url",url);
			ZTBuriedPoint.sdkBuriedPoint("10001",report_data.toString());
		}catch (Throwable t){}
	}

	protected void initView()
	{
		gasdk_base_id_lin_webview_content = findViewById(ResourceUtil.getId(this, "gasdk_base_id_lin_webview_content"));
		gasdk_base_id_webview_loading_dialog_lay = findViewById(ResourceUtil.getId(this, "gasdk_base_id_webview_loading_dialog_lay"));
		gasdk_base_privacy_btn = findViewById(ResourceUtil.getId(this, "gasdk_base_privacy_btn"));
		// Created with the application context and added to the layout container in code instead
		// of being declared in the layout.
		mWebView = new WebView(getApplicationContext());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gasdk_base_id_lin_webview_content.addView(mWebView);
		gasdk_base_privacy_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The activity finishes for every type and page, even when the label reads back;
				// only type 0 also stores the first-login privacy flag.
				finish();
				if (type == 0){
					ZTSharedPrefs.putPair(GaPrivacyH5Activity.this, "ztweb_first_login_privacy", true);
				}
				Object state = IZTLibBase.getUserInfo().get("ztweb_privacy_china");
			}
		});
	}

	/**
	 * The back key is ignored, so the button is the only way out.
	 */
	@Override
	public void onBackPressed()
	{
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// Full-screen setup failures are ignored so the page still opens.
			ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
		}
		catch (Throwable t)
		{
		}
        setContentView(ResourceUtil.getLayoutId(this, "gasdk_base_layout_private_web"));
		WindowManager windowManager = getWindow().getWindowManager();
		Point outSize = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			windowManager.getDefaultDisplay().getRealSize(outSize);
		} else {
			windowManager.getDefaultDisplay().getSize(outSize);
		}
		RelativeLayout gasdk_base_id_main_lay_small_bg = (RelativeLayout)findViewById(ResourceUtil.getId(this, "gasdk_base_id_main_lay_small_bg"));
		// Size the dialog from the shorter screen side
		if (IZTLibBase.getInstance().isLandscape()){
			if (outSize.x > outSize.y){
				gasdk_base_id_main_lay_small_bg.setLayoutParams(new LinearLayout.LayoutParams(outSize.y,(int) (outSize.y * 0.92)));
			}else{
				gasdk_base_id_main_lay_small_bg.setLayoutParams(new LinearLayout.LayoutParams(outSize.x,(int) (outSize.x * 0.92)));
			}
		}else{
			if (outSize.x > outSize.y){
				gasdk_base_id_main_lay_small_bg.setLayoutParams(new LinearLayout.LayoutParams((int) (outSize.y * 0.95),(int) (outSize.y * 0.95)));
			}else{
				gasdk_base_id_main_lay_small_bg.setLayoutParams(new LinearLayout.LayoutParams((int) (outSize.x * 0.95),(int) (outSize.x * 0.95)));
			}
		}
		try
		{
			View main_layout = findViewById(ResourceUtil.getId(this, "gasdk_base_id_main_lay_small_bg"));
			if (main_layout != null)
			{
				int bgID = ResourceUtil.getDrawableId(this, "gasdk_base_main_ui_bg");
				if(bgID!=0){
					main_layout.setBackgroundResource(bgID);
				}
            }
        }
		catch (Throwable t)
		{
		}
		// initView must run first because initData sets the button text and initWebviewData uses
		// mWebView.
		initView();
		initData();
	}
    @Override
    protected void onDestroy()
	{
        super.onDestroy();
        try
		{
            // Blanks the page and drops the clients before detaching the WebView from its parent
            // and destroying it; any exception during this teardown is ignored.
            mWebView.loadUrl("about:blank");
			mWebView.clearHistory();
			mWebView.setTag(null);
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.removeAllViews();
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent != null)
			{
				parent.removeView(mWebView);
			}
			mWebView.destroy();
			mWebView = null;
        }
		catch (Exception e)
		{
        }
    }
}
