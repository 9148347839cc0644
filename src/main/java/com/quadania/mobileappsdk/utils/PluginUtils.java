/*
 * Starts optional SDK plugins by class name through ReflectUtils. doPlugin runs the data plugin
 * setup and GADCBaseMsa's privacy agreement on the calling thread, then hands init to ThreadUtils'
 * CPU executor. init tries the active, share, push, ad, record and pop-up resource plugins in
 * turn, each in its own try block so that an exception from one does not stop the rest. It finally
 * fills IZTLibBase's baseData through getInitSDKData. Caught failures are logged, not rethrown.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.data.GADCWifi;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

public class PluginUtils {
    private PluginUtils() {
    }

    /**
     * Calls methodName with args on the class reflected from className. Any result is dropped, and
     * exceptions propagate to the caller.
     */
    public static void callfunction(String className, String methodName, Object... args) {
        ReflectUtils.reflect(className).method(methodName, args);
    }
    public static void doPlugin(final Context context, final String gameId, final boolean isOrientationLandscape) {
        try {
            // Runs on the caller's thread before the background task is queued, so it happens
            // before anything in init.
            ZTBaseUtils.initDataPlugin(context, gameId);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v("You Don't Have Data's Plugin" + e.getMessage());
        }
        try {
            // If GADCBaseMsa is missing or its call fails, the failure is logged and skipped.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa")
                    .method("agreePrivacy", context.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
            GiantSDKLog.getInstance().i("doPlugin no GADCBaseMsa agreePrivacy");
        }
        // init runs on a thread from ThreadUtils' CPU pool. context stays captured until the task
        // finishes.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                init(context, gameId, isOrientationLandscape);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("doPlugin onSuccess");
            }
        });
    }
    /**
     * Collects app, device and SDK fields as strings into a new map. If an Exception occurs, the
     * fields put so far are kept and the partial map is returned.
     */
    public static Map<String, Object> getInitSDKData() {
        Map<String, Object> baseData = new HashMap<>();
        try {
            Context context = IZTLibBase.getInstance().getContext();

            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String netType= new GADCWifi(context).getCurrentNetType();
            baseData.put("app_ver_name",versionName);
            baseData.put("net_type",netType);
            baseData.put("sdk_version", "3.2.3");
            baseData.put("b_version_os", Build.VERSION.SDK_INT+"");
            baseData.put("os", "android");
            baseData.put("channelid", IZTLibBase.getInstance().getPlatform()+"");
            baseData.put("appunid", GADCAppUnid.handleStorageAppUnid(context));
            // Reads the same preference that LanguageUtils writes.
            baseData.put("SysLanguage", ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.GASDK_BASE_LANGUAGE));
            String adId = GADCPreferences.getAdId(context);
            // An empty stored ad id falls back to the user-info entry "config.ad_id". A null from
            // getAdId would throw here and end the collection at this field.
            baseData.put("adid",adId.isEmpty() ? IZTLibBase.getUserInfo().get("config.ad_id") : adId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseData;
    }
    /**
     * Each plugin receives IZTLibBase's context, and appstoreId serves as the game id.
     */
    public static void init(Context context, String appstoreId, boolean isOrientationLandscape) {
        Log.d(IZTLibBase.TAG, "PluginUtils:init");
        ReflectUtils instance = null;
        try {
            // method("getInstance") returns a ReflectUtils wrapping the result, and initWithGameId
            // is then called on that object.
            instance = ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive")
                    .method("getInstance");
            instance.method("initWithGameId",
                    IZTLibBase.getInstance().getContext(), appstoreId, isOrientationLandscape);
            Log.d(IZTLibBase.TAG, "PluginUtils:active init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG,
                    "You Don't Have Active's Plugin" + e.getMessage());
        }
        try {
            ReflectUtils.reflect("com.gasdk.gup.sharesdk.MShareSDK")
                    .method("initSdk",IZTLibBase.getInstance().getContext());
            Log.d(IZTLibBase.TAG, "PluginUtils:share init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG,
                    "You Don't Have Share's Plugin " + e.getMessage());
        }
        try {
            instance = ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush")
                    .method("getInstance");
            // appstoreId goes through Integer.valueOf, so a non-numeric id throws
            // NumberFormatException. This block catches Throwable, so that failure is logged the
            // same way as a missing plugin.
            instance.method("registerPush",
                    Integer.valueOf(appstoreId), IZTLibBase.getInstance().getPlatform());
            Log.d(IZTLibBase.TAG, "PluginUtils:push init");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG,
                    "You Don't Have Push's Plugin:" + e.getMessage());
        }
        try {
            // The init call is made on the object that getInstance returned.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GiantAdApi")
                    .method("getInstance")
                    .method("init");
            Log.d(IZTLibBase.TAG, "PluginUtils:ad init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have Ad's Plugin:" + e.getMessage());
        }
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord")
                    .method("ScreenRecordInit");
            Log.d(IZTLibBase.TAG, "PluginUtils:record init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have record's Plugin:" + e.getMessage());
        }
        try {
            // the Athena pop-up's offline resources for this game
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.popup.AthenaNetRes")
                    .method("dowloadFileBySubThread", IZTLibBase.getInstance().getContext(), appstoreId);
            Log.d(IZTLibBase.TAG, "PluginUtils:athena res init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have athena's Plugin:" + e.getMessage());
        }

        //初始化程序基础信息
        try {
            // Assigned last, after the plugin calls above. getInitSDKData handles its own
            // Exceptions and returns a map, possibly a partial one.
            IZTLibBase.getInstance().baseData=getInitSDKData();
            Log.d(IZTLibBase.TAG, "baseData= "+ IZTLibBase.getInstance().baseData.toString());
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("baseData :" + e.getMessage());
        }

    }
}
