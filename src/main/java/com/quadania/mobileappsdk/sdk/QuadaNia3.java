/*
 * Runs the version-3 login and order-creation requests behind QuadaNiaListener. The public
 * convertAccount builds request parameters from device data, user info and the caller's params,
 * may show a progress dialog, then passes them to a private overload that sends a GET to the login
 * URL and reads the reply. A successful login stores account and auth_code in shared preferences,
 * and payQuadaNia later reads auth_code from there, so a login should come before a payment.
 * payQuadaNia builds the order parameters, lets an optional PreOrder method on the IZTLibBase
 * instance change them by reflection, and sends them to the pay URL. Both flows share the one
 * mProgress dialog, which dismiss closes, and they report results through libBase.sendMessage with
 * codes 1, 19 or 3.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTProgressUtil;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class QuadaNia3 implements QuadaNiaListener {
	/**
	 * Sends url_params to getConvertUrl() and routes the reply. errorCode 412 opens a support
	 * dialog, and every other code is parsed as a JSON login result.
	 */
	private void convertAccount(final Activity activity, final IZTLibBase libBase, final HashMap<String, Object> params, final HashMap<String, Boolean> map, final ZTConvertSimple listener, RequestParams url_params) {
		ZTHttpService.get().url(getConvertUrl()).addParams(url_params).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

			@Override
			public void onSuccess(ZTHttpBaseBean response) {

				super.onSuccess(response);
				String rawResponse = response.rawResponse;
				int errCode = response.errorCode;
				switch (errCode) {
					case 412: {
						dismiss(activity);
						try {
							// The localized tip is the default text. A "detail" field in the body
							// replaces it. A body that is not JSON throws, and then no dialog
							// appears.
							String detailMessage = activity.getString(ResourceUtil.getStringId(activity, "gasdk_base_check_support_tips"));

							if (!TextUtils.isEmpty(rawResponse)) {
								JSONObject object = new JSONObject(rawResponse);
								if (object.has("detail")) {
									detailMessage = object.getString("detail");
								}
							}
							showSupportDialog(activity, ZTException.ServerFail(detailMessage, errCode));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					}
					default: {

						ZTGiantCommonUtils.ZTLog.d("convertAccount", "登陆返回数据： " + rawResponse);
						dismiss(activity);
						// An empty body ends here. The progress dialog is dismissed and the
						// listener is not called.
						if (!TextUtils.isEmpty(rawResponse)) {
							try {
								JSONObject jsonresp = new JSONObject(rawResponse);
								// A reply without "code" counts as -1, so it takes the failure
								// branch below.
								int code;
								if (jsonresp.has("code")) {
									code = jsonresp.getInt("code");
								} else {
									code = -1;
								}


								if (code == 0) {
									ZTSDK resp = ParseJson.parseJson3(jsonresp);
									// auth_code is stored here because payQuadaNia reads it back
									// from the same preference key when it creates an order.
									ZTSharedPrefs.putPair(activity, "account", resp.account);
									//保存auth_code用来创建订单所用的
									ZTSharedPrefs.putPair(activity, "auth_code", resp.auth_code);
									// resp.uid becomes accid only when the caller's map lacks an
									// "accid" key. Otherwise the accid already in user info is
									// kept and sent.
									if (map == null || !map.containsKey("accid")) {
										IZTLibBase.getUserInfo().set("accid", resp.uid);
									}

									ZTMessage msg = new ZTMessage();
									msg.errcode = 0;
									msg.put("action", "login");
									msg.put("channel", IZTLibBase.getInstance().getPlatform());
									msg.put("accid", IZTLibBase.getUserInfo().get("accid"));
									msg.put("account", "默认账号");
									msg.put("token", resp.token);
									//登陆成功
									try {
										msg.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
									} catch (Exception e) {
									}
									// gaplaySign and viewName are added only when the user-info
									// switch equals "1" and the reply has a gaplaySign field.
									String gaplaySignSwitch = IZTLibBase.getUserInfo().get("gaplaySignSwitch");
									if (!TextUtils.isEmpty(gaplaySignSwitch) && gaplaySignSwitch.equals("1")) {
										if (jsonresp.has("gaplaySign")) {
											msg.put("gaplaySign", jsonresp.optString("gaplaySign"));
											msg.put("viewName", resp.account);
										}
									}
									msg.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
									msg.put("ip", ZTDeviceInfo.getInstance().getAppIp());
									msg.put("mac", ZTDeviceInfo.getInstance().getAppMac());
									msg.put("account_3rd", resp.account_3rd);
									// Without a "send_message" key, the listener is notified and
									// login message 1 is sent from here. With the key, the message
									// is attached to resp.message and not sent, so the listener
									// must dispatch it.
									if (map == null || !map.containsKey("send_message")) {
										if (listener != null) {
											listener.onSuccess(resp, libBase);
										}
										libBase.sendMessage(1, msg);
									} else {
										resp.message = msg;
										if (listener != null) {
											listener.onSuccess(resp, libBase);
										}
									}

									ZTGiantCommonUtils.ZTLog.d("convertAccount", "登陆成功，发送ZTGAME_LOGIN成功信息 ");
								} else {
									if (listener != null) {
										// A non-zero code is passed to the listener's int overload
										// of onSuccess, not to onFailure.
										listener.onSuccess(code, libBase);
									}
									ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败，发送ZTGAME_LOGIN失败信息 ： " + jsonresp.toString());
								}
							} catch (JSONException e) {
								// A malformed JSON body, or a missing field read with a get call,
								// is reported through onFailure with the parser's message.
								e.printStackTrace();
								ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆异常： " + e.getMessage());
								if (listener != null) {
									listener.onFailure(e, e.getMessage(), libBase);
								}
							}

						}
					}
				}
			}


			@Override
			public void onServerFailure(int errorCode, String errMsg) {
				super.onServerFailure(errorCode, errMsg);
				ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败 quadania3");
				dismiss(activity);

				if (listener != null) {
					// The server's error text is wrapped in a new Throwable so that it fits the
					// onFailure signature.
					listener.onFailure(new Throwable(errMsg), errMsg, libBase);
				}
			}

			@Override
			public void onNetFailure(Throwable e) {
				super.onNetFailure(e);

				// Any exception from dismissing the dialog or from the listener is swallowed here.
				try {
					dismiss(activity);
					if (listener != null) {
						listener.onFailure(e, "net error quadania3", libBase);
					}
					ZTGiantCommonUtils.ZTLog.e("net error quadania3", "登陆失败");

				} catch (Exception e1) {

				}
			}
		});

	}

	/**
	 * The login and pay flows share this one dialog. Each show replaces the reference, and dismiss
	 * does not set it to null.
	 */
	private ProgressDialog mProgress;

	/**
	 * The dialog is closed only while the activity is non-null and not finishing. Exceptions from
	 * dismiss() are ignored.
	 */
	final void dismiss(Activity activity) {
		if (null != mProgress && null != activity && !activity.isFinishing()) {
			try {
				mProgress.dismiss();
			} catch (Exception e) {
			}
		}
	}


	/**
	 * Shows a "paying" dialog, then sends the order parameters to getPayUrl(). Every outcome
	 * closes the dialog and calls libBase.clearPaying() before reporting.
	 */
	private void payQuadaNia(final Activity activity, final IZTLibBase libBase, final ZTPayIntf payIntf, RequestParams params) {
		mProgress = ZTProgressUtil.show(activity, "",
				activity.getString(ResourceUtil.getStringId(activity, "gasdk_base_string_paying")));
		ZTGiantCommonUtils.ZTLog.i("payQuadaNia(ZTPayInfo payInfo)", "支付参数: " + getPayUrl() + "?" + params.toString());

		// The cast assumes that url() on the GET service returns a ZTGetBuilder.
		ZTGetBuilder put = (ZTGetBuilder) ZTHttpService.get().url(getPayUrl());
		put.addParams(params).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
			@Override
			public void onSuccess(ZTHttpBaseBean result) {
				super.onSuccess(result);
				String rawResponse = result.rawResponse;

				ZTGiantCommonUtils.ZTLog.i("payQuadaNia(ZTPayInfo payInfo)", "网络返回数据: " + rawResponse);

				dismiss(activity);
				libBase.clearPaying();
				try {
					JSONObject jsonresp = new JSONObject(rawResponse);
					int code;
					if (jsonresp.has("code")) {
						code = jsonresp.getInt("code");
					} else {
						code = -1;
					}

					// An order succeeds only when code is 0 and order_id is non-empty. A missing
					// order_id throws JSONException and goes to failure().
					if (code == 0) {
						// An "extra" object in the reply is stored on the shared pay info before
						// the order id is set.
						if (jsonresp.has("extra")) {
							IZTLibBase.getPayInfo().setJsonExtra(jsonresp
									.getJSONObject("extra"));
						}
						String orderid = jsonresp.getString("order_id");

						if (orderid == null || orderid.length() == 0) {
							android.util.Log.e("giant", "创建订单失败");
							failure();
						} else {
							 /*
							 * 拿到订单后回调一下
							 */
							IZTLibBase.getPayInfo().setOrderId(orderid);
							// The success report is posted to the base handler. Message 19 carries
							// the order id, and payEnd(0) follows it.
							IZTLibBase.getInstance().getBaseHandler().post(new Runnable() {
								@Override
								public void run() {
									ZTMessage msg = new ZTMessage();
									msg.errcode = 0;
									msg.put("order_id", orderid);
									libBase.sendMessage(19, msg);
									payIntf.payEnd(0);

								}
							});
						}
					} else {
						failure();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					android.util.Log.e("giant", "Json解析失败");
					failure();
				}

			}

			@Override
			public void onNetFailure(Throwable e) {

				super.onNetFailure(e);
				ZTGiantCommonUtils.ZTLog.e("onNetErrorResponse", "网络无法访问：");
				dismiss(activity);
				try {
					libBase.clearPaying();
				} catch (Exception e1) {
				}
				failure();
				ZTGiantCommonUtils.ZTLog.e("payQuadaNia", "支付失败");
			}

			@Override
			public void onServerFailure(int errorCode, String errMsg) {

				super.onServerFailure(errorCode, errMsg);
				dismiss(activity);
				libBase.clearPaying();
				failure();
			}

			// Every failure path sends message 3 with errcode 5. payIntf.payEnd is not called on
			// these paths.
			private void failure() {
				ZTMessage msg = new ZTMessage();
				msg.errcode = 5;
				libBase.sendMessage(3, msg);
			}
		});

	}

	/**
	 * Shows a confirm dialog with msg. The click callback is empty, so a click starts no extra
	 * action here.
	 */
	final void showSupportDialog(final Context context, final String msg) {
		final ConfirmDialog dialog = new ConfirmDialog(context, msg);
		dialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	@Override
	public void convertAccount(final Activity activity, final IZTLibBase libBase,
	                           final HashMap<String, Object> params, final HashMap<String, Boolean> map,
	                           final ZTConvertSimple listener) {

		ZTGiantCommonUtils.ZTLog.d("convertAccount", "开始登陆。。。");
		RequestParams urlParams = new RequestParams();

		// adapter is sent only when it is non-empty. Channel and device fields are always sent.
		if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter()))
			urlParams.put("adapter", IZTLibBase.getInstance().getAdapter());

		urlParams.put("channel", IZTLibBase.getInstance().getPlatform() + "");
		urlParams.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		urlParams.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		urlParams.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		urlParams.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		urlParams.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
		urlParams.put("os_type", "android");
		urlParams.put("device_memory", ZTDeviceUtil.getTotalMemoryFormat(activity));
		urlParams.put("storage_memory", ZTDeviceUtil.getAvailableInternalStorgeSize());
		urlParams.put("sd_storage_memory", ZTDeviceUtil.getAvailableExternalStorgeSize());
		//设备操作系统版本
		urlParams.put("os_version", ZTDeviceUtil.getOsVersion());
        /*
         * 选填参数
         */
		if (params.containsKey("params_self") && null != params.get("params_self")) {
			// When params_self is present and non-null, every entry whose string form is non-empty
			// is copied under its own key, and then the params_self marker is removed. A null
			// value becomes the text "null", which is non-empty, so it is sent.
			for (String key : params.keySet()) {
				if (!TextUtils.isEmpty(params.get(key) + "")) {
					urlParams.put(key, params.get(key) + "");
				}
			}
			urlParams.remove("params_self");
		} else {
			// params must be non-null, because containsKey is called on it before the null check
			// below. In this branch, token is sent as session_id, openid as account, and the other
			// keys as they are.
			if (params.containsKey("token")) {
				urlParams.put("session_id", params.get("token") + "");
			}
			if (params.containsKey("openid")) {
				urlParams.put("account", params.get("openid") + "");
			}
			if (params != null && params.size() > 0) {
				for (String key : params.keySet()) {
					if (!"token".equals(key) && !"openid".equals(key)) {
						if (!TextUtils.isEmpty(params.get(key) + "")) {
							urlParams.put(key, params.get(key) + "");
						}
					}
				}
			}
		}

		// The login dialog appears only when map is non-null and lacks "isVisiableProgress", so a
		// null map shows no dialog. A dialog that is already showing is closed first, so only one
		// is tracked.
		if (map != null && !map.containsKey("isVisiableProgress")) {
			try {
				// Logs whether this runs on the main thread, since a failed show is only logged.
				ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress 是否在主线程： " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
				if (mProgress != null && mProgress.isShowing())
					mProgress.dismiss();
				mProgress = ZTProgressUtil.show(activity, "",
						activity.getString(ResourceUtil.getStringId(activity, "gasdk_base_string_logining")));

				ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress success ");
			} catch (Exception e1) {
				ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress exception");
			}
		}

		// The private overload sends the request and handles its reply.
		convertAccount(activity, libBase, params, map, listener, urlParams);
	}


	@Override
	public String getConvertUrl() {
		// The login endpoint path is appended to the configured v3 login base URL.
		return ZTConsts.Config.CONFIG_V3_LOGIN_URL + "/api/account/login";
	}

	@Override
	public int getCurrentVersion() {
		// The version number this listener reports.
		return 3;
	}

	@Override
	public String getPayUrl() {
		// The order-creation path is appended to the configured v3 order base URL.
		return ZTConsts.Config.CONFIG_V3_CREATE_ORDER_URL + "/service/create";
	}

	@Override
	public void payQuadaNia(Activity activity, ZTPayInfo payInfo, IZTLibBase libBase, ZTPayIntf payIntf) {
		RequestParams p = new RequestParams();
		/*
		 * 必填参数
		 */
		p.put("adapter", payInfo.getAdapter());
		p.put("channel", payInfo.getChannelId());
		p.put("os_type", "android");
		p.put("server_name", payInfo.getServerName());
		p.put("character", payInfo.getCharName());
		p.put("game_id", payInfo.getGameId());
		p.put("zone_id", payInfo.getZoneId());
		p.put("uid", payInfo.getOpenid());
		p.put("account", payInfo.getAccount());
		float amount = payInfo.getAmount();
		// The amount is converted from cents to units and sent as a string. For example, 650
		// becomes 650 / 100 = 6.5 and is sent as "6.5".
		p.put("amount", String.valueOf((float) amount / 100));    //分
		p.put("product_name", payInfo.getProductName());
		p.put("product_id", payInfo.getProductId());
		p.put("extra", payInfo.getExtra()); //透传字段
		p.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		p.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		p.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		//使用登陆返回的auth_code创建订单使用
		String auth_code = ZTSharedPrefs.getString(activity, "auth_code");
		// auth_code is the value that a successful login stored under the same preference key.
		p.put("auth_code", auth_code);

		/*
		 * 选填参数
		 */
		// 可为空
		// 有推广ID 需要赋值，此处判空
		ZTPromoterUtils.getInstance();
		// The promoter id is read after init() and is sent only when it is non-empty.
		ZTPromoterUtils.init();
		String promoter_id = ZTPromoterUtils.getPromoterId();
		if (null != promoter_id && !"".equals(promoter_id)) {
			p.put("promoter_id", promoter_id);
		}
		// 可为空
		String adId = IZTLibBase.getUserInfo().get("config.ad_id");
		// ad_id is sent whenever it is non-null, even when it is empty.
		if (adId != null) {
			p.put("ad_id", adId);
		}

		// getMethod looks for a public PreOrder(RequestParams) on the instance's runtime class,
		// inherited methods included. When found, it is called with p so it can change the
		// parameters before the request. Lookup and call errors are ignored, including exceptions
		// thrown inside PreOrder, and the order goes ahead.
		Method beforeOrder = null;
		try {
			beforeOrder = IZTLibBase.getInstance().getClass()
					.getMethod("PreOrder", new Class[]{RequestParams.class});
		} catch (NoSuchMethodException e1) {
		}

		if (beforeOrder != null) {
			try {
				beforeOrder.invoke(IZTLibBase.getInstance(), p);
			} catch (IllegalAccessException e) {
            /* Ignore	 */
			} catch (IllegalArgumentException e) {
				/* Ignore	 */
			} catch (InvocationTargetException e) {
            /* Ignore	 */
			}
		}
		// payStart runs before the request. Its matching payEnd(0) comes only from the success
		// path.
		payIntf.payStart();
		payQuadaNia(activity, libBase, payIntf, p);
	}
}
