/*
 * Web activity that registers itself with the page's JavaScript as "WebviewConnectObject". Page
 * scripts can then close it, forward event strings to the host through IZTLibBase message codes 81
 * and 100, switch account and open URLs in another app. Every call to finish posts a "webClose"
 * message carrying functionType before the activity ends. onNewIntent works in the other
 * direction, pushing the intent's "method_value" extra into the page's ReciveGaMsg function.
 */
package com.quadania.mobileappsdk.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

public class GAWebActivity extends ZTBaseWebActivity {

	private static final String TAG = "GAWebActivity";

	/*
	 * (non-Javadoc)
	 * closePage
	 * @see com.quadania.mobileappsdk.webview.ZTBaseWebActivity#closePage()
	 */
	@Override
	@JavascriptInterface
	public void closePage() {
		// Hides the keyboard before finishing so it does not stay up after the activity closes.
		keyBoardCancle();
		finish();
	}
	
	@Override
	public void otherInit() {
		super.otherInit();
		
		// Each public @JavascriptInterface method becomes callable from page scripts under this
		// name. WebView runs such calls on its own background thread, not the UI thread.
		webView.addJavascriptInterface(this, "WebviewConnectObject");
	}
	
	@JavascriptInterface
	public void closeView() {
		closePage();
	}

	@JavascriptInterface
	public void onClosePage() {
		keyBoardCancle();
		finish();
	}
	
	@JavascriptInterface
	public void webviewConnect(String eventjsonStr) {
		GiantSDKLog.getInstance().i(TAG, "--eventjsonStr" + eventjsonStr);
		try {
			ZTMessage msg = new ZTMessage();
			msg.errcode = 0;
			msg.put("type", "webviewConnect");
			msg.put("msg", eventjsonStr);
			IZTLibBase.getInstance().sendMessage(81, msg);
		} catch (Exception e) {
			GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage -- exception " + e.getMessage());
		}
	}
	
	@JavascriptInterface
	public void webviewConnectImmediately(String eventjsonStr) {
		GiantSDKLog.getInstance().i(TAG, "--eventjsonStr" + eventjsonStr);
		try {
			ZTMessage msg = new ZTMessage();
			msg.errcode = 0;
			msg.put("type", "webviewConnect");
			msg.put("msg", eventjsonStr);
			IZTLibBase.getInstance().sendMessage(100, msg);
		} catch (Exception e) {
			GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage -- exception " + e.getMessage());
		}
	}
	
	@JavascriptInterface
	public void switchAccount() {
		IZTLibBase.getInstance().switchAccountQuadaNia();
	}
	
	@JavascriptInterface
	public void openSystemWeb(String url) {

		// Opens the URL in a new task in whatever app handles ACTION_VIEW. A malformed or null
		// URL, or a missing handler, is swallowed.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}catch (Throwable t){

		}

	}
	
	private void keyBoardCancle(){
		// peekDecorView returns null before the window exists, and in that case there is no
		// keyboard to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputmanger == null)
				return;
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/*
	 * (non-Javadoc)
	 * finish
	 * @see com.quadania.mobileappsdk.webview.ZTBaseWebActivity#finish()
	 */
	@Override
	public void finish() {
		// 给宿主发送固定消息
		try {
			// Posted before super.finish so the host learns which page type closed. A JSON failure
			// is logged and the activity still finishes.
			ZTMessage msg = new ZTMessage();
			msg.errcode = 0;
			msg.put("type", "webClose");
			JSONObject closeInfo = new JSONObject();
			closeInfo.put("webType", functionType);
			msg.put("msg", closeInfo);
			IZTLibBase.getInstance().sendMessage(81, msg);
		} catch (Exception e) {
			GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage -- exception " + e.getMessage());
		}
		super.finish();
	}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("giant", "GAWebActivity:onNewIntent-onNewIntent");
		try {
			// A missing extra becomes the text "null" through String.valueOf, and quote turns the
			// value into a JS string literal: a"b arrives as "a\"b".
			String method_value = intent.getStringExtra("method_value");
			// the value is passed to JS as an escaped string literal
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				// evaluateJavascript only exists from API 19, so older releases run the script
				// through loadUrl, which returns no value.
				webView.loadUrl("javascript:ReciveGaMsg(" + JSONObject.quote(String.valueOf(method_value)) + ")");
			} else {
				// The callback receives the script's result as a JSON string and only logs it.
				webView.evaluateJavascript("javascript:ReciveGaMsg(" + JSONObject.quote(String.valueOf(method_value)) + ")", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						GiantSDKLog.getInstance().d("GAWebActivity", "v=" + value);
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

}
