/*
 * Shows an anti-addiction tips page in a WebView hosted by a dialog fragment, sized from the
 * screen's shorter side. onCreateView builds the views, then initData formats the page URL from
 * stored preferences and GAAntiAddictionApi values and loads it. The page calls back through the
 * JavaScript object "forgetpwJsObject" to close, switch account, quit, open external pages or
 * return real-name data. setType and setJsonObject must be called before the view is created,
 * because the URL reads type and the "login" jump sends jsonObject. Dismissing also clears
 * GAAntiAddictionApi.isShowing.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import org.json.JSONObject;

/**
 * 防沉迷H5提示页面
 */
@Keep
public class GAAntiAddictionH5Dialog extends GABaseDialogFragment {
	public static final String TAG = "GAAntiAddictionH5Dialog";

	/**
	 * Built in code by initView with the application context and added to the content container,
	 * not inflated from the layout.
	 */
	WebView mWebView;
	LinearLayout gasdk_base_id_webview_loading_dialog_lay;
	LinearLayout gasdk_base_id_webview_loading_dialog_retry;
	private TextView gasdk_base_webview_retry_tv;
	private LinearLayout gasdk_base_id_lin_webview_content;
	/**
	 * First argument formatted into GAAntiAddictionApi.TipsUrl; stays 0 unless setType runs before
	 * onCreateView.
	 */
	private int type;
	/**
	 * Payload returned through channelRealNameCallBack when the page jumps to "login".
	 */
	private JSONObject jsonObject;

	/**
	 * Configures the WebView, exposes this fragment to page scripts, loads the URL, then installs
	 * a client that keeps same-host links inside and switches between loading, page and retry
	 * views.
	 */
	@SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
	private void initWebviewData(String url) {
		WebSettings webSettings = mWebView.getSettings();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Every @JavascriptInterface method of this fragment becomes callable from the page as
		// forgetpwJsObject.method(...).
		mWebView.addJavascriptInterface(this, "forgetpwJsObject");
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setAllowFileAccess(false);
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
			mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
			mWebView.removeJavascriptInterface("accessibility");
			mWebView.removeJavascriptInterface("accessibilityTraversal");
		} else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			try {
				mWebView.getClass().getDeclaredMethod("removeJavascriptInterface").invoke("searchBoxJavaBridge_");
			} catch (Exception ignored) {
			}
		}
		// The host is captured once from the first URL, and every later navigation is compared
		// with it. If the URL has no host, isPageHost is always false and every link goes to
		// openBaseWeb.
		final String pageHost = Uri.parse(url).getHost();
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isPageHost(url, pageHost)) {
					mWebView.loadUrl(url);
				} else {
					openBaseWeb(url);
				}
				// Returning true means this code has handled the navigation, so the WebView does
				// not load the URL a second time.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, java.lang.String url, Bitmap favicon) {
				// The loading overlay stays visible from page start until onPageFinished hides it.
				gasdk_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				gasdk_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			// The older callback swaps to the retry view only for host lookup, connect and timeout
			// errors; other error codes leave the page as it is.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
					|| errorCode == WebViewClient.ERROR_CONNECT
					|| errorCode == WebViewClient.ERROR_TIMEOUT
				) {
					mWebView.setVisibility(View.GONE);
					gasdk_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
					gasdk_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
				}
			}

			// On API 23 and later, any error in the main frame shows the retry view, while errors
			// from subresources such as images are ignored.
			@RequiresApi(api = Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (request.isForMainFrame()) {
					mWebView.setVisibility(View.GONE);
					gasdk_base_id_webview_loading_dialog_retry.setVisibility(View.VISIBLE);
					gasdk_base_id_webview_loading_dialog_lay.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

				return super.shouldInterceptRequest(view, request);
			}

			// Asks the user through an alert built from string resources; if building or showing
			// the alert throws, the load is cancelled.
			@Override
			public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setMessage(mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_webview_ssl_error")));
					builder.setPositiveButton(mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					builder.setNegativeButton(mActivity.getString(ResourceUtil.getStringId(mActivity, "gasdk_base_webview_data_cancel")), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					builder.create().show();
				} catch (Throwable ignored) {
					handler.cancel();

				}
			}
		});
	}

	private static boolean isPageHost(String url, String pageHost) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pageHost)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
			&& pageHost.equalsIgnoreCase(uri.getHost());
	}

	/**
	 * Parses message as JSON and, by reflection, calls getInstance() on the runtime class of
	 * IZTLibBase, then channelRealNameCallBack on the result. Malformed JSON throws, and the error
	 * is caught and printed.
	 */
	@JavascriptInterface
	public void changeInfo(String message) {
		try {
			ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method("channelRealNameCallBack", new JSONObject(message));
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Called from the page; any error while dismissing is swallowed.
	 */
	@JavascriptInterface
	public void closePage() {
		try {
			dismiss();
		} catch (Throwable ignored) {

		}
	}

	/**
	 * After dismissing, clears the shared GAAntiAddictionApi.isShowing flag.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		GAAntiAddictionApi.isShowing = false;
	}

	/**
	 * Each value starts as an empty string, so if a read throws, the values not yet read stay
	 * empty and the URL is still built. An empty language or the Chinese constant becomes "zh-CN".
	 * The format arguments are, in order: type, duration, language, gameId, uid, isOverseas and
	 * the current time in milliseconds, which makes each request URL different.
	 */
	protected void initData() {
		String language = "";
		String isOverseas = "";
		String gameId = "";
		String uid = "";
		try {
			language = ZTSharedPrefs.getString(mActivity, "gasdk_base_Language");
			if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_ZH.equals(language)) {
				language = "zh-CN";
			}
			isOverseas = ZTGiantTools.isOverseas() ? "1" : "0";
			gameId = ZTSharedPrefs.getString(mActivity, "game_id");
			uid = IZTLibBase.getUserInfo().get("accid");
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		String url = String.format(GAAntiAddictionApi.TipsUrl, type, GAAntiAddictionApi.duration, language, gameId, uid, isOverseas, System.currentTimeMillis());
		// The URL goes through ZTServerRedirect.url before it is loaded.
		initWebviewData(ZTServerRedirect.url(url));
	}

	/**
	 * Finds the container, loading and retry views and creates the WebView; the retry view starts
	 * hidden.
	 */
	protected void initView(View view) {
		gasdk_base_id_lin_webview_content = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity,"gasdk_base_id_lin_webview_content"));
		//加载动画
		gasdk_base_id_webview_loading_dialog_lay = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_webview_loading_dialog_lay"));
		//webView
		mWebView = new WebView(mActivity.getApplicationContext());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(param);
		gasdk_base_id_lin_webview_content.addView(mWebView);

		//重试
		gasdk_base_id_webview_loading_dialog_retry = (LinearLayout) view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_webview_loading_dialog_retry"));
		gasdk_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);
		gasdk_base_webview_retry_tv = (TextView) view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_webview_retry_tv"));
		gasdk_base_webview_retry_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry restores the WebView, hides the retry panel, shows the loading overlay and
				// reloads the current page.
				mWebView.setVisibility(View.VISIBLE);
				gasdk_base_id_webview_loading_dialog_retry.setVisibility(View.GONE);
				gasdk_base_id_webview_loading_dialog_lay.setVisibility(View.VISIBLE);
				//重新请求
				mWebView.reload();
			}
		});

	}

	/**
	 * Always dismisses first. "realname" opens anti-addiction view type 4. "login" sets
	 * realname.event_type to "0" when that key exists, then sends jsonObject back. Any other name
	 * only dismisses.
	 */
	@JavascriptInterface
	public void jumpView(String viewName) {
		try {
			dismiss();
			if("realname".equals(viewName)) {
				GAAntiAddictionApi.getInstance().gotoAntiAddictionView(mActivity, 4, null);
			} else if("login".equals(viewName)) {
				if(jsonObject.has("realname")){
					JSONObject realname = jsonObject.getJSONObject("realname");
					if(realname.has("event_type")){
						realname.put("event_type","0");
					}
					jsonObject.put("realname",realname);
				}
				ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method("getInstance").method("channelRealNameCallBack",jsonObject);
			}
		}catch (Throwable throwable){
			throwable.printStackTrace();
		}
	}

	/**
	 * Also used by shouldOverrideUrlLoading for links to other hosts; an empty url is ignored and
	 * errors are swallowed.
	 */
	@JavascriptInterface
	public void openBaseWeb(String url) {
		if(!TextUtils.isEmpty(url))
		try {
			IZTLibBase.getInstance().openBaseWeb(url);
		}catch (Throwable throwable){
		}
	}

	/**
	 * Sizes the dialog from the shorter screen side, at 93% of it for width and 71% for height. On
	 * a 1920x1080 screen in landscape, that gives 1004x766 (1004.4 and 766.8 truncated).
	 * getRealSize, used from API 17 on, includes the system bars.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "gasdk_base_layout_antiaddiction_web"), container, false);
		WindowManager wm = getActivity().getWindow().getWindowManager();
		final Point size = new Point();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wm.getDefaultDisplay().getRealSize(size);
		} else {
			wm.getDefaultDisplay().getSize(size);
		}
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_lin_webview_lay"));
		if (size.x > size.y) {
			relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (size.y * 0.93), (int) (size.y * 0.71)));
		} else {
			relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams((int) (size.x * 0.93), (int) (size.x * 0.71)));
		}
		// initView must run before initData, because initWebviewData uses the WebView and the
		// overlay fields it assigns.
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses the dialog stored in GAAntiAddictionApi and clears that reference.
		try {
			if (GAAntiAddictionApi.getInstance() != null) {
				GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog.dismiss();
				GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog = null;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Dismisses, sets ga_is_auto_login to true, finishes the host activity, then kills the app
	 * process, so no code after killProcess runs.
	 */
	@JavascriptInterface
	public void quitView() {
		try {
			dismiss();
			ZTSharedPrefs.putPair(mActivity, "ga_is_auto_login", true);
			try {
				IZTLibBase.getInstance().getActivity().finish();
			}catch (Throwable ignored){
			}
			Process.killProcess(Process.myPid());
		} catch (Throwable ignored) {

		}
	}

	/**
	 * Read by jumpView("login"); must be set before the page can trigger that jump.
	 */
	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * Must be set before onCreateView, since initData formats it into the URL.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Dismisses, then asks IZTLibBase to switch account; errors are swallowed.
	 */
	@JavascriptInterface
	public void switchAccount() {
		try {
			dismiss();
			IZTLibBase.getInstance().switchAccountQuadaNia();
		} catch (Throwable ignored) {

		}
	}

}
