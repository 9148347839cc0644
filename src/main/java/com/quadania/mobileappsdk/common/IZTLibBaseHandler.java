/*
 * Runs on the given Looper and, for every message, first lets the base Handler dispatch it and
 * then lets IZTLibBase handle it. When a listener is set and msg.obj is a ZTMessage, it sends
 * trace events and adds fields to that same ZTMessage according to msg.what (1, 3, 8 or 82). It
 * then hands what, errcode and the JSON to the listener, and finally passes them to
 * sendDataToAthena. Because the added fields go into the same ZTMessage, the listener sees them.
 */
package com.quadania.mobileappsdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.hp.HpStub;
import com.quadania.mobileappsdk.utils.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

class IZTLibBaseHandler extends Handler {
	final IZTLibBase base;

	IZTLibBaseHandler(final IZTLibBase base, Looper looper) {
		super(looper);
		this.base = base;
	}

	/**
	 * Builds event 1011 from the "entity" object. It copies openid, and a missing openid throws
	 * JSONException. It copies account if present. It copies type as the string "openidtype" only
	 * when type is below 1000, so 5 gives "5" and 1000 is dropped. SysLanguage comes from prefs
	 * and falls back to the zh constant when empty. It returns true without tracing when there is
	 * no entity and false after tracing; the caller ignores the result.
	 */
	private boolean traceEvent1011(ZTMessage ztmessage) throws JSONException {
		if (!ztmessage.getJson_obj().has("entity")) {
			GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage-no entity，no trace 1010");
			return true;
		} else {
			JSONObject object = (JSONObject) ztmessage.getJson_obj().get("entity");
			JSONObject object2 = new JSONObject();
			object2.put("openid", object.getString("openid"));
			if (object.has("account")) {
				object2.put("account", object.getString("account"));
			}

			if (object.has("type") && object.getInt("type") < 1000) {
				object2.put("openidtype", object.getInt("type") + "");
			}

			String objCh = ZTSharedPrefs.getString(base.mActivity, ZTConsts.SharePreferenceParams.GASDK_BASE_LANGUAGE);
			if (objCh == null || TextUtils.isEmpty(objCh))
				objCh = ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_ZH;
			object2.put("SysLanguage", objCh);

			GiantSDKLog.getInstance()
					.d("libBaseHandler:dispatchMessage|trace 1010，eventData：" + object2.toString());
			ZTBuriedPoint.sdkBuriedPointSwitch("1011", object2.toString());
			return false;
		}
	}

	@Override
	public void dispatchMessage(final Message msg) {
		// The base Handler runs first, so a Runnable callback or handleMessage sees the message
		// before IZTLibBase does.
		super.dispatchMessage(msg);
		try {
			base.ztBaseDispatchMessage(msg);
		} catch (Exception e) {
			GiantSDKLog.getInstance().v(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|info：" + e.getMessage());
		}
		// Errors from ztBaseDispatchMessage are only logged. With no listener, nothing below runs:
		// no tracing, no added fields and no Athena upload.
		if (base.mListener == null) {
			return;
		}
		if (msg.obj instanceof ZTMessage) {
			ZTMessage ztmessage = (ZTMessage) msg.obj;

			try {
				// For code 1, success sends event 1011, and failure sends event 12003 plus an 8001
				// point with status -1. Any error here is only logged, so the steps below still
				// run.
				if (0 == ztmessage.errcode && 1 == msg.what) {
					traceEvent1011(ztmessage);
				} else if (0 != ztmessage.errcode && 1 == msg.what) {
					JSONObject eventData = new JSONObject();
					eventData.put("ga_msg", ztmessage.getJson_obj().toString());
					eventData.put("ga_code", ztmessage.errcode);
					ZTBuriedPoint.sdkBuriedPoint("12003", eventData.toString());
					ZTBuriedPoint.clientBuriedPoint8001(1, "0", -1,
							ztmessage.getJson_obj().toString());
				}
			} catch (Throwable e) {
				GiantSDKLog.getInstance().i(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|info：" + e.getMessage());
			}

			if (0 == ztmessage.errcode && 1 == msg.what) {

				try {
					// 登录成功时附带设备信息并上报客户端打点
					ztmessage.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
					ztmessage.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
					ztmessage.put("ip", ZTDeviceInfo.getInstance().getAppIp());
					ztmessage.put("mac", ZTDeviceInfo.getInstance().getAppMac());
					ZTBuriedPoint.clientBuriedPoint8001(1, "0", 0,
							ztmessage.getJson_obj().toString());
				} catch (Exception exception) {
					GiantSDKLog.getInstance().i(IZTLibBase.TAG,
							"libBaseHandler:dispatchMessage|Exception：" + exception.getMessage());
				}

				// 上传基本信息给厂商
				try {
					// Needs accid, entity and gaplaySign in the JSON; a missing key throws and is
					// only printed.
					HpStub.OnGiantUserLogin(ztmessage.getJson_obj().getString("accid"),
							ztmessage.getJson_obj().getJSONObject("entity").toString(),
							ztmessage.getJson_obj().getString("gaplaySign"));
				} catch (Throwable e) {
					e.printStackTrace();
				}

			} else if (3 == msg.what) {
				try {
					// Empty pay fields become "", and a throw partway leaves the keys already put
					// in place.
					ztmessage.put("order_id",
							TextUtils.isEmpty(IZTLibBase.mInstancePayInfo.getOrderId()) ? "" : IZTLibBase.mInstancePayInfo.getOrderId());
					ztmessage.put("product_id",
							TextUtils.isEmpty(IZTLibBase.mInstancePayInfo.getProductId()) ? "" : IZTLibBase.mInstancePayInfo.getProductId());
					ztmessage.put("order_type",
							TextUtils.isEmpty(IZTLibBase.mInstancePayInfo.getOrderType()) ? "" : IZTLibBase.mInstancePayInfo.getOrderType());
					ztmessage.put("character",
							TextUtils.isEmpty(IZTLibBase.mInstancePayInfo.getCharName()) ? "" : IZTLibBase.mInstancePayInfo.getCharName());
				} catch (Throwable e) {
					GiantSDKLog.getInstance().v(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|" + e.getMessage());
				}

				try {
					if (0 != ztmessage.errcode) {
						ZTBuriedPoint.clientBuriedPoint8001(1, "25", -1,
								ztmessage.getJson_obj().toString());
					}
				} catch (Throwable e) {
					GiantSDKLog.getInstance()
							.i(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|Exception：" + e.getMessage());
				}
			} else if (8 == msg.what) { // sdk初始化回调
				// isInit is set before errcode is checked, so a failed init still counts as done
				// here.
				IZTLibBase.isInit = true;
				ZTBuriedPoint.setFunctionBuriedPoint(2);
				try {

					Gson gson = new Gson();
					// User props go through Gson and back into a JSONObject so the signature MD5
					// can be appended; errcode 0 picks status 0, any other value picks -1.
					JSONObject jsonObject = new JSONObject(gson.toJson(ZTUserInfo.getProps()));
					jsonObject.put("kestore_md5", Md5Util.getSignMd5Str());

					if (0 == ztmessage.errcode) {
						ZTBuriedPoint.clientBuriedPoint8001(1, "1", 0,
								jsonObject.toString());
					} else {
						ZTBuriedPoint.clientBuriedPoint8001(1, "1", -1,
								jsonObject.toString());
					}
				} catch (Throwable t) {
				}

				try {
					HpStub.OnGiantSdkFinishedInit(base.getFrameworkVersion(), IZTLibBase.getUserInfo().get("game_id"),
							base.getPlatform() + "");
				} catch (Throwable t) {
				}
			} else if (34 != msg.what && 82 == msg.what) {
				// 记录分享数据
				IZTLibBaseExtend.saveShareDataToAthena(ztmessage.getJson_obj().toString());
			}

			if (null != ztmessage.getJson_obj()) {
				GiantSDKLog.getInstance().d(IZTLibBase.TAG, "libBaseHandler:dispatchMessage|json：" + ztmessage.getJson_obj());
			}

			GiantSDKLog.getInstance().d(IZTLibBase.TAG, "libBaseHandler -- what : " + msg.what + ", errorcode = "
					+ ztmessage.errcode + ", data = " + ztmessage.getJson_obj());
			// Not wrapped in try, so an exception from the listener leaves dispatchMessage and
			// skips the Athena upload below.
			base.mListener.onFinished(msg.what, ztmessage.errcode, ztmessage.getJson_obj());

			try {

				// A null JSON is sent as an empty string.
				IZTLibBaseExtend.sendDataToAthena(msg.what, ztmessage.errcode,
						ztmessage.getJson_obj() == null ? "" : ztmessage.getJson_obj().toString());

			} catch (Throwable t) {
				t.printStackTrace();
			}

		}
	}
}
