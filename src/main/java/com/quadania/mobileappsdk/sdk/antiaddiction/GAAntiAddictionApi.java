/*
 * Applies the server's anti-addiction answers to the signed-in player: login and payment answers
 * carry a realname block whose reject code chooses a tips page, a real-name dialog or the host's
 * own real-name flow. A login answer also sets intval (minutes between heartbeats) and duration.
 * It then starts a main-thread heartbeat that reports the play window since time_begin to a signed
 * endpoint and feeds each returned reject code back through rejectToView. State is shared through
 * static fields and the singleton's stored login JSON. The heartbeat is scheduled only from
 * loginAntiAddictionResponse, so that call has to come first.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton; getInstance creates it lazily with double-checked locking.
 */
public final class GAAntiAddictionApi {
    /**
     * Double-checked locking in getInstance relies on volatile so other threads never see a
     * half-built instance.
     */
    private volatile static GAAntiAddictionApi instance = null;
    /**
     * Takes seven format arguments in order: reject type, duration, language, game id, uid, is_gp
     * flag and timestamp, which is the order gotoOverseasAntiAddictionView passes.
     */
    public static String TipsUrl = "https://help.gamm.ztgame.com/fcm/%s.html?duration=%s&lang=%s&game_id=%s&uid=%s&is_gp=%s&t=%s";
    //是否有窗口展示提示信息
    public static boolean isShowing = false;
    /**
     * Heartbeat period in minutes, taken from the login answer; 0 means nothing is scheduled, and
     * any heartbeat answer that arrives while it is 0 is ignored.
     */
    public static volatile int intval = 0;
    /**
     * Last duration from a login answer's realname block; used here only as a tips-page URL
     * parameter.
     */
    public static int duration = 0;
    /**
     * One minute in milliseconds, so intval 5 gives a delay of 300000 ms.
     */
    private static final int delayMillis = 1000 * 60;
    /**
     * Kept so a later type 0 request can dismiss the dialog that is still visible.
     */
    public GAAntiAddictionH5Dialog mGAAntiAddictionH5Dialog;
    public GARealNameDialog mGARealNameDialog;
    // the last login answer: the real-name dialog opened by the heartbeat or the tips page binds with its channel data
    private JSONObject mLoginJson;

    public static GAAntiAddictionApi getInstance() {
        if (instance == null) {
            synchronized (GAAntiAddictionApi.class) {
                if (instance == null) {
                    instance = new GAAntiAddictionApi();
                }
            }
        }
        return instance;
    }

    /**
     * Zeroing intval before removing the callback means an in-flight heartbeat answer is dropped
     * and the runnable will not reschedule itself.
     */
    public void clear() {
        intval = 0;
        cancelActive();
    }

    /**
     * Bound to the main looper, so the heartbeat and its rescheduling run on the UI thread.
     */
    Handler mGAAAMainHandler = new Handler(Looper.getMainLooper());
    private Runnable activeRunnable = new Runnable() {
        @Override
        public void run() {
            // active() only enqueues the request, so the next run is scheduled at once rather than
            // after the answer; a stop answer later removes it through cancelActive.
            active();
            if (intval != 0) {
                mGAAAMainHandler.postDelayed(this, intval * delayMillis);
            }
        }
    };

    /**
     * Sends one heartbeat for the current accid. Its answer can end the heartbeat or raise a new
     * reject code.
     */
    final void active() {
        final String openid = IZTLibBase.getUserInfo().get("accid");
        // Without an account there is nothing to report; the runnable still reschedules while
        // intval is non-zero.
        if (TextUtils.isEmpty(openid)){
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAAntiAddictionApi:active：openid is null");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        params.put("openid", openid);
        params.put("game_type", "2");
        params.put("sdk_version", IZTLibBase.getInstance().getFrameworkVersion());
        params.put("timespan", "" + intval);
        // The reported window runs from time_begin to now; time_begin is reset at login and after
        // each code 0 answer, so consecutive heartbeats cover adjacent windows.
        params.put("time_begin", "" + time_begin);
        params.put("time_end", "" + System.currentTimeMillis());
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext()));
        String entity = IZTLibBase.getUserInfo().get("entity");
        // Missing or unparsable entity JSON only leaves account_type out; the request still goes
        // ahead.
        try {
            JSONObject jsonObject = new JSONObject(entity);
            if (jsonObject.has("account_type")){
                params.put("account_type", jsonObject.optInt("account_type")+"");
            }
        } catch (Throwable throwable) {
        }

        // Signed after every other parameter is set, so the sign value is not part of its own
        // input.
        params.put("sign", sign(params));

        ZTHttpService.post()
                .url("https://beacon.quadania.com/certification/active")
                .addParams(params)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                    @Override
                    public void onNetFailure(Throwable t) {
                        super.onNetFailure(t);
                        GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:active-onNetFailure：" + t.getMessage());
                    }

                    @Override
                    public void onServerFailure(int code, String errorMsg) {
                        super.onServerFailure(code, errorMsg);
                    }

                    @Override
                    public void onSuccess(ZTHttpBaseBean response) {
                        super.onSuccess(response);
                        String rawResponse = response.rawResponse;
                        int errorCode = response.errorCode;

                        try {
                            // intval 0 here means clear() or a new login ran while the request was
                            // in flight, so the answer is stale.
                            if (intval == 0) {
                                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：intval==0");
                                return;
                            }
                            // openid is the accid captured when the request was built, so a
                            // different or empty current accid means the account changed
                            // meanwhile.
                            if (TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) || !openid.equals(IZTLibBase.getUserInfo().get("accid"))){
                                GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：openid change or is null");
                                return;
                            }
                            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：" + rawResponse);
                            JSONObject jsonObject = new JSONObject(rawResponse);
                            int code = -1;
                            if (jsonObject.has("code")){
                                code = jsonObject.getInt("code");
                            }
                            if (0 == code) {
                                // Only a code 0 answer moves the window start; after a failure the
                                // next heartbeat reports the longer span.
                                time_begin = System.currentTimeMillis();
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    int stop = 0;
                                    if (data.has("stop")){
                                        stop = data.optInt("stop");
                                    }
                                    // stop 1 ends the heartbeat without showing anything.
                                    if (1 == stop) {
                                        cancelActive();
                                        return;
                                    }
                                    int reject = 0;
                                    if (data.has("reject")){
                                        reject = data.optInt("reject");
                                    }
                                    // A missing reject counts as 0. The null json makes a
                                    // real-name dialog fall back to mLoginJson.
                                    rejectToView(reject, null);
                                }
                            }
                        } catch (Throwable t) {
                        }
                    }
                });
    }

    private void postActive() {
        // Removing first keeps at most one pending runnable, even when several logins arrive.
        cancelActive();
        if (intval != 0) {
            mGAAAMainHandler.postDelayed(activeRunnable, intval * delayMillis);
        }
    }

    public void cancelActive() {
        try {
            mGAAAMainHandler.removeCallbacks(activeRunnable);
        } catch (Throwable t) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:cancelActive-" + t.getMessage());
        }
    }

    final void rejectToView(int reject, JSONObject sourcejson) {
        // Codes 12 and 14 go to the host's real-name flow when it has one, with the heartbeat
        // stopped first. Without that flow, and for every other code, the view for that code is
        // shown.
        if (12 == reject) {
            if (IZTLibBase.getInstance().isHasRealNameAuth()) {
                //到实名
                clear();
                IZTLibBase.getInstance().realNameAuth();
            } else {
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), reject, sourcejson);
            }
        } else if (14 == reject) {
            if (IZTLibBase.getInstance().isHasRealNameAuth()) {
                //到实名
                clear();
                IZTLibBase.getInstance().realNameAuth();
            } else {
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), reject, sourcejson);
            }
        } else {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), reject, sourcejson);
        }
    }

    /**
     * Synchronized so two callers cannot both pass the isShowing check and open two dialogs.
     */
    public synchronized void gotoAntiAddictionView(Context context, int type, JSONObject json) {
        if (ZTGiantTools.isOverseas()) {
            gotoOverseasAntiAddictionView(context, type, json);
        } else {
            gotoDomesticAntiAddictionView(context, type, json);
        }
    }

    private void gotoOverseasAntiAddictionView(Context context, int type, JSONObject json) {
        try {
            String lans = "",isGp = "",gameId = "", uid;
            try {
                String lan = ZTSharedPrefs.getString(context, "gasdk_base_Language");
                // An empty language or the Chinese constant maps to zh-CN; any other stored value
                // is passed through as is.
                lans = (TextUtils.isEmpty(lan) || ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_ZH.equals(lan)) ? "zh-CN" : lan;
                // Reached only after isOverseas() returned true, so this normally yields 1.
                isGp = ZTGiantTools.isOverseas() ? "1" : "0";
                gameId = ZTSharedPrefs.getString(context, "game_id");
                uid = IZTLibBase.getUserInfo().get("accid");
            } catch (Throwable t) {
                t.printStackTrace();
                // If a read throws, uid becomes empty while fields set before the failure keep
                // their values.
                uid = "";
            }
            // The json argument is not used on this path; the page receives only the URL
            // parameters.
            String url = String.format(TipsUrl, type, duration, lans, gameId, uid, isGp, System.currentTimeMillis());
            IZTLibBase.getInstance().openAthenaBrowser(url, "0");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void gotoDomesticAntiAddictionView(Context context, int type, JSONObject json) {
        Log.e("Giant", "gotoDomesticAntiAddictionView: " + isShowing);
        // While a dialog is marked as showing, new requests are dropped; only type 0 acts,
        // dismissing the real-name dialog if visible, otherwise the H5 dialog.
        if (isShowing) {
            if (type == 0) {
                if (mGARealNameDialog != null && mGARealNameDialog.isVisible()) {
                    mGARealNameDialog.dismiss();
                } else if (mGAAntiAddictionH5Dialog != null && mGAAntiAddictionH5Dialog.isVisible()) {
                    mGAAntiAddictionH5Dialog.dismiss();
                }
            }
            return;
        }
        // Set before any dialog is built, so a re-entrant call during showing is dropped.
        isShowing = true;

        // Types 2 and 4 are the real-name cases, matching isRejectToRealName. If that dialog is
        // already visible, isShowing just stays true.
        if (2 == type || 4 == type) {
            if (mGARealNameDialog == null || !mGARealNameDialog.isVisible()) {
                mGARealNameDialog = new GARealNameDialog();
                mGARealNameDialog.setType(type);
                // Heartbeat-triggered calls pass null, so the stored login answer supplies the
                // channel data.
                mGARealNameDialog.setJsonObject(json != null ? json : mLoginJson);
                mGARealNameDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "RealNameDialog");
            }
        } else if (0 == type || -1 == type) {
            isShowing = false;
        } else if (mGAAntiAddictionH5Dialog == null || !mGAAntiAddictionH5Dialog.isVisible()) {
            mGAAntiAddictionH5Dialog = new GAAntiAddictionH5Dialog();
            mGAAntiAddictionH5Dialog.setType(type);
            mGAAntiAddictionH5Dialog.setJsonObject(json);
            mGAAntiAddictionH5Dialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "AntiAddictionH5Dialog");
        }
    }

    /**
     * Returns true only when a visible real-name dialog was dismissed.
     */
    public boolean closeRealNameView() {
        try{
            if (mGARealNameDialog != null && mGARealNameDialog.isVisible()) {
                mGARealNameDialog.dismiss();
                return true;
            }
        }catch(Throwable t){
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Start of the play window the next heartbeat reports, in epoch milliseconds.
     */
    long time_begin = 0;

    /***
     * 处理登录返回中的反沉迷信息
     * @param jsonObject
     * @return false: realname.event_type 为 1，否则 true
     */
    public boolean loginAntiAddictionResponse(JSONObject jsonObject) {
        //登录场景添加sdk打点
        try{
            String optype = "";
            // optString returns an empty string for JSON null or empty values, so those count as a
            // plain login.
            if(jsonObject.has("optype")&&!TextUtils.isEmpty(jsonObject.optString("optype"))){
                optype = jsonObject.optString("optype");
            }
            if(TextUtils.isEmpty(optype)||"login".equals(optype)){
                traceEvent1010(jsonObject);
            }
        }catch(Throwable t){
            t.printStackTrace();
            // A failure while reading optype still records the login event.
            traceEvent1010(jsonObject);
        }
        // A new login resets the showing flag and the heartbeat period before the realname block
        // is read.
        isShowing = false;
        intval = 0;
        mLoginJson = jsonObject;
        try {
            if (jsonObject.has("entity")) {
                JSONObject entity = jsonObject.getJSONObject("entity");
                // With isShowing just reset, a type 0 call on the domestic path only sets and
                // clears the flag. On the overseas path it opens the tips page with type 0.
                if (entity.has("openid") && !entity.optString("openid").startsWith("1-")) {
                    gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 0, jsonObject);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Stays true when realname is missing or unreadable; false only when event_type is exactly
        // 1.
        boolean ret = true;
        try {
            if (jsonObject.has("realname")) {
                JSONObject realname = jsonObject.getJSONObject("realname");
                ret = true;
                if(realname.has("event_type") && 1==realname.optInt("event_type")){
                    ret = false;
                }
                if (realname.has("reject")) {
                    // duration and intval are read only when reject is present, so an answer
                    // without reject leaves intval 0 and no heartbeat starts.
                    if(realname.has("duration")){
                        duration = realname.optInt("duration");
                    }
                    if(realname.has("intval")){
                        intval = realname.optInt("intval");
                    }
                    // Example: reject 0 with intval 5 shows nothing domestically, and the
                    // heartbeat is posted to run after 300000 ms.
                    rejectToView(realname.optInt("reject"), jsonObject);
                }
            }
        } catch (Throwable t) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:loginAntiAddictionResponse-" + t.getMessage());
        }
        // Both branches restart time_begin; only a non-zero intval schedules the heartbeat.
        if (intval == 0) {
            cancelActive();
            time_begin = System.currentTimeMillis();
            return ret;
        }

        time_begin = System.currentTimeMillis();
        postActive();
        return ret;
    }

    //true 需要去实名
    public boolean isRejectToRealName(JSONObject jsonObject) {
        // True only for reject 2 or 4, the codes that open the real-name dialog; a missing block
        // or a parse error gives false.
        try {
            if (jsonObject.has("realname")) {
                JSONObject realname = jsonObject.getJSONObject("realname");
                if (realname.has("reject")) {
                    int reject = realname.optInt("reject");
                    return 2 == reject || 4 == reject;
                }
            }
        } catch (Throwable t) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:isRejectToRealName-" + t.getMessage());
        }
        return false;
    }

    /***
     * 处理支付返回中的反沉迷信息
     * @param jsonObject
     */
    public void payAntiAddictionResponse(JSONObject jsonObject) {
        // Unlike login, a payment answer changes neither intval nor duration and does not touch
        // the heartbeat.
        try {
            if (jsonObject.has("realname")) {
                JSONObject realname = jsonObject.getJSONObject("realname");
                if (realname.has("reject")) {
                    rejectToView(realname.optInt("reject"), jsonObject);
                }
            }
        } catch (Throwable t) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:payAntiAddictionResponse-" + t.getMessage());
        }
    }

    /**
     * Sorts entries by key and concatenates only the values. For example, {timespan=5, game_id=7}
     * gives 75, then the builder appends its own content, giving 7575, which Md5Util.strMD5
     * hashes. If sorting throws, the empty string is hashed.
     */
    private String sign(Map<String, String> params){
        String hashString = "";
        try {
            List<Map.Entry<String, String>> entries = new ArrayList<>(params.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey()).compareTo(o2.getKey());
                }
            });

            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : entries) {
                stringBuilder.append(entry.getValue());
            }
            // The builder's content is appended to itself, so the hashed text is the value string
            // written twice.
            stringBuilder.append(stringBuilder.toString());
            hashString = stringBuilder.toString();
        }catch (Throwable t){
            t.printStackTrace();
        }
        return Md5Util.strMD5(hashString);
    }

    /**
     * Records login event 1010 from the entity block. Returns true only when the answer has no
     * entity; otherwise false, including on error.
     */
    private boolean traceEvent1010(JSONObject jsonObject){
        try{
            if(!jsonObject.has("entity")){
                GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage-no entity，no trace 1010");
                return true;
            }
            JSONObject eventObject = (JSONObject)jsonObject.get("entity");
            JSONObject eventData = new JSONObject();
            // getString throws when openid is missing, so that event is skipped and the method
            // returns false.
            eventData.put("openid", eventObject.getString("openid"));
            if (eventObject.has("account")) {
                eventData.put("account", eventObject.getString("account"));
            }
            // Only type values below 1000 are reported as openidtype.
            if (eventObject.has("type") && eventObject.getInt("type") < 1000) {
                eventData.put("openidtype", eventObject.getInt("type") + "");
            }
            String lan = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.GASDK_BASE_LANGUAGE);
            // An unset stored language falls back to the Chinese constant.
            if(lan==null||TextUtils.isEmpty(lan)){
                lan = ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_ZH;
            }
            eventData.put("SysLanguage", lan);
            GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage|trace 1010，eventData："+eventData.toString());
            ZTBuriedPoint.sdkBuriedPointSwitch("1010", eventData.toString());
        }catch(Throwable t){
            t.printStackTrace();
        }
        return false;
    }

}
