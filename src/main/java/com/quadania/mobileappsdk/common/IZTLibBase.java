/*
 * Serves as the shared base that a channel library extends, and exactly one instance of it lives
 * in the process. applicationOnCreate reads asset properties into a shared ZTUserInfo map. It also
 * creates the instance by reflection from the class named under "config.sdk.class", prefixes the
 * overseas hosts once, and starts the HTTP client. newInstance binds the game activity and starts
 * optional plugins through reflection. initQuadaNia then stores the game settings, shows a privacy
 * dialog on first run when required, and runs device, config and plugin setup. Results go back to
 * the game as numbered ZTMessage codes, posted through a handler bound to the main looper.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.QuadaNiaFactory;
import com.quadania.mobileappsdk.sdk.QuadaNiaListener;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.hp.HpStub;
import com.quadania.mobileappsdk.sdk.permission.GAOverseasPrivacyDialog;
import com.quadania.mobileappsdk.sdk.permission.GAPrivacyDialog;
import com.quadania.mobileappsdk.sdk.view.GAPayLoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.ManifestMetaDataUtils;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.PluginUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.Utils;
import com.quadania.mobileappsdk.webview.GAWebActivity;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public abstract class IZTLibBase extends IZTLibBaseExtend {

    /**
     * Public and not final, so other code can reassign it. Every Log call in this class that uses
     * TAG reads its current value.
     */
    public static String TAG = "GiantSdkBase3.2.2";

    /**
     * The getters below return these three constants, and initGASDKBack logs them at startup.
     */
    private static final String CHANNEL_SDKVERSION = "3.2.2";
    private static final String FRAMEWORK_VERSION = "3.2.2_2024060616";
    private static final long FRAMEWORK_VERSION_CODE = 125L;

    /**
     * Assigned only in loadConfigProperties, unless delInstance sets it back to null. The volatile
     * field lets getInstance see that assignment from any thread without taking the lock.
     */
    static volatile IZTLibBase mInstanceLib;
    /**
     * newUserInfoInstance replaces this on each loadConfigProperties run, which happens on each
     * applicationOnCreate. A second run therefore drops values stored earlier, such as "accid",
     * unless the reflective creation fails and the old map stays.
     */
    private static ZTUserInfo mInstanceUserInfo = null;

    public Map<String, Object> baseData;
    /**
     * Holds the order of the latest payQuadaNia call. In that call it is the same object as the
     * caller's payInfo, and covertPayParams fills its blank fields.
     */
    static ZTPayInfo mInstancePayInfo = null;

    /**
     * 是否初始化完成
     */
    static volatile boolean isInit = false;

    /** Set once the overseas host prefix has been applied in this process. */
    private static boolean overseasHostsPrefixed = false;

    /**
     * setActivity sets this to the same activity as mActivity.
     */
    protected Activity mLoginActivity;
    protected int mTencentLoginType;
    /**
     * Both flags turn on when "config.log" is non-empty or when enableDebugMode is called. Nothing
     * in this class resets them.
     */
    private boolean isPrintLog = false;
    private boolean isPrintLogGame = false;
    /**
     * The game's callback, stored by initGASDKFront.
     */
    protected IZTListener mListener = null;

    /**
     * newInstance sets both activities to the game activity. getActivity and getContext fill
     * mActivity from the top activity only while it is null.
     */
    protected Activity mActivity;
    protected Activity mGameActivity;

    /**
     * initGASDKFront picks this from the game id. payQuadaNia dereferences it directly, and
     * switchAccountQuadaNia and channelRealNameCallBack check whether it is a QuadaNia4.
     */
    protected QuadaNiaListener mGameListener;

    protected boolean mIsLandScape;
    protected String mAppName;

    /**
     * Read and written only inside the synchronized isPaying and clearPaying, so the test and the
     * set happen as one step.
     */
    private boolean payIng = false;

    /** True from loginQuadaNia until the login result (message 1) is sent. */
    private volatile boolean inLogin = false;

    /**
     * Created on first use, for game id "5078" only, and reused for later orders from that game.
     */
    GAPayLoadingDialog gaPayLoadingDialog;

    // New Privacy
    GAPrivacyDialog mGANewPrivateDialog;
    // Overseas Privacy
    GAOverseasPrivacyDialog mGAOverseasPrivacyDialog;


    /**
     * Clears the instance, the user info, the pay info and isInit. overseasHostsPrefixed stays
     * set, so a later applicationOnCreate does not prefix the hosts a second time.
     */
    @Deprecated
    public static synchronized void delInstance() {
        mInstanceLib = null;
        mInstanceUserInfo = null;
        mInstancePayInfo = null;
        isInit = false;

    }

    /**
     * 替换产品包中的服务端API地址
     * 必须在Application初始化的时候被调用
     *
     */
    public static boolean applicationOnCreate(Application application) {

        Log.i(TAG, "IZTLibBase:applicationOnCreate");
        // Utils gets the application context before the properties load and the HTTP setup, both
        // of which come after this call.
        Utils.init(application.getApplicationContext());

        // Loads the properties first, because the rest of setup and the instance itself depend on
        // the map this builds.
        loadConfigProperties(application.getApplicationContext());

        // Http Host地址
        try {
            // Each run prefixes the current value in place, e.g. host "h" becomes "abd-h" and its
            // URL becomes HTTPS + "abd-h". A second run in the same process, which newInstance
            // makes whenever no instance exists, leaves the hosts as they are. The API host gets
            // the prefix, but no URL is rebuilt for it here.
            if (ZTGiantTools.isOverseas() && !overseasHostsPrefixed) {
                // The flag is set before the hosts are rewritten. If a concat throws partway, a
                // later run still will not prefix the hosts that were already changed.
                overseasHostsPrefixed = true;
                ZTConsts.Config.CONFIG_V4_LOGIN_HOST = "abd-".concat(ZTConsts.Config.CONFIG_V4_LOGIN_HOST);
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST = "abd-".concat(ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
                ZTConsts.Config.CONFIG_SDK_APIS_HOST = "abd-".concat(ZTConsts.Config.CONFIG_SDK_APIS_HOST);
                ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST = "abd-".concat(ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST);

                ZTConsts.Config.CONFIG_V4_LOGIN_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_LOGIN_HOST;
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST;
                ZTConsts.Config.CONFIG_SDK_APIS_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_SDK_APIS_HOST;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 初始化网络
        try {
            // A failure here is only logged, so applicationOnCreate still returns whether an
            // instance exists.
            ZTHttpService.initZtHttpClient(null, application);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:newInstance|" + e.getMessage());
        }

        // If the game has stored no language, the SDK language is cleared too. A language saved by
        // an earlier run does not carry over unless setLocalLanguage saved it under the game key
        // as well.
        try {
            // 如果sp里面没有游戏设置的语言
             if (TextUtils.isEmpty(ZTSharedPrefs.getString(application.getApplicationContext(), ZTConsts.SharePreferenceParams
                 .GASDK_GAME_LANGUAGE))) {
                 //清空sdk的语言
                ZTSharedPrefs.putPair(application.getApplicationContext(), ZTConsts.SharePreferenceParams.GASDK_BASE_LANGUAGE, "");
             }
        } catch (Throwable e) {
        }

        // Returns true only when "config.sdk.class" named a class that could be built and that
        // extends IZTLibBase.
        return mInstanceLib == null ? false : true;
    }

    public static boolean newInstance(Activity activity) {

        Log.i(TAG, "IZTLibBase:newInstance");
        // Without an instance, the whole application setup runs here. This reloads properties and
        // replaces the user info map.
        if (mInstanceLib == null) {
            Log.d("giant", "mInstanceLib has no exist! call applicationOnCreate");
            applicationOnCreate(activity.getApplication());
        }

        // If the config produced no instance, the activity is not stored anywhere. The reflective
        // steps below still run.
        if (mInstanceLib != null) {
            mInstanceLib.mActivity = activity;
            mInstanceLib.mGameActivity = activity;
        }

        try {
            // getMethod finds only public methods. If the subclass has no onCreateGame, or
            // getInstance is null, the exception is swallowed and the plugin steps still run.
            Method method = getInstance().getClass().getMethod("onCreateGame");
            if (method != null) {
                method.invoke(getInstance());
            }
        } catch (Throwable e) {

        }

        // Each plugin sits in its own try, so an absent payment class does not stop the other
        // plugins from starting.
        try {
            ReflectUtils.reflect("com.gasdk.gup.payment.api.PayPlatformSdk")
                    .method("getInstance")
                    .method("onCreate", activity);
        } catch (Throwable e) {
        }

        try {
            ReflectUtils.reflect("com.gasdk.gup.payment.gp.GpNBOUtil")
                    .method("getInstance")
                    .method("init", activity);

        } catch (Throwable e) {
        }

        try {
            HpStub.Initialize(activity);
        } catch (Throwable e) {
        }

        // Gives the same result as applicationOnCreate, so a caller can tell that no instance was
        // configured.
        return mInstanceLib == null ? false : true;
    }

    private static void loadConfigProperties(Context context) {
        Log.i(TAG, "IZTLibBase:loadConfigProperties");

        // The map is rebuilt before the properties merge, so values left from an earlier load do
        // not mix with the new ones.
        newUserInfoInstance();

        InputStream is = null;
        try {
            Properties properties = new Properties();
            is = context.getAssets().open("ztsdk_config.properties");
            properties.load(is);
            // Each key and value from the primary asset is merged into the map. For example,
            // "config.sdk.class" then tells the code below which class to build.
            mInstanceUserInfo.putAll(properties);
        } catch (Throwable e) {
            // The default asset is read only when the primary one fails. If reading fails partway,
            // properties loaded so far are not merged.
            loadDefConfigProperties(context);
            Log.i(TAG, "IZTLibBase:loadConfigProperties| Exception" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // 清单配置关闭事件上报
        try {
            String logSwitch = ManifestMetaDataUtils.getMetadata(context, "config.data.event.switch");
            // Only the exact manifest value "off" changes anything: it stores "1" under the same
            // key. Any other value, or no value, leaves the properties as loaded.
            if (!TextUtils.isEmpty(logSwitch)) {
                if ("off".equals(logSwitch)) {
                    getUserInfo().set("config.data.event.switch", "1");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 初始化Lib
        if (mInstanceLib == null) {
            try {
                // Uses the public no-arg constructor of the configured class. A class that is not
                // an IZTLibBase is dropped, so the instance stays null.
                Object object = ReflectUtils.reflect(mInstanceUserInfo.get("config.sdk.class")).newInstance().get();
                if (object instanceof IZTLibBase) {
                    mInstanceLib = (IZTLibBase) object;
                }
            } catch (Throwable e) {
                Log.i(TAG, "IZTLibBase:loadConfigProperties|：" + e.getMessage());
            }
        }
    }

    private static void loadDefConfigProperties(Context context) {
        InputStream is = null;
        try {
            Properties properties = new Properties();
            is = context.getAssets().open("gasdk_default_config.properties");
            properties.load(is);
            mInstanceUserInfo.putAll(properties);
        } catch (Throwable e) {
            Log.i(TAG, "IZTLibBase:loadConfigDefaultProperties| Exception" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

    }

    public static IZTLibBase getInstance() {
        // Reads the volatile field once. If it is null, it reads again under the class lock, which
        // delInstance also holds. This method never creates the instance and can return null.
        IZTLibBase instance = mInstanceLib;
        if (instance == null) {
            synchronized (IZTLibBase.class) {
                instance = mInstanceLib;
            }
        }
        return instance;
    }

    private static void newUserInfoInstance() {
        try {
            // A failure leaves mInstanceUserInfo as it was, which is null on the first load.
            Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTUserInfo").newInstance().get();
            if (object instanceof ZTUserInfo) {
                mInstanceUserInfo = (ZTUserInfo) object;
            }
        } catch (Exception e) {
            Log.i(TAG, "IZTLibBase:newUserInfoInstance| Exception:" + e.getMessage());
        }
    }

    /**
     * Returns null until applicationOnCreate has run. Many methods here call get on the result
     * without checking.
     */
    public static ZTUserInfo getUserInfo() {
        return mInstanceUserInfo;
    }

    public static ZTPayInfo getPayInfo() {
        return mInstancePayInfo;
    }

    public static void setPayInfo(ZTPayInfo payInfo) {
        mInstancePayInfo = payInfo;
    }

    public static void getThirdInfo(Map<String, String> map) {
        try {
            // Passes the caller's map to the share plugin; that plugin fills it, and failures only
            // print a stack trace.
            ReflectUtils.reflect("com.gasdk.gup.sharesdk.MShareSDK").method("getInstance").method("getThirdInfo", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by name with a single Map argument. A map with type "fromBase" goes straight to
     * ZTService. Otherwise the instance's own class is tried first, and ZTService is the fallback
     * when that lookup throws ReflectException. A non-String result becomes "", as does any
     * exception.
     */
    public String CallFuncWithSync(String name, Map<String, String> map) {
        try {
            if (map != null && map.size() > 0) {
                String type = map.get("type");
                if (!TextUtils.isEmpty(type) && type.equals("fromBase")) {
                    Object result = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService")
                            .method(name, map).get();
                    Log.d(TAG, "base callFunction " + result);
                    if (result instanceof String) {
                        return (String) result;
                    } else {
                        return "";
                    }
                }
            }
            Object result;
            try {
                // If getInstance() is null this throws a NullPointerException, which is not a
                // ReflectException. The outer catch then returns "" and records a -1 point.
                result = ReflectUtils.reflect(getInstance().getClass()).method(name, map).get();
            } catch (ReflectUtils.ReflectException e) {
                result = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(name, map).get();
            }
            // A success point with code 15 is recorded only on the instance or fallback path. The
            // "fromBase" path returns earlier and records none.
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0,
                    String.format("callFunction| FunctionName:%s, Param:%s", name, map));

            if (result instanceof String) {
                return (String) result;
            } else {
                return "";
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG,
                    String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ", name, map, e.getMessage()));
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1,
                    String.format("callFunction exception| FunctionName:%s, Param:%s,Exception:%s ", name, map, e.getMessage()));
        }
        return "";
    }

    /**
     * Dispatches like CallFuncWithSync but returns a boolean. A Boolean result is returned as is.
     * Any other result, including null from a void method, counts as true. Only an exception gives
     * false.
     */
    public boolean callFunction(String name, Map<String, String> map) {
        try {
            Log.d(TAG, "base callFunction " + name);
            if (map != null && map.size() > 0) {
                String type = map.get("type");
                if (!TextUtils.isEmpty(type) && type.equals("fromBase")) {
                    Object result = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService")
                            .method(name, map).get();
                    Log.d(TAG, "base callFunction " + result);
                    if (result instanceof Boolean) {
                        return (Boolean) result;
                    } else {
                        return true;
                    }
                }
            }
            Object result;
            try {
                result = ReflectUtils.reflect(getInstance().getClass()).method(name, map).get();
            } catch (ReflectUtils.ReflectException e) {
                result = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(name, map).get();
            }
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0,
                    String.format("callFunction| FunctionName:%s, Param:%s", name, map));

            if (result instanceof Boolean) {
                return (Boolean) result;
            } else {
                return true;
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG,
                    String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ", name, map, e.getMessage()));
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1,
                    String.format("callFunction exception| FunctionName:%s, Param:%s,Exception:%s ", name, map, e.getMessage()));
        }
        return false;
    }

    /**
     * 初始化
     *
     * @param appID
     * @param appName
     * @param isLandScape
     * @param listener
     */
    public void initQuadaNia(String appID, String appName, boolean isLandScape, IZTListener listener) {
        // The front step needs mActivity, which newInstance must have set, because it writes
        // shared preferences through it. Only after that does the privacy choice decide when
        // initPermission runs.
        Log.i(TAG, "initQuadaNia");

        // Records step 0 here. initPermission later records step 1 and loginQuadaNia step 3.
        ZTBuriedPoint.setFunctionBuriedPoint(0);
        // 开启日志
        initGASDKFront(appID, appName, isLandScape, listener);

        // The overseas check is stricter: a dialog appears only when "privacy_china" is exactly
        // "1". Domestically it also appears when the key is missing or empty.
        if (ZTGiantTools.isOverseas()) {
            Log.i(TAG, "initQuadaNia isOverseas");
            initOverseasPrivacy(appID, appName, isLandScape);
        } else {
            // Domestic example: "privacy_china" is missing and the user has not agreed, so the
            // dialog shows. With "0", or after agreement, initPermission runs at once.
            String privateClose = getUserInfo().get("privacy_china");
            boolean userHasAgree = ZTSharedPrefs.getBoolean(mActivity, "giant_user_agree_privacy");
            Log.i(TAG, "initQuadaNia:privateClose-" + privateClose + "-userHasAgree-" + userHasAgree);
            if (!userHasAgree && (TextUtils.isEmpty(privateClose) || "1".equals(privateClose))) { // 用户第一次需要审核隐私权限弹框
                try {
                    // The dialog must be built on the UI thread. Only a failure to post falls back
                    // to continuing without it; errors inside run() are not caught here.
                    // Agree continues with initPermission; declining exits the app, so the back
                    // init never runs (PrivacyDialogTask, PrivacyDialogCallback).
                    IZTLibBase.getInstance().mActivity.runOnUiThread(new PrivacyDialogTask(this, appID, appName, isLandScape));
                } catch (Throwable e) {
                    e.printStackTrace();
                    initPermission(appID, appName, isLandScape);
                }
            } else {
                initPermission(appID, appName, isLandScape);
            }

        }
    }

    // 初始化基础信息
    private void initGASDKFront(String appID, String appName, boolean isLandScape, IZTListener listener) {
        GiantSDKLog.getInstance().v(TAG, "IZTLibBase:initGASDKFront|gameId:" + appID + ",appName:" + appName + ",isLandScape:" + isLandScape);
        // Any non-empty value turns logging on, including "0". Only a missing or empty key leaves
        // it off.
        String logSwitch = getUserInfo().get("config.log");
        if (!TextUtils.isEmpty(logSwitch)) {
            isPrintLog = true;
            isPrintLogGame = true;
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|Start Log Server");
        }

        if (isPrintLog) {
            try {
                // Logs the package name and the signing MD5. A failure to read them is logged and
                // setup goes on.
                GiantSDKLog.getInstance().d(TAG,
                        "IZTLibBase:initQuadaNia|PackageName|Sign--" + mActivity.getPackageName() + "|"
                                + Md5Util.getSignMd5Str());
            } catch (Throwable e) {
                GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia " + e.getMessage());
            }
        }
        // These are stored before the listener choice below, and isLandscape, getAppName and the
        // web pages read them.
        this.mAppName = appName;
        this.mIsLandScape = isLandScape;
        this.mListener = listener;

        // "game_id" is written to both the user info map and shared preferences. payQuadaNia,
        // covertPayParams, funLogin and openBaseWeb read it back from the map.
        getUserInfo().set("game_id", appID);
        // 保存GID
        ZTSharedPrefs.putPair(mActivity, "game_id", appID);
        // getPlatform comes from the subclass. Its value is saved as text, for example 7 becomes
        // "7".
        ZTSharedPrefs.putPair(mActivity, "channel_id", String.valueOf(getPlatform()));
        // Game ids "5008" and "5010" get listener version 3 from the factory; every other id gets
        // version 4.
        if ("5008".equals(appID) || "5010".equals(appID)) {
            mGameListener = QuadaNiaFactory.getInstance(3);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: 3");
        } else {
            mGameListener = QuadaNiaFactory.getInstance(4);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: 4");
        }

    }

    private void initGASDKBack(String appID, String appName, boolean isLandScape) {
        GiantSDKLog.getInstance().v(TAG, "IZTLibBase:initGASDKBack|gameId:" + appID + ",appName:" + appName + ",isLandScape:" + isLandScape);
        // The wall-clock time taken by the steps below is logged as a difference in milliseconds.
        long begin = System.currentTimeMillis();
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:initQuadaNia| Start");
        GiantSDKLog.getInstance().i(TAG,
                "IZTLibBase:initQuadaNia|Version：" + getFrameworkVersion() + " Channel's SDK Version:" + getChannelSDKVersion());

        // 初始化获取设备信息
        ZTDeviceUtil.initDeviceInfo(mActivity);
        // 配置信息
        ZTBaseUtils.startup(appID, getInstance().getActivity());
        // 渠道解析调用各个插件信息
        PluginUtils.doPlugin(mActivity, appID, isLandScape);
        // 渠道相关信息解析
        initGASDKChannelBack(appID, appName, isLandScape);
        long end = System.currentTimeMillis();
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|initQuadaNia Time:" + (end - begin) + " ms");
    }

    /**
     * Empty in the base. A subclass overrides it to add its channel setup at the end of
     * initGASDKBack.
     */
    public void initGASDKChannelBack(String appID, String appName, boolean isLandScape) {
    }

    /**
     * When the overseas dialog is shown, initPermission runs from its agree callback (OverseasPrivacyDialogCallback).
     */
    private void initOverseasPrivacy(String appID, String appName, boolean isLandScape) {
        // Reads the same two inputs as the domestic path in initQuadaNia. Only the condition below
        // differs.
        String privateClose = getUserInfo().get("privacy_china");
        boolean userHasAgree = ZTSharedPrefs.getBoolean(mActivity, "giant_user_agree_privacy");
        Log.i(TAG, "initQuadaNia:privateClose-" + privateClose + "-userHasAgree-" + userHasAgree);
        // Example: "privacy_china" is missing, so overseas users skip the dialog and
        // initPermission runs at once.
        if (!userHasAgree && "1".equals(privateClose)) { // 用户第一次需要审核隐私权限弹框
            try {
                // Posted to the UI thread because the dialog is built there. Only a failure to
                // post falls through to initPermission directly.
                IZTLibBase.getInstance().mActivity.runOnUiThread(new OverseasPrivacyDialogTask(this, appID, appName, isLandScape));
            } catch (Throwable e) {
                e.printStackTrace();
                initPermission(appID, appName, isLandScape);
            }
        } else {
            initPermission(appID, appName, isLandScape);
        }
    }
    /**
     * 权限弹窗点击onConfirm方法会调用，初始化权限信息
     */
    final void initPermission(String appID, String appName, boolean isLandScape) {
        // Records step 1 and then runs the back setup. Any Throwable is only printed, so the game
        // gets no error message from this step.
        try {
            ZTBuriedPoint.setFunctionBuriedPoint(1);
            initGASDKBack(appID, appName, isLandScape);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void createRoleQuadaNia(String roleId, String roleName, String level, String serverId, String serverName,
                                 Map<String, Object> params) {
        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:createRoleQuadaNiaWithMap|roleId:" + roleId + ",roleName:"
                    + roleName + ",roleLevel:" + level);
            // The same five keys are written by loginOkQuadaNia and roleLevelUpQuadaNia.
            // covertPayParams later copies them into blank order fields.
            getUserInfo().set("charid", roleId);
            getUserInfo().set("charname", roleName);
            getUserInfo().set("charlevel", level);
            getUserInfo().set("zoneId", serverId);
            getUserInfo().set("zoneName", serverName);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:createRoleQuadaNiaWithMap|：" + e.getMessage());
        }
    }

    public void createRoleQuadaNia(String roleId, String roleName, String level, String serverId, String serverName) {
        GiantSDKLog.getInstance().i(TAG,
                "IZTLibBase:createRoleQuadaNia|roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + level);
        // Delegates to the map overload with null.
        createRoleQuadaNia(roleId, roleName, level, serverId, serverName, null);
    }

    public void loginOkQuadaNia(String roleId, String roleName, String level, String serverId, String serverName,
                              Map<String, Object> params) {
        try {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap");
            // Overwrites the role data saved by createRoleQuadaNia, so the last call to report a
            // role wins.
            getUserInfo().set("charid", roleId);
            getUserInfo().set("charname", roleName);
            getUserInfo().set("charlevel", level);
            getUserInfo().set("zoneId", serverId);
            getUserInfo().set("zoneName", serverName);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap|Exception：" + e.getMessage());
        }
    }

    public void loginOkQuadaNia(String roleId, String roleName, String level, String serverId, String serverName) {
        GiantSDKLog.getInstance().i(TAG,
                "IZTLibBase:loginOkQuadaNia|roleId:" + roleId + ",roleName:" + roleName + ",roleLevel:" + level);
        loginOkQuadaNia(roleId, roleName, level, serverId, serverName, null);
    }

    public void roleLevelUpQuadaNia(String roleId, String roleName, String serverId, String serverName, String level,
                                  Map<String, Object> params) {
        try {
            GiantSDKLog.getInstance().i(TAG, "IZTLibBase:roleLevelUpQuadaNiaWithMap|roleId:" + roleId + ",roleName:"
                    + roleName + ",level:" + level);
            // The level is stored as text. The int overload converts it first, so 12 is stored as
            // "12".
            getUserInfo().set("charid", roleId);
            getUserInfo().set("charname", roleName);
            getUserInfo().set("charlevel", level);
            getUserInfo().set("zoneId", serverId);
            getUserInfo().set("zoneName", serverName);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNiaWithMap|：" + e.getMessage());
        }
    }

    public void roleLevelUpQuadaNia(String roleId, String roleName, String serverId, String serverName, int level) {
        try {
            GiantSDKLog.getInstance().d(TAG,
                    "IZTLibBase:roleLevelUpQuadaNia|roleId:" + roleId + ",roleName:" + roleName + ",level:" + level);
            // String.valueOf turns the int level into the text the map overload stores.
            roleLevelUpQuadaNia(roleId, roleName, serverId, serverName, String.valueOf(level), null);
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNia| ：" + e.getMessage());
        }
    }

    /**
     * Has two paths. With a game-supplied order id, the order is stored and postPayQuadaNia runs
     * later on the main thread; this path never touches the paying flag and always returns true.
     * Without one, the SDK places the order itself, guarded by the paying flag.
     */
    public boolean payQuadaNia(ZTPayInfo payInfo) {
        // payInfo must be non-null. toString on null throws here, outside any try, and the
        // exception reaches the caller.
        ZTBuriedPoint.clientBuriedPoint8001(1, "25", 0, String.format("payQuadaNia|param:%s", payInfo.toString()));
        GiantSDKLog.getInstance().d(TAG, "payQuadaNia(ZTPayInfo payInfo)开始调用支付方法");

        // 支付方式为0时补充mpayrecomm参数
        String payWay = "";
        try {
            // Only payment method "0" adds the mpayrecomm field. Its open id comes from the order,
            // or from "accid" when the order has none.
            payWay = IZTLibBase.getUserInfo().get("config.payment.method");
            if ("0".equals(payWay)) {
                if (TextUtils.isEmpty(payInfo.getOpenid())) {
                    // Example: an order without an open id and with "accid" "A1" looks up "A1" in
                    // the cached JSON. If "A1" is not there, the default {"page_type":"2"} is
                    // used.
                    JSONObject mpayJson = getMpayRecomm(getUserInfo().get("accid"));
                    payInfo.setMpayrecomm(mpayJson.toString());
                } else {
                    JSONObject mpayJson = getMpayRecomm(payInfo.getOpenid());
                    payInfo.setMpayrecomm(mpayJson.toString());
                }
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, "setMpayrecomm" + e.getMessage());
        }

        String orderId = payInfo.getOrderId();
        // A non-empty order id means the game placed the order. This path skips covertPayParams
        // and the paying flag.
        if (!TextUtils.isEmpty(orderId)) {
            GiantSDKLog.getInstance().d(TAG, "payQuadaNia 接入方下单,提供订单号.start");
            // 订单信息
            mInstancePayInfo = payInfo;
            try {
                if (payInfo.getJsonExtra() != null) {
                    mInstancePayInfo.setJsonExtra(payInfo.getJsonExtra());
                    ZTGiantCommonUtils.ZTLog.d("payQuadaNia", "订单参数： " + payInfo.getJsonExtra() + "order_id" + payInfo.getOrderId());
                }

                if (orderId == null || orderId.length() == 0) {
                    ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10001", "创建订单失败：订单号不能为空");
                    ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "创建订单失败：订单号不能为空");

                    ZTMessage sdkResultInfo = new ZTMessage();
                    sdkResultInfo.errcode = 5;
                    sdkResultInfo.put("error", "创建订单失败");
                    this.sendMessage(3, sdkResultInfo);

                } else {
                    mInstancePayInfo.setOrderId(orderId);
                    // Only game id "5078" shows a loading dialog, and only that game's order is
                    // delayed. nextInt(300) gives 0 to 299, so the delay is 200 to 499 ms.
                    if ("5078".equals(payInfo.getGameId())) {
                        if (gaPayLoadingDialog == null) {
                            gaPayLoadingDialog = new GAPayLoadingDialog(mActivity);
                        }
                        // A dialog still showing from an earlier order is not shown again.
                        if (!gaPayLoadingDialog.isShowing()) {
                            gaPayLoadingDialog.show();
                        }

                        // Posted to the main-looper handler, so message 19 and postPayQuadaNia always
                        // run on the main thread, after payQuadaNia has already returned true.
                        libBaseHandler.postDelayed(new OrderCreatedAfterLoadingTask(this, orderId), new Random().nextInt(300) + 200);
                    } else {
                        // Other games are posted with no delay, yet still run after this method
                        // returns.
                        libBaseHandler.post(new OrderCreatedTask(this, orderId));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "支付异常：" + e.getMessage());
                ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10002", "创建订单失败：订单号不能为空");

                // An exception while scheduling reports message 3 with errcode 5 to the game. The
                // method still returns true below.
                ZTMessage sdkResultInfo = new ZTMessage();
                sdkResultInfo.errcode = 5;
                sdkResultInfo.put("error", "创建订单失败");
                this.sendMessage(3, sdkResultInfo);
            }


            GiantSDKLog.getInstance().d("payOrderQuadaNia", "接入方下单,提供订单号 。。。end");

            return true;
        }

        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:payQuadaNia sdk下单...     start");
        // isPaying sets the flag and returns its previous value. A second SDK order before
        // clearPaying is refused with false, and mInstancePayInfo is left unchanged.
        if (isPaying()) {
            return false;
        }

        mInstancePayInfo = payInfo;
        // Fills the blank fields of mInstancePayInfo, which here is the same object as payInfo.
        covertPayParams(payInfo);
        // Needs mGameListener, set in initGASDKFront. No catch surrounds this call, so calling
        // before initQuadaNia lets the exception reach the caller.
        mGameListener.payQuadaNia(mActivity, mInstancePayInfo, this, new PayEndCallback(this));
        return true;
    }

    /**
     * Subclasses complete a payment for an order the game placed. The posted tasks reach it after
     * payQuadaNia has stored the order.
     */
    protected abstract void postPayQuadaNia();

    /**
     * Empty in the base.
     */
    public void payOrderQuadaNia(ZTPayInfo payInfo) {
    }

    public void setActivity(Activity activity) {
        // Both activity fields change. Later SDK calls use this activity for preferences, dialogs
        // and web pages.
        this.mActivity = activity;
        mLoginActivity = mActivity;
    }

    public final Activity getActivity() {
        // Falls back to the top activity and caches it, so later calls return the same activity.
        // If there is no top activity, getClass on null throws here.
        if (mActivity == null) {
            mActivity = ActivityUtils.getTopActivity();
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getActivity|Activity：" + String.valueOf(mActivity.getClass()));
        }
        return mActivity;
    }

    public final Context getContext() {
        // Shares the cache with getActivity, so whichever of the two runs first sets mActivity for
        // both.
        if (mActivity == null) {
            mActivity = ActivityUtils.getTopActivity();
            GiantSDKLog.getInstance().d("IZTLibBase：getContext|Activity：" + String.valueOf(mActivity.getClass()));
        }
        return mActivity;
    }

    public final String getAppName() {
        return mAppName;
    }

    public boolean isLandscape() {
        GiantSDKLog.getInstance().d("IZTLibBase：isLandscape|result：" + mIsLandScape);
        return mIsLandScape;
    }

    public String getTopActivityName() {
        String name = "";
        try {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null) {
                // getLocalClassName gives the name relative to the package. With no top activity,
                // or on error, the result is "".
                return activity.getLocalClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public void setLocalLanguage(String lan) {
        try {
            // Five codes are accepted. For example "en-US" is stored under both keys, while
            // "fr-FR" or "en-us" is only logged. Because the game key is then set,
            // applicationOnCreate no longer clears the base language.
            if (!TextUtils.isEmpty(lan) && ("zh-CN".equals(lan) || "en-US".equals(lan) || "ja-JP".equals(lan) || "zh-TW".equals(lan) || "kr-KO".equals(lan))) {
                Log.d(TAG, "setLocalLanguage " + lan);
                ZTSharedPrefs.putPair(mActivity, ZTConsts.SharePreferenceParams.GASDK_GAME_LANGUAGE, lan);
                ZTSharedPrefs.putPair(mActivity, ZTConsts.SharePreferenceParams.GASDK_BASE_LANGUAGE, lan);
            } else {
                Log.d(TAG, "setLocalLanguage language not verification");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取渠道adapter名称，默认为空
     *
     * @return
     */
    public String getAdapter() {
        // covertPayParams copies this into orders that have no adapter. The base returns null, so
        // such orders keep none unless a payment method below sets one.
        return null;
    }

    /**
     * 获取渠道类型
     *
     * @return int 渠道类型
     */
    public abstract int getPlatform();

    @Deprecated
    public void setTencentLoginType(int loginType) {
        GiantSDKLog.getInstance().d("IZTLibBase：setTencentLoginType|Type：" + loginType);
        mTencentLoginType = loginType;
    }

    /**
     * 渠道SDK版本
     */
    public String getChannelSDKVersion() {
        return CHANNEL_SDKVERSION;
    }

    /**
     * GiantSDK版本
     */
    public String getFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }

    public long getFrameworkCode() {
        return FRAMEWORK_VERSION_CODE;
    }

    /**
     * 启用调试模式
     */
    public final void enableDebugMode() {
        GiantSDKLog.getInstance().d("IZTLibBase：enableDebugMode");
        // Sets both flags, just like a non-empty "config.log" does during initGASDKFront.
        isPrintLog = true;
        isPrintLogGame = true;
    }

    public final boolean getDebugMode() {
        return isPrintLog;
    }

    public final boolean getDebugModeGame() {
        return isPrintLogGame;
    }

    @Deprecated
    public void callMethodByName(String methodName, JSONObject jsonObject) {
        try {
            // Looks up a public method taking one JSONObject on the instance's class and invokes
            // it. Any lookup or invocation failure is only printed.
            getInstance().getClass().getMethod(methodName, new Class[]{JSONObject.class}).invoke(getInstance(), jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logoutQuadania() {
        // Anti-addiction state is cleared first, before the account is dropped.
        GAAntiAddictionApi.getInstance().clear();

        GiantSDKLog.getInstance().d(TAG, "logoutZtgame注销接口被调用 。。。");

        // 清空登录信息
        getUserInfo().set("accid", null);
        ZTSharedPrefs.putPair(mActivity, "covert_accid", "");

        ZTMessage info = new ZTMessage();
        info.errcode = 0;
        // Message 7 with errcode 0 tells the game the logout is done, on the main thread.
        sendMessage(7, info);
    }

    public String getGaAccountList() {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getGaAccountList");
        ZTBuriedPoint.clientBuriedPoint8001(1, "13", 0, "");
        // The base has no account list; it records point 13 and returns "".
        return "";
    }

    public void closeActiveView() {

        try {
            // Closes the active view through the plugin if present. A missing plugin is silently
            // ignored.
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance").method(
                    "closeActiveView");
        } catch (Exception e) {
        }
    }

    @Deprecated
    public void antiAddictionQueryQuadaNia() {
    }

    /**
     * The base reports no real-name support and records point 9. A subclass overrides this to
     * report its own.
     */
    public boolean isHasRealNameAuth() {
        ZTBuriedPoint.clientBuriedPoint8001(1, "9", 0, "");
        return false;
    }

    public void realNameAuth() {
        ZTGiantCommonUtils.ZTLog.out("realNameAuth", "实名认证操作");
        ZTBuriedPoint.clientBuriedPoint8001(1, "8", 0, "");
    }

    public void offlineLogin() {
        ZTGiantCommonUtils.ZTLog.out("offlineLogin", "断线重连操作");
        ZTBuriedPoint.clientBuriedPoint8001(1, "10", 0, "");
    }

    public boolean isHasOfflineLogin() {
        return false;
    }

    public final void sendMessage(int what, ZTMessage info) {
        // Code 1 clears the login flag even when info is null. Only a non-null info is posted, to
        // the main-looper handler, so the game hears it on the main thread.
        if (what == 1) {
            inLogin = false;
        }
        if (info != null) {
            Message message = libBaseHandler.obtainMessage();
            message.what = what;
            message.obj = info;
            libBaseHandler.sendMessage(message);
        }
    }

    public Handler getBaseHandler() {
        return libBaseHandler;
    }

    public boolean isHasCenterQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "isHasCenterZTGame是否有用户中心接口被调用。。。");
        ZTBuriedPoint.clientBuriedPoint8001(1, "7", 0, "");
        return false;
    }

    public void enterCenterQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "enterCenterZTGame开始调用用户中心方法");
        ZTBuriedPoint.clientBuriedPoint8001(1, "6", 0, "");
    }

    @Deprecated
    public boolean isDisplayGameDialog() {
        return false;
    }

    public boolean isHasSwitchAccountQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "isHasSwitchAccountZTGame是否有切换账号接口被调用。。。");
        ZTBuriedPoint.clientBuriedPoint8001(1, "5", 0, "");
        return false;
    }

    public void switchAccountQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "switchAccountZTGame开始切换账号  ");
        // Records point 3 and clears anti-addiction state. A QuadaNia4 listener then gets a null
        // real-name result, while the accid stays set.
        ZTBuriedPoint.clientBuriedPoint8001(1, "3", 0, "");

        GAAntiAddictionApi.getInstance().clear();
        if (mGameListener instanceof com.quadania.mobileappsdk.sdk.QuadaNia4) {
            ((com.quadania.mobileappsdk.sdk.QuadaNia4) mGameListener).realNameCallBack(null);
        }
    }

    public boolean isHasQuitDialog() {
        GiantSDKLog.getInstance().d(TAG, "isHasQuitDialog是否有第三方渠道的退出确认弹出框接口被调用。。。");
        return false;
    }

    public void quitQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "退出方法 quitQuadaNia 被调用");

        ZTMessage info = new ZTMessage();
        info.errcode = 0;
        // Message 4 with errcode 0 is posted for the game's quit handling.
        sendMessage(4, info);
    }

    public void toolBarQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "show toolbar quadania");
    }

    public void hideToolBar() {
        GiantSDKLog.getInstance().d(TAG, "hide toolbar quadania");
    }

    @Deprecated
    public void getZoneIdforServices(String appkey, String accid, ZTNetCallBack callback) {
    }

    /**
     * Bound to the main looper explicitly, because the instance may be created by reflection on
     * any thread. Every ZTMessage goes to the subclass hook, then to the game's listener
     * (IZTLibBaseHandler).
     */
    private Handler libBaseHandler = new IZTLibBaseHandler(this, Looper.getMainLooper());


    /**
     * 可重写方法
     */
    public void ztBaseDispatchMessage(Message msg) {
    }

    /**
     * 设置os游戏角色id
     */
    @Deprecated
    public void setZoneId(String zoneId) {
        // mActivity must be set, since the task is posted to its UI thread and a null activity
        // throws here.
        mActivity.runOnUiThread(new ZoneIdTask(this, zoneId));

    }

    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {

        Log.i(TAG, "loginQuadaNia"
                + String.format("IZTLibBase:loginQuadaNia|zoneId:%s,zoneName:%s,isAutoLogin:%b", zoneId, zoneName,
                isAutoLogin));

        // Records step 3, sets the in-login flag until sendMessage delivers code 1, and saves the
        // start time in milliseconds as text.
        ZTBuriedPoint.setFunctionBuriedPoint(3);
        inLogin = true;
        // 在调用登录的时候记录登录时间到sp中
        ZTSharedPrefs.putPair(mActivity, "last_login_time", String.valueOf(System.currentTimeMillis()));

        GiantSDKLog.getInstance().d("loginQuadaNia", "开始调用登陆方法  " + ",线程id: " + Thread.currentThread().getId());

    }

    @Deprecated
    public void onCreateQuadaNia() {
    }

    public void onStartQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStart", "生命周期方法 onStart 被调用");
        try {
            // Each HpStub call is wrapped in its own catch, so lifecycle forwarding never throws
            // to the game.
            HpStub.OnStart();
        } catch (Throwable e) {
        }
    }

    public void onResumeQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onResume", "生命周期方法 onResume 被调用");

        try {
            // Screen recording resumes before HpStub, and either one may be absent without any
            // effect on the other.
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordResume");
            Log.d("base", "ScreenRecordResume  record_plugin ");
        } catch (Throwable e) {
        }

        try {
            HpStub.OnResume();
        } catch (Throwable e) {
        }
    }

    public void onPauseQuadaNia() {
        GiantSDKLog.getInstance().d("onPause", "生命周期方法 onPause 被调用");

        try {
            HpStub.OnPause();
        } catch (Throwable e) {
        }
    }

    public void onStopQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStop", "生命周期方法 onStop 被调用");
        try {
            // Stops the screen record, then forwards onStop to HpStub, with each step failing on
            // its own.
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordStop");
            Log.d("base", "ScreenRecordStop  record_plugin ");
        } catch (Throwable e) {
        }

        try {
            HpStub.OnStop();
        } catch (Throwable e) {
        }
    }

    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
        ZTGiantCommonUtils.ZTLog.out("giant", "onConfigurationChanged quadania");
    }

    public void onSaveInstanceState(Bundle outState) {
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceState", "生命周期方法 onSaveInstanceState 被调用");
    }

    @Deprecated
    public void onSaveInstanceStateQuadaNia(Bundle outState) {
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceStateQuadaNia", "生命周期方法 onSaveInstanceStateQuadaNia 被调用");
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
        ZTGiantCommonUtils.ZTLog.out("onWindowFocusChangedQuadaNia", "生命周期方法 onWindowFocusChangedQuadaNia 被调用");
    }

    public void destroyQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("destroyQuadaNia", "生命周期方法 destroyQuadaNia 被调用  ");
        // Each teardown has its own try, so a missing payment, recording, barrage, share or
        // anti-addiction plugin does not skip the later steps.
        try {
            ReflectUtils.reflect("com.gasdk.gup.payment.api.PayPlatformSdk")
                    .method("getInstance").method("onDestroy");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord")
                    .method("ScreenRecordDestroy");
            Log.d("base", "ScreenRecordDestroy  record_plugin ");
        } catch (Throwable e) {
        }

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi")
                    .method("BarrageDestroy");
            Log.d("base", "BarrageDestroy ");
        } catch (Throwable e) {
        }

        try {
            ReflectUtils.reflect("com.gasdk.gup.sharesdk.ui.ShareUIDelegate")
                    .method("getInstance").method("onDestroy");
            Log.d("base", "share release ");
        } catch (Throwable e) {
        }

        try {
            GAAntiAddictionApi.getInstance().cancelActive();
        } catch (Throwable e) {
        }

        try {
            HpStub.OnDestroy();
        } catch (Throwable e) {
        }

        // Clears the flag that isInit(Map) reports, before the remaining plugins and dialogs are
        // released.
        isInit = false;

        try {
            Log.d("base", "athena release ");
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter")
                    .method("getInstance").method("onDestroy");
        } catch (Throwable e) {
        }
        try {
            GAAntiAddictionApi antiAddictionApi = GAAntiAddictionApi.getInstance();

            // Dismisses a real-name dialog that may still be showing, so it does not outlive the
            // destroyed activity.
            if (antiAddictionApi!= null && antiAddictionApi.mGARealNameDialog != null) {
                antiAddictionApi.mGARealNameDialog.dismiss();
                Log.d(TAG, "关闭已经显示的框 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Clears the activity list held by the application object, but only when that object
            // exists.
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
                Log.d(TAG, "Clear ArrayList: ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRestartQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "生命周期方法 onRestart 被调用");

        try {
            HpStub.OnRestart();
        } catch (Throwable e) {
        }
    }

    public void onNewIntentQuadaNia(Intent intent) {
        ZTGiantCommonUtils.ZTLog.out("onNewIntent", " 方法 onNewIntent 被调用");
        try {
            // The share plugin gets the intent through handleResult with request and result codes
            // 0 and 0.
            ReflectUtils
                    .reflect("com.gasdk.gup.sharesdk.MShareSDK").method("getInstance")
                    .method("getmPlatform").method("handleResult", 0, 0, intent);
            Log.d(TAG, "onActivityResultQuadaNia  Share's Plugin HandleResult");
        } catch (Exception e) {
        }

        try {
            ReflectUtils.reflect("com.gasdk.gup.payment.api.PayPlatformSdk")
                    .method("getInstance")
                    .method("onNewIntent", intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent intent) {
        ZTGiantCommonUtils.ZTLog.out("onActivityResult", " 方法 onActivityResult 被调用");

        // 有些插件需要ActivityResult
        try {
            // The result goes to the share, recording and payment plugins, in that order. Each one
            // can fail without stopping the others.
            ReflectUtils
                    .reflect("com.gasdk.gup.sharesdk.MShareSDK").method("getInstance")
                    .method("getmPlatform").method("handleResult", requestCode, resultCode, intent);
            Log.d("base", "onActivityResultQuadaNia  share_plugin ");
        } catch (Exception e) {
        }

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord")
                    .method("onRecordActivityResult", requestCode, resultCode, intent);
            Log.d("base", "onActivityResultQuadaNia  record_plugin ");
        } catch (Throwable e) {
        }

        try {
            ReflectUtils.reflect("com.gasdk.gup.payment.api.PayPlatformSdk")
                    .method("getInstance")
                    .method("onActivityResult", requestCode, resultCode, intent);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResultQuadaNia(int requestCode, String permissions[], int[] grantResults) {
        ZTGiantCommonUtils.ZTLog.out("onRequestPermissionsResultQuadaNia", "生命周期方法 onRequestPermissionsResultQuadaNia 被调用");
        // Passes the arguments through unchanged to the shared permission helper.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void funLogin(Map<String, String> map) {
        GiantSDKLog.getInstance().d("GiantBase", "IZTLibBase:funLogin()");
        // Read before the try, so a null user info map throws to the caller here. The switch is
        // checked only on the non-"ZT" path below.
        String funLoginClose = getUserInfo().get("funLogin_Close");
        try {
            String extra = "";
            String zoneId = "";
            String entity = "";
            String gaplaySign = "";
            String character = "";
            String serverName = "";
            String type = "";
            String avatarId = "";
            if (null != map) {
                extra = map.get("extra");
                zoneId = map.get("zone_id");
                entity = map.get("entity");
                gaplaySign = map.get("gaplaySign");
                character = map.get("character");
                serverName = map.get("server_name");
                type = map.get("type");
                avatarId = map.get("avatarid");
            }
            // Needs both entity and gaplaySign in the map unless a user is logged in. In that case
            // missing values come from the user info map, for example entity "" becomes the stored
            // "entity".
            if (((TextUtils.isEmpty(entity) || TextUtils.isEmpty(gaplaySign)) && !isLogined())) {
                Log.e("giant", "entity或者gaplaySign为null且没有登录不能进行社区操作");
                return;
            }
            // Falls back to "zh-CN" when no base language has been saved.
            String language = ZTSharedPrefs.getString(mActivity, "gasdk_base_Language");
            if (TextUtils.isEmpty(language)) {
                language = "zh-CN";
            }
            // Type "ZT" opens the community page. Its query uses "sign" and "gid" and adds openid,
            // avatarid and time, which the other page omits.
            if (!TextUtils.isEmpty(type) && type.equals("ZT")) {
                StringBuffer buffer = new StringBuffer();
                // Produces e.g. "entity=E&sign=S&gid=G&zone_id=&...&time=<millis>&lang=zh-CN".
                // Character and server name are URL-encoded; other values are appended as given,
                // and null map values become "".
                buffer.append("entity=").append(TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity)
                        .append("&")
                        .append("sign=")
                        .append(TextUtils.isEmpty(gaplaySign) ? getUserInfo().get("gaplaySign") : gaplaySign).append("&")
                        .append("gid=").append(StringUtils.getUnNullString(getUserInfo().get("game_id"))).append("&")
                        .append("zone_id=").append(StringUtils.getUnNullString(zoneId)).append("&")
                        .append("character=").append(encodeQueryValue(character)).append("&")
                        .append("server_name=").append(encodeQueryValue(serverName)).append("&")
                        .append("extra=").append(StringUtils.getUnNullString(extra)).append("&")
                        .append("openid=").append(StringUtils.getUnNullString(getUserInfo().get("accid"))).append("&")
                        .append("avatarid=").append(StringUtils.getUnNullString(avatarId)).append("&")
                        .append("time=").append("" + System.currentTimeMillis()).append("&")
                        .append("lang=").append(language);

                // getActivity is used here, so a null mActivity is filled from the top activity;
                // the other branch uses mActivity directly.
                Intent intent = new Intent(getInstance().getActivity(), ZTBaseWebActivity.class);
                String url = String.format(
                        "https://community.vendor.example/dist/?%s",
                        buffer.toString());
                intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
                intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
                intent.putExtra(ZTBaseWebActivity.WEB_GAMEID,
                        StringUtils.getUnNullString(getUserInfo().get("game_id")));
                getInstance().getActivity().startActivity(intent);
                getInstance().getActivity().overridePendingTransition(0, 0);

            } else {
                // "1" blocks only this branch. Community pages of type "ZT" still open.
                if ("1".equals(funLoginClose)) {
                    GiantSDKLog.getInstance().i("GiantBase", "IZTLibBase:funLogin -- The funlogin on-off is off");
                    return;
                }
                StringBuffer buffer = new StringBuffer();
                // Same parameters as above, except the keys are "gaplaySign" and "game_id" and
                // there is no openid, avatarid or time.
                buffer.append("entity=").append(TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity)
                        .append("&")
                        .append("gaplaySign=")
                        .append(TextUtils.isEmpty(gaplaySign) ? getUserInfo().get("gaplaySign") : gaplaySign)
                        .append("&").append("game_id=")
                        .append(StringUtils.getUnNullString(getUserInfo().get("game_id"))).append("&")
                        .append("zone_id=").append(StringUtils.getUnNullString(zoneId)).append("&")
                        .append("character=").append(encodeQueryValue(character)).append("&")
                        .append("server_name=").append(encodeQueryValue(serverName)).append("&")
                        .append("extra=").append(StringUtils.getUnNullString(extra)).append("&")
                        .append("lang=").append(language);
                Intent intent = new Intent(mActivity, ZTBaseWebActivity.class);
                intent.putExtra(ZTBaseWebActivity.WEB_GAMEID,
                        StringUtils.getUnNullString(getUserInfo().get("game_id")));
                intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
                String url = String.format(
                        "https://channel.sdk.vendor.example/game/fun/login?%s",
                        buffer.toString());
                intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(0, 0);
            }
            // Reached only when a page opened. The early returns and any thrown error record
            // nothing, because the catch is empty.
            ZTBuriedPoint.clientBuriedPoint8001(1, "14", 0,
                    String.format("funLogin|param:%s", map));
        } catch (Throwable e) {
        }
    }

    private static String encodeQueryValue(String value) {
        try {
            // A null value becomes "" first, and spaces become "+". For example "my server"
            // becomes "my+server". UTF-8 is always present, so the fallback returns the raw text.
            return URLEncoder.encode(StringUtils.getUnNullString(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return StringUtils.getUnNullString(value);
        }
    }

    @Deprecated
    public void saveZoneId(String gameId, String zoneId, String zoneName) {
    }

    /**
     * Returns the flag that quit and destroyQuadaNia reset.
     */
    public static boolean isInit(Map<String, String> map) {
        return isInit;
    }

    /** A login started by loginQuadaNia has not answered yet. */
    public boolean isInLogin() {
        return inLogin;
    }

    /** A user is logged in (accid set); unlike isLogined it reports no point, so it may be polled. */
    public boolean isInLogined() {
        // Checks for a null map, so it can run before applicationOnCreate.
        return getUserInfo() != null && getUserInfo().get("accid") != null;
    }

    /**
     * The game's download of a recommended app ended (polled by AppActivity while a login is running
     * or done). Channel hook: the base only logs it.
     */
    public void downloadQuadaNiaSuccess(boolean success, long downloadId) {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:downloadQuadaNiaSuccess|success:" + success + ",downloadId:" + downloadId);
    }

    /**
     * Logged in means "accid" is non-null; logoutQuadania sets it to null. Every call also records a
     * point.
     */
    public boolean isLogined() {
        // "accid" is set by login code elsewhere and cleared by logoutQuadania. A null user info
        // map throws here.
        boolean logined = getUserInfo().get("accid") != null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Records point 2 with a body such as {"isLogin":"true"}.
            jsonObject.put("isLogin", "" + logined);
            ZTBuriedPoint.clientBuriedPoint8001(1, "2", 0, jsonObject.toString());
        } catch (JSONException e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:isLogined，8001 upload error|" + e.getMessage());
        }
        return logined;
    }

    @Deprecated
    public GiantUserInfo getLoginUserInfo() {
        // When no user is logged in, an empty GiantUserInfo comes back rather than null.
        GiantUserInfo userInfo = new GiantUserInfo();
        if (isLogined()) {
            try {
                userInfo.setAccid(getUserInfo().get("accid"));
                userInfo.setChannel(getPlatform());
                userInfo.setSign(getUserInfo().get("sign"));
                userInfo.setToken(getUserInfo().get("token"));
                userInfo.setEntity(getUserInfo().get("entity"));
                userInfo.setExtraData(getUserInfo().get("extra_data"));
                userInfo.setGaplaySign(getUserInfo().get("gaplaySign"));
                ZTBuriedPoint.clientBuriedPoint8001(1, "4", 0, userInfo.toString());
            } catch (Exception e) {
            }
        }
        return userInfo;
    }

    public void login(int type, Map<String, String> map) {
        // The base only records point 11 with the type and map. A subclass overrides this to log
        // in.
        ZTBuriedPoint.clientBuriedPoint8001(1, "11", 0,
                String.format("login|type:%s,param:%s", type, map));
    }

    public void onGAEvent(String gameId, String eventType, String eventData, int policyType, boolean isCollectBaseData) {
        String formatString = String.format("onGAEvent|gameId:%s, eventType:%s,eventdata:%s,policyType:%s,isCollectBasedata:%s",
                gameId, eventType, eventData, policyType, isCollectBaseData);
        try {
            // Sends the event to the data SDK through reflection, using mActivity.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", mActivity)
                    .method("event", eventType, eventData, policyType, isCollectBaseData);
            GiantSDKLog.getInstance().d(TAG, "eventType = " + eventType + ",policyType=" + policyType + ",eventData="
                    + eventData + ",isCollectBaseData=" + isCollectBaseData);
            // Events whose type starts with "pt." are not recorded as point 17. For example
            // "pt.open" is skipped, while "level_up" or an empty type is recorded.
            if (TextUtils.isEmpty(eventType) || !eventType.startsWith("pt.")) {
                ZTBuriedPoint.clientBuriedPoint8001(1, "17", 0, formatString);
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, "onGAEvent|Exception:" + e.getMessage());
            e.printStackTrace();
            if (TextUtils.isEmpty(eventType) || !eventType.startsWith("pt.")) {
                ZTBuriedPoint.clientBuriedPoint8001(1, "17", -1, String.format(
                        "onGAEvent exception|gameId:%s, eventType:%s,eventdata:%s,policyType:%s,isCollectBasedata:%s,exception:%s"
                        , gameId, eventType, eventData, policyType, isCollectBaseData, e.getMessage()));
            }
        }
    }

    /**
     * 未在支付中时标记为支付中
     *
     * @return 调用前是否已在支付中
     */
    private synchronized boolean isPaying() {
        // Example: the first call sees false, sets the flag and returns false. A second call
        // before clearPaying sees true and returns true, so payQuadaNia refuses.
        boolean tmp = payIng;
        if (!payIng) {
            payIng = true;
        }
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:isPaying|result：" + payIng);
        return tmp;
    }

    /**
     * Must be called when an SDK-placed payment ends, with any result; otherwise payQuadaNia keeps
     * returning false.
     */
    public synchronized void clearPaying() {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:clearPaying");
        // Only SDK-placed orders depend on this. Orders placed by the game never set the flag.
        payIng = false;
    }

    /**
     * 支付数据整理
     *
     * @param payInfo
     */
    public void covertPayParams(ZTPayInfo payInfo) {
        // The checks read payInfo but the writes go to mInstancePayInfo, so the caller must have
        // stored payInfo there first, as payQuadaNia does. Only blank fields are filled, from the
        // adapter, the platform id and the saved role and account data.
        if (TextUtils.isEmpty(payInfo.getAdapter())) {
            mInstancePayInfo.setAdapter(getAdapter());
        }

        if (TextUtils.isEmpty(payInfo.getChannelId())) {
            mInstancePayInfo.setChannelId(getPlatform() + "");
        }

        if (TextUtils.isEmpty(payInfo.getServerName())) {
            mInstancePayInfo.setServerName(getUserInfo().get("zoneName"));
        }

        if (TextUtils.isEmpty(payInfo.getZoneId())) {
            mInstancePayInfo.setZoneId(getUserInfo().get("zoneId"));
        }

        if (TextUtils.isEmpty(payInfo.getCharName())) {
            mInstancePayInfo.setCharName(getUserInfo().get("charname"));
        }

        if (TextUtils.isEmpty(payInfo.getGameId())) {
            mInstancePayInfo.setGameId(getUserInfo().get("game_id"));
        }

        if (TextUtils.isEmpty(payInfo.getOpenid())) {
            mInstancePayInfo.setOpenid(getUserInfo().get("accid"));
        }

        if (TextUtils.isEmpty(payInfo.getCharId())) {
            mInstancePayInfo.setCharId(getUserInfo().get("charid"));
        }

        if (TextUtils.isEmpty(payInfo.getAccount())) {
            // After a "network" login the network account is used even if it is empty. Otherwise
            // the saved "account" is copied only when it is non-empty.
            if ("network".equals(ZTSharedPrefs.getString(mActivity, "lastlogintype"))) {
                mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity, "networkaccount"));
            } else {
                if (!TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity, "account"))) {
                    mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity, "account"));
                }
            }
        }

        try {
            // The payment method overrides the caller's values. For example "4" sets adapter
            // "onestore" and channel "169". "2" sets only channel "9", and other values leave both
            // as filled above.
            if ("1".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setAdapter("google");
                mInstancePayInfo.setChannelId("84");
            } else if ("2".equals(getUserInfo().get("config.payment.method"))) {

                mInstancePayInfo.setChannelId("9");
            } else if ("4".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setAdapter("onestore");
                mInstancePayInfo.setChannelId("169");
            } else if ("5".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setAdapter("nowgg");
                mInstancePayInfo.setChannelId("184");
            } else if ("6".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setAdapter("catappult");
                mInstancePayInfo.setChannelId("185");
            } else if ("7".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setAdapter("taptapoverseas");
                mInstancePayInfo.setChannelId("207");
            }

        } catch (Throwable e) {
        }

        ZTGiantCommonUtils.ZTLog.out("covertPayParams", "covertPayParams...     end");
    }

    @Override
    public void bindLocalNotification(Map<String, String> map) {
        // Passes straight to the parent class.
        super.bindLocalNotification(map);
    }

    @Deprecated
    public void bindMobileQuadaNia() {
    }

    @Deprecated
    public void openBBSZTGame(String bbsSign, String bbsTopic) {
        // Passes isLogined, which also records point 2.
        ZTBaseUtils.openBBSZTGame(mActivity, bbsSign, bbsTopic, isLogined());
    }

    public boolean isHasJoinQQGroup() {
        return !TextUtils.isEmpty(ZTBaseUtils.isHasJoinQQGroup());
    }

    public void joinQQGroup() {
        // Uses mActivity directly, so it must already be set.
        ZTBaseUtils.joinQQGroup(mActivity);
    }

    public void sendMobileCode(String phoneNum, Map<String, String> map) {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:sendMobileCode");
        // The base only records point 12 and sends no code.
        ZTBuriedPoint.clientBuriedPoint8001(1, "12", 0, "");
    }

    public static void openBaseWeb(Map<String, String> map) {
        // map must be non-null. A missing or empty "url" returns with no point recorded, and
        // "hiddentab" defaults to "0".
        String url = map.containsKey("url") ? map.get("url") : "";

        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openWeb:  url is null ");
            return;
        }

        String hideTab = map.containsKey("hiddentab") ? map.get("hiddentab") : "0";
        try {
            // Opens the page from getActivity, so a null mActivity is first filled from the top
            // activity.
            Intent intent = new Intent(getInstance().getActivity(), GAWebActivity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
            intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
            intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
            intent.putExtra(ZTBaseWebActivity.WEB_HIDDENTAB, hideTab);
            getInstance().getActivity().startActivity(intent);
            getInstance().getActivity().overridePendingTransition(0, 0);
            // Point 16 records success with the url, or -1 with the exception when the start
            // fails.
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", 0, "openBaseWeb，url:" + url);
        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", -1,
                    String.format("openBaseWeb exception| url:%s,Exception:%s ", url, e.getMessage()));
        }
    }

    public void openBaseWeb(String url) {

        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openWeb:  url is null ");
            return;
        }

        try {
            Intent intent = new Intent(mActivity, GAWebActivity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
            intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
            intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
            String hideTab = "0";
            // The tab flag comes from the url text: a url containing "hiddenclienttab=1" passes
            // "1", any other url passes "0".
            if (url.contains("hiddenclienttab=1")) {
                hideTab = "1";
            }
            intent.putExtra(ZTBaseWebActivity.WEB_HIDDENTAB, hideTab);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", 0, "openBaseWeb，url:" + url);
        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", -1,
                    String.format("openBaseWeb exception| url:%s,Exception:%s ", url, e.getMessage()));
        }
    }

    @Deprecated
    public void isHasWaiGua(String activityName, int type) {
        // 是否有外挂
        ZTBaseUtils.isHasWaiGua(mActivity, activityName, type);
    }

    @Override
    public int hashCode() {
        // Uses the identity hash inherited from the parent class.
        return super.hashCode();
    }

    public void setDataToAthena(String sign) {
        try {
            // Both point 5005 outcomes are recorded, 0 after the call and -1 with the message.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter")
                    .method("getInstance").method("setDataToAthena", sign);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5005", 0, "setDataToAthena");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5005", -1, "setDataToAthena exception|" + e.getMessage());
        }
    }

    public void openAthenaBrowser(Activity activity, String url, String extra, String ret) {
        try {
            // This overload passes the activity and extra to the plugin. The two-argument overload
            // sends only the url and ret, and both record point 5000.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter")
                    .method("getInstance").method("openAthenaWeb", activity, url, extra, ret);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", 0, "openAthenaBrowser");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", -1, "openAthenaBrowser exception|" + e.getMessage());
        }
    }

    public void openAthenaBrowser(String url, String ret) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter")
                    .method("getInstance").method("openAthenaWeb", url, ret);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", 0, "openAthenaBrowser");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", -1, "openAthenaBrowser exception|" + e.getMessage());
        }
    }

    public void showActiveView() {

        try {
            // Point 19 is recorded with 0 on success, or -1 with the message when the plugin or
            // call is missing.
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance").method(
                    "showActiveView");
            ZTBuriedPoint.clientBuriedPoint8001(1, "19", 0, "");
        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "19", -1, "showActiveView exception|" + e.getMessage());
        }
    }

    public void checkActived(String gameId, String cid, String roleId) {
        try {
            // Records point 18 with the three arguments, or -1 with the exception text.
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance")
                    .method("checkActived", gameId, cid, roleId);
            String s = String.format("checkActived|userId:%s,channelID:%s,account:%s", gameId, cid, roleId);
            ZTBuriedPoint.clientBuriedPoint8001(1, "18", 0, s);
        } catch (Exception e) {
            String s = String.format("checkActived exception|userId:%s,channelID:%s,account:%s,exception:%s", gameId, cid, roleId
                    , e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1, "18", -1, s);
            GiantSDKLog.getInstance().v(TAG, "checkActived:" + e.getMessage());
        }
    }

    private JSONObject getMpayRecomm(String openId) {

        try {
            // The cache is a JSON object keyed by open id. Example: {"A1":{"page_type":"1"}}
            // returns {"page_type":"1"} for "A1". A missing key, an empty cache or bad JSON falls
            // back to the default below.
            String mpayRecommCache = ZTSharedPrefs.getString(mActivity, "mpayrecomm_page_result");
            if (!TextUtils.isEmpty(mpayRecommCache)) {
                JSONObject jsonObject = new JSONObject(mpayRecommCache);
                if (jsonObject.has(openId)) {
                    return jsonObject.getJSONObject(openId);
                }
            }
        } catch (Throwable e) {
        }

        // 无缓存时使用默认page_type
        JSONObject mpayJson = new JSONObject();
        try {
            // Default page type "2", used whenever the cache has nothing for this open id.
            mpayJson.put("page_type", "2");
        } catch (Throwable e) {
        }
        return mpayJson;
    }

    public void scanCodeLogin() {
        ZTMessage info = new ZTMessage();
        // errcode -1 on message 25 tells the game that scan login is not available in the base.
        info.errcode = -1;
        getInstance().sendMessage(25, info);
    }

    /**
     * Called by reflection before the real-name bind request (GARealNameDialog.realNameApi) with its
     * headers and params: a channel lib that logs in by QR code adds its data here. The base adds none.
     */
    public void addQRInfo(Map headers, RequestParams params) {
    }

    /**
     * 渠道实名返回
     *
     * @param jsonObject
     */
    private void channelRealNameCallBack(JSONObject jsonObject) {
        // jsonObject must be non-null, since toString is called on it before anything else.
        GiantSDKLog.getInstance().d(TAG, "IZTBase:channelRealNameCallBack- " + jsonObject.toString());
        // a login held for real-name goes on with this answer
        if (mGameListener instanceof com.quadania.mobileappsdk.sdk.QuadaNia4) {
            ((com.quadania.mobileappsdk.sdk.QuadaNia4) mGameListener).realNameCallBack(jsonObject);
        }
        // the game hears the real-name result (message 81, type realNameAuth)
        try {
            JSONObject data = new JSONObject();
            // The game receives {"type":"realNameAuth","msg":<result>} on message 81 with errcode
            // 0. A JSON error is only logged, and then no message is sent.
            data.put("type", "realNameAuth");
            data.put("msg", jsonObject);
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.setJson_obj(data);
            sendMessage(81, message);
        } catch (JSONException e) {
            GiantSDKLog.getInstance().e(TAG, "channelRealNameCallBack:" + e.getMessage());
        }
    }

}
