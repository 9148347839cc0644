/*
 * Connects the shared IZTLibBase channel interface to the UC game SDK. Calls for lifecycle, login,
 * role reporting, payment and exit are forwarded to UCGameSdk.defaultSdk(). Results come back
 * through the annotated receiver, which turns them into ZTMessage error codes sent with
 * sendMessage. init registers that receiver and reads the game id from user info, so it has to run
 * before login or pay. A login sid goes through mGameListener.convertAccount, and the returned
 * openid is kept in accountId for PreOrder. The create, login and level-up role calls all store
 * role fields in user info and then share submitRoleData.
 */
package com.galbevel.channel.uc;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils.ZTLog;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.sdk.ZTConvertSimple;
import com.quadania.mobileappsdk.sdk.ZTSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ZTLibUC extends IZTLibBase {
	/**
	 * Set to true only when init finishes the activity because it was brought to front; in that
	 * case no SDK initialisation happens.
	 */
	public boolean mRepeatCreate = false;
	/**
	 * Set from the uiid given to init; onPayUserExit compares it with fixed ids to choose the pay
	 * result code.
	 */
	private String game_id;

	@Override
	public void initGASDKChannelBack(String uiid, String sign, boolean bScreenOrientation) {
		super.initGASDKChannelBack(uiid, sign, bScreenOrientation);
		// If init throws, it is tried once more, and a second exception goes to the caller. The
		// SDK setup inside init has its own catch, so only the steps before it can reach here.
		try {
			init(uiid, sign, bScreenOrientation);
		} catch (Exception e) {
			Log.i("ZTLibUC-init", "initQuadaNia Exception：" + e.getMessage());
			init(uiid, sign, bScreenOrientation);
		}
	}

	@Override
	public void initQuadaNia(String uiid, String sign, boolean bScreenOrientation, IZTListener listener) {
		Log.i("ZTLibUC-init", "initQuadaNia");
		// Written before the base call, so the empty permission list is already stored when the
		// base implementation runs.
		getUserInfo().set("config.permission.list", "");
		super.initQuadaNia(uiid, sign, bScreenOrientation, listener);
	}

	private void init(String uiid, String sign, boolean bScreenOrientation) {
		ZTLog.i("ZTLibUC-init", "init");
		game_id = uiid;
		int flags = mActivity.getIntent().getFlags();
		// A relaunch that only brings the existing task to front must not initialise the SDK again
		if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			ZTLog.i("ZTLibUC-init", "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			mRepeatCreate = true;
			mActivity.finish();
			return;
		}
		// Registering before initSdk lets the receiver catch the init success or failure event (1
		// or 2) that the call produces.
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
		try {
			ParamInfo gameParamInfo = new ParamInfo();
			// A missing or non-numeric config.uc.gameId makes Integer.valueOf throw
			// NumberFormatException. The catch below then skips initSdk, but the receiver stays
			// registered.
			gameParamInfo.setGameId(Integer.valueOf(getUserInfo().get("config.uc.gameId")));
			if (bScreenOrientation) {
				gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
			} else {
				gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
			}
			SDKParams sdkParams = new SDKParams();
			// getDataString returns null when the launch intent has no data URI, and that null is
			// passed on unchanged.
			String pullup_info = mActivity.getIntent().getDataString();
			ZTLog.d("pullupInfo  = " + pullup_info);
			sdkParams.put("pullup_info", pullup_info);
			sdkParams.put("gameParams", gameParamInfo);
			sdkParams.put("game_had_request_permission", false);
			UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginQuadaNia(String configUser, String sign, boolean bLoginWithView) {
		super.loginQuadaNia(configUser, sign, bLoginWithView);
		try {
			// The result arrives later through the receiver: event 4 carries the sid on success,
			// and event 5 reports failure.
			UCGameSdk.defaultSdk().login(mActivity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginOkQuadaNia(String roleId, String roleName, String level, String zone, String zonename) {
		try {
			// The five-argument variants pass null for ext, so submitRoleData can take a creation
			// time only from user info.
			loginOkQuadaNia(roleId, roleName, level, zone, zonename, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void roleLevelUpQuadaNia(String roleId, String roleName, String zone, String zonename, int lv) {
		try {
			// The int level becomes a string, for example 12 becomes "12", which submitRoleData
			// parses back into a Long.
			roleLevelUpQuadaNia(roleId, roleName, zone, zonename, "" + lv, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void createRoleQuadaNia(String roleId, String roleName, String level, String zone, String zonename) {
		try {
			createRoleQuadaNia(roleId, roleName, level, zone, zonename, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginOkQuadaNia(String roleId, String roleName, String level, String zone, String zonename, Map<String, Object> ext) {
		// This method, createRoleQuadaNia and roleLevelUpQuadaNia store the same five user-info
		// keys and differ only in their log text. submitRoleData reads these keys back, so the
		// keys must match.
		ZTLog.i("loginOkQuadaNia", "开始调用 登陆成功方法 ");
		getUserInfo().set("charid", roleId);
		getUserInfo().set("charname", roleName);
		getUserInfo().set("charlevel", level);
		getUserInfo().set("zoneId", zone);
		getUserInfo().set("zoneName", zonename);
		submitRoleData(ext);
	}

	@Override
	public void createRoleQuadaNia(String roleId, String roleName, String level, String zone, String zonename, Map<String, Object> ext) {
		ZTLog.i("createRoleQuadaNia", "调用创建角色 ");
		getUserInfo().set("charid", roleId);
		getUserInfo().set("charname", roleName);
		getUserInfo().set("charlevel", level);
		getUserInfo().set("zoneId", zone);
		getUserInfo().set("zoneName", zonename);
		submitRoleData(ext);
	}

	@Override
	public void roleLevelUpQuadaNia(String roleId, String roleName, String zone, String zonename, String level, Map<String, Object> ext) {
		ZTLog.i("roleLevelUpQuadaNia", "调用角色升级 ");
		getUserInfo().set("charid", roleId);
		getUserInfo().set("charname", roleName);
		getUserInfo().set("charlevel", level);
		getUserInfo().set("zoneId", zone);
		getUserInfo().set("zoneName", zonename);
		submitRoleData(ext);
	}

	@Override
	public void switchAccountQuadaNia() {
		super.switchAccountQuadaNia();
		try {
			// The logout outcome comes back as event 13 or 14, both reported as message 7.
			UCGameSdk.defaultSdk().logout(mActivity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logoutQuadania() {
		super.logoutQuadania();
	}

	private String accountId = "";

	/**
	 * Attaches vendor_params as a JSON string such as {"accountId":"abc"}. accountId is an empty
	 * string until converAccount succeeds.
	 */
	public void PreOrder(RequestParams params) {
		JSONObject vendor_params = new JSONObject();
		try {
			vendor_params.put("accountId", accountId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("vendor_params", vendor_params.toString());
	}

	@Override
	protected void postPayQuadaNia() {
		// Each key in the pay info's extra JSON is copied into SDKParams as a string. When the
		// extra is null, pay is not called and no message is sent. Any exception sends message 3
		// with errcode -1.
		ZTPayInfo payInfo = getPayInfo();
		try {
			JSONObject jsonExtra = payInfo.getJsonExtra();
			if (null != jsonExtra) {
				ZTLog.d("postPayQuadaNia", "pay extra = " + jsonExtra.toString());
				SDKParams params = new SDKParams();
				Iterator<String> keys = jsonExtra.keys();
				while (keys.hasNext()) {
					String next = keys.next();
					params.put(next, jsonExtra.getString(next));
					ZTLog.d("pay params", "params  =  " + next + ",   valus = " + jsonExtra.getString(next));
				}
				UCGameSdk.defaultSdk().pay(mActivity, params);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ZTMessage msg = new ZTMessage();
			msg.errcode = -1;
			sendMessage(3, msg);
		}
	}

	@Override
	public void destroyQuadaNia() {
		// The receiver is unregistered and cleared before the process is killed.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
		receiver = null;
		android.os.Process.killProcess(android.os.Process.myPid());
		super.destroyQuadaNia();
	}

	@Override
	public void quitQuadaNia() {
		// The exit call is posted to the UI thread whichever thread calls quitQuadaNia.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().exit(mActivity, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Marks the map with account=true and sends the UC sid as token to convertAccount. On success,
	 * the returned openid becomes accountId, which PreOrder sends with orders.
	 */
	private void converAccount(String account, String token, HashMap map) {
		map.put("account", true);
		HashMap<String, Object> mapconver = new HashMap<>();
		mapconver.put("token", token);
		mGameListener.convertAccount(mActivity, this, mapconver, map, new ZTConvertSimple() {

			@Override
			public void onSuccess(ZTSDK responseMsg, IZTLibBase ztlib) {
				try {
					accountId = responseMsg.openid;
					// The only effect is a log line, written when the current version is 3.
					if (mGameListener.getCurrentVersion() != 4 && mGameListener.getCurrentVersion() == 3) {
						ZTLog.d("floatbutton", "show floatbutton version = 3");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public String getAdapter() {
		return "uc1";
	}

	@Override
	public int getPlatform() {
		return 26;
	}

	@Override
	public boolean isHasQuitDialog() {
		return true;
	}

	private SDKEventReceiver receiver = new SDKEventReceiver() {

		@Subscribe(event = 1)
		private void onInitSucc() {
			ZTMessage msg = new ZTMessage();
			msg.errcode = 0;
			sendMessage(8, msg);
			ZTLog.d("onInitSucc", "onInitSucc------");
		}

		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			ZTMessage info = new ZTMessage();
			info.errcode = -1;
			sendMessage(8, info);
			ZTLog.d("onInitFailed", msg);
		}

		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			// Login success sends no message here; the result continues through converAccount and
			// its ZTConvertSimple callback.
			converAccount("", sid, new HashMap());
			ZTLog.d("onLoginSucc", "sid received");
			Log.d(TAG, "onLoginSucc: sid received");
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			ZTMessage info = new ZTMessage();
			info.errcode = -1;
			info.put("msg", msg);
			info.put("msgcode", -1);
			sendMessage(1, info);
			ZTLog.d("onLoginFailed", msg);
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			ZTLog.d("onLogoutSucc");
			Log.d(TAG, "onLogoutSucc: ");
			// Clears the stored account id so user info no longer holds the logged-out account.
			getUserInfo().set("accid", null);
			ZTMessage msg = new ZTMessage();
			msg.errcode = 0;
			sendMessage(7, msg);
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			Log.d(TAG, "onLogoutFailed: ");
			ZTMessage msg = new ZTMessage();
			msg.errcode = -1;
			sendMessage(7, msg);
		}

		@Subscribe(event = 15)
		private void onExit(String msg) {
			getUserInfo().set("accid", null);
			ZTMessage msg1 = new ZTMessage();
			msg1.errcode = 0;
			sendMessage(4, msg1);
			ZTLog.d("onExit", msg);
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			ZTLog.d("onExitCanceled", msg);
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {

		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			ZTLog.d("支付界面关闭: SDKEventKey.ON_PAY_USER_EXIT");
			// Closing the pay screen maps to a result code by game id: 5185 or 5199 give 1, 5201
			// gives 0, and 5218 or 5256 give -1. Any other id sends no message.
			if (game_id.equals("5185") || game_id.equals("5199")) {
				ZTMessage msg = new ZTMessage();
				msg.errcode = 1;
				sendMessage(3, msg);
			} else if ("5201".equals(game_id)) {
				ZTMessage msg = new ZTMessage();
				msg.errcode = 0;
				sendMessage(3, msg);
			} else if ("5218".equals(game_id) || "5256".equals(game_id)) {
				ZTMessage msg = new ZTMessage();
				msg.errcode = -1;
				sendMessage(3, msg);
			}
		}

		@Subscribe(event = 23)
		private void onAccountSwitchRequest(String msg) {
			Log.i(TAG, "logout-->");
			// An account switch request is reported like a successful logout: accid is cleared and
			// message 7 is sent with errcode 0.
			getUserInfo().set("accid", null);
			ZTMessage msg1 = new ZTMessage();
			msg1.errcode = 0;
			sendMessage(7, msg1);
			Log.d("giant", "onAccountSwitchRequest: new sid received");
		}

	};

	/**
	 * 上传角色数据
	 * 
	 * @param ext
	 */
	private void submitRoleData(Map<String, Object> ext) {
		// Builds the role record from the user-info keys that the role methods just set. Any
		// exception outside the inner try, such as a non-numeric level, skips the submission.
		try {
			SDKParams roleData = new SDKParams();
			roleData.put("roleId", getUserInfo().get("charid"));
			roleData.put("roleName", getUserInfo().get("charname"));
			// An empty level defaults to 1, and "25" becomes 25L.
			if (!TextUtils.isEmpty(getUserInfo().get("charlevel"))) {
				roleData.put("roleLevel", Long.valueOf(getUserInfo().get("charlevel")));
			} else {
				roleData.put("roleLevel", 1);
			}
			roleData.put("zoneId", getUserInfo().get("zoneId"));
			roleData.put("zoneName", getUserInfo().get("zoneName"));
			String createTimeStr = getUserInfo().get("login_ok_create_roletime");
			ZTLog.i("giant", "submitExtendData loginGameRole .... = " + createTimeStr);
			// A creation time in user info takes priority, and ext is read only when it is empty.
			// If ext lacks login_ok_create_roletime, toString on null throws and the inner catch
			// also skips roleLevelMTime, but the submission still goes ahead.
			if (!TextUtils.isEmpty(createTimeStr)) {
				roleData.put("roleCTime", Long.valueOf(createTimeStr));
			} else if (ext != null) {
				try {
					ZTLog.d("role data map : " + ext.toString());
					String roleCTime = ext.get("login_ok_create_roletime").toString();
					if (!TextUtils.isEmpty(roleCTime)) {
						roleData.put("roleCTime", Long.valueOf(roleCTime));
					}
					String roleLevelMTime = ext.get("login_ok_role_uptime").toString();
					if (!TextUtils.isEmpty(roleLevelMTime)) {
						roleData.put("roleLevelMTime", Long.valueOf(roleLevelMTime));
					}
				} catch (Exception jse) {
					jse.printStackTrace();
					Log.e("uc_data", "uc role data error : " + jse.toString());
				}
			}

			// The record is submitted even when neither creation time source supplied a value.
			UCGameSdk.defaultSdk().submitRoleData(mActivity, roleData);
			ZTLog.d("submitroledata", roleData.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
