/*
 * Runs a game's activation-code flow as a single shared instance. initWithGameId stores the game
 * id, the orientation flag and the host Activity; checkActived stores the user, channel and
 * account and posts an is-activated request, which reports message 48 to the library base.
 * ZTActiveView screens register through addActivity and submit codes to doActive. An accepted code
 * finishes those screens and sends message 49, while close requests send message 50.
 * initWithGameId must run first, because mContext, which is static, and the ids it stores are read
 * by every later request, toast and screen launch.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏页面 直接调用的类，作为门面模式
 */
public class ZTActive {
	private static ZTActive mInstance = null;
	private String mGameId = null;
	private String mChannalId = null;
	private String mUid = null;
	private String account = "";
	/**
	 * Set only by initWithGameId and used to start activities and show toasts; while it is null,
	 * ZTToast only logs.
	 */
	static Activity mContext = null;
	private boolean isLandscape;

	private boolean islog = true;
	/**
	 * Screens registered by addActivity; close finishes each one and then empties the list.
	 */
	private ArrayList<Activity> mActivities = new ArrayList<Activity>();

	/**
	 * Empty until userIsActivated receives status "1" with a url; queryActiveURL opens whatever is
	 * stored here.
	 */
	public static String get_active_url = "";

	/**
	 * 单例模式，返回当前类的实例
	 * @return ZTActive
	 */
	public static ZTActive getInstance() {
		// Created on the first call; every later call returns the same object, so the ids from
		// initWithGameId and checkActived stay shared across screens.
		if (mInstance == null) {
			mInstance = new ZTActive();
		}
		return mInstance;
	}

	/**
	 * 获取激活Activity的版本号
	 * @return String
	 */
	public String getZTActiveVersion() {
		return ZTActiveConstants.QUADANIA_ACTIVE_VERSION;
	}

	/**
	 * 设置日志
	 */
	public void isDebugMode() {
		islog = true;
	}

	/**
	 * 获取调试模式
	 * @return boolean
	 */
	public boolean getDebugMode() {
		return IZTLibBase.getInstance().getDebugMode();
	}

	/**
	 * 初始化接口
	 * @param context Activity
	 * @param gameId  String
	 */
	public void initWithGameId(Activity context, String gameId, boolean isLandscape) {
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:initWithGameId--quadania version" + getZTActiveVersion());

		this.isLandscape = isLandscape;
		this.mGameId = gameId;
		mContext = context;
		// An empty gameId is only logged: it is still stored and later sent as game_id.
		if (TextUtils.isEmpty(gameId)) {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:initWithGameId--gameId不能为空");
		}
		if (TextUtils.isEmpty(gameId)) {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:initWithGameId--gameId不能为空");
		}
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:initWithGameId--gameId:"+gameId + "isLandscape:" + isLandscape);
	}

	/**
	 * sdk登录成功后调用这个接口检测激活
	 */
	public void checkActived(String userId, String channelId, String account) {
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:checkActived--userId:" + userId +",channelId:" + channelId + ",account:" + account);

		// Values are stored before they are checked, and empty ones are only logged, so the
		// request below always goes out with them.
		this.mChannalId = channelId;
		this.mUid = userId;
		this.account = account;
		if (TextUtils.isEmpty(userId)) {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:checkActived--userId不能为空");
		}
		if (TextUtils.isEmpty(channelId)) {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:checkActived--channelId不能为空");
		}
		if (TextUtils.isEmpty(account)) {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:checkActived--account不能为空");
		}
		userIsActivated();
	}

	/**
	 * 打开获取激活码的网址
	 */
	public void queryActiveURL() {
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:queryActiveURL--url:" + get_active_url);


		// The URL is only filled after an is-activated response with status "1"; before that, the
		// button just logs.
		if (TextUtils.isEmpty(get_active_url)) {
			GiantSDKLog.getInstance().i("GiantActive","请联系sdk配置该游戏的获取激活码的网址！");
		} else {
			showWebPage(get_active_url);
		}
	}

	static private void showWebPage(String url) {
		try {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:showWebPage--" + " url:" + url);

			// ACTION_VIEW lets the system choose a viewer; a missing handler or a null mContext
			// throws, and the catch below only logs it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
		} catch (Exception e) {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:showWebPage--exception:" + e.getMessage());
		}
	}


	/**
	 * 通知关闭激活界面
	 */
	public void shouldClosed() {
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:shouldClosed");
		ZTMessage message = new ZTMessage();
		// Sends id 50 with errcode 0 and finishes no screen itself; close does that.
		message.errcode = 0;
		IZTLibBase.getInstance().sendMessage(50, message);
	}

	/**
	 * 执行激活，激活码类型
	 * @param active_code String
	 */
	public void doActive(String active_code) {
		GiantSDKLog.getInstance().i("GiantActive","ZTActive:doActive");


		// Throws NullPointerException on null; ZTActiveView only passes non-empty trimmed text.
		active_code = active_code.trim();
		RequestParams params = new RequestParams();
		params.put("game_id", mGameId);
		params.put("uid", mUid);
		params.put("channel_id", mChannalId);
		params.put("cdkey", active_code);
		params.put("account", account);
		Map<String, Object> headparams = new HashMap<>();
		headparams.put("X-SDK-Version",ZTActiveConstants.QUADANIA_ACTIVE_VERSION);
		headparams.put("Host",ZTActiveConstants.NEEDACTIVEURIHOST);
		ZTHttpService.post().url(ZTActiveConstants.activeURI).addParams(params).addHeader(headparams).enqueue(new ZTDefaultAsynCallback() {
			@Override
			public void onServerFailure(int statusCode, String error) {
				super.onServerFailure(statusCode, error);
				GiantSDKLog.getInstance().d("GiantActive","ZTActive:doActive--request error,code:" + statusCode + ",error:" + error);
				// Turns the failure body into a toast; no message is sent to the library base.
				onFialure(error);
			}

			@Override
			public void onSuccess(ZTHttpBaseBean response) {
				super.onSuccess(response);

				try {
					String body = response.rawResponse;
					GiantSDKLog.getInstance().d("GiantActive","ZTActive:doActive-- response:" + body);

					JSONObject jsonObject = new JSONObject(body);
					String code = jsonObject.getString("code");

					// JSONObject.getString also accepts a numeric code, so 0 and "0" match alike.
					// Both "0" and "4" count as accepted: the registered screens are finished
					// first, then id 49 goes out with errcode 0 and the full response.
					if ("0".equals(code) || "4".equals(code)) {
						close();
						ZTMessage msg = new ZTMessage();
						msg.errcode = 0;
						msg.setJson_obj(jsonObject);
						IZTLibBase.getInstance().sendMessage(49, msg);

					}else {
						// Any other code only shows the server's info text, if present and
						// non-empty, and the screen stays open.
						String info = "";
						if (jsonObject.has("info")) {
							info = jsonObject.getString("info");
							GiantSDKLog.getInstance().d("GiantActive","ZTActive:doActive-- info:" + info);
						}
						if (!TextUtils.isEmpty(info)) {
							ZTToast.showShort(mContext, info);
						}
					}
				} catch (Exception e) {
					// A body that is not JSON or has no code ends here with the fixed 40012 toast.
					GiantSDKLog.getInstance().d("GiantActive","ZTActive:doActive--exception:" + e.getMessage());
					ZTToast.showShort(mContext,ZTActiveConstants.SuccessJSONException);
				}
			}
		});
	}

	/**
	 * 显示激活界面
	 */
	public void showActiveView() {
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:showActiveView");


		// Explicit intent to the code-entry screen, launched from the Activity given to
		// initWithGameId.
		Intent intent = new Intent(mContext, ZTActiveView.class);
		mContext.startActivity(intent);
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}
	
	/**
	 * 关闭激活界面
	 */
	public void closeActiveView() {
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:closeActiveView");
		close();
	}

	public void close() {
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:close");
		try {
			if (mActivities != null && mActivities.size() > 0) {
				for (Activity activity : mActivities) {
					GiantSDKLog.getInstance().i("GiantActive","ZTActive:close--finish");
					activity.finish();
				}
				mActivities.clear();
			}
		} catch (Exception e) {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:close--exception:" + e.getMessage());
		}
	}

	/**
	 * 检测用户是否已激活
	 */
	private void userIsActivated() {

		GiantSDKLog.getInstance().i("GiantActive","ZTActive:userIsActivated()");

		final ZTMessage message = new ZTMessage();
		// Starts as errcode 1 and becomes 0 only when the server reports status "1"; it is final
		// so the callback below can update it.
		message.errcode = 1;

		// When this flag is "1", no request is made and id 48 is sent at once with errcode 1.
		String is_close_str = IZTLibBase.getUserInfo().get("checkActived_Close");
		if ("1".equals(is_close_str)) {
			GiantSDKLog.getInstance().i("GiantActive","ZTActive:userIsActivated -- The on-off is off");

			IZTLibBase.getInstance().sendMessage(48, message);
		}else {
			try {
				RequestParams params = new RequestParams();
				params.put("game_id", mGameId);
				params.put("account",account);
				params.put("uid", mUid);
				params.put("channel_id", mChannalId);
				Map<String, Object> headparams = new HashMap<>();
				headparams.put("X-SDK-Version",ZTActiveConstants.QUADANIA_ACTIVE_VERSION);
				headparams.put("Host",ZTActiveConstants.NEEDACTIVEURIHOST);
				ZTHttpService.post().url(ZTActiveConstants.NEEDACTIVEURI).addParams(params).addHeader(headparams).enqueue(new ZTDefaultAsynCallback() {
					@Override
					public void onServerFailure(int statusCode, String error) {
						super.onServerFailure(statusCode, error);
						GiantSDKLog.getInstance().d("GiantActive","ZTActive:userIsActivated--request error,code:" + statusCode + ",error:" + error);
						// A failed request shows a toast and sends no id 48, and neither does a
						// parse error below.
						onFialure(error);
					}

					@Override
					public void onSuccess(ZTHttpBaseBean response) {
						super.onSuccess(response);

						try {
							String body = response.rawResponse;
							GiantSDKLog.getInstance().d("GiantActive","ZTActive:userIsActivated-- response:" + body);

					JSONObject jsonObject = new JSONObject(body);
					String code = jsonObject.getString("code");
					// info is read as text and parsed again, so it may arrive as a nested object
					// or as a JSON string. Example: code "0" with info {"status":"1","url":"…"}
					// stores the url and sets errcode 0; any other code or status keeps errcode 1.
					if ("0".equals(code)) {
						String info = jsonObject.getString("info");
						JSONObject infoJson = new JSONObject(info);
						String status = infoJson.getString("status");
						if ("1".equals(status)) {
							String url = infoJson.getString("url");
							get_active_url = url;
							message.errcode = 0;
							GiantSDKLog.getInstance().d("GiantActive","ZTActive:userIsActivated-- url:" + url);

						}
					}
							// The response JSON is attached and id 48 is sent whether or not
							// activation is needed.
							message.setJson_obj(jsonObject);
					IZTLibBase.getInstance().sendMessage(48, message);

						} catch (Exception e) {
							GiantSDKLog.getInstance().d("GiantActive","ZTActive:userIsActivated--exception:" + e.getMessage());
							ZTToast.showShort(mContext, ZTActiveConstants.SuccessJSONException);
						}
					}
				});
			} catch (Exception e) {
				// Catches only errors raised while the request is built; errors inside the
				// callback are handled there.
				GiantSDKLog.getInstance().d("GiantActive","ZTActive:userIsActivated:outside--exception:" + e.getMessage());
			}
		}
	}

	/**
	 * 屏幕的orientation状态
	 *<p>
	 * <p>
	 */
	public boolean isLandscape() {
		// Read by ZTActiveView to set the screen orientation.
		return isLandscape;
	}


	/**判断是否包含()
	 *<p>
	 * <p>
	 */
	private String getToastInfo(String text,int code) {

		// Returns the toast text with the suffix "(10" plus the code. Example: "timeout" with 500
		// gives "timeout(10500)". Empty text with -1 gives the generic exception string plus
		// "(10001)". Text over 50 characters is replaced by the generic string. Text that already
		// contains "(" and ends with ")", such as "fail(3)", is left as is.
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:getToastInfo--content:" + text + ",code:" + code);

		String content = "";
		try {

			String flag_code;
			// -1 is written as "001", so the suffix becomes "(10001)".
			if (code == -1) {
				flag_code = "001";
			}else {
				flag_code = code + "";
			}
			if (TextUtils.isEmpty(text)) {
				content = ZTException.getExceptionStr() + "(10" + flag_code + ")";
			} else {
				content = text;
				if (content.length() > 50) {
					content = ZTException.getExceptionStr();
				}
				if (content.contains("(") && content.endsWith(")")) {


				}else {
					content += "(10" + flag_code + ")";
				}
			}
		}catch (Exception e) {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:getToastInfo--exception:" + e.getMessage());
			content = ZTActiveConstants.getToastInfoException;
		}
		return content;
	}


	final void onFialure(String error) {
		GiantSDKLog.getInstance().d("GiantActive","ZTActive:onFialure--content:" + error);

		try {
			if (TextUtils.isEmpty(error)) {
				ZTToast.showShort(mContext, ZTActiveConstants.FailContentNull);
			}else if (error.startsWith("{") || !error.endsWith(")")) {
				JSONObject jsonObject = new JSONObject(error);
				String info = jsonObject.toString();
				// When detail is absent, the whole JSON text is used. Example:
				// {"status":403,"detail":"denied"} gives "denied(10403)". A non-numeric status
				// makes getInt throw, which falls back to the raw text with -1.
				String detail = jsonObject.has("detail") ? jsonObject.getString("detail") : info;

				int code = -1;

				if (jsonObject.has("status")) {
					code = jsonObject.getInt("status");
				}

				ZTToast.showShort(mContext, getToastInfo(detail,code));
			} else {
				ZTToast.showShort(mContext, getToastInfo(error,-1));
			}
		} catch (Exception e) {
			GiantSDKLog.getInstance().d("GiantActive","ZTActive:onFialure--exception:" + e.getMessage());
			ZTToast.showShort(mContext, getToastInfo(error,-1));
		}
	}
}
