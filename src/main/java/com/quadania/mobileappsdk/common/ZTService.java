/*
 * Exposes static entry points that a caller invokes with a string map of arguments, though a few
 * take no map. Many of them reach optional modules through ReflectUtils by class name: ads,
 * payment, platform login, barrage, screen recording and push. Results come back in one of two
 * ways: as a direct return value, or, for notification, notch and voice calls, as a ZTMessage
 * posted with sendMessage(81, ...) that carries "type" and a "msg" JSON object. The only state
 * held here is the saveGameData map, which saveGameDataForH5Act fills and getGameDataForH5 hands
 * out live.
 */
package com.quadania.mobileappsdk.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.data.GADCBuild;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ZTLocationService;
import com.quadania.mobileappsdk.voiceplugin.api.GiantVoiceApi;
import com.quadania.mobileappsdk.webview.GAWebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keep tells the code shrinker to retain this class and its members, so their names survive
 * minification.
 */
@Keep
public class ZTService {
    /**
     * Log tag for most messages in this class; some calls log under other literal tags instead. It
     * is public and not final, so other code can reassign it.
     */
    static public String TAG = "ZTService";
    /**
     * Accumulates game data across calls to saveGameDataForH5Act: a later call overwrites only the
     * keys it shares and leaves the others, and nothing in this class removes entries.
     * ConcurrentHashMap lets other threads iterate it while writes happen.
     */
    private static final ConcurrentHashMap<String,String> saveGameData = new ConcurrentHashMap<>();

    /**
     * Forwards to saveGameDataForH5Act unchanged.
     */
    public static void saveGameDataForH5(Map<String,String> map) {
        saveGameDataForH5Act(map);
    }

    /**
     * Adds default keys to the caller's own map before merging, so the caller sees them
     * afterwards. For example, {"role":"r1"} becomes {"role":"r1","game_id":<user-info
     * game_id>,"token":"","extra":""}. A later call without "token" puts "" there as well, which
     * overwrites a token saved earlier.
     */
    public static void saveGameDataForH5Act(Map<String,String> map) {
        if (map == null) {
            // A null map returns here, before anything in the stored data is touched.
            Log.e(TAG, "saveGameDataForH5Act: Map cannot be null ");
            return;
        }
        if(!map.containsKey("game_id")){
            // game_id is taken from the shared user info, not from data saved earlier in this map.
            map.put("game_id",IZTLibBase.getUserInfo().get("game_id"));
            Log.d(TAG, "add game_id: " );
        }
        if(!map.containsKey("token")){
            map.put("token","");
            Log.d(TAG, " add token: " );
        }
        if(!map.containsKey("extra")){
            map.put("extra","");
            Log.d(TAG, " add extra: " );
        }
        saveGameData.putAll(map);
        // Logs the whole accumulated map, not just the keys passed in this call.
        for (Map.Entry<String, String> entry : saveGameData.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // the token value is masked so it does not end up in the log
            Log.i(TAG, "saveGameDataForH5: key = " + key + " value = "+("token".equals(key) ? "***" : value));
        }
    }

    /**
     * Returns device data as a JSON string whose shape depends on whether "policy" is non-empty.
     * Any throwable that escapes either branch yields "" instead.
     */
    public static String getDataBase(Map<String,String> map){
        String gamedata = "";
        try
        {
            // With a non-empty "policy", only identifier fields are gathered: mac, android_id and
            // whatever the reflected build method adds.
            if (map != null && !TextUtils.isEmpty(map.get("policy"))) {
                Map<String, Object> wrappedData = new GADCHashMap();
                wrappedData.put("mac", GADCAppUnid.getMac(IZTLibBase.getInstance().getContext()));
                wrappedData.put("android_id", new GADCBuild(IZTLibBase.getInstance().getContext()).getAndroidId());
                try {
                    // The class is loaded by name. If it or its build method cannot be used, the
                    // debug log below is written and the result keeps only mac and android_id.
                    com.quadania.mobileappsdk.datasdk.internal.ReflectUtils msaClass = com.quadania.mobileappsdk.datasdk.internal.ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa");
                    GADCHashMap msaMap = (GADCHashMap)msaClass.newInstance(IZTLibBase.getInstance().getContext()).method("build").get();
                    // putAll lets keys from the builder replace mac or android_id when the names
                    // match.
                    wrappedData.putAll(msaMap);
                }catch (Exception ex){
                        Log.d("GiantSdkDC", "GADCSDKApi:GADCWrappedData-no Msa func");
                }
                // Returns here, so the device-model fields of the other branch are never included
                // in this form.
                return GADCMap2Json.mapO2Json(wrappedData);
            }else{
                // Without a policy, the payload is built from ZTDeviceInfo plus cpu and memory
                // data read from GADCWrappedData.
                String mobile_type = ZTDeviceInfo.getInstance().getDeviceModel();
                String sim_operate_id = ZTDeviceInfo.getInstance().getIsp();
                String net_type = ZTDeviceInfo.getInstance().getNet();
                String cpu_model = "";
                String mem_total = "";
                // Both reads share one try. If the cpu lookup throws, mem_total is never read and
                // stays "". A null "mem_total" entry also throws on toString. Either case sends
                // control to the fallback below.
                try {
                     cpu_model = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcCpu().
                             getFieldFromCpuinfo("Processor");
                     mem_total = GADCWrappedData.instance(IZTLibBase.getInstance().getContext()).getGadcStorage().getDataMap().get("mem_total").toString();
                }catch (Throwable e1){
                    e1.printStackTrace();
                }
                try {
                    // Fallback used when mem_total was not obtained from the wrapped storage data.
                    if(TextUtils.isEmpty(mem_total)){
                        GiantSDKLog.getInstance().i("getDataBase:mem_total=null--no init");
                        ActivityManager am = (ActivityManager) IZTLibBase.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryinfo = new ActivityManager.MemoryInfo();
                        am.getMemoryInfo(memoryinfo);
                        // Converts bytes to MiB with integer division: 3,221,225,472 bytes /
                        // 1,048,576 gives "3072". A remainder under one MiB is dropped.
                        mem_total = memoryinfo.totalMem / (1024 * 1024)+"";
                    }
                }catch (Throwable e1){
                    e1.printStackTrace();
                }
                JSONObject json = new JSONObject();
                // "os" is the fixed string "2" in this payload. cpu_model stays "" when its lookup
                // failed.
                json.put("os","2");
                json.put("b_model",mobile_type);
                json.put("sim_operate_id",sim_operate_id);
                json.put("net_type",net_type);
                json.put("cpu_model",cpu_model);
                // mem_total can still be "" when both the wrapped data and the fallback failed.
                json.put("mem_total",mem_total);
                gamedata = json.toString();
            }
        }catch (Throwable e)
        {
            e.printStackTrace();
        }
        return gamedata;
    }
    /**
     * Returns the live shared map, not a copy, so writes through it change what later calls see
     * and log.
     */
    public static Map<String, String> getGameDataForH5(){
        return saveGameData;
    }


    /**
     * The map argument is unused. Initialization goes to the singleton of the ad API reached by
     * name. Of the ad methods, only this one catches its failure; it logs at debug level and
     * returns.
     */
    public static void initAd(Map<String,String> map) {
        try {
            Log.i("ad", "ad");
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GiantAdApi").method("getInstance").method("init");
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no ad sdk." );
        }
    }

    /**
     * preloadAds, showAds and hideAds have no try block, so an exception from the reflective call
     * reaches the caller. The map is passed through unchanged.
     */
    public static void preloadAds(Map<String,String> map) {
        Log.i(TAG, "preloadAds: ");
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GiantAdApi").method("getInstance").method("preloadAds", map);
    }

    public static void showAds(Map<String,String> map) {
        Log.i(TAG, "showAds: ");
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GiantAdApi").method("getInstance").method("showAds", map);
    }

    public static void hideAds(Map<String,String> map) {
        Log.i(TAG, "hideAds:");
        ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GiantAdApi").method("getInstance").method("hideAds", map);
    }

    /**
     * Any result that is not a Boolean, null included, is reported as false. An exception in the
     * lookup is not caught here.
     */
    public static Boolean isAdReady(Map<String,String> map) {
        Log.i(TAG, "isAdReady:");
        Object ready = ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GiantAdApi").method("getInstance").method("isAdReady", map).get();
        if (ready instanceof Boolean){
            return (Boolean) ready;
        }
        return false;
    }

    /**
     * Reads one user-info entry, the one named by the map's "key". A throwable, such as one caused
     * by a null map, is swallowed and "" is returned.
     */
    public static String getValueByKey(Map<String, String> map) {
        Log.i(TAG, "getValueByKey:");
        String res = "";
        try {
            res = IZTLibBase.getUserInfo().get(map.get("key"));
        } catch (Throwable e) {
        }
        return res;
    }

    /**
     * Copies every entry except "type" into user info. If a set throws partway through, entries
     * already copied stay set, the rest are dropped, and only the message is logged.
     */
    public static void setValueByKey(Map<String, String> map) {
        Log.i(TAG, "setValueByKey:");
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if ("type".equals(entry.getKey())) {
                    continue;
                }
                // "openid" is stored under "accid"
                if ("openid".equals(entry.getKey())) {
                    IZTLibBase.getUserInfo().set("accid", entry.getValue());
                } else {
                    IZTLibBase.getUserInfo().set(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable e) {
            Log.i(TAG, "setValueByKey: " + e.getMessage());
        }
    }


    /**
     * The map is ignored. Returns the stored channel JSON, or "" if reading it throws.
     */
    public static String getChannelData(Map<String,String> map) {
        String channelJson = "";
        try {
            channelJson = GADCPreferences.getChannelJson(IZTLibBase.getInstance().getContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return channelJson;
    }


    /**
     * Opens GAWebActivity from the current activity and passes "method_value" as an extra, which
     * is null when the key is absent. A null map does nothing.
     */
    public static void onGAWebViewJS(Map<String, String> map) {

        try {
            Log.i("giant", "ZTsevices:onGAWebViewJS-startActivity1");
            if (map != null) {
                Log.i("giant", "ZTsevices:onGAWebViewJS-startActivity2");
                String method_value = map.get("method_value");
                Log.i("giant", "ZTsevices:onGAWebViewJS-startActivity");
                Intent intent = new Intent(IZTLibBase.getInstance().getActivity(),GAWebActivity.class);
                intent.putExtra("method_value",method_value);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
                // Passing zero for both animation resources turns off the opening transition.
                IZTLibBase.getInstance().getActivity().overridePendingTransition(0,0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-empty map, but the URL can still be null if "url" is absent. A missing
     * "animaType" is written into the caller's map as "0" before the call.
     */
    public static void openAthenaBrowser(Map<String, String> map) {
        try {
            if (map != null && map.size() > 0) {
                if(!map.containsKey("animaType")){
                    map.put("animaType","0");
                }
                ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("openAthenaWeb",map.get("url"),map.get("animaType"));
            } else {
                Log.e(TAG, "openAthenaBrowser: map null");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Forwards only "data". A null map throws inside the try, and the exception is printed rather
     * than rethrown.
     */
    public static void setDataToAthena(Map<String, String> map) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("setDataToAthena",map.get("data"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Returns true only when some activity answers a bare VIEW intent and the named package is
     * installed. A missing package raises NameNotFoundException, which returns false.
     */
    private static boolean isWalletInstalled(String packageName) {
        PackageManager packageManager = IZTLibBase.getInstance().getActivity().getPackageManager();

        Intent intent = new Intent("android.intent.action.VIEW");

        if (intent.resolveActivity(packageManager) != null) {
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The "url" value is used as a package name: if that package is installed, its launch intent
     * is started. Errors, including a null map, are printed and swallowed.
     */
    public static void openThirdUrl(Map<String, String> map) {
        try {
            String url = map.get("url");
            if (isWalletInstalled(url)) {
                // getLaunchIntentForPackage returns null for a package with no launcher activity.
                // The throwable from the next start is then caught below.
                Intent intent = IZTLibBase.getInstance().getActivity().getPackageManager().getLaunchIntentForPackage(url);
                IZTLibBase.getInstance().getActivity().startActivity(intent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The barrage methods call static methods on the reflected class directly, with no getInstance
     * step. None of them catches exceptions, so failures reach the caller.
     */
    public static void openBarrageView(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("openBarrageView",map);
    }

    public static void closeBarrageView(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("closeBarrageView",map);
    }
    public static void sendBarrageContent(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("sendBarrageContent",map);
    }

    public static void enterBarrage(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("enterBarrage",map);
    }

    public static void exitBarrage(Map<String, String> map) {
        ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("exitBarrage",map);
    }

    /**
     * Creates a new ZTLocationService on each call and registers it with both numeric arguments
     * set to 0. The map is unused and all three callbacks have empty bodies, so no location
     * reaches the caller from here.
     */
    public static void getGALocation(Map<String, String> map) {
        try {
            ZTLocationService locationUtil = new ZTLocationService(IZTLibBase.getInstance().getContext());
            locationUtil.registerLocation(0, 0, new ZTLocationService.OnLocationChangeListener() {
                @Override
                public void getLastKnownLocation(android.location.Location location) {
                }

                @Override
                public void onLocationChanged(android.location.Location location) {
                }

                @Override
                public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "actUrl" passes null, and "animType" defaults to "0". A key that is present with a
     * null value also passes null, because containsKey is true for it. Unlike openAthenaBrowser,
     * the caller's map is left unchanged and the call goes through IZTLibBase.
     */
    public static void openH5Act(Map<String, String> map){
        if (map == null){
            Log.e(TAG, "openH5Act: Map cannot be null ");
            return;
        }
        String actUrl = null;
        String animType = "0";
        if (map.containsKey("actUrl")){
            actUrl = map.get("actUrl");
        }
        if (map.containsKey("animType")){
            animType = map.get("animType");
        }
        IZTLibBase.getInstance().openAthenaBrowser(actUrl, animType);
    }
    /**
     * Parses "type" as an int action id and maps it to a platform tag with
     * GAShareType.getLoginTagByActionId. Only a Boolean result counts. For example, type "abc"
     * throws NumberFormatException, which is caught and gives false; a missing type is logged and
     * also gives false.
     */
    public static boolean isSessionValid(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                int type = Integer.valueOf(map.get("type"));
                Object valid = getChannelPlatform(GAShareType.getLoginTagByActionId(type)).method("isSessionValid",map).get();
                if (valid instanceof Boolean){
                    return (boolean) valid;
                }else {
                    return false;
                }
            } else {
                Log.i(TAG, "isSessionValid: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Follows the same path as isSessionValid but calls checkLoginStatus on the platform.
     */
    public static boolean checkLoginStatus(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                int type = Integer.valueOf(map.get("type"));
                Object valid = getChannelPlatform(GAShareType.getLoginTagByActionId(type)).method("checkLoginStatus",map).get();
                if (valid instanceof Boolean){
                    return (boolean) valid;
                }else {
                    return false;
                }
            } else {
                Log.i(TAG, "checkLoginStatus: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calls without get and returns nothing, so the outcome is not read here.
     */
    public static void checkLoginStatusAsync(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                int type = Integer.valueOf(map.get("type"));
                getChannelPlatform(GAShareType.getLoginTagByActionId(type)).method("checkLoginStatusAsync",map);
            } else {
                Log.i(TAG, "checkLoginStatusAsync: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * get() is called but its value is dropped. logInAnonymously,
     * becomeWithSessionTokenInBackground and platformLogout differ only in the platform method
     * they call.
     */
    public static void logInAnonymously(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                int type = Integer.valueOf(map.get("type"));
                getChannelPlatform(GAShareType.getLoginTagByActionId(type)).method("logInAnonymously",map).get();
            } else {
                Log.i(TAG, "logInAnonymously: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void becomeWithSessionTokenInBackground(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                int type = Integer.valueOf(map.get("type"));
                getChannelPlatform(GAShareType.getLoginTagByActionId(type)).method("becomeWithSessionTokenInBackground",map).get();
            } else {
                Log.i(TAG, "becomeWithSessionTokenInBackground: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the platform method "logout"; its missing-type log uses the name "mPlatformLogout".
     */
    public static void platformLogout(Map<String, String> map) {
        try {
            if (map != null && map.containsKey("type")) {
                int type = Integer.valueOf(map.get("type"));
                getChannelPlatform(GAShareType.getLoginTagByActionId(type)).method("logout",map).get();
            } else {
                Log.i(TAG, "mPlatformLogout: no type");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * This method and the next two always target the fixed tag below, whatever the map holds.
     * queryAuthList and startAuthManagePage ignore the map entirely.
     */
    public static void startJoinFriend(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformQQ").method("startJoinFriend",map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void queryAuthList(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformQQ").method("queryAuthList");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void startAuthManagePage(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformQQ").method("startAuthManagePage");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The achievement methods pass the whole map to one fixed platform tag and print any
     * throwable.
     */
    public static void initAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("initAchievement",map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void showAchievementPage(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("showAchievementPage",map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void queryAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("queryAchievement",map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void queryAllAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("queryAllAchievement",map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void setAchievement(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("setAchievement",map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void setAchievementSteps(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("setAchievementSteps",map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void setAchievementShowToast(Map<String, String> map) {
        try {
            getChannelPlatform("MPlatformTapTap").method("setAchievementShowToast",map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs IZTLibBase's mActivity; without it nothing is sent. Otherwise one message of type
     * "isNotificationOpened" is sent with code 81 and msg {"IsOpen": true or false}.
     */
    public static void isNotificationOpened(Map<String, String> map) {
        if (IZTLibBase.getInstance().mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
            return;
        }
        ZTMessage message = new ZTMessage();
        JSONObject data = new JSONObject();
        try {
            //通过工具类，判断通知是否开启
            boolean isOpened = NotificationManagerCompat.from(IZTLibBase.getInstance().mActivity).areNotificationsEnabled();
            message.errcode = 0;
            message.put("type", "isNotificationOpened");
            data.put("IsOpen", isOpened);
            message.put("msg", data);
            IZTLibBase.mInstanceLib.sendMessage(81, message);
        } catch (Throwable e) {
            Log.e(TAG, "isNotificationOpened fail");
            // On failure the reply carries errcode -1 and IsOpen false. Sending is skipped if
            // mInstanceLib is null.
            message.errcode = -1;
            try{
                data.put("IsOpen", false);
            }catch (Throwable ex){
                ex.printStackTrace();
            }
            message.put("msg", data);
            if(IZTLibBase.mInstanceLib!=null){
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        }

    }

    /**
     * Chooses a settings screen by API level and starts it from the application Context. NEW_TASK
     * is set because starting an activity from a context that is not an activity requires it.
     * Failures, such as no matching settings activity, are printed.
     */
    public static void jumpNotificationsPage(Map<String, String> map) {
        try {
            Intent intent = new Intent();
            //直接跳转到应用通知设置的代码：
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26, the package goes under the platform's EXTRA_APP_PACKAGE key.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", IZTLibBase.getInstance().getContext().getPackageName());
                intent.putExtra("android.provider.extra.CHANNEL_ID", IZTLibBase.getInstance().getContext().getApplicationInfo().uid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21 to 25 use the "app_package" and "app_uid" extras with the same action.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", IZTLibBase.getInstance().getContext().getPackageName());
                intent.putExtra("app_uid", IZTLibBase.getInstance().getContext().getApplicationInfo().uid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // Below API 21, opens the app's details screen, addressed by a package: URI.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", IZTLibBase.getInstance().getContext().getPackageName(), null));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            IZTLibBase.getInstance().getContext().startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Only logs an error; the map is ignored.
     */
    public static void makeUp(Map<String, String> map){
        Log.e(TAG, "Now.gg Use 新版本已经登录 和 支付分离 改方法废弃  ");
    }

    /**
     * The license check is done by a payment class reached by name. Any throwable is logged at
     * verbose level only.
     */
    public static void googleLicenseChecker(Map<String, String> map){
        try {
            ReflectUtils googlePayUtils = ReflectUtils.reflect("com.gasdk.gup.payment.gp.GpNBOUtil");
            googlePayUtils.method("getInstance").method("checkLicense",map);
        }catch (Throwable e){
            GiantSDKLog.getInstance().v(TAG, "ZTService:googleLicenseChecker|Exception:" + e.getMessage());
        }
    }

    /**
     * Forwards only "tag" to the push singleton reached by name. deletePushTag follows the same
     * pattern, and failures are logged at verbose level.
     */
    public static void setPushTag(Map<String, String> map){
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("setPushTag",map.get("tag"));
        }catch (Throwable e){
            GiantSDKLog.getInstance().v(TAG, "ZTService:setPushTag|Exception:" + e.getMessage());
        }
    }

    public static void deletePushTag(Map<String, String> map){
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("deletePushTag",map.get("tag"));
        }catch (Throwable e){
            GiantSDKLog.getInstance().v(TAG, "ZTService:deletePushTag|Exception:" + e.getMessage());
        }
    }

    /**
     * Forwards only "mail" to the instance returned by getSingle on the email model. Failures are
     * logged at verbose level.
     */
    public static void sendMailCode(Map<String, String> map){
        try {
            ReflectUtils.reflect("com.gasdk.gup.mvpmodel.EmailNoUiModel").method("getSingle").method("sendMailCode",map.get("mail"));
        }catch (Throwable e){
            GiantSDKLog.getInstance().v(TAG, "ZTService:sendMailCode|Exception:" + e.getMessage());
        }
    }

    /* deviceInfo
       json-> mobile_type
            ->imei
            ->ip
            ->mac
            ->idfa
    * */
    public static String getDeviceInfo(Map<String, String> map){
        // Fields put before a failing getter stay in the output: if getAppIp throws, the result
        // holds only mobile_type and imei. The map is ignored.
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("mobile_type",ZTDeviceInfo.getInstance().getDeviceModel());
            deviceInfo.put("imei",ZTDeviceInfo.getInstance().getDeviceId());
            deviceInfo.put("ip",ZTDeviceInfo.getInstance().getAppIp());
            deviceInfo.put("mac",ZTDeviceInfo.getInstance().getAppMac());
            // "idfa" is always the empty string here.
            deviceInfo.put("idfa","");
        }catch (Throwable t){

        }
        return deviceInfo.toString();
    }

    /**
     * Any value other than "1", including a missing key, stores "0". The flag is written to user
     * info first and then, by reflection, to the mInstanceConfigInfo field of IGADCBase. If the
     * reflective write fails, the two stores disagree and the exception is dropped silently.
     */
    public static void gpInfo(Map<String, String> map){
        if (map == null){
            return;
        }
        try {
            Log.i(TAG, "gpInfo: " + map.get("gpInfo"));
        if ("1".equals(map.get("gpInfo"))){
            IZTLibBase.getUserInfo().set("config.gadc.is_gplay","1");
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").field("mInstanceConfigInfo").method("set","config.gadc.is_gplay","1");
        }else {
            IZTLibBase.getUserInfo().set("config.gadc.is_gplay","0");
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.other.IGADCBase").field("mInstanceConfigInfo").method("set","config.gadc.is_gplay","0");
        }
        }catch (Exception e){

        }
    }

    /**
     * The recording methods call static methods of the recorder class by name and catch nothing.
     * Pause, stop, start and resume call targets with different names: ScreenPauseRecord,
     * ScreenRecordStop, ScreenRecordBegin and ScreenResumeRecord.
     */
    public static void GetRecordFileList(Map<String, String> map){
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("GetRecordFileList",map);
    }

    public static void deleteAblumVideo(Map<String, String> map){
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("deleteAblumVideo",map);
    }

    public static void playAssetVideo(Map<String, String> map){
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("playAssetVideo",map);
    }

    public static void hideRecordView(Map<String, String> map){
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("hideRecordView",map);
    }

    public static void showRecordView(Map<String, String> map){
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("showRecordView",map);
    }

    public static void pauseRecord(Map<String, String> map){
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenPauseRecord",map);
    }

    public static void stopRecord(Map<String, String> map){
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordStop",map);
    }

    public static void startRecord(Map<String, String> map){
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordBegin",map);
    }

    public static void resumeRecord(Map<String, String> map){
        ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenResumeRecord",map);
    }

    /**
     * A non-Boolean result, null included, counts as false. availablePauseRecorder follows the
     * same rule.
     */
    public static boolean availableRecorder(Map<String, String> map){
        Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("availableRecorder",map).get();
        if (object instanceof Boolean){
            return (boolean) object;
        }
        return false;
    }

    public static boolean availablePauseRecorder(Map<String, String> map){
        Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("availablePauseRecorder",map).get();
        if (object instanceof Boolean){
            return (boolean) object;
        }
        return false;
    }

    /**
     * Each voice call hands its work to the UI thread of mInstanceLib's activity and returns at
     * once. The reply arrives later as a code-81 message of the matching type. The map is read
     * when the Runnable runs, so changes the caller makes in the meantime are seen.
     */
    public static void GiantVoice_addAudioBlockList(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                message.errcode = 0;
                message.put("type", GiantVoiceApi.GiantVoice_addAudioBlockList);
                try {
                    // "list" must be a JSON array of strings; '["a","b"]' gives [a, b]. A
                    // non-string element fails the cast, so none of the ids is added and errcode
                    // becomes -1.
                    JSONArray array = new JSONArray(map.get("list"));
                    List<String> openIds = new ArrayList<>();
                    for (int i =0;i<array.length();i++){
                        openIds.add((String) array.opt(i));
                    }
                    GiantVoiceApi.getInstance().addAudioBlockList(openIds);
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                data = new JSONObject();
                // msg is always an empty object here, so only errcode reports success.
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    /**
     * Sets the reply's msgId from "msgID" and errcode 0. A missing or non-numeric "msgID" gives
     * errcode -1 instead. The methods that never read "msgID" leave msgId as ZTMessage sets it.
     */
    private static void readMsgId(ZTMessage message, Map<String, String> map, String method) {
        try {
            message.msgId = Integer.parseInt(map.get("msgID"));
            message.errcode = 0;
        } catch (Throwable e) {
            Log.e("GiantSDK_lib", method + ": bad msgID");
            message.errcode = -1;
        }
    }

    public static void GiantVoice_bindIdentify(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                // readMsgId runs before the voice call, so a bad "msgID" gives errcode -1 even
                // when bindIdentify succeeds. A failure of the call also sets -1. For example,
                // msgID "12" with a working call yields msgId 12 and errcode 0.
                readMsgId(message, map, "GiantVoice_bindIdentify");
                message.put("type", GiantVoiceApi.GiantVoice_bindIdentify);
                data = new JSONObject();
                try {
                    GiantVoiceApi.getInstance().bindIdentify(map.get("openId"));
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_enableMic(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                readMsgId(message, map, "GiantVoice_enableMic");
                message.put("type", GiantVoiceApi.GiantVoice_enableMic);
                data = new JSONObject();
                try {
                    // Boolean.parseBoolean returns true only for "true" in any letter case. A
                    // missing or different value passes false instead of failing.
                    GiantVoiceApi.getInstance().enableMic(Boolean.parseBoolean(map.get("enable")));
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_enableSpeaker(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                readMsgId(message, map, "GiantVoice_enableSpeaker");
                message.put("type", GiantVoiceApi.GiantVoice_enableSpeaker);
                data = new JSONObject();
                try {
                    // Same parsing rule: anything other than "true", ignoring case, passes false.
                    GiantVoiceApi.getInstance().enableSpeaker(Boolean.parseBoolean(map.get("enable")));
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_enterRoom(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                readMsgId(message, map, "GiantVoice_enterRoom");
                message.put("type", GiantVoiceApi.GiantVoice_enterRoom);
                data = new JSONObject();
                try {
                    // "role" is parsed before enterRoom runs. A missing or non-numeric role
                    // throws, so the room is never entered and errcode is -1.
                    GiantVoiceApi.getInstance().enterRoom(
                            map.get("roomID"),
                            Integer.parseInt(map.get("role")),
                            map.get("openID"),
                            map.get("token"));
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_exitRoom(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                // exitRoom and the other calls that read no "msgID" set errcode 0 directly.
                message.errcode = 0;
                message.put("type", GiantVoiceApi.GiantVoice_exitRoom);
                data = new JSONObject();
                try {
                    GiantVoiceApi.getInstance().exitRoom();
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_getMicVolume(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                message.errcode = 0;
                message.put("type", GiantVoiceApi.GiantVoice_getMicVolume);
                data = new JSONObject();
                try {
                    // The value is returned under the key "typeUUid" in msg; the other getters
                    // below use the same key.
                    data.put("typeUUid", GiantVoiceApi.getInstance().getMicVolume());
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_getRecvStreamLevel(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                readMsgId(message, map, "GiantVoice_getRecvStreamLevel");
                message.put("type", GiantVoiceApi.GiantVoice_getRecvStreamLevel);
                data = new JSONObject();
                try {
                    // Reads "openID" to choose the stream and reports the level under "typeUUid".
                    data.put("typeUUid", GiantVoiceApi.getInstance().getRecvStreamLevel(map.get("openID")));
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_getSendStreamLevel(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                message.errcode = 0;
                message.put("type", GiantVoiceApi.GiantVoice_getSendStreamLevel);
                data = new JSONObject();
                try {
                    data.put("typeUUid", GiantVoiceApi.getInstance().getSendStreamLevel());
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_getSpeakerVolume(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                message.errcode = 0;
                message.put("type", GiantVoiceApi.GiantVoice_getSpeakerVolume);
                data = new JSONObject();
                try {
                    data.put("typeUUid", GiantVoiceApi.getInstance().getSpeakerVolume());
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_pause(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                message.errcode = 0;
                message.put("type", GiantVoiceApi.GiantVoice_pause);
                data = new JSONObject();
                try {
                    GiantVoiceApi.getInstance().pause();
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    /**
     * Same list rule as GiantVoice_addAudioBlockList: one bad element cancels the whole removal,
     * and msg stays empty.
     */
    public static void GiantVoice_removeAudioBlockList(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                message.errcode = 0;
                message.put("type", GiantVoiceApi.GiantVoice_removeAudioBlockList);
                try {
                    JSONArray array = new JSONArray(map.get("list"));
                    List<String> openIds = new ArrayList<>();
                    for (int i =0;i<array.length();i++){
                        openIds.add((String) array.opt(i));
                    }
                    GiantVoiceApi.getInstance().removeAudioBlockList(openIds);
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                data = new JSONObject();
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_resume(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                message.errcode = 0;
                message.put("type", GiantVoiceApi.GiantVoice_resume);
                data = new JSONObject();
                try {
                    GiantVoiceApi.getInstance().resume();
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_setMicVolume(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                readMsgId(message, map, "GiantVoice_setMicVolume");
                message.put("type", GiantVoiceApi.GiantVoice_setMicVolume);
                data = new JSONObject();
                try {
                    // "vol" must parse as an int: "50" passes 50, while "50.5" throws and sets
                    // errcode -1 without changing the volume.
                    GiantVoiceApi.getInstance().setMicVolume(Integer.parseInt(map.get("vol")));
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    public static void GiantVoice_setSpeakerVolume(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                readMsgId(message, map, "GiantVoice_setSpeakerVolume");
                message.put("type", GiantVoiceApi.GiantVoice_setSpeakerVolume);
                data = new JSONObject();
                try {
                    // Same rule: "vol" is parsed as an int before the volume is set.
                    GiantVoiceApi.getInstance().setSpeakerVolume(Integer.parseInt(map.get("vol")));
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    /**
     * Runs uninit on the UI thread and reports only success or failure.
     */
    public static void GiantVoice_uninit(Map<String, String> map){
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                JSONObject data = null;
                message.errcode = 0;
                message.put("type", GiantVoiceApi.GiantVoice_uninit);
                data = new JSONObject();
                try {
                    GiantVoiceApi.getInstance().uninit();
                } catch (Throwable e) {
                    Log.e("GiantSDK_lib",e.getMessage());
                    message.errcode = -1;
                }
                message.put("msg",data);
                IZTLibBase.mInstanceLib.sendMessage(81, message);
            }
        });
    }

    /**
     * Looks up a platform object by tag through MPlatformReflect.getMPlatform and returns the
     * ReflectUtils wrapper, so callers chain method() on it.
     */
    private static ReflectUtils getChannelPlatform(String name) {
        return ReflectUtils.reflect("com.gasdk.gup.sharesdk.controller.MPlatformReflect").method("getMPlatform", name);
    }

    /**
     * The two adapters named here get the whole map through PayPlatformSdk. For any other adapter,
     * "type" is removed from the caller's own map and callFunction routes the call to the name
     * with "Channel" appended. Nothing is caught here.
     */
    public static void getAlreadyPayList(Map<String, String> map) {
        if ("quadania3".equals(IZTLibBase.getInstance().getAdapter())||"nowgg".equals(IZTLibBase.getInstance().getAdapter())){
            ReflectUtils reflect = ReflectUtils.reflect("com.gasdk.gup.payment.api.PayPlatformSdk");
            reflect.method("getInstance").method("getAlreadyPayList", map);
        }else {
            map.remove("type");
            IZTLibBase.getInstance().callFunction("getAlreadyPayListChannel",map);
        }
    }

    /**
     * Same routing as getAlreadyPayList, using getPaidList and getPaidListChannel.
     */
    public static void getPaidList(Map<String, String> map) {
        if ("quadania3".equals(IZTLibBase.getInstance().getAdapter())||"nowgg".equals(IZTLibBase.getInstance().getAdapter())){
            ReflectUtils reflect = ReflectUtils.reflect("com.gasdk.gup.payment.api.PayPlatformSdk");
            reflect.method("getInstance").method("getPaidList", map);
        }else {
            map.remove("type");
            IZTLibBase.getInstance().callFunction("getPaidListChannel",map);
        }
    }

    public static void querySkuDetailsAsync(Map<String, String> map){
        try {
            // A comma-separated "skus" string is rewritten as a JSON array string, and one already
            // in array form is left alone. For example, "a,b" becomes ["a","b"], while "a, b"
            // keeps the space as " b" because split does not trim.
            if (map != null && !ZTGiantTools.isJSONArrayString(map.get("skus"))){
            String skus = map.get("skus");
            JSONArray jsonArray = new JSONArray();
            String[] split = skus.split(",");
            for (String str:split){
                jsonArray.put(str);
            }
            // Writes back into the caller's map, so the caller sees the JSON form after the call.
            map.put("skus",jsonArray.toString());
        }
        }catch (Throwable t){
            // A failure above, such as a null map, is printed, and the dispatch below still runs.
            t.printStackTrace();
        }
        try {
            // Only the "quadania3" and "nowgg" adapters receive the full map through the payment
            // SDK. Every other adapter loses "type" from the caller's map and is routed to the
            // name with a "Channel" suffix.
            if ("quadania3".equals(IZTLibBase.getInstance().getAdapter())||"nowgg".equals(IZTLibBase.getInstance().getAdapter())){
                ReflectUtils reflect = ReflectUtils.reflect("com.gasdk.gup.payment.api.PayPlatformSdk");
                reflect.method("getInstance").method("querySkuDetailsAsync", map);
            }else {
                map.remove("type");
                IZTLibBase.getInstance().callFunction("querySkuDetailsAsyncChannel",map);
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    /**
     * "MsgId" is parsed as an int. A missing or non-numeric value throws before anything is
     * cancelled, and no message is sent. After cancelling, a code-81 message of type
     * "cancelNotification" echoes the id as "noticeId".
     */
    public static void cancelNotification(Map<String, String> map){
        try {
            ZTBaseUtils.cancelNotification(Integer.valueOf(map.get("MsgId")));
            ZTMessage msg = new ZTMessage();
            JSONObject data = new JSONObject();
            msg.errcode = 0;
            msg.put("type", "cancelNotification");
            data.put("noticeId", Integer.valueOf(map.get("MsgId")));
            msg.put("msg", data);
            IZTLibBase.mInstanceLib.sendMessage(81, msg);
        }catch (Exception e){
            Log.e(TAG, "cancelNotification fail");
        }
    }

    /**
     * Checks the activity, then calls fullScreenDontUseStatus on it and ignores any failure of
     * that call. The notch is then measured on the UI thread.
     */
    public static void getNotchInfo(Map<String, String> map){
        if (IZTLibBase.mInstanceLib.mActivity == null) {
            Log.e(TAG, "mInstanceLib.mActivity null  ");
            return;
        }
        try{
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(IZTLibBase.getInstance().getActivity());
        }catch (Throwable ignored){}
        IZTLibBase.mInstanceLib.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZTMessage message = new ZTMessage();
                try {
                    // getNotchRect is read first; "haveNotch" is true when the array holds at
                    // least one entry.
                    JSONArray notchRect = ZTNotchTools.getFullScreenTools().getNotchRect(IZTLibBase.getInstance().getActivity());
                    message.errcode = 0;
                    message.put("type", "getNotchInfo");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("haveNotch",notchRect.length()>0);
                    jsonObject.put("degrade",ZTNotchTools.getFullScreenTools().isVivoDegrade());
                    // The x value is the screen width minus the first element of
                    // getDisplayNotchWH: a width of 2400 and a first element of 2280 give notchXpx
                    // 120. The dp fields run the same figures through pxToDpi.
                    jsonObject.put("notchXpx",ZTDeviceInfo.getInstance().SCREEN_WIDTH_px - ZTDeviceInfo.getInstance().getDisplayNotchWH(IZTLibBase.getInstance().getActivity())[0]);
                    jsonObject.put("notchYpx",ZTDeviceInfo.getInstance().getDisplayNotchWH(IZTLibBase.getInstance().getActivity())[1]);
                    jsonObject.put("notchXdp",ZTDeviceInfo.getInstance().pxToDpi(ZTDeviceInfo.getInstance().SCREEN_WIDTH_px - ZTDeviceInfo.getInstance().getDisplayNotchWH(IZTLibBase.getInstance().getActivity())[0]));
                    jsonObject.put("notchYdp",ZTDeviceInfo.getInstance().pxToDpi(ZTDeviceInfo.getInstance().getDisplayNotchWH(IZTLibBase.getInstance().getActivity())[1]));
                    message.put("msg", jsonObject);
                    IZTLibBase.mInstanceLib.sendMessage(81, message);
                }catch (Throwable e){
                    Log.e(TAG, "getNotchInfo fail");
                    message.errcode = -1;
                    // "type" is set again because a failure in getNotchRect happens before the
                    // success path sets it.
                    message.put("type", "getNotchInfo");
                    message.put("msg", new JSONObject());
                    IZTLibBase.mInstanceLib.sendMessage(81, message);
                }
            }
        });
    }

    /**
     * Delegates to ZTBaseUtils.deleteAccount with the map. Any throwable is printed and nothing is
     * returned.
     */
    public static void deleteAccount(Map<String, String> map){
        try {
            ZTBaseUtils.deleteAccount(map);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
