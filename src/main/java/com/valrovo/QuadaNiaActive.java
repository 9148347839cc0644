/*
 * Drives a cd-key activation flow against two HTTP endpoints and reports each outcome to one
 * registered listener. init stores the game, channel, user, activity and listener in static fields
 * that every later request reads, so it must run first. showActiveWindow, isActived and
 * queryActiveURL post the same status query and branch on a nested JSON status: they open the
 * activation screen, signal that activation is or isn't needed, or open the code URL. doActive
 * submits a key. Results travel as MZTMessage objects through sendMessage to a main-looper
 * Handler, which calls the listener's onFinished with the message code and the raw server
 * response; network and JSON failures only log.
 */
package com.valrovo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valrovo.ztactiveplugin.IMZTActiveTListener;
import com.valrovo.ztactiveplugin.MZTMessage;
import com.valrovo.ztactiveplugin.ZTActiveView;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTLog;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import com.quadania.mobileappsdk.common.ZTUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Map;

public class QuadaNiaActive {
	
	/**
	 * Result codes passed as the first argument of onFinished; each query or action sends one of
	 * them through sendMessage.
	 */
	public static final int QUADANIA_ACTIVE_SUCCESS = 0;
	public static final int QUADANIA_ACTIVE_SERVER_NOT_RESPONDE = 0;
	public static final int QUADANIA_ACTIVE_FAILED = -1;
	public static final int QUADANIA_QUERY_CODEURL = 2;
	public static final int QUADANIA_NONEED_ACTIVE = 3;
	public static final int QUADANIA_NEED_ACTIVE = 4;
	public static final int QUADANIA_ACTIVE_INIT = 5;
	public static final int QUADANIA_ACTIVE_CLOSED = 6;
	public static final int QUADANIA_NO_URL = 7;
	/**
	 * Static state filled by init and read by every request and by showWebPage; it is shared
	 * across all uses of the class, not held per instance.
	 */
	private static String mGameId = null;
	private static QuadaNiaActive mInstance = null;
	static Activity mContext = null;
	private static String mChannalId = null;
	private static String mUid = null;
	/**
	 * Bound to the main looper, so the listener runs on the UI thread whatever thread posts. After
	 * normal dispatch it forwards only MZTMessage payloads, passing msg.what and the message's
	 * response text; with no listener set, messages are dropped.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()){
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(mListener != null && msg.obj instanceof MZTMessage){
				String json = ((MZTMessage)msg.obj).getResponse();
				mListener.onFinished(msg.what, json);
			}
		};
	};
	
	/**
	 * Both status queries post to needActiveURI and only doActive posts to activeURI; each address
	 * is passed through ZTServerRedirect.url before use.
	 */
	private final static String activeURI = "https://plugin.example/game-cdkey/active";//激活游戏URI
	private final static String needActiveURI = "https://plugin.example/game-cdkey/is-activated";//是否需要激活URI
	private static final String QUADANIA_ACTIVE_VERSION = "1.0.3";
	
	/**
	 * 激活服务器不通
	 */
	public final static String ALERT_QUADANIA_ACTIVE_SERVER_NOT_RESPONDE = ""; 
	/**
	 * 激活成功
	 */
	public final static String ALERT_QUADANIA_ACTIVE_SUCCESS = "激活成功！"; 
	/**
	 * 激活失败
	 */
	public final static String ALERT_QUADANIA_ACTIVE_FAILED = ""; 
	/**
	 * 获取激活码链接
	 */
	public final static String ALERT_QUADANIA_QUERY_CODEURL = ""; 
	/**
	 * 游戏不需要激活
	 */
	public final static String ALERT_QUADANIA_NONEED_ACTIVE = ""; 
	/**
	 * 游戏需要激活
	 */
	public final static String ALERT_QUADANIA_NEED_ACTIVE = ""; 
	/**
	 * 游戏初始化
	 */
	public final static String ALERT_QUADANIA_ACTIVE_INIT = ""; 
	/**
	 * 关闭激活界面
	 */
	public final static String ALERT_QUADANIA_ACTIVE_CLOSED = ""; 
	
	public final static String ALERT_QUADANIA_NO_URL = ""; 
	
	/**
	 * Last activation URL returned by a status query with status "1"; it is overwritten on each
	 * such reply and left unchanged otherwise.
	 */
	public static String get_active_url = "";
	/**
	 * Screens registered by addActivity and finished together by close; since getInstance reuses
	 * one object, there is a single list.
	 */
	private ArrayList<Activity> mActivities = new ArrayList<Activity>();
	public static IMZTActiveTListener mListener;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static QuadaNiaActive getInstance(){
		if(mInstance == null){
			mInstance = new QuadaNiaActive();
		}
		return mInstance;
	}
	
	/**
	 * Must run before any query, since those read the static fields set here. It clears tip_info
	 * so no value from an earlier session remains, then posts QUADANIA_ACTIVE_INIT to the new
	 * listener.
	 */
	public void init(String gameID, String channalId, String uid, Activity act, IMZTActiveTListener listener){
		mGameId = gameID;
		mChannalId = channalId;
		mUid = uid;
		mContext = act;
		mListener = listener;
		ZTSharedPrefs.putPair(mContext, "tip_info", "");
		ZTLog.d("init","quadania version"+QUADANIA_ACTIVE_VERSION);
		sendMessage(new MZTMessage(QUADANIA_ACTIVE_INIT, ALERT_QUADANIA_ACTIVE_INIT));
	}
	
	/**请求或解析出错时调用，不做任何处理。*/
	static void ExceptionActiveSucess(){
	}
	
	public void closeActiveWindow(){
		ZTLog.d("closeActiveWindow","关闭");
		close();
	}
	/**
	 * 查询激活状态，需要激活时显示激活界面
	 */
	
	public void showActiveWindow(){
		// Only code "0" with status "1" stores the URL and tip text and starts ZTActiveView; code
		// "0" with any other status sends QUADANIA_NONEED_ACTIVE, and any other code sends
		// nothing. tip_info is cleared first so a stale value is not left when status isn't "1".
		ZTLog.d("showActiveWindow","显示激活界面");
		ZTSharedPrefs.putPair(mContext, "tip_info", "");
		try{
			AsyncHttpClient clent = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			final String account = ZTSharedPrefs.getString(mContext, "account");
			params.put("game_id", mGameId);
			params.put("account", account);
			params.put("uid", mUid);
			params.put("channel_id", mChannalId);
			ZTLog.d("showActiveWindow", needActiveURI + "?" + params.toString());
			clent.post(ZTServerRedirect.url(needActiveURI), params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					ZTLog.d("showActiveWindow", "connection failed");
					ExceptionActiveSucess();
				}
				
				@Override
				public void onSuccess(String content) {
					ZTLog.d("showActiveWindow", content);
					try {
						// The reply's info field is itself a JSON string, so it is parsed a second
						// time to read status, url and extra; a missing key throws JSONException
						// and ends in the silent failure path.
						JSONObject jResponse = new JSONObject(content);
						String code = jResponse.getString("code");
						if("0".equals(code)){
							String info = jResponse.getString("info");
							JSONObject jInfo = new JSONObject(info);
							String status = jInfo.getString("status");
							if("1".equals(status)){
								get_active_url = jInfo.getString("url");
								String verify = jInfo.getString("extra");
								ZTSharedPrefs.putPair(mContext, "tip_info", verify);
								Intent intent = new Intent(mContext, ZTActiveView.class);
								mContext.startActivity(intent);
							}else{
								ZTLog.d("showActiveWindow", "show view no need to active");
								MZTMessage msg = new MZTMessage(QUADANIA_NONEED_ACTIVE, content);
								QuadaNiaActive.this.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ExceptionActiveSucess();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			ExceptionActiveSucess();
		}
	}
	/**
	 * 查询游戏是否需要激活，并通过监听返回结果
	 */
	public void isActived(){
		// Same request and parsing as showActiveWindow, but on status "1" it sends
		// QUADANIA_NEED_ACTIVE with the raw reply instead of opening a screen, leaving the caller
		// to decide what to show.
		try{
			ZTSharedPrefs.putPair(mContext, "tip_info", "");
			AsyncHttpClient clent = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			final String account = ZTSharedPrefs.getString(mContext, "account");
			params.put("game_id", mGameId);
			params.put("account", account);
			params.put("uid", mUid);
			params.put("channel_id", mChannalId);
			ZTLog.d("isActived", needActiveURI + "?" + params.toString());
			clent.post(ZTServerRedirect.url(needActiveURI), params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(Throwable error, String content) {
					ZTLog.d("isActived", "connection failed");
					ExceptionActiveSucess();
				}
				@Override
				public void onSuccess(String content) {
					ZTLog.d("isActived", content);
					try {
						JSONObject jResponse = new JSONObject(content);
						String code = jResponse.getString("code");
						if("0".equals(code)){
							String info = jResponse.getString("info");
							JSONObject jInfo = new JSONObject(info);
							String status = jInfo.getString("status");
							if("1".equals(status)){
								get_active_url = jInfo.getString("url");
								String verify = jInfo.getString("extra");
								ZTSharedPrefs.putPair(mContext, "tip_info", verify);
								ZTLog.d("isActived", "show view need to active");
								MZTMessage msg = new MZTMessage(QUADANIA_NEED_ACTIVE, content);
								QuadaNiaActive.this.sendMessage(msg);
							}else{
								ZTLog.d("isActived", "show view no need to active");
								MZTMessage msg = new MZTMessage(QUADANIA_NONEED_ACTIVE, content);
								QuadaNiaActive.this.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ExceptionActiveSucess();
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			ExceptionActiveSucess();
		}
	}

	/**
	 * 获取激活码连接
	 */
	public void queryActiveURL(){
		// Reuses the status query; on status "1" it opens the returned URL through showWebPage
		// before notifying, and on other statuses it sends QUADANIA_NONEED_ACTIVE.
		ZTLog.i("queryActiveURL","获取激活码。。。");
		AsyncHttpClient clent = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		final String account = ZTSharedPrefs.getString(mContext, "account");
		params.put("game_id", mGameId);
		params.put("account", account);
		params.put("uid", mUid);
		params.put("channel_id", mChannalId);
		ZTLog.d("active", needActiveURI + "?" + params.toString());
		clent.post(ZTServerRedirect.url(needActiveURI), params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				if(!TextUtils.isEmpty(content))
					ZTLog.d("active", content);
				ExceptionActiveSucess();
			}
			
			@Override
			public void onSuccess(String content) {
				try {
					ZTLog.d("queryActiveURL", content);
					JSONObject jResponse = new JSONObject(content);
					String code = jResponse.getString("code");
					if("0".equals(code)){
						String info = jResponse.getString("info");
						JSONObject jInfo = new JSONObject(info);
						String status = jInfo.getString("status");
						if("1".equals(status)){
							String url = jInfo.getString("url");
							get_active_url = url;
							ZTLog.d("active", url);
							showWebPage(url);
							MZTMessage msg = new MZTMessage(QUADANIA_QUERY_CODEURL, content);
							// An empty URL turns the code into QUADANIA_NO_URL; changing mWhat
							// here takes effect because sendMessage reads it only when called,
							// after this line.
							if(url!=null&&"".equals(url)){
								msg.mWhat = QUADANIA_NO_URL;
							}
							QuadaNiaActive.this.sendMessage(msg);
						}else{
							MZTMessage msg = new MZTMessage(QUADANIA_NONEED_ACTIVE, content);
							QuadaNiaActive.this.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ExceptionActiveSucess();
				}
			}
		});
	}
	/**
	 * 打开网页
	 * @param url
	 */
	public static void showWebPage(String url){
		try {
			ZTLog.i("showWebPage","开始调用");
			// Only for game id 5015 is the URL rewritten as the trimmed url followed by
			// "?account=" and the account, then "&sign=" and an MD5 hex of the account plus a
			// fixed suffix. The account comes from IZTLibBase user info. For example, " page "
			// with account "abc" becomes "page?account=abc&sign=" followed by 32 hex digits.
			if(!TextUtils.isEmpty(mGameId)){
				if(mGameId.equals("5015")){
					ZTUserInfo userInfo = IZTLibBase.getUserInfo();
					String account = userInfo.get("account");
					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append(url.trim());
					urlBuilder.append("?");
					urlBuilder.append("account").append("=").append(account).append("&");
					urlBuilder.append("sign").append("=").append(getMD5Str(account + "<SIGN_SALT>"));
					url = urlBuilder.toString();
					ZTLog.d("activeurl", url);
				}
	
			}
			// ACTION_VIEW lets the system choose an app for the URL, such as a browser; if none
			// handles it, the exception is caught and only logged.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			mContext.startActivity(intent);
			
		} catch (Exception e) {
			e.printStackTrace();
			ExceptionActiveSucess();
		}
	}
	
	/**
	 * Returns the MD5 digest of the UTF-8 bytes as lowercase hex, two digits per byte, so 32
	 * characters in all. If no MD5 digest can be obtained, the input comes back unchanged.
	 */
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch ( NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch ( UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(messageDigest != null){
			byte[] byteArray = messageDigest.digest();
			if(byteArray != null){
				StringBuilder md5StrBuff = new StringBuilder();
				for (byte b : byteArray) {
					// toHexString drops leading zeros, so a byte such as 0x0A gives "a" and gets a
					// "0" prefix to make "0a". Masking with 0xFF turns a negative byte such as -1
					// into 255, which gives "ff", instead of a sign-extended value.
					if (Integer.toHexString(0xFF & b).length() == 1)
						md5StrBuff.append("0").append(Integer.toHexString(0xFF & b));
					else
						md5StrBuff.append(Integer.toHexString(0xFF & b));
				}
				return md5StrBuff.toString();
			}else{
				return str;
			}
		}else{
			return str;
		}
	}
	
	/**
	 * 执行激活请求
	 * @param cdkey
	 */
	public void doActive(String cdkey){
		ZTLog.i("doActive","doActive 开始调用");
		// The key is trimmed before sending so surrounding spaces don't reach the server.
		final String KEY = cdkey.trim();
		AsyncHttpClient clent = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		final String account = ZTSharedPrefs.getString(mContext, "account");
		params.put("game_id", mGameId);
		params.put("uid", mUid);
		params.put("channel_id", mChannalId);
		params.put("cdkey", KEY);
		params.put("account", account);
		ZTLog.d("active", activeURI + "?" + params.toString());
		clent.post(ZTServerRedirect.url(activeURI), params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				if(!TextUtils.isEmpty(content))
					ZTLog.d("active", content);
				ExceptionActiveSucess();
			}
			
			@Override
			public void onSuccess(String content) {
				ZTLog.d("doActive", content);
				try {
					JSONObject jResponse = new JSONObject(content);
					String code = jResponse.getString("code");
					// Code "0" means activation succeeded: registered screens are finished first,
					// then QUADANIA_ACTIVE_SUCCESS is sent with the raw reply.
					if("0".equals(code)){
						close();
						MZTMessage msg = new MZTMessage(QUADANIA_ACTIVE_SUCCESS, content);
						QuadaNiaActive.this.sendMessage(msg);
					}else{
						// On any other code, the server's info text is shown as a toast if it is
						// present and non-empty, and QUADANIA_ACTIVE_FAILED carries the raw reply
						// to the listener.
						String info = "";
						if(jResponse.has("info")){
							info = jResponse.getString("info");	
						}
						if(!TextUtils.isEmpty(info)){
							Toast.makeText(mContext, info, 1000).show();
						}
						MZTMessage msg = new MZTMessage(QUADANIA_ACTIVE_FAILED, content);
						QuadaNiaActive.this.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ExceptionActiveSucess();
				}
			}
		});
	}
	
	/**
	 * Wraps the message so the handler gets its code in what and the object itself in obj; the
	 * handler forwards only when obj is an MZTMessage, which always holds here.
	 */
	public final void sendMessage(final MZTMessage mztm){
		Message msg = new Message();
		msg.what = mztm.mWhat;
		msg.obj = mztm;
		if(mHandler != null)
			mHandler.sendMessage(msg);
	}
	
	/**
	 * Tells the listener that the activation screen should close by sending QUADANIA_ACTIVE_CLOSED
	 * with an empty response; it finishes nothing itself.
	 */
	public void shouldClosed() {
		ZTLog.d("gaint","should close view called");
		sendMessage(new MZTMessage(QUADANIA_ACTIVE_CLOSED, ""));
	}

	
	public void addActivity(Activity act){
		mActivities.add(act);
	}
	
	/**
	 * Finishes every registered activity and empties the list so a later close doesn't finish them
	 * again. Any exception is swallowed, so a failure midway leaves the list uncleared.
	 */
	public void close(){
		try{
			if(mActivities != null && mActivities.size() > 0){
				for(Activity act : mActivities){
					Log.i("giant", "finish ..... ");
					act.finish();
				}
				mActivities.clear();
			}
		}catch(Exception e){}
	}

	public String getZTActiveVersion(){
		return QUADANIA_ACTIVE_VERSION;
	}
}
