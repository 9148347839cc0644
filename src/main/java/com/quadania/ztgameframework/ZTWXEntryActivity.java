/*
 * Activity that receives WeChat OpenSDK results for login and sharing. onCreate looks up the
 * "MPlatformWX" platform object, then builds and registers an IWXAPI with an app id taken from
 * that platform and feeds it the launching intent. onNewIntent feeds later intents the same way.
 * onResp logs an event, then uses "config.wx.type" to skip handling: "3" skips everything, "1"
 * skips auth results and "2" skips share results. Auth results go to the platform instance and
 * share results to the static MPlatform.marsShareSendMessage. finish() is reached only when no
 * early return fires.
 */
package com.quadania.ztgameframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gasdk.gup.sharesdk.MShareSDK;
import com.gasdk.gup.sharesdk.controller.MPlatform;
import com.gasdk.gup.sharesdk.controller.MPlatformReflect;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

public class ZTWXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final static String TAG = "ZTWXEntryActivity";

    /**
     * Stays null if initWXApi fails, so onNewIntent then ignores new intents.
     */
    public IWXAPI mIWXAPI;  // 微信对象
    protected MPlatform mPlatform; // 回调对象

    public void initWXApi() {
        try {
            String appId = "";
            // Type 0 reads "MAppID_Share" and any other type reads "MAppID". If the reflection
            // lookup left mPlatform null, the NPE is caught and logged here.
            if (mPlatform.mCallbackType == 0) {
                appId = mPlatform.getMarsPlatform("MAppID_Share");
            } else {
                appId = mPlatform.getMarsPlatform("MAppID");
            }
            mIWXAPI = WXAPIFactory.createWXAPI(MShareSDK.getInstance().getContext(), appId);
            mIWXAPI.registerApp(appId);
            // Dispatches the launching intent to onReq/onResp on this activity.
            mIWXAPI.handleIntent(getIntent(), this);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().d("ZTWXEntryActivity  onCreate" + throwable.getMessage());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiantSDKLog.getInstance().d("ZTWXEntryActivity  onCreate");
        try {
            mPlatform = MPlatformReflect.getMPlatform("MPlatformWX");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (mIWXAPI == null) {
            initWXApi();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().d("ZTWXEntryActivity onNewIntent");
        // Replaces the stored intent so getIntent returns the newest one.
        setIntent(intent);
        if (mIWXAPI != null) {
            mIWXAPI.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Sends event "pt.2001" with code "4001" and the given text as msg, using the game id stored
     * in shared prefs. Errors are only printed.
     */
    private static void logEventPt5001(Context context, String extJson) {
        try {
            GiantSDKLog.getInstance().i("ZTWXEntryActivity  logEventPt5001" + extJson);
            String gameId = ZTSharedPrefs.getString(context, "game_id");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "" + extJson);
            jsonObject.put("code", "" + "4001");
            IZTLibBase.getInstance().onGAEvent(gameId, "pt.2001", jsonObject.toString(), 0, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void onResp(BaseResp baseResp) {
        GiantSDKLog.getInstance().d("ZTWXEntryActivity  onResp" + baseResp.errCode + "---" + baseResp.errStr);
        // For example, errCode -2 with a null errStr gives "-2_null".
        logEventPt5001(this, "" + baseResp.errCode + "_" + baseResp.errStr);
        String wxType = "";
        try {
            // If the lookup fails, wxType stays "" and matches none of the skip values.
            wxType = IZTLibBase.getUserInfo().get("config.wx.type");
        } catch (Exception e) {

        }
        // Returns before finish(), so the activity stays open in this case. The same holds for the
        // two returns below.
        if ("3".equals(wxType)) {
            return;
        }
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            //config.wx.type 为 1 时不处理授权回调
            if ("1".equals(wxType)) {
                return;
            }
            // Assumes the reflection lookup in onCreate succeeded. A null mPlatform throws here.
            Log.d(TAG, "onResp: name:" + mPlatform.getPlatformName() + " || actionType = " + mPlatform.getActionType());
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the type was checked as COMMAND_SENDAUTH. The code is
                    // forwarded as {"code": code}.
                    String code = ((SendAuth.Resp) baseResp).code;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", code);
                    } catch (Exception ex) {

                    }

                    //用户同意，返回code用于获取Access_token等
                    Log.d(TAG, "onResp  error_ok | " + baseResp.errStr + ",jsonObject=" + jsonObject.toString() + ",currentThread=" + Thread.currentThread().getName());
                    mPlatform.sendSuccessMsg(jsonObject.toString());
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    mPlatform.sendCancelMsg();//用户取消
                    break;
                default:
                    Log.e(TAG, "onResp default: " + baseResp.errStr);
                    // Any other auth error is reported as -2 with WeChat's error text.
                    mPlatform.sendErrorMsg(-2, baseResp.errStr);//授权失败
                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            //config.wx.type 为 2 时不处理分享回调
            if ("2".equals(wxType)) {
                return;
            }
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // actionType is static and shared. 5 selects the first message set, and every
                    // other value is reported as 6. The result codes are -1 for cancel, 0 for
                    // success and -4 for failure.
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(-1, 5, "取消微信分享");
                    } else {
                        MPlatform.marsShareSendMessage(-1, 6, "取消微信朋友圈分享");
                    }

                    break;
                case BaseResp.ErrCode.ERR_OK:
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(0, 5, "微信分享成功");
                    } else {
                        MPlatform.marsShareSendMessage(0, 6, "微信朋友圈分享成功");
                    }
                    break;
                // Denied auth and every unlisted code are reported as share failures.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                default:
                    if (MPlatform.actionType == 5) {
                        MPlatform.marsShareSendMessage(-4, 5, "微信分享失败");
                    } else {
                        MPlatform.marsShareSendMessage(-4, 6, "微信朋友圈分享失败");
                    }
                    break;
            }
        }
        // Also reached for response types other than auth and share, which get no handling.
        finish();

    }
}
