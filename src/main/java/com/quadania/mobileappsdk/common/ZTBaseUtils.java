/*
 * Static entry points that collect values from the signed-in user info, shared preferences and
 * device info, send them as asynchronous HTTP requests through ZTHttpService, and return results
 * as toasts or as ZTMessage objects posted through IZTLibBase.sendMessage. Each request method
 * returns as soon as its call is queued, and its anonymous callback handles the outcome later.
 * Other methods reach optional plugins only by reflection, so a missing plugin becomes a caught
 * exception, except in initDataPlugin, where those reflective calls are not wrapped. startup
 * stores the server's game configuration under the GAMECONFIG entry and copies its switches into
 * user info; isHasJoinQQGroup and isHasWaiGua read that stored entry, and joinQQGroup uses the key
 * that isHasJoinQQGroup leaves in qqGroupKey.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTGetBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.report.AESUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.SchemeUtil;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************
 综合处理
 ******************************************************************/
@Keep
public class ZTBaseUtils {

    /**
     * Tag passed to GiantSDKLog.v and Log.e by bindAccount, initApplication, initDataPlugin and
     * measureNetworkRate; several other methods pass the literal "giant" instead, so changing this
     * field does not change those log lines.
     */
    private static String TAG = "giant";

    /**
     * Filled only by isHasJoinQQGroup, which resets it to "" and then sets the configured key if
     * one exists. joinQQGroup reads it, so isHasJoinQQGroup must run first; before that the field
     * is null, and string concatenation in joinQQGroupWithKey would insert the text "null" into
     * the link.
     */
    private static String qqGroupKey = null;

    /**
     * Cache for isExistPack. It is filled from the package manager only while it is empty, so
     * after the first lookup that finds any packages, later calls reuse the same list and do not
     * see apps installed or removed afterwards.
     */
    private static List<ApplicationInfo> mApplicationInfos = new ArrayList<>();


    /**
     * 增加群聊
     * */
    public static void addChatter(Map<String, String> params){

        // Builds the group-join request only from user info and stored values; the fixed adapter
        // value goes first, and chat_data is added only when the user's extra data holds
        // third-party info.
        RequestParams requestParams = new RequestParams();
        requestParams.put("adapter", "feishu");
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        // An empty or null game_id in user info falls back to the value stored in shared
        // preferences under "game_id"; TextUtils.isEmpty treats null and "" alike. The same
        // fallback is repeated in most request builders below.
        requestParams.put("game_id", TextUtils.isEmpty(game_id)? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id"):game_id);
        String extraData = IZTLibBase.getUserInfo().get("extra_data");
        // Any failure here, such as missing or non-JSON extra_data, is swallowed, and the request
        // is then sent without chat_data rather than aborted.
        try {
            JSONObject jsonObject = new JSONObject(extraData);
            // The lookup key is spelled "thrid_info" exactly as written, so a payload using a
            // different spelling skips chat_data.
            if(jsonObject.has("thrid_info")){
                JSONObject third_info = jsonObject.getJSONObject("thrid_info");
                JSONObject chat_data = new JSONObject();
                JSONArray array = new JSONArray();
                // optString yields "" when user_id is absent, so the array still holds one entry.
                // Example: extra_data {"thrid_info":{"user_id":"u1"}} produces chat_data
                // {"user_ids":["u1"]}, sent as a JSON string.
                array.put(third_info.optString("user_id"));
                chat_data.put("user_ids", array);
                requestParams.put("chat_data",chat_data.toString() );
            }
        } catch (Throwable e) {
        }

       // GET to the SDK API base plus the CHATTER_ADD path, with the common device header; nothing
       // is returned to the caller, and every outcome is shown to the user as a toast.
       ZTHttpService.get()
               .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.CHATTER_ADD)
               .addParams(requestParams)
               .addHeader(ZTDeviceUtil.requestHeader())
               .enqueue(
               new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                   @Override
                   public void onNetFailure(Throwable error) {
                       super.onNetFailure(error);
                       GiantSDKLog.getInstance().i( "addChatter:" + error.getMessage());

                       // The message defaults to the RuntimeException text, and the chain takes
                       // the first matching class. Subclasses must stay above their parents:
                       // ConnectException is a SocketException, and SocketTimeoutException,
                       // SocketException and UnknownHostException are all IOExceptions. A
                       // ConnectException therefore gets the ConnectException text, not the
                       // SocketException or IOException text.
                       String msg = ZTException.RuntimeException;
                       if (error != null) {
                           if (error instanceof SocketTimeoutException) {
                               msg = ZTException.SocketTimeoutException;
                           } else if (error instanceof ConnectException) {
                               msg = ZTException.ConnectException;
                           } else if (error instanceof SocketException) {
                               msg = ZTException.SocketException;
                           } else if (error instanceof UnknownHostException) {
                               msg = ZTException.UnknownHostException;
                           } else if (error instanceof IOException) {
                               msg = ZTException.IOException;
                           } else if (error instanceof NullPointerException) {
                               msg = ZTException.NullPointerException;
                           } else if (error instanceof ClassCastException) {
                               msg = ZTException.ClassCastException;
                           } else if (error instanceof IllegalArgumentException) {
                               msg = ZTException.IllegalArgumentException;
                           } else if (error instanceof SecurityException) {
                               msg = ZTException.SecurityException;
                           } else if (error instanceof UnsupportedOperationException) {
                               msg = ZTException.UnsupportedOperationException;
                           }
                       }

                       // The toast uses the library's stored context, so it can appear even when
                       // no activity of the caller is in front.
                       ToastUtils.showToast(IZTLibBase.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
                   }

                   @Override
                   public void onServerFailure(int errorCode, String rawResponse) {
                       super.onServerFailure(errorCode, rawResponse);
                       GiantSDKLog.getInstance().i("addChatter:" + rawResponse);
                       // The raw server body is shown to the user unchanged as the toast text.
                       ToastUtils.showToast(IZTLibBase.getInstance().getContext(), rawResponse, Toast.LENGTH_SHORT);
                   }

                   @Override
                   public void onSuccess(ZTHttpBaseBean response) {
                       super.onSuccess(response);
                       int errorCode = response.errorCode;
                       String rawResponse = response.rawResponse;
                       // Only HTTP 200 with a parseable JSON body reaches the branch that returns
                       // early. A body code of 0 leads to the app link; any other code shows msg,
                       // or error if msg is empty, or nothing if both are empty.
                       if(200 == errorCode){
                           try {
                               JSONObject resp = new JSONObject(rawResponse);
                               if(resp.optInt("code") == 0){  //成功
                                   if(resp.has("data")){
                                       JSONObject data = resp.getJSONObject("data");
                                       String uri = data.optString("app_link");
                                       // The link is launched only when SchemeUtil accepts it for
                                       // this context; otherwise a successful response does
                                       // nothing visible.
                                       if (SchemeUtil.isValidForScheme(IZTLibBase.getInstance().getContext(), uri)) {
                                           Intent intent = null;
                                           try {
                                               // The URI is parsed as an intent URI. Adding the
                                               // BROWSABLE category limits matches to activities
                                               // that declare it, and clearing the component makes
                                               // resolution rely on action, data and category
                                               // instead of any class named in the URI. Launch
                                               // failures are only printed.
                                               intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                                               intent.addCategory("android.intent.category.BROWSABLE");
                                               intent.setComponent(null);
                                               IZTLibBase.getInstance().getActivity().startActivityIfNeeded(intent, -1);
                                           } catch (Throwable e) {
                                               e.printStackTrace();
                                           }
                                       }
                                   }

                               } else {
                                   String msg = resp.optString("msg");
                                   String error = resp.optString("error");
                                   if(!TextUtils.isEmpty(msg)) {
                                       ToastUtils.showToast(IZTLibBase.getInstance().getContext(), msg, Toast.LENGTH_SHORT);
                                   } else if(!TextUtils.isEmpty(error)) {
                                       ToastUtils.showToast(IZTLibBase.getInstance().getContext(), error, Toast.LENGTH_SHORT);
                                   }
                               }
                               // Returning here keeps the generic toast below from also firing. A
                               // JSON parse failure skips this return and falls through to that
                               // toast.
                               return;
                           } catch (Throwable e) {
                               e.printStackTrace();
                           }
                       }

                       // Reached for non-200 codes or unparsable bodies; the empty-string prefix
                       // turns a null body into the text "null" instead of passing null to the
                       // toast.
                       ToastUtils.showToast(IZTLibBase.getInstance().getContext(), ""+rawResponse, Toast.LENGTH_SHORT);


                       GiantSDKLog.getInstance().i( "addChatter:" + rawResponse);

                   }
               }
       );
    }

    /****
     * 添加本地推送
     */
    public static void addLocalNotification(Map<String , String> params) {

        // Looks up the push plugin's singleton reflectively and forwards the caller's map
        // unchanged. Success reports status 0 and failure reports -1 through
        // clientBuriedPoint8001, each with the params in the detail text, so a missing plugin is
        // recorded rather than thrown.
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush")
                    .method("getInstance")
                    .method("addLocalNotification",params);
            String exceptionStr = String.format("addLocalNotification|param:%s",params);
            ZTBuriedPoint.clientBuriedPoint8001(1, "22", 0,exceptionStr);

        } catch (Throwable e) {
            Log.e("giant", "addLocalNotification not found");
            String exceptionStr = String.format("addLocalNotification exception|param:%s,exception:%s",params,e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1,"22",-1,exceptionStr);
        }
    }

    /****
     * 账户绑定
     */
    public static void bindAccount(String openid) {

        // accid is written to user info before the reflective call, so it stays set even when the
        // push plugin is missing and the catch reports status -1.
        try {
            //set account
            IZTLibBase.getUserInfo().set("accid", openid);
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush")
                    .method("getInstance")
                    .method("bindAccount",openid);
            String exceptionStr = String.format("bindAccount|openId:%s",openid);
            ZTBuriedPoint.clientBuriedPoint8001(1, "21", 0,exceptionStr);

        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils:bindAccount|Exception:" + e.getMessage());
            String exceptionStr = String.format("bindAccount exception|openId:%s,exception:%s",openid,e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1,"21",-1,exceptionStr);
        }
    }

    /****
     * 取消推送
     */
    public static void cancelNotification(int noticeId) {

        // Unlike the other push calls, a failure here is only logged and no clientBuriedPoint8001
        // report is made.
        try {
            ReflectUtils
                    .reflect("com.quadania.mobileappsdk.xgplugin.XGPush")
                    .method("getInstance")
                    .method("cancelNotification", noticeId);
        } catch (Throwable e) {
            Log.e("giant", "cancelNotifaction not found");
        }
    }

    /**
     * 删除帐号 (渠道)
     * 请求参数:
     *	channel_id 渠道id
     *	game_id 游戏id
     *	entity
     *	sign
     */
    public static void deleteAccount(Map<String, String> params) {

       // The caller's map is not read. game_id, platform, entity and sign all come from the
       // library state, so this must run after a login has filled user info.
       RequestParams requestParams = new RequestParams();
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        requestParams.put("game_id", TextUtils.isEmpty(game_id)? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id"):game_id);
        requestParams.put("channel_id", IZTLibBase.getInstance().getPlatform());
        requestParams.put("entity", IZTLibBase.getUserInfo().get("entity"));
        requestParams.put("sign", IZTLibBase.getUserInfo().get("sign"));

        // POST to the CHANNEL_GAME_DESTROY constant as it stands, without the SDK API base prefix
        // the other requests add.
        ZTHttpService.post()
                .url(ZTConsts.Config.CHANNEL_GAME_DESTROY)
                .addParams(requestParams)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(
                new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                    @Override
                    public void onNetFailure(Throwable error) {
                        super.onNetFailure(error);
                        GiantSDKLog.getInstance().i("channeldeleteAccount:" + error.getMessage());

                    }

                    @Override
                    public void onServerFailure(int errorCode, String rawResponse) {
                        super.onServerFailure(errorCode, rawResponse);
                        GiantSDKLog.getInstance().i("channel deleteAccount:" + rawResponse);
                    }

                    @Override
                    public void onSuccess(ZTHttpBaseBean response) {
                        super.onSuccess(response);
                        int errorCode  = response.errorCode;
                        String  rawResponse = response.rawResponse;
                        // Any HTTP 200 counts as success, because the body is never parsed. accid
                        // is cleared and message 7 with errcode 0 is posted. Network and server
                        // failures are only logged, so callers receive no message for them.
                        if(200 == errorCode){
                            try {
                                IZTLibBase.getInstance();
                                IZTLibBase.getUserInfo().set("accid", null);
                                ZTMessage msg = new ZTMessage();
                                msg.errcode = 0;
                                IZTLibBase.getInstance().sendMessage(7, msg);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                        }
                        GiantSDKLog.getInstance().i("channeldeleteAccount" + rawResponse);
                    }
                }
        );


    }

    /**
     * Collects the keys of the given object in iterator order, not its values. An empty object
     * gives an empty list, and a null argument throws inside the try, so an empty list is returned
     * as well.
     */
    private static ArrayList<String> getArrayFromJSONArray(JSONObject json) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            Iterator<String> iterator = json.keys();
            String key = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                list.add(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }


    /****
     * 获取兑换码
     */
    public static void getGiftInfo(Map<String, String> params) {
        // Fields default to "" so that absent map keys still produce defined strings for both the
        // request and the signature.
        String area = "";
        String char_id = "";
        String zone_id = "";
        String gakey = "";

        RequestParams requestParams = new RequestParams();

        if (params != null ){
            area = params.containsKey("area")
                    ? params.get("area")
                    :"";
            char_id =params.containsKey("char_id")
                    ? params.get("char_id")
                    :"";
            zone_id = params.containsKey("zone_id")
                    ? params.get("zone_id")
                    :"";
            gakey =params.containsKey("gakey")
                    ? params.get("gakey")
                    :"";
        }

        // Concatenating with "" turns the platform value into its string form for both the
        // parameter and the signature.
        String channel_id =""+ IZTLibBase.getInstance().getPlatform();
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        game_id = TextUtils.isEmpty(game_id)? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id"):game_id;
        requestParams.put("game_id", game_id);
        requestParams.put("channel_id", channel_id);
        requestParams.put("plat","2");
        // area and partition are sent only when non-empty, but zone_id always takes its place in
        // the signature string, even when it is "".
        if(!TextUtils.isEmpty(area))
            requestParams.put("area",area);
        if(!TextUtils.isEmpty(zone_id))
            requestParams.put("partition",zone_id);
        // A null accid is still put into the request, and in the signature below it becomes the
        // text "null" through string concatenation.
        String uid = IZTLibBase.getUserInfo().get("accid");
        requestParams.put("uid", uid);
        requestParams.put("char_id", char_id);
        requestParams.put("from", "sdk");
        requestParams.put("gakey", gakey);
        // The signed string joins game_id, channel_id, zone_id, uid and gakey with "&" in this
        // fixed order, followed by the salt. Example: game "10", channel "5", zone "", uid "abc",
        // gakey "k" gives "10&5&&abc&k&" followed by the salt. Changing the order, separator or
        // salt changes the digest.
        String sign = game_id + "&" + channel_id + "&" + zone_id + "&" + uid + "&" + gakey + "&" + "YOUR_GIFT_SIGN_SALT";

        requestParams.put("sign",Md5Util.strMD5(sign));  //md5(game_id&channel_id&zone_id&uid&gakey&salt)

        ZTHttpService.get()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_GIFT)
                .addParams(requestParams)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(
                        new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                            // Reports failure as message 81 with errcode -1 and a JSON object of
                            // type getGiftCodeInfo; any exception while building or sending it is
                            // dropped.
                            private void sendFailMsg(String msg) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("type", "getGiftCodeInfo");
                                    object.put("msg", msg);

                                    ZTMessage message = new ZTMessage();
                                    message.errcode = -1;
                                    message.setJson_obj(object);
                                    IZTLibBase.getInstance().sendMessage(81, message);  // 走JS回调
                                } catch(Throwable tr) {
                                }
                            }

                            // On success the whole parsed response is nested under msg with
                            // errcode 0. The body's own status field is not inspected, so a
                            // server-side refusal inside a 200 response still arrives as errcode
                            // 0.
                            private void sendMsg(JSONObject responseJson) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("type", "getGiftCodeInfo");
                                    object.put("msg", responseJson);

                                    ZTMessage msg = new ZTMessage();
                                    msg.errcode = 0;
                                    msg.setJson_obj(object);
                                    IZTLibBase.getInstance().sendMessage(81, msg);  // 走JS回调
                                } catch(Throwable tr) {
                                }
                            }
                            @Override
                            public void onNetFailure(Throwable error) {
                                super.onNetFailure(error);
                                GiantSDKLog.getInstance().i("getGiftInfo:" + error.getMessage());

                                // Network failures pass an empty message, so the caller cannot
                                // tell them apart from an empty server body.
                                sendFailMsg("");

                            }

                            @Override
                            public void onServerFailure(int errorCode, String rawResponse) {
                                super.onServerFailure(errorCode, rawResponse);
                                GiantSDKLog.getInstance().i("getGiftInfo:" + rawResponse);
                                sendFailMsg(rawResponse);

                            }

                            @Override
                            public void onSuccess(ZTHttpBaseBean response) {
                                super.onSuccess(response);
                                int errorCode = response.errorCode;
                                String rawResponse = response.rawResponse;
                                // Non-200 codes and bodies that are not a JSON object both fall
                                // through to sendFailMsg with the raw body.
                                if (200 == errorCode) {
                                    try {
                                        sendMsg(new JSONObject(rawResponse));
                                        return;
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                sendFailMsg(rawResponse);

                                GiantSDKLog.getInstance().i("getGiftInfo:" + rawResponse);

                            }
                        }
                );
    }

    /**
     * 设备模型上报
     */
    public static void getMobileModel(Map<String, String> params) {
        /**
         * model:设备型号
         * game_id:游戏标识
         * os:系统类型
         * is_gp：是否符合gp要求
         * mem_total:系统内存总数
         * gpu:显卡型号，现在为空
         * screen_px:屏幕分辩率
         * soc:CPU配置
         */

        String deviceModel = ZTDeviceInfo.getInstance().getDeviceModel();
        // The resolution comes from device info; memory and CPU values are looked up below, with
        // separate handling for each.
        String px = ZTDeviceInfo.getInstance().getResolution();

        String mem_total = "";
        String cpu_model = "";

        // Both lookups share one try, so if the mem_total lookup throws (for example when the key
        // is missing and toString runs on null), cpu_model is never attempted and stays "".
        try {
            mem_total = GADCWrappedData.instance( IZTLibBase.getInstance().getContext() ).getGadcStorage().getDataMap().get("mem_total").toString();
            cpu_model= GADCWrappedData.instance( IZTLibBase.getInstance().getContext() ).getGadcCpu().getDataMap().get("cpu_model").toString();
        }catch (Throwable e){
            e.printStackTrace();
        }

        // Only memory has a local fallback. totalMem is in bytes, and the two integer divisions
        // give whole mebibytes. Example: 4294967296 bytes becomes 4096, then the string "4096".
        // soc stays "" if the collected CPU data was unavailable.
        try {
            //本地查询
            if(TextUtils.isEmpty( mem_total ))
            {
                GiantSDKLog.getInstance().i( "getMobileModel:mem_total=null--no init");//no init
                ActivityManager activityManager = (ActivityManager) IZTLibBase.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(mi);
                mem_total = mi.totalMem / 1024/1024+"";
            }

        }catch (Throwable e){
            e.printStackTrace();
        }

        // Seconds since the epoch, sent as a decimal string and covered by the signature.
        Long tsLong = System.currentTimeMillis() / 1000;


        RequestParams requestParams = new RequestParams();

        String game_id = IZTLibBase.getUserInfo().get("game_id");
        requestParams.put("game_id", TextUtils.isEmpty(game_id)? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id"):game_id);
        requestParams.put("model", deviceModel);
        requestParams.put("is_gp", ZTGiantTools.isGpData()?"1":"0");
        requestParams.put("os", "android");
        requestParams.put("mem_total", mem_total);
        requestParams.put("screen_px", px);
        // gpu is always sent empty, while still being part of the signed set.
        requestParams.put("gpu", "");
        requestParams.put("soc", cpu_model);
        requestParams.put("timestamp", ""+tsLong);
        // Caller entries are added after the defaults. Because RequestParams is used as a Map, an
        // entry whose key matches a default, such as os or model, replaces it. Each put is guarded
        // separately, so one failing entry does not stop the rest.
        if (params != null){
            try {
                for (String key : params.keySet()) {
                    try {
                        requestParams.put(key, params.get(key));
                    }catch (Throwable e){

                    }

                }

            } catch (Throwable tr){
            }
        }

        // The signature covers every parameter present at this point, including caller entries,
        // but not the sign entry itself. Anything put after this line would not be signed.
        requestParams.put("sign", sign(requestParams));


        // Sent to a fixed absolute endpoint instead of a configured base URL, with the same device
        // header as the other requests.
        ZTHttpService.get()
                .url("https://beacon.gamesdk.example/service/mobile-model")
                .addParams(requestParams)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(
                        new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                            // Failure data is put straight onto the ZTMessage with put, while
                            // sendMsg below wraps type and msg in a JSONObject passed to
                            // setJson_obj, so receivers see two different shapes for the same
                            // message 81.
                            private void sendFailMsg(String msg) {
                                try {
                                    ZTMessage msgObj = new ZTMessage();
                                    msgObj.errcode = -1;
                                    msgObj.put("type", "getMobileModel");
                                    msgObj.put("msg", msg);
                                    IZTLibBase.getInstance().sendMessage(81, msgObj);  // 走JS回调
                                } catch(Throwable tr) {
                                }
                            }

                            private void sendMsg(JSONObject responseJson) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("type", "getMobileModel");
                                    object.put("msg", responseJson);

                                    ZTMessage msgObj = new ZTMessage();

                                    msgObj.errcode = 0;
                                    msgObj.setJson_obj(object);
                                    IZTLibBase.getInstance().sendMessage(81, msgObj);  // 走JS回调
                                } catch(Throwable tr) {
                                }
                            }
                            @Override
                            public void onNetFailure(Throwable error) {
                                super.onNetFailure(error);
                                GiantSDKLog.getInstance().i("getMobileModel:" + error.getMessage());
                                sendFailMsg("");

                            }

                            @Override
                            public void onServerFailure(int errorCode, String rawResponse) {
                                super.onServerFailure(errorCode, rawResponse);
                                GiantSDKLog.getInstance().i("getMobileModel:" + rawResponse);
                                sendFailMsg(rawResponse);

                            }

                            @Override
                            public void onSuccess(ZTHttpBaseBean response) {
                                super.onSuccess(response);
                                int errorCode = response.errorCode;
                                String rawResponse = response.rawResponse;
                                if (200 == errorCode) {
                                    try {
                                        sendMsg(new JSONObject(rawResponse));
                                        return;
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                sendFailMsg(rawResponse);

                                GiantSDKLog.getInstance().i("getMobileModel:" + rawResponse);


                            }
                        }
                );

    }

    /**
     * 获取公告信息
     */
    public static void getNoticeInfo(Map<String, String> params) {
        /**
         *channel_id  (渠道id)
         * game_id (游戏id)
         * open_id  (渠道 open id)
         * zone_id  (服务器 id)
         */
        RequestParams requestParams = new RequestParams();
        // Only the map's contents matter to the request: the containsKey branches copy values into
        // locals, and putAll below forwards every caller entry, including notice_group, language,
        // zone_id, extra and notice_type, exactly as given.
        if (params != null) {
            if(params.containsKey("notice_group")){
                String fakeurl =  params.get("notice_group");
            }

            //配置端支援语言参数
            if(params.containsKey("language")){
                String language =   params.get("language");

            }

            //Otherparameters here...
            if(params.containsKey("zone_id")){
                String zoneId = params.get("zone_id");
            }

            if(params.containsKey("extra")){
                String extra = params.get("extra");
            }

            if(params.containsKey("notice_type")){ // 公告类型
                String noticeType = params.get("notice_type");
            }

            // Caller entries go in before the fixed fields, so a caller value for channel_id,
            // os_type, open_id, device_udid, game_version or game_id is replaced by the library's
            // own value.
            requestParams.putAll(params);
        }

        String channel_id =""+ IZTLibBase.getInstance().getPlatform();
        String game_id = IZTLibBase.getUserInfo().get("game_id");

        String version = "";
        // The app's versionName comes from the package manager; any failure leaves game_version as
        // "".
        try {
            version = IZTLibBase.getInstance().getContext().getPackageManager().getPackageInfo(IZTLibBase.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (Throwable e) {

        }

        requestParams.put("channel_id", channel_id);
        requestParams.put("os_type", "android");
        requestParams.put("open_id", IZTLibBase.getUserInfo().get("accid"));
        requestParams.put("device_udid", ZTDeviceInfo.getInstance().getAndroidid());
        requestParams.put("game_version", version);
        requestParams.put("game_id", TextUtils.isEmpty(game_id)? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id"):game_id);


        ZTHttpService.get()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_NOTICE)
                .addParams(requestParams)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(
                        new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                            // Every failure posts the same empty msg with errcode -1, so network
                            // errors, HTTP errors and unparsable bodies all look alike to the
                            // receiver of message 81.
                            private void sendErrorMsg() {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("type", "getNoticeInfo");
                                    object.put("msg", "");

                                    ZTMessage msg = new ZTMessage();
                                    msg.errcode = -1;
                                    msg.setJson_obj(object);
                                    IZTLibBase.getInstance().sendMessage(81, msg);  // 走JS回调
                                } catch(Throwable tr) {
                                }
                            }

                            private void sendMsg(JSONObject responseJson) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("type", "getNoticeInfo");
                                    object.put("msg", responseJson);

                                    ZTMessage msg = new ZTMessage();
                                    msg.errcode = 0;
                                    msg.setJson_obj(object);
                                    IZTLibBase.getInstance().sendMessage(81, msg);  // 走JS回调
                                } catch(Throwable tr) {
                                }
                            }
                            @Override
                            public void onNetFailure(Throwable error) {
                                super.onNetFailure(error);
                                sendErrorMsg();
                                GiantSDKLog.getInstance().i("getNoticeInfo:" + error.getMessage());

                            }

                            @Override
                            public void onServerFailure(int errorCode, String rawResponse) {
                                super.onServerFailure(errorCode, rawResponse);
                                sendErrorMsg();
                                GiantSDKLog.getInstance().i("getNoticeInfo:" + rawResponse);

                            }

                            @Override
                            public void onSuccess(ZTHttpBaseBean response) {
                                super.onSuccess(response);
                                int errorCode = response.errorCode;
                                String rawResponse = response.rawResponse;
                                // As with the other JSON callbacks, any 200 body that parses as a
                                // JSON object is forwarded as success without checking its
                                // content.
                                if (200 == errorCode) {
                                    try {
                                        sendMsg(new JSONObject(rawResponse));
                                        return;
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                sendErrorMsg();

                                GiantSDKLog.getInstance().i("getNoticeInfo:" + rawResponse);


                            }
                        }
                );

    }

    /**
     * 获取会员已买商品列表接口

    参数 类型 说明
    channel_id        string         渠道ID，必填
    openid              string           渠道openid,必填
    gsign               string           验签码，必填
    gtime              string           秒级时间戳，必填

     */
    public static void getPaidList(Map<String ,String> pamars){

        // The map argument is not read. The query carries only channel_id, openid and, if signing
        // succeeds, gtime and gsign; game_id and adapter go into the URL instead.
        RequestParams p = new RequestParams();

        String channel_id =""+ IZTLibBase.getInstance().getPlatform();
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        String adapter = IZTLibBase.getInstance().getAdapter();
        String openId = IZTLibBase.getUserInfo().get("accid");
        p.put("channel_id", channel_id);

        p.put("openid", openId);

        try {
            String deviceUdid = ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext());
            Long gTime = System.currentTimeMillis()/1000;
            // Two-step digest: first MD5 of the HTTP key plus the device udid, then MD5 of that
            // hex digest followed by game_id, adapter, channel_id, openid and gtime, each passed
            // through getUnNullString. Example with gtime 1000: strMD5(inner + game + adapter +
            // channel + openid + "1000"). If anything throws, gtime and gsign are both left out of
            // the request.
            String gSignStrTemp = Md5Util.strMD5(ZTConsts.GASDKHTTPKEY + deviceUdid);
            String game_id_temp = StringUtils.getUnNullString(game_id);
            String adapter_temp = StringUtils.getUnNullString(adapter);
            String channel_id_temp = StringUtils.getUnNullString(channel_id);
            String openid_temp = StringUtils.getUnNullString(openId);
            String gTime_temp = String.valueOf(gTime);
            String gsign = Md5Util.strMD5(gSignStrTemp + game_id_temp + adapter_temp + channel_id_temp + openid_temp + gTime_temp);
            p.put("gtime", gTime+"");
            p.put("gsign", gsign);
        } catch (Exception e) {
            Log.e("giant","getPaidList：" + e.getMessage());
        }

        // This call builds its own header map instead of using the common device header: Host is
        // forced to the order host, and X-CLIENT-INFO is added only if it can be built.
        Map<String,String> header = new HashMap<>();
        header.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
        try {
            String infoString = ZTDeviceUtil.getClientInfo();
            header.put("X-CLIENT-INFO",infoString);
        } catch (Throwable e) {
            Log.e("giant","下单验签：" + e.getMessage());
        }

        // String.format fills the URL's placeholders with adapter, then game_id, in that order; %s
        // turns a null value into the text "null".
        ZTGetBuilder getBuilder = ZTHttpService.get()
                .url(String.format(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + ZTConsts.Config.GET_PAID_LIST,adapter,game_id));
        ZTGetBuilder okHttpRequest = getBuilder.addParams(p);
        okHttpRequest.addHeader(header)
                .enqueue(
                        new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                            @Override
                            public void onNetFailure(Throwable throwable) {
                                super.onNetFailure(throwable);
                                sendGetPaidListMsg(null);
                                GiantSDKLog.getInstance().i("getPaidList:" + throwable.getMessage());
                            }

                            @Override
                            public void onServerFailure(int i, String s) {
                                super.onServerFailure(i, s);
                                sendGetPaidListMsg(null);
                                GiantSDKLog.getInstance().i("getPaidList:" + s);
                            }

                            @Override
                            public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                                super.onSuccess(zTHttpBaseBean);
                                int errorCode = zTHttpBaseBean.errorCode;
                                String rawResponse = zTHttpBaseBean.rawResponse;
                                if (200 == errorCode) {
                                    try {
                                        JSONObject resp = new JSONObject(rawResponse);
                                        String data = resp.optString("data");
                                        // Before parsing, every s, g, u and o in the data string
                                        // is replaced by 2, 5, 7 and 9 respectively. Each
                                        // replacement only produces digits, so their order does
                                        // not matter. The result is turned into bytes by
                                        // parseHexStr2Byte and read as UTF-8, and the text must
                                        // form a JSON array or the catch falls through to an empty
                                        // list.
                                        data = data.replace("s","2").replace("g","5").replace("u","7").replace("o","9");
                                        String md5DataStr = new String(com.quadania.mobileappsdk.utils.Md5Util.parseHexStr2Byte(data), "UTF-8");
                                        JSONArray md5DataArray = new JSONArray(md5DataStr);
                                        sendGetPaidListMsg(md5DataArray);
                                        return;
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                sendGetPaidListMsg(null);
                                GiantSDKLog.getInstance().i("getPaidList:" + rawResponse);
                            }

                            // A null array becomes an empty one, so the receiver always gets
                            // errcode 0 with msg.productId as an array. A failed request and an
                            // account with no purchases are therefore indistinguishable.
                            private void sendGetPaidListMsg(JSONArray jsonArray) {
                                JSONObject object = new JSONObject();
                                if(jsonArray==null)
                                {
                                    jsonArray = new JSONArray();
                                }
                                try {
                                    JSONObject msg = new JSONObject();
                                    msg.put("productId", jsonArray);
                                    object.put("type", "paidList");
                                    object.put("msg", msg);
                                    ZTMessage message = new ZTMessage();
                                    message.errcode = 0;
                                    message.setJson_obj(object);
                                    IZTLibBase.getInstance().sendMessage(81, message);
                                }catch (Exception e){

                                }

                            }
                        }
                );


    }

    /**
     * Library setup runs first so that later steps can rely on IZTLibBase, and the log is
     * initialised before the plugin hooks that write to it. Each plugin hook sits in its own try,
     * so a missing plugin only logs and the remaining hooks still run.
     */
    public static void initApplication(Application application){

        IZTLibBase.applicationOnCreate(application);

        //初始化 GiantSDKLog
        GiantSDKLog.getInstance().init(application.getApplicationContext());

        /****
         * hook ApplicationCallbacks
         */

        try {
            // The data plugin's instance is obtained with the application context and then asked
            // to hook the application callbacks.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance",application.getApplicationContext())
                    .method("hookApplicationCallbacks", application.getApplicationContext());

        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:hookApplicationCallbacks-" + e.getMessage());
        }

        try {
            // newInstance must come before getInstance in the next statement. Both are in one try,
            // so if creation fails, onApplicationCreate is skipped.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase")
                    .method("newInstance", application.getApplicationContext());

            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase")
                    .method("getInstance")
                    .method("onApplicationCreate", application);

        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:IGADCBase|Exception-" + e.getMessage());
        }

        try {
            ReflectUtils.reflect("com.quadania.athena.web.AtheanApplication")
                    .method("initAthenaWebView" , application);

        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:initAthenaWebView|Exception：" + e.getMessage());
        }




        try{
            ReflectUtils
                    .reflect("com.gasdk.gup.payment.api.PayPlatformSdk")
                    .method("getInstance")
                    .method("applicationOnCreate", application);
        }catch (Throwable e){
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|initApplication:applicationOnCreate|Exception：" + e.getMessage());
        }
    }

    /**
     * None of the reflective calls in this method is wrapped in a try, so when the data plugin is
     * absent the exception reaches the caller, unlike in initApplication.
     */
    public static void initDataPlugin(Context context,String gaID){
    /*****************
     *  GADC
     ***************/
        if (IZTLibBase.getInstance().getDebugModeGame()){//开启调试模式
            ReflectUtils
                    .reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", context)
                    .method("isEnableDebug", true);//输出日志
        }


        String configuredGameId = "";
        String platform = "";

        try {
            configuredGameId = IZTLibBase.getUserInfo().get("config.dataGameId");
            platform = ""+IZTLibBase.getInstance().getPlatform();
        } catch (Throwable e) {

        }

        // A configured data game id takes priority over the passed gaID. Example: config "200" and
        // gaID "100" give "200"; an empty config gives "100". registerSDK and startTracking make
        // the same choice, so they always receive the same id.
        String gameID = TextUtils.isEmpty(configuredGameId)?gaID:configuredGameId;

        //注册SDK
        ReflectUtils
                .reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                .method("instance", context)
                .method("registerSDK", gameID, null, TextUtils.isEmpty(platform)?"":platform);

        // Logs the current thread's name and id at error level before tracking starts.
        Log.e(TAG,Thread.currentThread().getName()+",|| id = "+Thread.currentThread().getId());
        ReflectUtils
                .reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                .method("instance", context)
                .method("startTracking",TextUtils.isEmpty(configuredGameId)? gaID:configuredGameId);



    }


    /**
     * Linear scan over the cached package list by exact package-name match; any exception,
     * including one from the package manager, yields false.
     */
    @Deprecated
    public static boolean isExistPack(Activity activity,String packageName) {
        try {
            if (mApplicationInfos.size() == 0)
                mApplicationInfos = activity.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

            List<ApplicationInfo> packages = mApplicationInfos;
            for (int j = 0; j < packages.size(); j++)
                if (packages.get(j).packageName.equals(packageName)){
                    return true;
                }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /****
     * 检测是否加入了QQ群
     */
    public static String isHasJoinQQGroup () {
        // Reset on every call, so a config without a key clears any key found earlier. The value
        // is read from the entry startup writes, under channel_config.qq_group_key; a missing or
        // unparsable entry makes the method return "".
        qqGroupKey = "";
        String result = "";

        try {
            JSONObject jsobj = new JSONObject(ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "GAMECONFIG", "GAMECONFIG"));
            JSONObject configObj = null;
            if (jsobj != null) {
                if (jsobj.has("channel_config")) {
                    configObj = jsobj.getJSONObject("channel_config");
                }
                if (null != configObj) {
                    if (configObj.has("qq_group_key")) {
                        result = configObj.getString("qq_group_key");
                    }

                    if (!TextUtils.isEmpty(result)) {
                        qqGroupKey = result;

                    } else {
                        Log.d("giant", "quadania not config the key of QQ group");
                    }
                }
            }
        } catch(Exception e) {
            Log.d("giant", "quadania get channel config error");
        }
        return qqGroupKey;
    }

    /**
     * The result always goes out as message 24, even after an exception, because the send sits
     * after the try. errcode starts at -1 and becomes 0 only when a listed package is installed.
     * The pkgInfo and status arguments are not read.
     */
    @Deprecated
    public static void isHasWaiGua (Activity activity, String pkgInfo, int status) {
        ZTMessage message = new ZTMessage();
        message.errcode = -1;

        try {
            JSONObject jsobj = new JSONObject(ZTSharedPrefs.getString(activity, "GAMECONFIG", "GAMECONFIG"));
            JSONObject extra = null;
            if (jsobj != null){
                if (jsobj.has("extra")){
                    extra = jsobj.getJSONObject("extra");
                }
                if (extra != null){
                    String waigua = extra.optString("waigua_config");
                    if (!TextUtils.isEmpty(waigua)) {
                        // waigua_config holds package names joined by "_". Example: "a.b_c.d"
                        // checks "a.b" and then "c.d", stopping at the first one installed. A
                        // value without "_" is checked as one package name.
                        if(waigua.contains("_")) {
                            String[] array = waigua.split("_");
                            if (array != null && array.length > 0) {
                                for (String packageName: array) {
                                    if (isExistPack(activity, packageName)) {
                                        message.errcode = 0;
                                        break;
                                    }
                                }
                            }
                        } else if (isExistPack(activity, waigua)) {
                            message.errcode = 0;
                        }
                    }
                }
            } else {
                message.errcode = -1;
            }
        } catch (Exception e) {
            message.errcode = -1;
        }
        IZTLibBase.getInstance().sendMessage(24, message);
    }

    //判断服务是否开启
    public static boolean isServiceRunning(Activity activity) {
        // Compares each running service's class name with the fixed log-server service class and
        // stops at the first match; an empty list gives false.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if ("com.quadania.mobileappsdk.sdk.logserver.LogHTTPService".equals(info.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 加入qq新群
     */
    public static void joinQQGroup(Activity activity) {
        // Uses whatever isHasJoinQQGroup last stored; calling this first passes null through as
        // the key.
        Log.d("giant", "joinQQGroup" + " quadania qqGroupKey=" + qqGroupKey);
        joinQQGroupWithKey(activity, qqGroupKey);
    }

    private static void joinQQGroupWithKey(Activity activity, String key) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The key is appended after the already URL-encoded prefix without being encoded
            // itself. Launch failures, such as no app handling the scheme, end in the short toast
            // below.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            activity.startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ZTGiantCommonUtils.ZTToast.showShort(activity, "未安装手Q或安装的版本不支持");
        }
    }

    /**
     * Only logs; the arguments are not read.
     */
    @Deprecated
    public static void openBBSZTGame(Activity activity, String target, String pkg, boolean isdownload) {
        Log.d("giant", "openBBS" + " quadania");
    }

    public static void openFunWebview(Map<String,String> params)
    {
        // Defaults are "", but when params is non-null, get returns null for absent keys, so
        // missing fields become null. That is why later puts pass them through getUnNullString or
        // fall back to user info.
        String action = "";
        String entity = "";
        String gaplaySign = "";
        String zone_id = "";
        String character = "";
        String server_name = "";
        String extra = "";
        //action=v&entity=cddwjdlulfsgfdljk&gaplaySign=fjskj34432w3odjie&zone_id=currzoneid&character=ggdfcd&server_name=sdf&extra=txt
        try {

            if (params != null) {
                action = params.get("action");
                entity = params.get("entity");
                gaplaySign = params.get("gaplaySign");
                zone_id = params.get("zone_id");
                character = params.get("character");
                server_name = params.get("server_name");
                extra = params.get("extra");
            }

            // Returns early only when entity or gaplaySign is missing and no user is logged in.
            // Example: entity given, gaplaySign missing and logged in proceeds with gaplaySign
            // from user info. An exception inside this block skips the check and the request is
            // still sent.
            if ((TextUtils.isEmpty(entity) || TextUtils.isEmpty(gaplaySign)) && !IZTLibBase.getInstance().isLogined()) {
                Log.e("giant", "entity或者gaplaySign为null且没有登录不能进行社区操作");
                return;
            }
        }catch (Throwable throwable){

        }

        RequestParams requestParams = new RequestParams();

        String game_id = IZTLibBase.getUserInfo().get("game_id");
        // The language comes from stored preferences and defaults to "zh-CN" when nothing has been
        // stored.
        String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "gasdk_base_Language");
        language = TextUtils.isEmpty(language)?"zh-CN":language;
        requestParams.put("action", action);
        requestParams.put("entity", TextUtils.isEmpty(entity) ? IZTLibBase.getUserInfo().get("entity") : entity);
        requestParams.put("gaplaySign", TextUtils.isEmpty(gaplaySign) ? IZTLibBase.getUserInfo().get("gaplaySign") : gaplaySign);
        requestParams.put("game_id", TextUtils.isEmpty(game_id)? ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id"):game_id);
        requestParams.put("zone_id", StringUtils.getUnNullString(zone_id));
        // The stored view name is encrypted; it is decrypted with AESUtils before being sent.
        requestParams.put("view_name", AESUtils.decrypt(ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(),"giant_user_view_name_safe")));
        requestParams.put("character", StringUtils.getUnNullString(character));
        requestParams.put("server_name", StringUtils.getUnNullString(server_name));
        requestParams.put("extra", StringUtils.getUnNullString(extra));
        requestParams.put("lang", language);



        // POST to the login base URL plus a fixed path; the response is handled by doResult below.
        ZTHttpService.post()
                .url( ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/game/fun/url")
                .addParams(requestParams)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(
                        new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                            // Failure text is wrapped as {"error": msg} and put onto a message 81
                            // with errcode -1.
                            private void sendFailMsg(String msg) {
                                try {
                                    ZTMessage msgObj = new ZTMessage();
                                    msgObj.errcode = -1;
                                    msgObj.put("type", "openFunWebview");

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("error",msg);
                                    }catch (Throwable e){

                                    }

                                    msgObj.put("msg", jsonObject);
                                    IZTLibBase.getInstance().sendMessage(81, msgObj);  // 走JS回调
                                } catch(Throwable tr) {
                                }
                            }

                            // Requires body code 0. method "1" opens the built-in web page with
                            // the url; "3" does the same with hiddentab set to "1"; any other
                            // value, including a missing one (which optString returns as ""),
                            // opens the url with a VIEW intent. All exceptions are swallowed.
                            private void doResult(JSONObject responseJson) {

                                try {
                                    if(null == responseJson || responseJson.optInt("code") != 0)
                                        {
                                            // A non-zero code reports the whole response text as
                                            // the error.
                                            sendFailMsg(responseJson.toString());
                                            return;
                                        }
                                    String url = responseJson.optString("url");
                                    String method = responseJson.optString("method");
                                    if(TextUtils.equals("1",method))
                                    {
                                        Map<String,String> param = new HashMap<>();
                                        param.put("url",url);
                                        IZTLibBase.getInstance().callFunction("openBaseWeb",param);
                                    }else if(TextUtils.equals("3",method))
                                    {
                                        Map<String,String> param = new HashMap<>();
                                        param.put("url",url);
                                        param.put("hiddentab","1");
                                        IZTLibBase.getInstance().callFunction("openBaseWeb",param);

                                    }else{
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        intent.setData(Uri.parse(url));
                                        // The activity is started from the library's context
                                        // rather than an Activity, and Android requires
                                        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                                        // non-activity context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        IZTLibBase.getInstance().getContext().startActivity(intent);

                                    }
                                }catch (Throwable t)
                                {

                                }

                            }
                            @Override
                            public void onNetFailure(Throwable error) {
                                super.onNetFailure(error);
                                GiantSDKLog.getInstance().i("openFunWebview:" + error.getMessage());
                                sendFailMsg("");

                            }

                            @Override
                            public void onServerFailure(int errorCode, String rawResponse) {
                                super.onServerFailure(errorCode, rawResponse);
                                GiantSDKLog.getInstance().i("openFunWebview:" + rawResponse);
                                sendFailMsg(rawResponse);

                            }

                            @Override
                            public void onSuccess(ZTHttpBaseBean response) {
                                super.onSuccess(response);
                                int errorCode = response.errorCode;
                                String rawResponse = response.rawResponse;
                                // Success here only means the body parsed; doResult decides from
                                // the body's code whether to open the page or report failure.
                                if (200 == errorCode) {
                                    try {
                                        doResult(new JSONObject(rawResponse));
                                        return;
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                                sendFailMsg(rawResponse);

                                GiantSDKLog.getInstance().i("openFunWebview:" + rawResponse);


                            }
                        }
                );

    }

    /***
     *
     * @param params
     * 商品信息查询接口

     ***参数 类型 说明
     channel_id            string             渠道ID，必填
     skus                array             内购商品码，必填
     */

    public static void querySkuDetailsAsync(Map<String, String> params){

        // skus may be a JSON array string or a plain string. An array is joined with commas and no
        // trailing comma: ["a","b","c"] becomes "a,b,c", and an empty array becomes "". Any other
        // value is sent as is. skuType is read but not sent.
        String skuType = params.get("skuType");
        String skus = params.get("skus");
        StringBuilder builder = new StringBuilder();
        if(params == null||ZTGiantTools.isJSONArrayString(skus))
        {
            try {
                JSONArray jsonArray = new JSONArray(skus);
                for (int i = 0;i<jsonArray.length();i++)
                {
                    if(i == jsonArray.length()-1)
                    {
                        builder.append(jsonArray.get(i));
                    }else {
                        builder.append(jsonArray.get(i)).append(",");
                    }

                }
            }catch (Throwable t)
            {
                t.printStackTrace();
            }
        }else{
            try {
                builder.append(params.get("skus"));
            }catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

        RequestParams p = new RequestParams();

        String channel_id =""+ IZTLibBase.getInstance().getPlatform();
        String game_id = IZTLibBase.getUserInfo().get("game_id");
        String adapter = IZTLibBase.getInstance().getAdapter();

        // Only channel_id and skus go in the query; adapter and game_id are placed into the URL by
        // String.format below, in that order.
        p.put("channel_id", channel_id);
        p.put("skus", builder.toString());
        Map<String,String> header = new HashMap<>();
        // As in getPaidList, this request uses its own header map with a forced Host and an
        // optional X-CLIENT-INFO header instead of the common device header.
        header.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);

        try {
            String infoString = ZTDeviceUtil.getClientInfo();
            header.put("X-CLIENT-INFO",infoString);
        } catch (Throwable e) {
            Log.e("giant","querySkuDetailsAsync：" + e.getMessage());
        }

        ZTGetBuilder getBuilder = ZTHttpService.get()
                .url(String.format(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + ZTConsts.Config.GET_SKU_DETAILS,adapter,game_id));
        ZTGetBuilder okHttpRequest = getBuilder.addParams(p);
        okHttpRequest.addHeader(header)
                .enqueue(
                new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                    @Override
                    public void onSuccess(ZTHttpBaseBean zTHttpBaseBean) {
                        super.onSuccess(zTHttpBaseBean);
                        int errorCode = zTHttpBaseBean.errorCode;
                        String rawResponse = zTHttpBaseBean.rawResponse;
                        // The response must hold a data array; getJSONArray throws when data is
                        // missing or not an array, which falls through to an empty list.
                        if (200 == errorCode) {
                            try {
                                JSONObject jsonObject = new JSONObject(rawResponse);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                sendSkuDetatilsMsg(jsonArray);
                                return;
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        sendSkuDetatilsMsg(null);
                        GiantSDKLog.getInstance().i("querySkuDetailsAsync:" + rawResponse);

                    }

                    @Override
                    public void onServerFailure(int errorCode, String rawResponse) {
                        super.onServerFailure(errorCode, rawResponse);
                        sendSkuDetatilsMsg(null);
                        GiantSDKLog.getInstance().i("querySkuDetailsAsync:" + rawResponse);
                    }

                    @Override
                    public void onNetFailure(Throwable error) {
                        super.onNetFailure(error);
                        sendSkuDetatilsMsg(null);
                        GiantSDKLog.getInstance().i("querySkuDetailsAsync:" + error.getMessage());
                    }

                    // Always posts message 81 with errcode 0 and an array under msg.skus; failures
                    // arrive as an empty array, the same as a query that matched nothing.
                    private void sendSkuDetatilsMsg(JSONArray jsonArray) {
                            JSONObject object = new JSONObject();

                            if(jsonArray == null)
                            {
                                jsonArray = new JSONArray();
                            }
                            try {
                                JSONObject msg = new JSONObject();
                                msg.put("skus", jsonArray);
                                object.put("type", "skuDetails");
                                object.put("msg", msg);
                                ZTMessage message = new ZTMessage();
                                message.errcode = 0;
                                message.setJson_obj(object);
                                IZTLibBase.getInstance().sendMessage(81, message);
                            }catch (Exception e){

                            }

                    }
                }
        );

    }

    /**
     * Pings the stat host on a background thread; MeasureHandler then records the result as
     * event pt.9001.
     */
    public static void measureNetworkRate() {
        // The single host is taken from the collect URL. The thread is started and this method
        // returns without waiting; only errors raised while setting it up are logged here.
        try {
            ArrayList<String> urlList = new ArrayList<>();
            urlList.add(Uri.parse(NetworkRateMeasureThread.DATA_COLLECT_URL).getHost());
            new NetworkRateMeasureThread(IZTLibBase.getInstance().getContext(), urlList).start();
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "ZTBaseUtils|measureNetworkRate-" + e.getMessage());
        }
    }


    /**
     * This overload does nothing with its arguments.
     */
    public static void measureNetworkRate(Activity activity,
            JSONObject target) {
    }

    /**
     * Puts info under the given name only when it is non-empty; null or "" is logged and the
     * parameter is left out.
     */
    public static void setParams(String info, String param,
            RequestParams params) {
        if(!TextUtils.isEmpty(info)){
            params.put(param, info);
        }else {
            ZTGiantCommonUtils.ZTLog.i("setParams", "没有取到数据"+param);
        }
    }

    public static void startup(final String gaID, final Activity activity){


        // Detects first run and upgrades from the LatestVersion preference. No stored value means
        // first run: firstrun is set, the install time and version are stored, and first is "1". A
        // different stored value is replaced and first is "0". Example: stored "1.2" with app
        // "1.3" stores "1.3" and sends first "0". These writes happen before the request is
        // answered.
        String newVersion = ZTDeviceInfo.getInstance().getAppVersionName();
        String version = ZTSharedPrefs.getString(activity, "LatestVersion");
        if (version != null && version != "") {
            ZTGiantCommonUtils.ZTLog.d("initQuadaNia", "game latest version: " + version);
        }

        RequestParams requestParams = new RequestParams();


        requestParams.put("game_id", gaID);
        requestParams.put("os_type", "android");
        requestParams.put("sdk_ver", IZTLibBase.getInstance().getFrameworkVersion());
        requestParams.put("channel", String.valueOf(IZTLibBase.getInstance().getPlatform()));
        requestParams.put("package", activity.getPackageName());
        requestParams.put("udid", ZTDeviceInfo.getInstance().getAndroidid());

        if (TextUtils.isEmpty(version) == true) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String nowTime = formatter.format(new Date(System.currentTimeMillis()));
            IZTLibBase.getUserInfo().set("firstrun", "1");
            ZTSharedPrefs.putPair(activity, "firstInstallTime", nowTime);
            ZTSharedPrefs.putPair(activity, "LatestVersion", newVersion);
            requestParams.put("first", "1");
        } else if (ZTSharedPrefs.getString(activity, "LatestVersion").equals(newVersion) == false) {
            ZTSharedPrefs.putPair(activity, "LatestVersion", newVersion);
            requestParams.put("first", "0");
        } else {
            requestParams.put("first", "0");
        }

        // Logs the full request URL with its parameters at debug level.
        GiantSDKLog.getInstance().d(IZTLibBase.TAG,ZTConsts.Config.CONFIG_SDK_APIS_URL+ZTConsts.Config.GAME_STARTUP +"?"+requestParams.toString());

        ZTHttpService.post()
                .url(ZTConsts.Config.CONFIG_SDK_APIS_URL + ZTConsts.Config.GAME_STARTUP)
                .addParams(requestParams)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(
                new ZTDefaultAsynCallback<ZTHttpBaseBean>() {

                    // Network and server failures leave the stored GAMECONFIG untouched; only the
                    // success callback below can replace or clear it.
                    @Override
                    public void onNetFailure(Throwable error) {
                        super.onNetFailure(error);
                    }

                    @Override
                    public void onServerFailure(int errorCode, String rawResponse) {
                        super.onServerFailure(errorCode, rawResponse);
                    }

                    @Override
                    public void onSuccess(ZTHttpBaseBean response) {
                        super.onSuccess(response);

                        int errorCode = response.errorCode;
                        String rawResponse = response.rawResponse;
                        if (200 == errorCode) {
                            try {
                                JSONObject jsobj = new JSONObject(rawResponse);
                                // The whole response is stored before any switch is read. If a
                                // later step outside its own try throws, for example when extra is
                                // not an object or switch2.0 is not JSON text, the catch falls
                                // through to the line that blanks GAMECONFIG, and the remaining
                                // switches are skipped.
                                ZTSharedPrefs.putPair(activity, "GAMECONFIG", jsobj.toString(), "GAMECONFIG");
                                JSONObject extra = null;
                                if(jsobj.has("extra")){
                                    extra = jsobj.getJSONObject("extra");
                                }
                                if( extra != null && extra.has("gaplay")){
                                    String gaplaySignSwitch = extra.optString("gaplay");
                                    IZTLibBase.getUserInfo().set("gaplaySignSwitch", gaplaySignSwitch);
                                }

                                // The switch is applied in two places: the static flag, and the
                                // buriedPointSwitch field of the data plugin instance, which is
                                // set reflectively with failures ignored.
                                if (null != extra && extra.has("buriedpointswitch")){
                                    ZTBuriedPoint.BURIEDPOINTSWITCH = extra.optString("buriedpointswitch");
                                    try
                                    {
                                        ReflectUtils
                                                .reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                                                .method("instance", IZTLibBase.getInstance().mActivity)
                                                .field("buriedPointSwitch", extra.optString("buriedpointswitch"));
                                    }catch (Throwable s)
                                    {
                                    }
                                }



                                try{
                                    // Debug mode turns on only when giant_log equals this device's
                                    // app id or Android id. The persisted open_or_close flag is
                                    // set to true or false either way, but APPOINTED_SWITCH is
                                    // only ever set to true here, never reset.
                                    if (extra != null && extra.has("giant_log")
                                            && (TextUtils.equals(ZTDeviceInfo.getInstance().getAppunid() , extra.optString("giant_log")) || TextUtils.equals(ZTDeviceInfo.getInstance().getAndroidid() , extra.optString("giant_log")) )) {
                                        IZTLibBase.getInstance().enableDebugMode() ;
                                        ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "open_or_close", true);
                                        ZTBuriedPoint.APPOINTED_SWITCH = true;
                                    } else {
                                        ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), "open_or_close", false);
                                    }
                                }catch(Throwable e){

                                }




                                // The switches from here down are copied into user info only when
                                // present; an absent key leaves any earlier value in place.
                                if(extra!=null && extra.has("ga_is_switch_login")){
                                    String ga_is_switch_login = extra.optString("ga_is_switch_login");
                                    IZTLibBase.getUserInfo().set("ga_is_switch_login", ga_is_switch_login);
                                }
                                if(extra!=null && extra.has("realNameAuth_Close")){
                                    String realNameAuth_Close = extra.optString("realNameAuth_Close");
                                    IZTLibBase.getUserInfo().set("realNameAuth_Close", realNameAuth_Close);
                                }


                                if(extra!=null && extra.has("pay_page_type")){
                                    ZTSharedPrefs.putPair(activity, "pay_page_type", extra.optString("pay_page_type"));
                                }


                                if(extra!=null && extra.has("checkActived_Close")){
                                    String checkActived_Close = extra.optString("checkActived_Close");
                                    IZTLibBase.getUserInfo().set("checkActived_Close", checkActived_Close);
                                }
                                if(extra!=null && extra.has("funLogin_Close")){
                                    String funLogin_Close = extra.optString("funLogin_Close");
                                    IZTLibBase.getUserInfo().set("funLogin_Close", funLogin_Close);
                                }

                                if(extra!=null && extra.has("privacy_china")){ //隐私政策 中国大陆地区
                                    String privacy_china = extra.optString("privacy_china");
                                    IZTLibBase.getUserInfo().set("privacy_china", privacy_china);
                                }

                                if(extra!=null && extra.has("privacy_oversea")){ //隐私政策 海外地区
                                    String privacy_oversea = extra.optString("privacy_oversea");
                                    IZTLibBase.getUserInfo().set("privacy_oversea", privacy_oversea);
                                }

                                // switch2.0 is a JSON string nested inside extra; each of record,
                                // shotscreen, voice and barrage is copied only if present.
                                if(extra!=null && extra.has("switch2.0")){ //录屏，截屏，语音，弹幕 开关
                                    JSONObject jsonObject = new JSONObject(extra.optString("switch2.0"));
                                    if(jsonObject!=null && jsonObject.has("record"))
                                        IZTLibBase.getUserInfo().set("record", jsonObject.optString("record"));
                                    if(jsonObject!=null && jsonObject.has("shotscreen"))
                                        IZTLibBase.getUserInfo().set("shotscreen", jsonObject.optString("shotscreen"));
                                    if(jsonObject!=null && jsonObject.has("voice"))
                                        IZTLibBase.getUserInfo().set("voice", jsonObject.optString("voice"));
                                    if(jsonObject!=null && jsonObject.has("barrage"))
                                        IZTLibBase.getUserInfo().set("barrage", jsonObject.optString("barrage"));
                                }


                                try{
                                    // Unlike most switches, the two privacy checkboxes are always
                                    // written to preferences, as "0" when absent, so an old value
                                    // does not survive a config that drops the key.
                                    if(extra!=null && extra.has("privacy_checkbox")){ //隐私政策国内复选框 开关
                                        String privacy_checkbox = extra.optString("privacy_checkbox");
                                        ZTSharedPrefs.putPair(activity, "privacy_checkbox", privacy_checkbox);
                                    }else{
                                        ZTSharedPrefs.putPair(activity, "privacy_checkbox", "0");
                                    }
                                }catch(Throwable e){}


                                try{
                                    if(extra!=null && extra.has("privacy_oversea_checkbox")){ //隐私政策海外复选框 开关
                                        String privacy_oversea_checkbox = extra.optString("privacy_oversea_checkbox");
                                        ZTSharedPrefs.putPair(activity, "privacy_oversea_checkbox", privacy_oversea_checkbox);
                                    }else{
                                        ZTSharedPrefs.putPair(activity, "privacy_oversea_checkbox", "0");
                                    }
                                }catch(Throwable e){}


                                try{
                                    // Only the value "1" is applied; any other value leaves the
                                    // existing flag unchanged.
                                    if(extra!=null && extra.has("operatedata_close")){ //操作数据采集 开关
                                        String operatedata_close = extra.optString("operatedata_close");
                                        if("1".equals(operatedata_close))
                                        {
                                            ZTBuriedPoint.OPERATEDATA_CLOSE_FLAG = operatedata_close;
                                        }
                                    }
                                }catch(Throwable e){}

                                try {
                                    // When the value is "1", the flag is recorded and two static
                                    // methods of the one-key login manager are called
                                    // reflectively; any failure is ignored.
                                    if (extra != null && extra.has("quickPhoneLogin_Close")) {
                                        String quickPhoneLogin_Close = extra.optString("quickPhoneLogin_Close");
                                        if("1".equals(quickPhoneLogin_Close))
                                        {
                                            IZTLibBase.getUserInfo().set("quickPhoneLogin_Close", quickPhoneLogin_Close);
                                            ReflectUtils.reflect("com.gasdk.gup.ui.GAOneKeyLoginManager")
                                                    .method("setPhoneInfoStatus","");
                                            ReflectUtils.reflect("com.gasdk.gup.ui.GAOneKeyLoginManager")
                                                    .method("setResultCode",false);
                                        }
                                    }
                                }catch (Throwable e) {}

                                if(extra!=null && extra.has("bestType")){
                                    ZTSharedPrefs.putPair(activity, "bestType", extra.optString("bestType"));
                                }
                                if(extra!=null && extra.has("giftType")){
                                    ZTSharedPrefs.putPair(activity, "giftType", extra.optString("giftType"));
                                }

                                // Returning here keeps the stored configuration from being blanked
                                // by the line below.
                                return;
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached for non-200 codes, unparsable bodies and exceptions in the
                        // parsing above; it replaces the stored config with "", so later readers
                        // such as isHasJoinQQGroup find no usable configuration.
                        ZTSharedPrefs.putPair(activity, "GAMECONFIG", "", "GAMECONFIG");
                    }
                }
        );

    }

    /**
     * Empty; the activity is not used.
     */
    public static void startLog(Activity activity) {
    }

    /**
     * Orders entries by key with String.compareTo, which compares UTF-16 code units, so "B" sorts
     * before "a". A null key would throw.
     */
    private static class ParamComparator implements Comparator<Map.Entry<String,String> > {
        @Override
        public int compare(Map.Entry<String,String> entry1, Map.Entry<String,String> entry2)
        {
            return entry1.getKey().compareTo(entry2.getKey());
        }
    }

    // 按key排序拼接所有值，重复一次后取md5
    private static String sign(Map<String, String> param) {
        String hashString = "";
        try {
            // Only the values enter the hash; keys decide order but are not included. A null value
            // is appended as the text "null".
            List<Map.Entry<String,String> > list  = new ArrayList<Map.Entry<String,String> >(param.entrySet());
            Collections.sort(list, new ParamComparator());
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String,String> entry : list) {
                sb.append(entry.getValue());
            }
            // toString takes a copy before appending, so the buffer is doubled exactly. Example:
            // {b:"2", a:"1"} sorts to "12", becomes "1212", and strMD5 hashes that.
            sb.append(sb.toString());
            hashString = sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Md5Util.strMD5(hashString);
    }

}
