/*
 * Turns the app's foreground and background changes into analytics events and session records, and
 * runs pre-login and pre-pay lookups on a named worker thread. hookApplicationLifecycleCallbacks
 * registers lifecycle callbacks that keep a count of started activities. When that count leaves or
 * returns to zero, app-switch events are logged and stored files are zipped and uploaded if the
 * upload policy allows. currentSession is read and replaced only inside tasks on
 * singleThreadExecutor, so session start, extension, close and disk writes happen in the order
 * they were posted. A session that ends with the app in background, or that sees a gap longer than
 * SESSIONTIME_SECONDS, is passed to logDeactivateApp.
 */
package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadHandler;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;
import com.quadania.mobileappsdk.datasdk.internal.ReflectUtils;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CompatibleApplicationHandles {
    private static final String TAG = "GiantSdkDC";
    /**
     * Set by the first accepted call to hookApplicationLifecycleCallbacks, so the callbacks are
     * registered at most once per process.
     */
    private static AtomicBoolean tracking = new AtomicBoolean(false);
    /**
     * Null means no open session. It is replaced only from tasks on singleThreadExecutor, and
     * volatile makes the new value visible between threads.
     */
    volatile static GADCSessionInfo currentSession;
    /**
     * A single thread, so session tasks from create, start and stop run one at a time in posting
     * order.
     */
    final static ScheduledExecutorService singleThreadExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Used in two places: a gap over 45000 ms between events starts a new session, and a session
     * shorter than 45000 ms is not reported as 2008.
     */
    private final static long SESSIONTIME_SECONDS = 45;
    /**
     * Changed only in onActivityStarted and onActivityStopped. Its value before the increment and
     * after the decrement tells onActivityStart and onActivityStop whether the app is crossing the
     * foreground boundary.
     */
    static int activityCount = 0;
    /**
     * Set when the last visible activity stops. The next foreground 12002 event then carries the
     * page the user left from.
     */
    public volatile static String topActivityName = "";

    /**
     * Three steps run in order on the sub thread: login search, page-type bookkeeping, then the
     * payment recommendation. Each step has its own try, so a failure in one still lets the next
     * run.
     */
    public static void beforeLoginEvent(final Context context, final String eventData, final Map<String, Object> baseDataMap) {
        GADCThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    dologinSearch(context, eventData, baseDataMap);
                    GADCLog.d("beforLoginEvent dologinSearch ");
                } catch (Throwable e) {

                }
                try {
                    String payPageType = GADCPreferences.getZTSharedPrefs(context, "pay_page_type");
                    // Runs only when the stored pay page type is "2" and an openid is known.
                    if (!TextUtils.isEmpty(payPageType) && TextUtils.equals(payPageType, "2")) {
                        String openid = GADCSDKApi.instance(context).openid;
                        if (!TextUtils.isEmpty(openid)) {
                            String json = GADCPreferences.getZTSharedPrefs(context, "mpayrecomm_page_result");
                            JSONObject jsonObject = null;
                            // The stored value maps openid to an object. If it is missing or
                            // unparsable, this starts from an empty map, so {"a":{...}} with
                            // openid "b" becomes {"a":{...},"b":{"page_type":2}}.
                            try {
                                jsonObject = new JSONObject(json);
                            } catch (Throwable th) {
                                jsonObject = new JSONObject();
                            }

                            // put replaces any earlier entry for the same openid rather than
                            // adding a second one.
                            jsonObject.put(openid, new JSONObject("{\"page_type\":2}"));

                            GADCPreferences.setZTSharedPrefs(context, "mpayrecomm_page_result", jsonObject.toString());
                        }
                    }
                } catch (Throwable e) {

                }
                try {
                    // The recommendation query starts six seconds after the login search call
                    // returns, and this worker thread stays occupied for that time.
                    Thread.sleep(6000);
                    GADCLog.d("beforLoginEvent mpayRecomm ");
                    mpayRecomm(context, eventData, baseDataMap);

                } catch (Throwable e) {

                }

            }
        });

        return;
    }

    /**
     * Unlike the login path, this runs only the recommendation query, with no search and no delay.
     */
    public static void beforePayEvent(final Context context, final String eventData, final Map<String, Object> baseDataMap) {
        GADCThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GADCLog.d("beforPayEvent mpayRecomm ");
                    // With null event data the openid always comes from the SDK instance.
                    mpayRecomm(context, null, baseDataMap);
                } catch (Throwable e) {

                }
            }
        });

        return;
    }

    /**
     * Builds a flat string map of ids from baseData, adds a timestamp and a signature, and passes
     * it to the uploader together with the raw eventData. A null baseData throws at the first
     * containsKey, and the outer catch then drops the whole search silently.
     */
    static void dologinSearch(Context context, String eventData, Map<String, Object> baseData) {
        try {
            final Map<String, String> logsearchMap = new HashMap<String, String>();
            String openid = GADCSDKApi.instance(context).openid;
            String appid = "";
            if (baseData.containsKey("appid")) {
                // A non-String appid throws ClassCastException here, which abandons the search.
                appid = (String) baseData.get("appid");
            }
            // An openid inside eventData overrides the one held by the SDK instance. Invalid JSON
            // aborts the whole search through the outer catch.
            if (!TextUtils.isEmpty(eventData)) {
                JSONObject json = new JSONObject(eventData);
                if (json.has("openid")) {
                    openid = json.getString("openid");
                }
            }

            // An empty appid falls back to the app id kept in preferences.
            logsearchMap.put("gameid", TextUtils.isEmpty(appid) ? GADCPreferences.getAppId(context) : appid);
            logsearchMap.put("openid", TextUtils.isEmpty(openid) ? "" : openid);

            logsearchMap.put("os", "2");

            // Each identifier has its own try. A key that is present but mapped to null throws on
            // toString, which leaves that field out while the rest still go.
            try {
                logsearchMap.put("sim_operate_id",
                        baseData.containsKey("sim_operate_id") ? baseData.get("sim_operate_id").toString() : "");
            } catch (Throwable e) {
            }
            try {
                logsearchMap.put("gaid", baseData.containsKey("gaid") ? baseData.get("gaid").toString() : "");
            } catch (Throwable e) {
                GADCLog.d(e, "cannot get gaid");
            }
            try {
                String imei = baseData.containsKey("imei") ? baseData.get("imei").toString() : "";
                // The hash uses the upper-cased IMEI, and an empty IMEI is hashed too. If hashing
                // throws, imei is also left out because its put comes after.
                logsearchMap.put("imeimd5", GADCMd5.md5(imei.toUpperCase()));
                logsearchMap.put("imei", imei);
            } catch (Throwable e) {

            }

            try {
                // appunid and mac share one try, so a failure on appunid also leaves out mac.
                logsearchMap.put("appunid", baseData.containsKey("appunid") ? baseData.get("appunid").toString() : "");
                logsearchMap.put("mac", baseData.containsKey("mac") ? baseData.get("mac").toString() : "");
            } catch (Throwable e) {

            }
            try {
                logsearchMap.put("oaid", baseData.containsKey("oaid") ? baseData.get("oaid").toString() : "");

            } catch (Throwable e) {

            }

            try {
                logsearchMap.put("android_id", baseData.containsKey("android_id") ? baseData.get("android_id").toString() : "");
            } catch (Throwable e) {

            }

            // Whole seconds as a string; for example, 12345678 ms becomes "12345".
            logsearchMap.put("logtime", System.currentTimeMillis() / 1000 + "");
            // Must stay the last put so the signature covers every field. A field added after it
            // would go out unsigned.
            logsearchMap.put("sign", GADCMd5.sign(logsearchMap));

            GADCUploader.dologinSearch(context, logsearchMap, eventData);
        } catch (Throwable e1) {

        }

    }

    /**
     * 支付推荐查询，仅在支付方式配置为"0"时执行
     */
    static void mpayRecomm(Context context, String eventData, Map<String, Object> baseData) {
        // If reading the payment setting throws, the catch lets the query go ahead anyway.
        try {
            if (!"0".equals(GADCPreferences.getUserInfo("config.payment.method"))) {
                GADCLog.i("mpayRecomm payment!=0");
                return;
            }
        } catch (Throwable e) {

        }
        try {
            // Collects the same ids as dologinSearch without os, sim_operate_id, imeimd5 and
            // logtime, and adds a fixed sdk_version before signing.
            final Map<String, String> recommMap = new HashMap<String, String>();
            String openid = GADCSDKApi.instance(context).openid;
            String appid = "";
            if (baseData.containsKey("appid")) {
                appid = (String) baseData.get("appid");
            }
            if (!TextUtils.isEmpty(eventData)) {
                JSONObject json = new JSONObject(eventData);
                if (json.has("openid")) {
                    openid = json.getString("openid");
                }
            }

            recommMap.put("gameid", TextUtils.isEmpty(appid) ? GADCPreferences.getAppId(context) : appid);
            recommMap.put("openid", TextUtils.isEmpty(openid) ? "" : openid);

            try {
                recommMap.put("gaid", baseData.containsKey("gaid") ? baseData.get("gaid").toString() : "");
            } catch (Throwable e) {
                GADCLog.d(e, "cannot get gaid");
            }
            try {
                recommMap.put("imei", baseData.containsKey("imei") ? baseData.get("imei").toString() : "");
            } catch (Throwable e) {

            }

            try {
                recommMap.put("appunid", baseData.containsKey("appunid") ? baseData.get("appunid").toString() : "");
                recommMap.put("mac", baseData.containsKey("mac") ? baseData.get("mac").toString() : "");
            } catch (Throwable e) {

            }
            try {
                recommMap.put("oaid", baseData.containsKey("oaid") ? baseData.get("oaid").toString() : "");
            } catch (Throwable e) {

            }

            try {
                recommMap.put("android_id", baseData.containsKey("android_id") ? baseData.get("android_id").toString() : "");
            } catch (Throwable e) {

            }

            recommMap.put("sdk_version", "3.2.3");
            // Signed last, as in dologinSearch, so sdk_version is covered.
            recommMap.put("sign", GADCMd5.sign(recommMap));

            GADCUploader.doMpayRecomm(context, recommMap);
        } catch (Throwable e1) {

        }
    }

    /**
     * Sends the installed-app list at most once per seven days. It runs when no time is stored yet
     * (0) or when isLatestWeek says a week has passed. The time is saved only after the event call
     * returns, so a thrown exception leaves it unsaved and the next call tries again.
     */
    public static void installedAppListEvent(final Context context, final String appList) {
        GADCThreadHandler.getSub("_sub_in_applicaton_thread_").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long lasttime = GADCPreferences.getAppListTimeInternal(context);
                    if (lasttime != 0 && !isLatestWeek(lasttime)) {
                        return;
                    }

                    GADCLog.i("log 8001 event task, it is installed app list task....");
                    GADCSDKApi.instance(context).installedAppListEvent("8001",
                            appList,
                            GADCWritePolicy.GADC_WriteDataPolicyFile,
                            true);

                    GADCPreferences.saveAppListTimeInternal(context, new Date().getTime());
                } catch (Exception exception) {
                    Log.e(TAG, "CompatibleApplicationHandles:installedAppListEvent: " + exception.getMessage());
                }
            }
        });

        return;
    }


    /**
     * Returns true only when at least 7 whole days have passed since lastTime. Partial days are
     * dropped, so 6.9 days gives 6 and returns false.
     */
    static boolean isLatestWeek(long lastTime) {
        long now = new Date().getTime();
        // Integer division by 86400000. For example, 7.5 days gives 7, which returns true. A
        // stored time in the future gives a negative count, which returns false.
        int days = (int) ((now - lastTime) / (1000 * 60 * 60 * 24));

        if (days >= 7) {
            return true;
        }
        return false;
    }

    /**
     * Needs the Application itself. A wrong context returns before tracking is set, so a later
     * correct call can still register. Only the first correct call registers callbacks.
     */
    public static void hookApplicationLifecycleCallbacks(final Context context) {

        if (!(context instanceof Application)) {
            Log.e(TAG, "CompatibleApplicationHandles-hookApplicationLifecycleCallbacks必须传Application的context");
            return;
        }
        if (!tracking.compareAndSet(false, true)) {
            Log.e(TAG, "CompatibleApplicationHandles-hookApplicationLifecycleCallbacks多次调用");
            return;
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                // Only logs. The callback carries on even off the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Log.e(TAG, "CompatibleApplicationHandles:onActivityCreated-没有在主线程调用");
                }
                GADCLog.d("CompatibleApplicationHandles:onActivityCreated-" + getActivityName(activity) + "---" + activityCount);

                // 从磁盘恢复session
                singleThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (currentSession == null) {
                            currentSession = GADCSessionInfo.getStoredSessionInfo(activity);
                        }
                    }
                });

                try {
                    // Every lifecycle callback is forwarded to IGADCBase, and its failures never
                    // interrupt session tracking.
                    IGADCBase.getInstance().onCreate(activity);
                } catch (Throwable e) {
                    // 忽略
                }

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                GADCLog.d("CompatibleApplicationHandles:onActivityDestroyed-" + getActivityName(activity) + "---" + activityCount);
                try {
                    IGADCBase.getInstance().onDestroy(activity);
                } catch (Throwable e) {
                    Log.d(TAG, "CompatibleApplicationHandles:onActivityDestroyed-" + e.getMessage());
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
                try {
                    IGADCBase.getInstance().onPause(activity);
                } catch (Throwable e) {
                    Log.d(TAG, "CompatibleApplicationHandles:onActivityPaused-" + e.getMessage());
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                try {
                    IGADCBase.getInstance().onResume(activity);
                } catch (Throwable e) {
                    Log.d(TAG, "CompatibleApplicationHandles:onActivityResumed-" + e.getMessage());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(final Activity activity) {
                // Called before the increment, so onActivityStart sees 0 when this is the first
                // visible activity.
                try {
                    onActivityStart(activity);
                } catch (Throwable e) {
                }

                // 从后台到前台,进行数据上传
                if (activityCount == 0
                        && (GADCSDKApi.instance(context).config == null ||
                        (GADCSDKApi.instance(context).config != null &&
                                GADCSDKApi.instance(context).config.isContainPolicy(GADCUploadPolicy.GADC_UploadDataPolicyEnterForground)))
                        ) {
                    GADCLog.i("background to frontground, uploading data..." +
                            getActivityName(activity));
                    GADCFile.traverseToZipAndUpload(context);
                }
                activityCount++;
                GADCLog.d("CompatibleApplicationHandles:onActivityStarted-" + getActivityName(activity) + "---" + activityCount);
                try {
                    IGADCBase.getInstance().onStart(activity);
                } catch (Throwable e) {
                    Log.d(TAG, "CompatibleApplicationHandles:onActivityStarted-" + e.getMessage());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decremented first, so onActivityStop and the background upload check both see 0
                // when the last visible activity stops.
                activityCount--;
                GADCLog.d("CompatibleApplicationHandles:onActivityStopped-" + getActivityName(activity) + "---" + activityCount);

                try {
                    // With isUploadNow false, the session closes only if the count has reached
                    // zero.
                    onActivityStop(activity, false);
                } catch (Throwable e) {
                }
                // 从前台到后台,进行数据上传
                if (activityCount == 0
                        && (GADCSDKApi.instance(context).config == null ||
                        (GADCSDKApi.instance(context).config != null &&
                                GADCSDKApi.instance(context).config.isContainPolicy(GADCUploadPolicy.GADC_UploadDataPolicyEnterBackground)))
                        ) {
                    GADCLog.i("frontground to background, uploading data..." +
                            getActivityName(activity));
                    GADCFile.traverseToZipAndUpload(context);

                }
            }
        });
    }

    /**
     * Sends event 1001 with {"init_type":"0"} through the network write policy on the calling
     * thread.
     */
    public static void initEvent(Context context) {
        Log.i(TAG, "log 1001 event task, it is not first start task...." + Thread.currentThread().getName());
        JSONObject infoJO = new JSONObject();
        try {
            infoJO.put("init_type", "0");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        GADCSDKApi.instance(context).event("1001",
                infoJO.toString(),
                GADCWritePolicy.GADC_WriteDataPolicyNetwork,
                true);
        return;
    }

    /**
     * 2008事件，在session关闭的时候调用
     *
     * @param context
     * @param name
     * @param sessionInfo
     */
    static void logDeactivateApp(Context context, String name, GADCSessionInfo sessionInfo) {
        // Sends 2008 for a closed session, skipping it in three cases: no openid, character 23 of
        // the switch string is "0", or the session is shorter than 45000 ms. Any exception,
        // including unboxing a null length, is only logged.
        Log.i(TAG, "CompatibleApplicationHandles:logDeactivateApp-" + activityCount);
        try {
            if (TextUtils.isEmpty(GADCSDKApi.instance(context).openid)) {
                return;
            }
            String switchString = GADCSDKApi.instance(context).buriedPointSwitch;
            if (!TextUtils.isEmpty(switchString)) {
                // Switch strings of 23 characters or fewer skip this check and allow the event.
                if (23 < switchString.length()) {
                    String codeStr = String.valueOf(switchString.charAt(23));
                    if ("0".equals(codeStr)) {
                        Log.i(TAG, "CompatibleApplicationHandles:logDeactivateApp- 2008 Log switch off");
                        return;
                    }
                }
            }
            Log.i(TAG, "CompatibleApplicationHandles:logDeactivateApp-interruptionDurationMillis " + sessionInfo.getDiskRestoreTime());

            Long sessionLength = sessionInfo.getSessionLength();
            // For example, a 30000 ms session is dropped, while 45000 ms or more is reported.
            if (sessionLength < SESSIONTIME_SECONDS * 1000L) {
                Log.i(TAG, "CompatibleApplicationHandles:logDeactivateApp-sessionLength Clock skew detected--" + sessionLength);
                return;
            }

            JSONObject infoJO = new JSONObject();
            // Session times are held in milliseconds and sent as whole seconds.
            infoJO.put("starttime", sessionInfo.getSessionStartTime() / 1000L);
            infoJO.put("endtime", sessionInfo.getSessionLastEventTime() / 1000L);
            // Concatenation turns a null name into the text "null".
            infoJO.put("ga_name", "" + name);
            GADCSDKApi.instance(context).event("2008",
                    infoJO.toString(),
                    GADCWritePolicy.GADC_WriteDataPolicyNetwork,
                    true);

        } catch (Throwable e) {
            Log.e(TAG, "CompatibleApplicationHandles:logDeactivateApp-error");
        }
    }

    /**
     * 记录前后台切换事件及对应的页面ID
     *
     * @param context
     * @param eventKey
     */
    private static void logAppSwitch(Context context, String eventKey, String oldActivityName) {

        try {

            JSONObject eventJson = new JSONObject();
            eventJson.put("ga_name", "" + getPageEventId(oldActivityName));
            GADCSDKApi.instance(context).event(eventKey,
                    eventJson.toString(),
                    GADCWritePolicy.GADC_WriteDataPolicyNetwork, false);

        } catch (Throwable e) {
            Log.e(TAG, "CompatibleApplicationHandles:logAppSwitch-error");
        }
    }

    /**
     * 通过上一个Activity获取页面ID
     *
     * @param oldActivityName
     * @return
     */
    private static String getPageEventId(String oldActivityName) {
        // Maps the listed activity simple names to fixed codes. Any other name, including null,
        // passes through unchanged.
        String name = oldActivityName;
        if (TextUtils.equals(name, "OneKeyLoginActivity")) {
            name = "10011";
        } else if (TextUtils.equals(name, "MainGiantActivity")) {
            name = "10002";
        } else if (TextUtils.equals(name, "AccountSwitchActivity")) {
            name = "10006";
        } else if (TextUtils.equals(name, "GupMobilePasswordActivity")) {
            name = "10008";
        } else if (TextUtils.equals(name, "GupMobileSmsActivity")) {
            name = "10007";
        } else if (TextUtils.equals(name, "LoginPassportActivity")) {
            name = "10005";
        } else if (TextUtils.equals(name, "GupAccountListActivity")) {
            name = "10004";
        }
        return name;
    }


    /**
     * Returns "null" for no context and "unknown" when given the application context itself.
     * Otherwise it returns the simple class name, which is empty for anonymous classes.
     */
    public static String getActivityName(Context context) {
        if (context == null) {
            return "null";
        }

        if (context == context.getApplicationContext()) {
            return "unknown";
        }

        return context.getClass().getSimpleName();
    }

    /**
     * Time and name are taken on the calling thread so the queued task uses the moment of the
     * start. At count 0 it logs 12002 with the page saved at the last background, or this
     * activity's name if none is saved.
     */
    public static void onActivityStart(final Activity activity) {
        final long currentTime = System.currentTimeMillis();
        final String name = getActivityName(activity);
        if (activityCount == 0) {
            Log.i(TAG, "onActivityStart  12002 ");
            logAppSwitch(activity, "12002", TextUtils.isEmpty(topActivityName) ? name : topActivityName);
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Extends or replaces the session. With the last event at t, a start at t+50000 is
                // over 45000, so the old session goes to logDeactivateApp and a new one begins; a
                // start at t+45000 keeps the session. Either way the last-event time is stamped
                // and saved.
                if (currentSession == null) {
                    currentSession = new GADCSessionInfo(currentTime, null);
                } else if (currentSession.getSessionLastEventTime() != null &&
                        (currentTime - currentSession.getSessionLastEventTime()) > (SESSIONTIME_SECONDS * 1000)) {
                    GADCLog.d("CompatibleApplicationHandles:onActivityStart-  More than 60 seconds to upload");
                    logDeactivateApp(activity, name, currentSession);
                    currentSession = new GADCSessionInfo(currentTime, null);
                }
                currentSession.setSessionLastEventTime(currentTime);
                currentSession.writeSessionToDisk(activity);

            }
        });

    }

    public static void onActivityStop(final Activity activity, final boolean isUploadNow) {
        final long currentTime = System.currentTimeMillis();
        final String activityName = getActivityName(activity);
        // Captured now because activityCount may have changed by the time the queued task runs.
        final int countAtStop = activityCount;
        if (activityCount == 0) {
            // At count 0 the app has gone to background: the page name is kept for the next 12002,
            // 12001 is logged, and measureNetworkRate is called by reflection.
            topActivityName = activityName;
            logAppSwitch(activity, "12001", activityName);
            //测量网速
            ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTBaseUtils").method("measureNetworkRate");
        }
        // 退出前台或者isUploadNow为true进行上传
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                GADCLog.d("CompatibleApplicationHandles:onActivityStop-" + currentTime + "-----" + activityName + "----" + isUploadNow);
                    // A stop can arrive with no open session, for example after the last one was
                    // closed. A fresh session gives the close path an object to use.
                    if (currentSession == null) {
                        currentSession = new GADCSessionInfo(currentTime, null);
                    }
                    currentSession.setSessionLastEventTime(currentTime);
                    // The activity count is taken when the stop was posted, not when this runnable runs.
                    // isUploadNow closes the session even while other activities are visible.
                    if (countAtStop == 0 || isUploadNow) {
                        logDeactivateApp(activity, activityName, currentSession);
                        // The disk copy is cleared before the in-memory session is dropped, so the
                        // next create or start cannot restore the closed session.
                        GADCSessionInfo.clearSavedSessionFromDisk(activity);
                        currentSession = null;
                    } else {
                        currentSession.writeSessionToDisk(activity);
                    }
            }
        });

    }

    /**
     * True on API level 23 and above.
     */
    private static boolean isM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns the name of the running process whose pid matches. It returns "" for a non-positive
     * pid, when ActivityManager or its process list is unavailable or empty, or when nothing
     * matches.
     */
    private static String getProcessName(Context context, int pid) {
        if (pid <= 0) {
            return "";
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am != null
                && am.getRunningAppProcesses() != null
                && !am.getRunningAppProcesses().isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo info
                    : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }


}
