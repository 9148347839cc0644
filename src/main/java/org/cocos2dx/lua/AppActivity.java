/*
 * Hosts the game engine's activity on Android and connects the native engine to the account and
 * payment SDK (IZTLibBase), crash reporting, runtime permissions, downloads and screen-cutout
 * measurement. The engine calls the public static methods, which reach the one live activity
 * through currentActivity and mostly move to the UI thread with runOnUiThread. SDK results return
 * through GiantListener and ActiveTListener and are posted to the GL thread as native calls. Most
 * SDK work is gated by isGiantSdk(), which asks the native side for the publish type on every
 * check. Runtime permissions pass through a queue that runs one request at a time, and the SDK may
 * explain each request before the system dialog appears.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galtenor.lebianapi.LebianApi;
import com.lorriria.TMG.ITMGContext;
import com.valrovo.QuadaNiaActive;
import com.valrovo.ztactiveplugin.IMZTActiveTListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity{
	static final String TAG = "AppActivity";
	/**
	 * Set once by initGMEVoiceSdk during onCreate and shared statically after that.
	 */
	static ITMGContext gameWrapper ;
	/**
	 * Download progress in KiB, written by ProgressRunable's polling thread and by
	 * DownloadReceiver and read through getDownloadCurrent/getDownloadTotal; whichever writes last
	 * wins.
	 */
	public static int mcurrent = 0;
	public static int mtotal = 0;
	public static Handler thandler = new Handler();
	/**
	 * The single activity that every static entry point acts on. It is set first thing in onCreate
	 * and never cleared here, so static calls made before onCreate find null.
	 */
	static AppActivity currentActivity;
	/**
	 * Overwritten by each getLocalIpAddress call.
	 */
	static String hostIPAdress = "0.0.0.0";
	/**
	 * Splash view laid over the engine's view from onCreate until NativeInitCompleteRunnable
	 * removes it and nulls this field.
	 */
	View mWelcomView = null;
	/**
	 * Replaced in onLoadNativeLibraries by the negation of nativeCreated(); only a first launch
	 * makes onNativeInitComplete hold the splash up to the six-second mark.
	 */
	private boolean m_isFirstLaunch = true;
	private boolean m_buglyHasInit = false;
	/**
	 * Non-null only between acquireWakeLock and releaseWakeLock; the null check in acquire stops a
	 * second lock from being taken.
	 */
	private PowerManager.WakeLock m_wakeLock = null;

	private static String mWritePath;			// 写路径
	/**
	 * Sent with login and with each payment; login sends an empty string while it is still null.
	 */
	private static String mZoneId;				// 当前的游戏区号

	private QQSDKManager m_qqsdk = new QQSDKManager(this);

	/**
	 * Wall-clock time at the start of onCreate. The cost logs and the splash delay in
	 * onNativeInitComplete all measure from here.
	 */
	long m_nativeInitStartTime = 0;
	/**
	 * Written only by GiantListener on the SDK's init message (what 8), true for errcode 0. It
	 * gates the IMEI query and the SDK explanation step of permission requests.
	 */
	boolean m_isSDKInitialized = false;

	/**
	 * Called on the GL thread by the system-UI listener in onCreate: setHasInit while the bars are
	 * hidden, setUnInit when they become visible.
	 */
	static native void setHasInit();
	static native void setUnInit();

	//下面是巨人的SDK需要的繼承的监听
	BroadcastReceiver mReceiver = new DownloadReceiver(this);
	/**
	 * Handed to the SDK by InitQuadaNiaRunnable; every later SDK message, including login, payment
	 * and permission answers, arrives here.
	 */
	IZTListener mListener = new GiantListener(this);
	/**
	 * Passed to the activation check that GiantListener starts after each successful login.
	 */
	public IMZTActiveTListener mImztListener = new ActiveTListener(this);

	/**
	 * This wrapper and the others like it check the publish type on the calling thread and make
	 * the SDK call later on the UI thread. currentActivity must already be set, because instance()
	 * is dereferenced at once.
	 */
	public static void switchAccountQuadaNia() {
		if (instance().isGiantSdk()) {
			instance().runOnUiThread(new SwitchAccountRunnable());
		}
	}

	public static void userCenterQuadaNia() {
		if (instance().isGiantSdk()) {
			instance().runOnUiThread(new UserCenterRunnable());
		}
	}

	/**
	 * The runnable takes its arguments as (appKey, appId) and swaps them back when it calls the
	 * SDK, so initQuadaNia still receives appId first.
	 */
	public static void initQuadaNia(final String appId, final String appKey) {
		if (instance().isGiantSdk()) {
			instance().runOnUiThread(new InitQuadaNiaRunnable(appKey, appId));
		}
	}

	/**
	 * The zone sent with the login is read from mZoneId when the runnable runs, so set_zoneId must
	 * come first for it to be included.
	 */
	public static void loginQuadaNia(final boolean isAutoLogin) {
		if (instance().isGiantSdk()) {
			instance().runOnUiThread(new LoginQuadaNiaRunnable(isAutoLogin));
		}
	}

	private static native int nativePublishType();

	/**
	 * The three role reports share RoleRunnable, and each is dropped when the publish type is not
	 * 2.
	 */
	public static void countCreateRoleQuadaNia(final String zoneId,final String roleId,
											 final String roleName,final String zoneName,final String level,final int friendCount) {
		if (instance().isGiantSdk()) {
			instance().runOnUiThread(new CountCreateRoleRunnable(friendCount,zoneId,roleId,roleName,zoneName,level));
		}
	}

	public static void countLoginOkQuadaNia(final String zoneId,final String roleId,
										  final String roleName,final String zoneName,final String level,final int friendCount) {
		if (instance().isGiantSdk()) {
			instance().runOnUiThread(new CountLoginOkRunnable(friendCount,zoneId,roleId,roleName,zoneName,level));
		}
	}

	public static void countRoleLevelUpQuadaNia(final String zoneId,final String roleId,
											  final String roleName,final String zoneName,final String level,final int friendCount) {
		if (instance().isGiantSdk()) {
			instance().runOnUiThread(new CountRoleLevelUpRunnable(friendCount,zoneId,roleId,roleName,zoneName,level));
		}
	}

	/**
	 * Finishing leads to onDestroy, which destroys the SDK instance; with no activity the call
	 * does nothing.
	 */
	public static void exitGame() {
		if (currentActivity != null)
			currentActivity.finish();
	}

	/**
	 * Unlike the SDK wrappers, this checks for a missing activity and posts regardless of publish
	 * type; the runnable chooses between the SDK web view and Platform.openURL.
	 */
	public static void openURL(String url) {
		if(instance() != null) {
			instance().runOnUiThread(new OpenUrlRunnable(url));
		}
	}

	/**
	 * Posts without a publish-type check; the runnable does nothing while no SDK instance exists.
	 */
	public static void openYSDKBBS() {
		currentActivity.runOnUiThread(new YSDKBBSRunnable());
	}

    /**
     * This and the other isHas queries below answer false when no SDK instance exists or the
     * publish type is not 2.
     */
    public static boolean isHasRealNameAuth() {
        if (instance().isGiantSdk()) {
            if (IZTLibBase.getInstance() != null) {
                return IZTLibBase.getInstance().isHasRealNameAuth();
            }
            return false;
        }
        return false;
    }

	public static void realNameAuth() {
		if (instance().isGiantSdk()) {
			instance().runOnUiThread(new RealNameAuthRunnable());
		}
	}

	public static boolean isHasSwitchAccount() {
		if (instance().isGiantSdk()) {
			if (IZTLibBase.getInstance() != null) {
				return IZTLibBase.getInstance().isHasSwitchAccountQuadaNia();
			}
			return false;
		}
		return false;
	}

    public static boolean isHasUserCenter() {
        if (instance().isGiantSdk()) {
            if (IZTLibBase.getInstance() != null) {
                return IZTLibBase.getInstance().isHasCenterQuadaNia();
            }
            return false;
        }
        return false;
    }

    public static boolean isLogined() {
        if (instance().isGiantSdk()) {
            if (IZTLibBase.getInstance() != null) {
				return IZTLibBase.getInstance().isLogined();
			}
			return false;
		} else {
			// 其他渠道全部当做已登录
			return true;
		}
    }

	/**
	 * Returns 0 both when no SDK instance exists and for any publish type other than 2.
	 */
	public static int getPlatformID() {
		if (instance().isGiantSdk()) {
			if (IZTLibBase.getInstance() != null) {
				return IZTLibBase.getInstance().getPlatform();
			}

			return 0;
		} else {
			return 0;
		}
	}

	public static void countLoginWithOpenId(String userName, String openid, String token, String serverName) {
	}

	public static void countStartWithGameId(String game_id,String channel_id) {
	}

	/**
	 * Returns currentActivity, which stays null until the first onCreate.
	 */
	public static AppActivity instance() {
        return currentActivity;
    }

	public static native String getLuaStack();
	public static void showActivity(){

	}
	/**
	 * Runs on the calling thread. The SDK answers later with message 81 of type getThirdInfo,
	 * which reaches responseThirdInfo on the GL thread.
	 */
	public static void requestThirdInfo(){
		if(IZTLibBase.getInstance() != null) {
			HashMap<String, String> globalMap = new HashMap<>();
			IZTLibBase.getInstance().callFunction("getThirdInfo", globalMap);
		}
	}
	/**
	 * The answer arrives as message 81 of type verifyPhoneCaptcha and is passed to
	 * responseVerifyPhoneCaptcha on the GL thread.
	 */
	public static void requestVerifyPhoneCaptcha(){
		if(IZTLibBase.getInstance() != null) {
			HashMap<String, String> globalMap = new HashMap<>();
			IZTLibBase.getInstance().callFunction("verifyPhoneCaptcha", globalMap);
		}
	}
	/**
	 * The SDK call runs later on the UI thread through CallFunctionRunnable; needs
	 * currentActivity.
	 */
	public static void openUserPolicy(){
		Log.i(TAG, "deleteCount");
		currentActivity.runOnUiThread(new UserPolicyRunnable());
	}
	public static void openPrivacyPolicy(){
		Log.i(TAG, "deleteCount");
		currentActivity.runOnUiThread(new PrivacyPolicyRunnable());
	}
	/**
	 * Passes null instead of a parameter map; the answer arrives as message 81 of type bindPhone
	 * and reaches bindPhoneResult.
	 */
	public static void requestBindPhone(){
		if(IZTLibBase.getInstance() != null) {
			IZTLibBase.getInstance().callFunction("bindPhone", null);
		}
	}
	/**
	 * Sends three fixed string options with the request and runs on the calling thread, not on the
	 * UI thread.
	 */
	public static void openScanCode(){
		if(IZTLibBase.getInstance() != null) {
			Map<String, String> map = new HashMap<>();
			map.put("expires_day", "3");
			map.put("expires_select", "1");
			map.put("expires_hide", "0");
			IZTLibBase.getInstance().callFunction("openScanCode", map);
		}
	}
	/**
	 * Builds the feedBack parameters from zone and role on the calling thread; there is no
	 * publish-type check.
	 */
	public static void report2(String zoneId,String zoneName,String roleId,String roleName){
		if(IZTLibBase.getInstance() != null) {
			HashMap<String, String> globalMap = new HashMap<>();
			globalMap.put("zone_id", zoneId);
			globalMap.put("zone_name", zoneName);
			globalMap.put("role_id", roleId);
			globalMap.put("role_name", roleName);
			IZTLibBase.getInstance().callFunction("feedBack", globalMap);
		}
	}

    static native void loginSuccess(String transfer);

    static native void loginout();

    static native void loginFailure(String failMsg);

    static native void payResult();

    static native void bindPhoneResult(String kind);
	static native void realNameAuthInfo(String kind);

	static native void responseThirdInfo(String kind);
	static native void responseVerifyPhoneCaptcha(String kind);


	/**
	 * Sent "OK" after each permission result that does not throw, whether or not its code matched
	 * and whatever was granted.
	 */
	private static native void onRequestPermissionsCallback(String name);

	/**
	 * Receives ActiveTListener's results on the GL thread, what as typ and the JSON text as token.
	 */
	static native void activeAccount(int typ,String token);
	/**
	 * Only logs the share helper's return value; descText is not passed on.
	 */
	public static void TXSendToWeixinWithPhoto(final int type,String imagePath,String descText){
		Log.i(TAG, "TXSendToWeixinWithPhoto : " + WXSDKManager.shareImage(imagePath, type));
	}
	/**
	 * Only logs the share helper's return value; type is not passed on.
	 */
	public static void TXSendToQQWithPhoto(int type,String imagePath){
		Log.i(TAG, "TXSendToQQWithPhoto : " + QQSDKManager.shareImage(imagePath));
	}
	public static void TXSendToWeixinShare(String title,
										   String text, String url) {

	}
	/**
	 * 发行类型为2时使用巨人SDK
	 */
	protected boolean isGiantSdk() {
		// Only publish type 2 selects the SDK: -2 and every other value fall through to false. The
		// native call is made again on every check.
		switch (nativePublishType()) {
			case 2:
				return true;
			case -2:
				return false;
		}

		return false;
	}

    public void initBuglyinfo() {
        // The flag turns repeated calls into no-ops. onCreate calls this only when the stored
        // Android_allowInitBuglyWhenLaunch flag is true; otherwise crash reporting stays off until
        // something calls it.
        if(!m_buglyHasInit){
            //=================配置Bugly===============
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
            // The callback is set before initCrashReport, so the first crash reported already
            // carries the extra fields.
            strategy.setCrashHandleCallback(crashCallBack);
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
            m_buglyHasInit = true;
        }
    }

    /**
     * Runs while a crash is being handled; the returned map is attached to the report. Missing
     * stored values appear as the text null.
     */
    CrashReport.CrashHandleCallback crashCallBack = new CrashReport.CrashHandleCallback() {
        @Override
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            String recentUsedFuncTable;
            recentUsedFuncTable = ConfigGame.getStringForKey("RecentUsedFuncTable","null");
            Map<String, String> crashMap = new HashMap<>();
            crashMap.put("name", "onCrashHandleStart@" + crashType);
            crashMap.put("iMemory", "" + Runtime.getRuntime().freeMemory());
            // The iMemory2 entry carries the Lua stack fetched from the engine, not a memory
            // figure.
            crashMap.put("iMemory2", getLuaStack());
            crashMap.put("RecentFuncTable", recentUsedFuncTable);
            String AVGUserID = ConfigGame.getStringForKey("AVGUserID","null");
            crashMap.put("AVGUserID", "" + AVGUserID);
            return crashMap;
        }
    };

	private native static boolean nativeIsLandScape();

	@Override
	protected void onLoadNativeLibraries() {
		// GCloudVoice is loaded before the engine libraries; a failure thrown as an Exception is
		// logged and start-up goes on.
		try {
			System.loadLibrary("GCloudVoice");
		} catch(Exception ex) {
			Log.e(TAG, "loadLibrary failed", ex);
		}

		super.onLoadNativeLibraries();
		// Asked after the engine libraries are loaded, because nativeCreated is a native method;
		// true means this launch is not treated as the first.
		m_isFirstLaunch = !nativeCreated();
	}

	@Override
	public void onNativeInitComplete() {
		// elapsed counts from the start of onCreate. Example: on a first launch with elapsed 2500
		// ms, the splash removal is posted 3500 ms later, about 6 s after onCreate began; at 7000
		// ms, or on a later launch, it runs at once.
		long elapsed = System.currentTimeMillis() - m_nativeInitStartTime;
		Log.i(getClass().getSimpleName(), "onNativeInitComplete : " + elapsed);
		Runnable runnable = new NativeInitCompleteRunnable(this);
		// 首次启动时延迟到启动6秒后再执行
		if(elapsed <= 6000 && m_isFirstLaunch) {
			new Handler().postDelayed(runnable, 6000 - elapsed);
		} else {
			runnable.run();
		}
	}

    public void initGMEVoiceSdk() {
		gameWrapper = ITMGContext.GetInstance(this);
    }

	/**
	 * Instance bridge that GiantListener.pushToEngine calls on the GL thread.
	 */
	public void pushDataJavaToCPlus(int id, String value) {
		Platform.pushDataJavaToCPlus(id, value);
	}

	/**
	 * Called by the engine: ids 500, 501 and 502 raise a test ANR, a Java crash or a native crash
	 * through the crash reporter. Every other id is ignored.
	 */
	public static void pushDataCPlusToJava(int id, String value) {
		if(500 == id) {
			CrashReport.testANRCrash();
		} else if(501 == id) {
			CrashReport.testJavaCrash();
		} else if(502 == id) {
			CrashReport.testNativeCrash();
		}
	}

    /**
     * Resolves a resource by name at run time and returns 0 when no resource has that name.
     */
    private int getResourceId(String type, String name) {
        return getResources().getIdentifier(name, type, getPackageName());
    }
	// 关闭系统栏，全屏显示
	protected void hideSystemBar()
	{
		// With sticky immersive mode a swipe shows the bars only briefly, and the layout flags
		// keep the content laid out full-screen, so the engine view does not resize when the bars
		// appear.
		int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(flags);
	}
	/**
	 * SCREEN_DIM_WAKE_LOCK keeps the screen on but lets it dim. Because of the null check,
	 * repeated calls hold one lock.
	 */
	protected void acquireWakeLock() {
		if(m_wakeLock == null) {
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
			m_wakeLock.acquire();
		}
	}

	/**
	 * Called from onPause and onDestroy; the second call finds null and does nothing.
	 */
	protected void releaseWakeLock() {
		if(m_wakeLock != null) {
			m_wakeLock.release();
			m_wakeLock = null;
		}
	}

	/**
	 * Binds mhandler to the calling thread's looper, which is the main thread when called from
	 * onCreate. MainLooperHandler only logs the messages it receives.
	 */
	protected void Main_Looper() {
		Looper myLooper = Looper.myLooper();
		mhandler = new MainLooperHandler(this, myLooper);
	}
	private static  Handler mhandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that static entry points reached while the engine starts
		// already find this activity.
		currentActivity=this;
		Log.i(getClass().getSimpleName(),"onCreate");
		hideSystemBar();

		// Taken just before super.onCreate starts the engine; the cost logs below and the splash
		// delay measure from this moment.
		m_nativeInitStartTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		Log.i(getClass().getSimpleName(), "super.onCreate cost : " + (System.currentTimeMillis() - m_nativeInitStartTime));

		Main_Looper();

		// The engine decides the orientation; the sensor variants still allow both rotations of
		// the chosen orientation.
		if(nativeIsLandScape()) {
			//横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			//竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// Keeps the screen on for the whole window, independent of the wake lock field.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i("SystemUiVisibilityChange", "visibility = " + visibility);
                // SYSTEM_UI_FLAG_VISIBLE is 0, so any remaining hide flag counts as hidden and
                // leads to setHasInit.
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    runOnGLThread(() -> setUnInit());
                } else {
                    runOnGLThread(() -> setHasInit());
                }
            }
        });
		// The layout is looked up by its name, welcome_seal, at run time.
		mWelcomView = View.inflate(this, getResourceId("layout", "welcome_seal"), null);
		if(mWelcomView!=null) {
			mWelcomView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View view) {
					// The attach and detach callbacks do anything only when the runtime class also
					// implements ISplashCallback.
					if(AppActivity.this instanceof  ISplashCallback ) {
						((ISplashCallback)AppActivity.this).onSplashAttached();
					}
				}

				@Override
				public void onViewDetachedFromWindow(View view) {
					if(AppActivity.this instanceof  ISplashCallback ) {
						((ISplashCallback)AppActivity.this).onSplashDetached();
					}
				}
			});

			mWelcomView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				}
			});
			// Full-screen, centred params let the splash cover the engine view until
			// NativeInitCompleteRunnable takes it out.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lp.gravity = Gravity.CENTER;
			addContentView(mWelcomView, lp);
			Log.i(getClass().getSimpleName(), "add welcome view");
		}
        // Crash reporting at launch is opt-in through a stored flag that defaults to false.
        boolean allowInitBuglyWhenLaunch = Cocos2dxHelper.getBoolForKey("Android_allowInitBuglyWhenLaunch", false);
		if (allowInitBuglyWhenLaunch)
			initBuglyinfo();
		// Registers mReceiver. onDestroy unregisters it, so the two calls must stay paired.
		initServiceInfo();

		Log.i(getClass().getSimpleName(), "bugly cost : " + (System.currentTimeMillis() - m_nativeInitStartTime));

        initGMEVoiceSdk();
		Log.i(TAG, "GMEVoice cost : " + (System.currentTimeMillis() - m_nativeInitStartTime));

		// The constructed notification object is not kept here; clearNotifications then removes
		// any pending local notifications.
		new AndroidLocalNotification(this);
		AndroidLocalNotification.clearNotifications();
        ImageCrop.getInstance().init(this);
		ZTDudu.getInstance().init(this);

		QCloudUtil.init(this,getApplicationContext());
		VoiceUtil.initialize(this);
		// The SDK instance is bound to this activity only for publish type 2; InitQuadaNiaRunnable
		// rebinds it later if it belongs to a different activity.
		if (isGiantSdk()) {
			// the SDK gets the game's activity (ZTApplication created the instance)
			IZTLibBase.newInstance(this);
		}
		m_qqsdk.onCreate();
		new AndroidDeviceState(this);

		Log.i(getClass().getSimpleName(), "total cost : " + (System.currentTimeMillis() - m_nativeInitStartTime));
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		// The SDK saves its own state into the same bundle after the base class does.
		if(isGiantSdk()) {
			if(IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onSaveInstanceState(outState);
            }
        }

    }

	/**
	 * Every result goes to image cropping, to the share manager and, for publish type 2, to the
	 * SDK, whatever its request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
        ImageCrop.getInstance().onActivityResult(requestCode, resultCode, data);
		m_qqsdk.onActivityResult(requestCode, resultCode, data);

		if(isGiantSdk()) {
			if(IZTLibBase.getInstance() != null) {
				IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded only for publish type 2 and only once an instance exists; the same guard
        // protects every lifecycle forward below.
        if(isGiantSdk()) {
            if(IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents delivered to the running activity reach the SDK after the base class has handled
        // them.
        if(isGiantSdk()) {
            if(IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
            }
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i(getClass().getSimpleName(), "onUserLeaveHint");
    }

    /**
     * Only a result whose code matches the in-flight task completes that task: the task is cleared
     * and its callback receives the denied permissions, or null when all were granted. For publish
     * type 2 the SDK also sees every result. requestNextPermission runs after the try block even
     * when something threw, so the queue keeps moving.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // The task is cleared before its callback runs, so a callback that queues a new task
            // starts it at once instead of waiting behind the finished one.
            boolean isCurrentTask = m_currentPermissionsTask != null && m_currentPermissionsTask.code == requestCode;
            OnPermissionResult callback = isCurrentTask ? m_currentPermissionsTask.callback : null;
            if (isCurrentTask) {
                m_currentPermissionsTask = null;
            }
            Log.i(TAG, "onRequestPermissionsResult");
            if (isGiantSdk() && IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults);
            }
            if (callback != null) {
                ArrayList<String> failed = new ArrayList<>();
                // Example: permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] give
                // the callback the array [android.permission.RECORD_AUDIO].
                for (int i = 0; i < permissions.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        failed.add(permissions[i]);
                    }
                }
                Log.i(TAG, "request permissions failed : " + failed.toString());
                if (failed.isEmpty()) {
                    callback.onResult(null);
                } else {
                    Log.i(TAG, "request permissions failed : " + failed.toString());
                    callback.onResult(failed.toArray(new String[0]));
                }
            } else {
                Log.i(TAG, "onRequestPermissionsResult unknown code : " + requestCode);
            }

			// Sent for every result, matched or not, before the next queued task starts.
			onRequestPermissionsCallback("OK");
        } catch (Exception e) {
            Log.e(TAG, "onRequestPermissionsResult error : ", e);
        }
        requestNextPermission();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
        super.onWindowFocusChanged(hasFocus);

        // Focus can return after a dialog or another app has brought the bars back, so immersive
        // mode is applied again.
        if(hasFocus)
        {
		    hideSystemBar();
        }
	}


    /**
     * Acts only while the stored privacy_license_has_shown flag is false. The LebianSdk method is
     * looked up by reflection and invoked with the class object as receiver; any failure,
     * including a missing class, is logged and yields false.
     */
    public static boolean setPrivacyChecked() {
        if (!Cocos2dxHelper.getBoolForKey("privacy_license_has_shown", false)) {
            try {
                Log.i(TAG, "setPrivacyChecked reflect call");
                Class<?> leSdkCls = Class.forName("com.galtenor.lbsdk.LebianSdk");
                Method shouldLiscenseShowMtd = leSdkCls.getDeclaredMethod("setPrivacyChecked", Application.class, Context.class);
                return (boolean) shouldLiscenseShowMtd.invoke(leSdkCls, AppActivity.currentActivity.getApplication(), AppActivity.currentActivity);
            } catch (Exception e) {
                Log.d(TAG, "setPrivacyChecked error: ", e);
            }
        }
        return false;
    }

    public static void showPrivacyLicense(){
    }

	@Override
	protected void onStop() {
        // The SDK is told before the base class stops. onPause, onRestart, onResume and onStart
        // follow the same order: SDK first, then super.
        if(isGiantSdk()) {
            if(IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onStopQuadaNia();
            }
        }
        super.onStop();
	}

    @Override
	protected void onDestroy() {
		Log.i(getClass().getSimpleName(), "onDestroy");
        // The SDK instance is destroyed and deleted before super.onDestroy, so later static
        // queries see no instance.
        if(isGiantSdk()) {
            if(IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().destroyQuadaNia();
                IZTLibBase.delInstance();
            }
        }
        super.onDestroy();
		releaseWakeLock();

		// Pairs with the registration made by initServiceInfo in onCreate.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onPause() {
        if(isGiantSdk()  ) {
            if(IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onPauseQuadaNia();
            }
        }
        super.onPause();
		// The lock is released on every pause.
		releaseWakeLock();
        // AndroidDeviceState.instance() may return null, and the device-state hooks are then
        // skipped.
        if (AndroidDeviceState.instance()!=null) {
            AndroidDeviceState.instance().onPause();
        }
        VideoPlayerImpl.onPause();
	}

	@Override
	protected void onRestart() {
        if(isGiantSdk()) {
            if(IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onRestartQuadaNia();
            }
        }

        super.onRestart();

        VideoPlayerImpl.onRestart();
	}

    @Override
    protected void onResume() {

        if(isGiantSdk()) {
            if(IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onResumeQuadaNia();
            }
        }

        super.onResume();
		if (AndroidDeviceState.instance()!=null) {
			AndroidDeviceState.instance().onResume();
		}
		// Immersive mode is set again because the bars may have returned while the activity was in
		// the background.
		hideSystemBar();
		Log.i(TAG, "onResume end : " + (System.currentTimeMillis() - m_nativeInitStartTime));
    }

    @Override
	protected void onStart() {
        if(isGiantSdk()) {
            if(IZTLibBase.getInstance() != null) {
                IZTLibBase.getInstance().onStartQuadaNia();
            }
        }

        super.onStart();
		try{
			// When ZTBaseApplication reports a positive app count, onStart also runs the base
			// onResume and a gained-focus call. Any exception, including one from a missing
			// application instance, is swallowed.
			if(ZTBaseApplication.getInstance().getAppCount()>0){
				super.onResume();
				super.onWindowFocusChanged(true);
			}
		}catch (Exception ex){
		}
	}

	public static void deleteCount() {
		Log.i(TAG, "deleteCount");
		// The Java name differs from the SDK function it triggers, deleteAccount, sent through
		// CallFunctionRunnable.
		currentActivity.runOnUiThread(new DeleteCountRunnable());
	}

	public static void openDownload() {
		// This and the LebianApi wrappers below pass currentActivity straight through on the
		// calling thread.
		LebianApi.openDownload(currentActivity);
	}
	//关闭下载
	public static void closeDownload() {
		LebianApi.closeDownload(currentActivity);
	}
	//判断下载是否完毕
	public static boolean isDownloadFinished() {
		return LebianApi.isDownloadFinished(currentActivity);
	}
	//获取目前下载量
	public static long getCurrentDlSize() {
		return LebianApi.getCurrentDlSize(currentActivity);
	}
	//获取总下载量
	public static long getTotalSize() {
		return LebianApi.getTotalSize(currentActivity);
	}
	//是否为小包
	public static boolean isSmallPkg() {
        return LebianApi.isSmallPkg(currentActivity);
	}
	//是否为wifi环境
	public static boolean isWifi() {
		// Only an active Wi-Fi network counts; no active network gives false.
		ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		return (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI);
	}
	/**
	 * Counts Wi-Fi and, when the platform defines TYPE_ETHERNET, wired networks; mobile data gives
	 * false. The Ethernet constant is read by reflection, and its absence is ignored.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			List<Integer> connectedTypes = new ArrayList<>();
			connectedTypes.add(ConnectivityManager.TYPE_WIFI);
			try {
				Field field = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
				connectedTypes.add(field.getInt(null));
			} catch (NoSuchFieldException e) {
				// Ignore...
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (networkInfo != null && connectedTypes.contains(networkInfo.getType())) {
				return true;
			}
		}
		return false;
	}

	private boolean isSDKInitialized() {
		return m_isSDKInitialized;
	}

	public static void onGAEvent(String gameId, String eventType, String eventData, int policyType, int collectBaseData) {

	    // Calls through currentActivity directly, so an activity must exist. The event is dropped
	    // for publish types other than 2 or while no SDK instance exists.
	    if(currentActivity.isGiantSdk()) {
            if(IZTLibBase.getInstance() != null) {
                // collectBaseData is treated as true only when it equals 1.
                IZTLibBase.getInstance().onGAEvent(gameId, eventType, eventData, policyType, collectBaseData == 1 ? true : false);
            }
        }
    }

	/**
	 * Walks nested objects depth-first and replaces JSON null at any depth with an empty string;
	 * arrays are not entered. Example: {"a":null,"b":{"c":null}} becomes {"a":"","b":{"c":""}}.
	 * Only existing keys are replaced, so the key iteration is not disturbed.
	 */
	public static void filterNull(JSONObject object) throws JSONException {
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.get(key);
			if (value instanceof JSONObject) {
				filterNull((JSONObject) value);
			}
			// 空值替换为空字符串
			if (value == null || value == JSONObject.NULL) {
				object.put(key, "");
			}
		}
	}

    /**
     * Always returns false and ignores the value.
     */
    public static boolean setLight(int value) { return false; }
    // 获取当前屏幕安全区域比例
    private static float m_safeArea = 0;
    public float getSafeArea() {
        return m_safeArea;
    }
    // 获取当前版本号
    public static String getAppVersion(boolean asVersionCode) {
        // asVersionCode returns the integer versionCode as text, so 42 becomes "42"; otherwise
        // versionName is returned. If the package lookup fails, the default "1.0.0" is returned.
        PackageManager packageManager = AppActivity.currentActivity.getPackageManager();
        PackageInfo packageInfo;
        String curVersion = "1.0.0";
        try {
            packageInfo = packageManager.getPackageInfo(AppActivity.currentActivity.getPackageName(), 0);
            curVersion = asVersionCode? packageInfo.versionCode + "" : packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return curVersion;
    }

    public String getAndroidAppid() {
        String appid;
        // Prefers config.appid from the SDK's user info; when it is absent, and for publish types
        // other than 2, a fixed value is returned.
        if (isGiantSdk() && IZTLibBase.getInstance() != null) {
            if (IZTLibBase.getUserInfo().get("config.appid") != null) {
                Log.i("getAndroidAppid", "getAndroidAppid:" + IZTLibBase.getUserInfo().get("config.appid"));
                appid = IZTLibBase.getUserInfo().get("config.appid");
            } else {
                Log.i("getAndroidAppid", "getAndroidAppid:nullnull");
                appid = "YOUR_APP_ID";
            }
        } else {
            appid = "YOUR_APP_ID";
        }
        return appid;
    }

    /**
     * Converts the Wi-Fi IPv4 int, whose lowest byte holds the first part, into dotted text,
     * shifting the next byte down at each step. Example: 0x04030201 prints 1, 2, 3 and 4 in that
     * order. When Wi-Fi is not connected the platform reports 0 and every part prints as 0.
     */
    public String getHostIpAddress() {
    	WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
    	WifiInfo wifiInfo =  wifiManager.getConnectionInfo();
    	int ipAddress = wifiInfo.getIpAddress();
    	return (ipAddress & 0xFF) + "."
		                   + ((ipAddress >>>= 8) & 0xFF) + "."
		                   + ((ipAddress >>>= 8) & 0xFF) + "."
		                   + (ipAddress >>> 8 & 0xFF);
    }

    /**
     * Refreshes the static cache on every call and needs currentActivity.
     */
    public static String getLocalIpAddress() {
    	hostIPAdress = currentActivity.getHostIpAddress();
    	return hostIPAdress ;
    }

	/**
	 * Returns an empty string when the Wi-Fi manager or the MAC address is missing.
	 */
	public static String getMacAddress() {
		WifiManager wifiManager = (WifiManager) currentActivity.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			if (connectionInfo != null && connectionInfo.getMacAddress() != null) {
				return connectionInfo.getMacAddress();
			}
		}
		return "";
	}

	/**
	 * Polls DownloadManager for one download id on its own thread and copies the progress into
	 * mcurrent and mtotal in KiB. The activity is held only weakly. isInDownLoadService starts it
	 * for a download that has not finished.
	 */
	public static class ProgressRunable implements Runnable{
		WeakReference<AppActivity> mActivity;
		public long mDownloadId;
		public ProgressRunable(AppActivity activity, long downloadId){
			mActivity = new WeakReference<AppActivity>(activity);
			mDownloadId = downloadId;
		}

		@Override
		public void run() {
			AppActivity activity = mActivity.get();
			boolean bSuccess = true;
			long storedDownloadId = 0 ;
			// Polling continues only while the SDK reports a login in progress or logged in, with
			// a 200 ms sleep between reads; it ends once the download is reported.
			while(IZTLibBase.getInstance() != null && (IZTLibBase.getInstance().isInLogin() || IZTLibBase.getInstance().isInLogined())) {
				// A new query and cursor are made each round; every path closes the cursor before
				// it returns or sleeps.
				DownloadManager downloadManager=(DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Query query=new DownloadManager.Query().setFilterById(mDownloadId);
				Cursor cursor=downloadManager.query(query);

				if (cursor.moveToFirst()) {

					int bytes_downloaded = cursor.getInt(cursor
							.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
					int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

					// 正在下载，记录进度
					if(status == DownloadManager.STATUS_RUNNING){
						// Integer division: 5,242,880 bytes become 5120 KiB. Sizes are read with
						// getInt.
						mcurrent = bytes_downloaded/1024;
						mtotal = bytes_total/1024;

					}

					// 完成
					if(status == DownloadManager.STATUS_SUCCESSFUL){
						// A successful status whose byte counts differ is not reported yet, and
						// polling goes on.
						if(bytes_downloaded == bytes_total) {
							bSuccess = true;
							IZTLibBase.getInstance().downloadQuadaNiaSuccess(bSuccess, mDownloadId);
							cursor.close();
							return;
						}
					}
					// 下载失败
					if(status == DownloadManager.STATUS_FAILED){
						bSuccess = false;
						// The id last stored under downloadidset decides. When it differs from
						// this id, the SDK is told and polling stops; when it matches, the loop
						// keeps polling.
						storedDownloadId = activity.getSharedPreferences("downloadidset", MODE_PRIVATE).getLong("downloadid",0);
						if(storedDownloadId != mDownloadId){
							bSuccess = true;
							IZTLibBase.getInstance().downloadQuadaNiaSuccess(bSuccess, mDownloadId);
							cursor.close();
							return;
						}

					}

				}
				cursor.close();
				try {
					Thread.sleep(200);
				} catch (Exception e){

				}
			}
		}
	}

	private static native void sendMobileSuccess(String data);
	private static native void sendMobileFailure(String data);

	// 获取设备IMEI
	public static String  getIMEI(){
		Activity rootActivity = currentActivity;
		// The device id is queried only after the SDK has reported init, then cached in s_imei.
		// Before that the current cache, possibly null, is returned, and an empty cached value is
		// queried again.
		if(currentActivity.isSDKInitialized()&& (s_imei == null || s_imei .equals(""))){
			s_imei = ((TelephonyManager) rootActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}

		return s_imei;
	}

	private static String mPubModel;
	private static String s_imei ;

    public static void pay(String price, int id, String goodID, String outTradeNo, final String accountID, final String server) {
        // Goes ahead only when an SDK instance exists and reports a login; there is no
        // publish-type check here.
        if(IZTLibBase.getInstance() != null && IZTLibBase.getInstance().isLogined()) {
            currentActivity.runOnUiThread(new PayRunnable(id, accountID, goodID, outTradeNo, server, price));
        }
    }

	/**
	 * checkSelfPermission is found by reflection. If it is missing or the call throws, false is
	 * returned; the camera and storage checks below follow the same pattern.
	 */
	public static boolean isHaveAudioPermission() {
		boolean result = false;
		try {
			Method method = Activity.class.getMethod("checkSelfPermission", String.class);
			int pms = (int) method.invoke(currentActivity, "android.permission.RECORD_AUDIO");
			result = pms == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			Log.e("isHavePermission", "requestPermission failed!", e);
		}
		return result;
	}

	public static boolean isHaveCameraPermission() {
		boolean result = false;

		try {
			Method method = Activity.class.getMethod("checkSelfPermission", String.class);
			int pms = (int) method.invoke(currentActivity, "android.permission.CAMERA");
			result = pms == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			Log.e("isHavePermission", "requestPermission failed!", e);
		}
		return result;
	}

	public static boolean isHaveWriteExternalStoragePermission() {
		boolean result = false;

		try {
			Method method = Activity.class.getMethod("checkSelfPermission", String.class);
			int pms = (int) method.invoke(currentActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
			result = pms == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			Log.e("isHavePermission", "requestPermission failed!", e);
		}
		return result;
	}
	// 获取IMSI 如果没有SIM卡,返回空
	public static String getCarrier(){
		Activity rootActivity = currentActivity;

		TelephonyManager mTelephonyMgr = (TelephonyManager) rootActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getSubscriberId();
	}
	/**
	 * 权限到SDK权限说明代码的映射
	 */
	static final HashMap<String, Integer> permissionToSDKCode = new PermissionSdkCodeMap();

	/**
	 * Request codes start here and rise by one per task, so each system result can be matched to
	 * its task.
	 */
	private static final int REQUEST_PERMISSION_START = 8911743;
	int m_permissionRequestCode = REQUEST_PERMISSION_START;
	/**
	 * First-in, first-out queue of waiting tasks; only the task in m_currentPermissionsTask is in
	 * flight.
	 */
	private Queue<ReqeustPermissionTask> m_requestPermissionsQueue = new LinkedList<>();

	/**
	 * Cleared only by a permission result with the same code; while it is set,
	 * requestNextPermission starts nothing.
	 */
	ReqeustPermissionTask m_currentPermissionsTask = null;

	/**
	 * 使用adapter方式请求权限
	 * 1.如果不在权限映射表中，请从permissionToSDKCode中注释掉它，那么会去掉权限说明的提示窗
	 * 2.如果在，则会给出权限说明
	 * @param permissions 权限列表
	 */
	public void runWithPermissions(String[] permissions, final OnPermissionResult callback) {
		// Building and queueing the task on the UI thread keeps the queue and the request counter
		// on one thread.
		runOnUiThread(new PermissionRunnable(this, permissions, callback));
	}

	private static native boolean nativeCreated();
	private static native boolean nativeIsDebug();
	private static native void onSafeAreaInit();

	/**
	 * Queues the task and starts it at once when nothing else is in flight.
	 */
	final void queuePermissionTask(ReqeustPermissionTask request) {
		m_requestPermissionsQueue.add(request);
		requestNextPermission();
	}

	/**
	 * Moves the head of the queue into m_currentPermissionsTask and starts it, either as a direct
	 * system request or as an SDK explanation.
	 */
	private void requestNextPermission() {
		if(m_currentPermissionsTask != null || m_requestPermissionsQueue.isEmpty()) {
			return;
		}

		m_currentPermissionsTask = m_requestPermissionsQueue.poll();

		// Several permissions may share one SDK code, so the codes are deduplicated. HashSet
		// iteration order is unspecified, so the joined list, for example "3,5", can come out in
		// any order.
		HashSet<Integer> uniqePermissionCodes = new HashSet<>();
		for(int i = 0; i < m_currentPermissionsTask.permissions.size(); ++i) {
			String p = m_currentPermissionsTask.permissions.get(i);
			Integer permissionCode = permissionToSDKCode.get(p);
			Log.d(TAG, "request permission : " + p);
			if(permissionCode != null && !uniqePermissionCodes.contains(permissionCode)) {
				uniqePermissionCodes.add(permissionCode);
			}
		}

		// The system dialog is requested directly only when none of the permissions appear in
		// permissionToSDKCode, or while no initialised SDK can explain them. Otherwise only the
		// SDK's explanation view is asked for here; its message 81 makes the system request.
		if(uniqePermissionCodes.isEmpty() || !isSDKInitialized()) {
			String[] arr = new String[m_currentPermissionsTask.permissions.size()];
			ActivityCompat.requestPermissions(this, m_currentPermissionsTask.permissions.toArray(arr), m_currentPermissionsTask.code);
		} else {
			//显示说明
			{
				// Joins the codes with commas. Example: a task for CAMERA and RECORD_AUDIO sends
				// 205 and 206, joined in either order.
				StringBuilder sb = new StringBuilder();
				boolean isFirst = true;
				Iterator<Integer> iter = uniqePermissionCodes.iterator();
				while (iter.hasNext()) {
					if (isFirst) {
						isFirst = false;
					} else {
						sb.append(",");
					}
					sb.append(iter.next().toString());
				}
				Log.d(TAG, "request permission codes : " + sb.toString());
				HashMap<String, String> globalMap = new HashMap<>();
				globalMap.put("permissions", sb.toString());
				if(IZTLibBase.getInstance() != null) {
					IZTLibBase.getInstance().callFunction("showPermissionView", globalMap);
				}
			}
		}
	}

	/**
	 * Always returns an empty string.
	 */
	public String getPublishModel(){
		return "";
	}
	public static  void set_WritePath(String path){
		mWritePath =path;
	}
	/**
	 * Read by login and payment when their runnables run.
	 */
	public static void set_zoneId(String zoneId){
		mZoneId = zoneId;
	}
	public static int getDownloadCurrent(){
		return mcurrent;
	}
	public static int getDownloadTotal(){
		return mtotal;
	}

	@Override
	public void initSafeArea() {
		// Real metrics include the system bar areas, so the width and height cover the whole
		// panel.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        Log.i(TAG, "SafeArea Screen " + dm.widthPixels + "x" + dm.heightPixels + "  density:" + dm.density);

		try {
			ClassLoader classloader = getClassLoader();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			Class lpclazz = lp.getClass();
			// Short-edge cutout mode lets the window draw into the cutout. On platforms without
			// these fields the lookup throws, and the vendor probes below run instead.
			lpclazz.getField("layoutInDisplayCutoutMode").set(lp, lpclazz.getField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES").get(null));

			// 通过反射做成接口接收的效果

			Class<?> clazz = null;
			// The listener interface is found by name among View's nested classes, so the code
			// needs no compile-time reference to it.
			for(Class<?> c : View.class.getClasses()) {
				if(c.getSimpleName().equals("OnApplyWindowInsetsListener")) {
					clazz = c;
				}
			}
			if(clazz == null) {
				throw new ClassNotFoundException("android.view.View.OnApplyWindowInsetsListener");
			}

			WindowInsetsHandler handler = new WindowInsetsHandler(this, dm);
			// The proxy implements OnApplyWindowInsetsListener and passes each callback to
			// WindowInsetsHandler, which updates m_safeArea.
			Object listener = Proxy.newProxyInstance(classloader, new Class[]{ clazz }, handler);

			View rootView = getWindow().getDecorView();
			Class viewclazz = rootView.getClass();
			Method setListener = viewclazz.getMethod("setOnApplyWindowInsetsListener", clazz);
			setListener.invoke(rootView, listener);

			// 在设置了不可见区域监听之后，先执行一次先前得到的WindowInsets，否则可能会晚一些获取到安全区域的数据
			Object insets = rootView.getClass().getMethod("getRootWindowInsets").invoke(rootView);
			initSafeAreaAndroidP(dm, insets);
		} catch(Exception e) {
			// m_safeArea is reset and the probes run in a fixed order; the first to return true
			// ends the chain. initSafeAreaHW and initSafeAreaVivo return true once their probe
			// answers, even when no notch is found, which leaves the ratio at 0.
			Log.i(TAG, "SafeArea failed to init with android pie", e);

			m_safeArea = 0.0f;
			if(initSafeAreaHW(dm)) {
				Log.i(TAG, "SafeArea Huawei " + m_safeArea);
			} else if(initSafeAreaOPPO(dm)) {
				Log.i(TAG, "SafeArea OPPO " + m_safeArea);
			} else if(initSafeAreaVivo(dm)) {
				Log.i(TAG, "SafeArea Vivo " + m_safeArea);
			} else if(initSafeAreaXiaomi(dm)) {
				Log.i(TAG, "SafeArea Xiaomi " + m_safeArea);
			} else {
				Log.i(TAG, "SafeArea Unknown");
			}
		}

		// 通知安全区域初始化完毕
		onSafeAreaInit();
	}

	/**
	 * Takes the larger of the left and right insets, removes it from both sides and divides by the
	 * height. Example: width 2340, height 1080, left inset 80 and right 0 give (2340 - 160) / 1080
	 * ≈ 2.02. Null insets or a null cutout leave m_safeArea as it was, and failures are only
	 * logged.
	 */
	final void initSafeAreaAndroidP(final DisplayMetrics dm, Object windowInsets) {
		if(windowInsets == null) {
			return;
		}

		try {
			Class<?> clazzInsets = windowInsets.getClass();
			Method methodDisplayCutout = clazzInsets.getMethod("getDisplayCutout");
			Object cutout = methodDisplayCutout.invoke(windowInsets);

			if(cutout != null) {
				Class<?> clazzDisplayCutout = cutout.getClass();
				Method getSafeInsetLeft = clazzDisplayCutout.getMethod("getSafeInsetLeft");
				Method getSafeInsetRight = clazzDisplayCutout.getMethod("getSafeInsetRight");
				Method getSafeInsetTop = clazzDisplayCutout.getMethod("getSafeInsetTop");
				Method getSafeInsetBottom = clazzDisplayCutout.getMethod("getSafeInsetBottom");
	
				int leftInset = (int)getSafeInsetLeft.invoke(cutout);
				int rightInset = (int)getSafeInsetRight.invoke(cutout);
				int topInset = (int)getSafeInsetTop.invoke(cutout);
				int bottomInset = (int)getSafeInsetBottom.invoke(cutout);
				int leftSafeInset = Math.max(leftInset, rightInset);
				// topSafeInset is computed only for the log line.
				int topSafeInset = Math.max(topInset, bottomInset);
				// top可能超出dm.heightPixels，导致小于1，所以这里用left算
				m_safeArea = ((float) dm.widthPixels - leftSafeInset * 2) / dm.heightPixels;

				Log.i(TAG, "SafeArea Android Pie " + leftSafeInset + "," + topSafeInset+ "  " + m_safeArea);
			}
		} catch (Exception e) {
			Log.i(TAG, "initSafeAreaAndroidP failed", e);
		}
	}

	/**
	 * Returns true whenever the vendor utility class loads and answers. The ratio changes only
	 * when a notch exists and the display_notch_status setting reads 0; if the setting cannot be
	 * read, the notch result stands. Example: width 2340, height 1080 and notch height 80 give
	 * (2340 - 80) / 1080 ≈ 2.09.
	 */
	private boolean initSafeAreaHW(DisplayMetrics dm) {
		try {
			ClassLoader classloader = getClassLoader();
			Class<?> clazz = classloader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method hasNotchMethod = clazz.getMethod("hasNotchInScreen");
			boolean result = (Boolean)hasNotchMethod.invoke(clazz);

			if(result) {
				try {
					// 判断是否打开刘海显示
					int notch = Settings.Secure.getInt(getContentResolver(),"display_notch_status");
					result = result && notch == 0;
				} catch(Exception e) {
					Log.i(TAG, "SafeArea Huawei get notch status failed : " + e.toString());
				}
			}

			if(result) {
				Method sizeMethod = clazz.getMethod("getNotchSize");
				int[] sizes = (int[])sizeMethod.invoke(clazz);

				int notchWidth = sizes[0];
				int notchHeight = sizes[1];
				Log.i(TAG, "SafeArea Huawei NotchSize : " + notchWidth + "," + notchHeight);

				m_safeArea = ((float) dm.widthPixels - notchHeight) / dm.heightPixels;
			}

			return true;
		} catch(Exception e) {

		}

		return false;
	}

	/**
	 * Returns true whenever the feature query answers; only a positive answer sets the ratio from
	 * the fixed widths. Example: width 2280 and height 1080 give (2280 - 162 - 72) / 1080 ≈ 1.89.
	 */
	private boolean initSafeAreaVivo(DisplayMetrics dm) {
		try {
			ClassLoader classloader = getClassLoader();
			Class<?> clazz = classloader.loadClass("android.util.FtFeature");
			Method isFutureScreenMethod = clazz.getMethod("isFeatureSupport", new Class[]{int.class});
			boolean result = (Boolean)isFutureScreenMethod.invoke(clazz, 0x20);

			if(result) {
				final float notchWidth = 72;
				final float notchMargin = 81;
				m_safeArea = ((float) dm.widthPixels - notchMargin * 2 - notchWidth) / dm.heightPixels;
			}
			return true;
		} catch(Exception e) {
			return false;
		}
	}

	/**
	 * Returns true only when the ro.miui.notch property equals 1. The status bar height is removed
	 * from both sides, so width 2340, height 1080 and a bar of 89 give (2340 - 178) / 1080 ≈ 2.00.
	 * Without a status_bar_height resource the ratio stays as it was, but true is still returned.
	 */
	private boolean initSafeAreaXiaomi(DisplayMetrics dm) {
		try {
			ClassLoader classloader = getClassLoader();
			Class<?> clazz = classloader.loadClass("android.os.SystemProperties");
			Method getIntMethod = clazz.getMethod("getInt", new Class[]{String.class, int.class});
			int ret = (int)getIntMethod.invoke(clazz, "ro.miui.notch", 0);
			boolean result = ret == 1;
			
			if(result) {
				// 如果是刘海屏幕，则进一步判断statusBar的高度，状态栏的高度与刘海一样
				int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if(statusBarHeightId > 0) {
					int statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
					m_safeArea = ((float) dm.widthPixels - statusBarHeight * 2) / dm.heightPixels;
				}
				return true;
			}
		} catch(Exception e) {

		}

		return false;
	}

	/**
	 * Returns true only when the system feature is present. Example: width 2280 and height 1080
	 * give (2280 - 160) / 1080 ≈ 1.96.
	 */
	private boolean initSafeAreaOPPO(DisplayMetrics dm) {
		try {
			PackageManager pkgManager = getPackageManager();
			boolean result = pkgManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
			if(result) {
				final float notchWidth = 160;
				m_safeArea = ((float) dm.widthPixels - notchWidth) / dm.heightPixels;
				return true;
			}
		} catch(Exception e) {

		}

		return false;
	}

    public boolean isInDownLoadService () {
        // Reads the download id last stored under downloadidset, 0 when none is stored. When that
        // download's byte counts still differ, a ProgressRunable thread is started for it and true
        // is returned; a completed or unknown download returns false.
        long downloadId = this.getSharedPreferences("downloadidset",Context.MODE_PRIVATE).getLong("downloadid",0);
        DownloadManager downloadManager=(DownloadManager)this.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query=new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor=downloadManager.query(query);
        Log.i("isInDownLoadService", "downloadid2:"+downloadId);
        if (cursor.moveToFirst()) {
            int bytes_downloaded = cursor.getInt(cursor.getColumnIndexOrThrow("bytes_so_far"));
            int bytes_total = cursor.getInt(cursor.getColumnIndexOrThrow("total_size"));
            Log.i("isInDownLoadService", "downloadid3:"+bytes_downloaded+"/"+bytes_total);
            if(bytes_downloaded != bytes_total) {
                cursor.close();
                new Thread(new ProgressRunable(this,downloadId)).start();
                return true;
            }
        }
        cursor.close();
        return false;
    }
	/**
	 * Only the "eagle.quadania2.down" action reaches mReceiver.
	 */
	private void initServiceInfo(){
		IntentFilter filter = new IntentFilter();
        filter.addAction("eagle.quadania2.down");
        // From API 33 the overload with flags is used with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps do not reach mReceiver.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Back never reaches the base class. When the SDK offers its own quit dialog it is used;
        // otherwise a local confirmation is shown, and the activity finishes only on confirmation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	boolean isHaveDialog = instance().isGiantSdk() && IZTLibBase.getInstance() != null  && IZTLibBase.getInstance().isHasQuitDialog();

        	if (isHaveDialog) {
				if(IZTLibBase.getInstance() != null) {
					IZTLibBase.getInstance().quitQuadaNia();
				}
			} else {
        		QuitDialogListener listener = new QuitDialogListener(this);
				android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this).create();
				alertDialog.setTitle("系统提示");
				alertDialog.setMessage("确定要退出吗？");
				alertDialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "确定", listener);
				alertDialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "取消", listener);
				alertDialog.show();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, evt);
		}
    }
	/**
	 * 权限请求结果：denied 为被拒绝的权限，全部同意时为 null
	 */
	public interface OnPermissionResult {
		void onResult(String[] denied);
	}

	/**
	 * One queued runtime-permission request: the permissions, its request code and whom to tell.
	 */
	static class ReqeustPermissionTask {
		List<String> permissions = new ArrayList<>();
		int code;
		OnPermissionResult callback;
	}

	/**
	 * Builds the task on the UI thread, gives it the next request code and queues it.
	 */
	static class PermissionRunnable implements Runnable {
		private final AppActivity activity;
		private final String[] permissions;
		private final OnPermissionResult callback;

		PermissionRunnable(AppActivity activity, String[] permissions, OnPermissionResult callback) {
			this.activity = activity;
			this.permissions = permissions;
			this.callback = callback;
		}

		@Override
		public void run() {
			ReqeustPermissionTask task = new ReqeustPermissionTask();
			for (String p : permissions) {
				task.permissions.add(p);
			}
			// Post-increment: the first task gets 8911743, the next 8911744, and so on.
			task.code = activity.m_permissionRequestCode++;
			task.callback = callback;
			activity.queuePermissionTask(task);
		}
	}

	/**
	 * Android permission -> the SDK's explanation code (the permission group codes of
	 * GAPermissionManager.getPermissions).
	 */
	static class PermissionSdkCodeMap extends HashMap<String, Integer> {
		/**
		 * Several permissions share one code, so a request for both location permissions is
		 * explained once, as 200.
		 */
		PermissionSdkCodeMap() {
			put("android.permission.BODY_SENSORS", 199);
			put("android.permission.ACCESS_FINE_LOCATION", 200);
			put("android.permission.ACCESS_COARSE_LOCATION", 200);
			put("android.permission.READ_PHONE_STATE", 201);
			put("android.permission.CALL_PHONE", 201);
			put("android.permission.WRITE_EXTERNAL_STORAGE", 202);
			put("android.permission.READ_EXTERNAL_STORAGE", 202);
			put("android.permission.READ_CALENDAR", 203);
			put("android.permission.WRITE_CALENDAR", 203);
			put("android.permission.SEND_SMS", 204);
			put("android.permission.READ_SMS", 204);
			put("android.permission.RECORD_AUDIO", 205);
			put("android.permission.CAMERA", 206);
			put("android.permission.READ_CONTACTS", 207);
			put("android.permission.GET_ACCOUNTS", 207);
		}
	}

	/**
	 * SDK messages -> the engine. Each result goes to the native that names it, on the GL thread;
	 * a message no native names goes to the engine through pushDataJavaToCPlus(what, data).
	 */
	static class GiantListener implements IZTListener {
		private final AppActivity activity;

		GiantListener(AppActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinished(final int what, final int errcode, final JSONObject json) {
			// The raw text is used for the log and for login failures; the success path serialises
			// again after filterNull.
			final String data = json == null ? "" : json.toString();
			Log.i(TAG, "GiantListener onFinished what:" + what + " errcode:" + errcode + " data:" + data);
			switch (what) {
				case 1: // 登录
					if (errcode == 0) {
						try {
							if (json != null) {
								filterNull(json);
							}
						} catch (JSONException e) {
							Log.e(TAG, "filterNull", e);
						}
						// Serialised after filterNull, so the engine receives empty strings
						// instead of JSON nulls.
						final String transfer = json == null ? "" : json.toString();
						activity.runOnGLThread(() -> loginSuccess(transfer));
						// 登录成功后检测游戏激活：结果经 ActiveTListener 到 activeAccount
						QuadaNiaActive.getInstance().init(IZTLibBase.getUserInfo().get("game_id"), String.valueOf(IZTLibBase.getInstance().getPlatform()),
								json == null ? "" : json.optString("accid"), activity, activity.mImztListener);
						QuadaNiaActive.getInstance().showActiveWindow();
					} else {
						activity.runOnGLThread(() -> loginFailure(data));
					}
					break;
				case 3: // 支付
					activity.runOnGLThread(() -> payResult());
					break;
				case 4: // 退出
					if (errcode == 0) {
						// Finishing leads to onDestroy, which destroys the SDK instance.
						activity.finish();
					}
					break;
				case 7: // 注销/切换账号
					if (errcode == 0) {
						activity.runOnGLThread(() -> loginout());
					}
					break;
				case 8: // 初始化
					// A failed init (non-zero errcode) sets the flag back to false; the message is
					// forwarded to the engine in both cases.
					activity.m_isSDKInitialized = errcode == 0;
					pushToEngine(what, errcode, json);
					break;
				case 81:
					// Typed answers to callFunction are routed by their type field in
					// onTypedMessage.
					onTypedMessage(what, errcode, json);
					break;
				default:
					pushToEngine(what, errcode, json);
					break;
			}
		}

		/** Message 81 carries a "type": the SDK's answer to a callFunction. */
		private void onTypedMessage(int what, int errcode, JSONObject json) {
			// A permissions answer fires the system dialog for the in-flight task, and
			// onRequestPermissionsResult then ends that task. Types not listed here go to the
			// engine like any other message.
			final String type = json == null ? "" : json.optString("type");
			final String data = json == null ? "" : json.toString();
			if ("permissions".equals(type)) {
				// 权限说明结束，发起系统权限请求
				ReqeustPermissionTask task = activity.m_currentPermissionsTask;
				if (task != null) {
					ActivityCompat.requestPermissions(activity, task.permissions.toArray(new String[0]), task.code);
				}
			} else if ("getThirdInfo".equals(type)) {
				activity.runOnGLThread(() -> responseThirdInfo(data));
			} else if ("verifyPhoneCaptcha".equals(type)) {
				activity.runOnGLThread(() -> responseVerifyPhoneCaptcha(data));
			} else if ("bindPhone".equals(type)) {
				activity.runOnGLThread(() -> bindPhoneResult(data));
			} else if ("realNameAuth".equals(type)) {
				activity.runOnGLThread(() -> realNameAuthInfo(data));
			} else if ("sendMobileCode".equals(type)) {
				if (errcode == 0) {
					activity.runOnGLThread(() -> sendMobileSuccess(data));
				} else {
					activity.runOnGLThread(() -> sendMobileFailure(data));
				}
			} else {
				pushToEngine(what, errcode, json);
			}
		}

		private void pushToEngine(int what, int errcode, JSONObject json) {
			// Wraps the message as {what, errcode, data}, with an empty object for a null payload.
			// Example: what 12, errcode 0 and payload {"k":1} give
			// {"what":12,"errcode":0,"data":{"k":1}}. The string is built on the SDK's thread and
			// handed to the GL thread.
			JSONObject value = new JSONObject();
			try {
				value.put("what", what);
				value.put("errcode", errcode);
				value.put("data", json == null ? new JSONObject() : json);
			} catch (JSONException e) {
				Log.e(TAG, "pushToEngine", e);
			}
			final String s = value.toString();
			activity.runOnGLThread(() -> activity.pushDataJavaToCPlus(what, s));
		}
	}

	/**
	 * CD-key activation results -> the engine.
	 */
	static class ActiveTListener implements IMZTActiveTListener {
		private final AppActivity activity;

		ActiveTListener(AppActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onFinished(final int what, final String json) {
			Log.i(TAG, "ActiveTListener onFinished " + what + " " + json);
			// Each activation result is posted unchanged to the GL thread.
			activity.runOnGLThread(() -> activeAccount(what, json));
		}
	}

	/**
	 * Progress of the recommended-app download, broadcast by DownloadRecommdAppService every 2 s
	 * in bytes; kept in KiB as ProgressRunable keeps it.
	 */
	static class DownloadReceiver extends BroadcastReceiver {
		private final AppActivity activity;

		DownloadReceiver(AppActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("eagle.quadania2.down".equals(intent.getAction())) {
				// Missing extras count as 0, and the total is read from the extra named toatl.
				// Both values overwrite the shared counters that ProgressRunable also writes.
				mcurrent = intent.getIntExtra("current", 0) / 1024;
				mtotal = intent.getIntExtra("toatl", 0) / 1024;
				Log.i(TAG, "download progress " + mcurrent + "/" + mtotal);
			}
		}
	}

	/**
	 * The engine finished its init: the splash goes and the game shows.
	 */
	static class NativeInitCompleteRunnable implements Runnable {
		private final AppActivity activity;

		NativeInitCompleteRunnable(AppActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			View welcome = activity.mWelcomView;
			// Removes the splash only while it still has a parent; a second run finds the field
			// null and does nothing.
			if (welcome != null && welcome.getParent() instanceof ViewGroup) {
				((ViewGroup) welcome.getParent()).removeView(welcome);
				Log.i(TAG, "remove welcome view");
			}
			activity.mWelcomView = null;
		}
	}

	static class MainLooperHandler extends Handler {
		private final WeakReference<AppActivity> mActivity;

		MainLooperHandler(AppActivity activity, Looper looper) {
			super(looper);
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG, "MainLooperHandler message " + msg.what);
		}
	}

	/**
	 * Stands for View.OnApplyWindowInsetsListener (made through a Proxy): each new WindowInsets
	 * updates the safe area.
	 */
	static class WindowInsetsHandler implements java.lang.reflect.InvocationHandler {
		private final AppActivity activity;
		private final DisplayMetrics dm;

		WindowInsetsHandler(AppActivity activity, DisplayMetrics dm) {
			this.activity = activity;
			this.dm = dm;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// onApplyWindowInsets(View, WindowInsets) carries the insets in args[1], which are
			// returned unchanged after m_safeArea is updated.
			if ("onApplyWindowInsets".equals(method.getName()) && args != null && args.length == 2) {
				activity.initSafeAreaAndroidP(dm, args[1]);
				return args[1];
			}
			// Object methods are answered by identity so the proxy behaves in equality checks,
			// hashing and logs; any other method returns null.
			if ("equals".equals(method.getName())) {
				return proxy == args[0];
			}
			if ("hashCode".equals(method.getName())) {
				return System.identityHashCode(proxy);
			}
			if ("toString".equals(method.getName())) {
				return "WindowInsetsHandler@" + Integer.toHexString(System.identityHashCode(proxy));
			}
			return null;
		}
	}

	/**
	 * 退出确认框：确定退出游戏，取消关闭对话框
	 */
	static class QuitDialogListener implements DialogInterface.OnClickListener {
		private final AppActivity activity;

		QuitDialogListener(AppActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Both buttons dismiss the dialog, and only the positive one also finishes the
			// activity.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				dialog.dismiss();
				activity.finish();
			} else {
				dialog.dismiss();
			}
		}
	}

	static class InitQuadaNiaRunnable implements Runnable {
		private final String appKey;
		private final String appId;

		InitQuadaNiaRunnable(String appKey, String appId) {
			this.appKey = appKey;
			this.appId = appId;
		}

		@Override
		public void run() {
			AppActivity activity = instance();
			// A missing SDK instance, or one bound to an older activity, is replaced before init
			// so callbacks reach the current activity.
			if (IZTLibBase.getInstance() == null || IZTLibBase.getInstance().getActivity() != activity) {
				IZTLibBase.newInstance(activity);
			}
			if (IZTLibBase.getInstance() != null) {
				// The engine supplies the orientation, and mListener receives every later SDK
				// message.
				IZTLibBase.getInstance().initQuadaNia(appId, appKey, nativeIsLandScape(), activity.mListener);
			}
		}
	}

	static class LoginQuadaNiaRunnable implements Runnable {
		private final boolean isAutoLogin;

		LoginQuadaNiaRunnable(boolean isAutoLogin) {
			this.isAutoLogin = isAutoLogin;
		}

		@Override
		public void run() {
			if (IZTLibBase.getInstance() != null) {
				// A zone that has not been set yet is sent as an empty string.
				IZTLibBase.getInstance().loginQuadaNia(mZoneId == null ? "" : mZoneId, "", isAutoLogin);
			}
		}
	}

	static class SwitchAccountRunnable implements Runnable {
		@Override
		public void run() {
			if (IZTLibBase.getInstance() != null) {
				IZTLibBase.getInstance().switchAccountQuadaNia();
			}
		}
	}

	static class UserCenterRunnable implements Runnable {
		@Override
		public void run() {
			if (IZTLibBase.getInstance() != null) {
				IZTLibBase.getInstance().enterCenterQuadaNia();
			}
		}
	}

	static class RealNameAuthRunnable implements Runnable {
		@Override
		public void run() {
			if (IZTLibBase.getInstance() != null) {
				IZTLibBase.getInstance().realNameAuth();
			}
		}
	}

	/**
	 * Base of the three role reports. Platform passes (zoneID, characterID, characterName,
	 * characterClass, MVPLevel, friendCount); the wrappers hand them on as (friendCount, zoneID,
	 * characterID, characterName, characterClass, MVPLevel). The SDK takes (roleId, roleName,
	 * level, zoneId, zoneName).
	 */
	abstract static class RoleRunnable implements Runnable {
		final int friendCount;
		final String zoneId;
		final String roleId;
		final String roleName;
		final String zoneName;
		final String level;

		RoleRunnable(int friendCount, String zoneId, String roleId, String roleName, String zoneName, String level) {
			this.friendCount = friendCount;
			this.zoneId = zoneId;
			this.roleId = roleId;
			this.roleName = roleName;
			this.zoneName = zoneName;
			this.level = level;
		}

		@Override
		public void run() {
			// Dropped when no SDK instance exists at the time the runnable runs.
			if (IZTLibBase.getInstance() != null) {
				report(IZTLibBase.getInstance());
			}
		}

		abstract void report(IZTLibBase sdk);
	}

	static class CountCreateRoleRunnable extends RoleRunnable {
		CountCreateRoleRunnable(int friendCount, String zoneId, String roleId, String roleName, String zoneName, String level) {
			super(friendCount, zoneId, roleId, roleName, zoneName, level);
		}

		@Override
		void report(IZTLibBase sdk) {
			sdk.createRoleQuadaNia(roleId, roleName, level, zoneId, zoneName);
		}
	}

	static class CountLoginOkRunnable extends RoleRunnable {
		CountLoginOkRunnable(int friendCount, String zoneId, String roleId, String roleName, String zoneName, String level) {
			super(friendCount, zoneId, roleId, roleName, zoneName, level);
		}

		@Override
		void report(IZTLibBase sdk) {
			sdk.loginOkQuadaNia(roleId, roleName, level, zoneId, zoneName);
		}
	}

	static class CountRoleLevelUpRunnable extends RoleRunnable {
		CountRoleLevelUpRunnable(int friendCount, String zoneId, String roleId, String roleName, String zoneName, String level) {
			super(friendCount, zoneId, roleId, roleName, zoneName, level);
		}

		@Override
		void report(IZTLibBase sdk) {
			sdk.roleLevelUpQuadaNia(roleId, roleName, zoneId, zoneName, level, null);
		}
	}

	static class OpenUrlRunnable implements Runnable {
		private final String url;

		OpenUrlRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// The SDK web page is used only for publish type 2 with a live instance; otherwise
			// Platform opens the link.
			if (IZTLibBase.getInstance() != null && instance().isGiantSdk()) {
				IZTLibBase.getInstance().openBaseWeb(url);
			} else {
				Platform.openURL(url);
			}
		}
	}

	static class YSDKBBSRunnable implements Runnable {
		@Override
		public void run() {
			if (IZTLibBase.getInstance() != null) {
				IZTLibBase.getInstance().openBBSZTGame("", "");
			}
		}
	}

	/** Runs a callFunction of the SDK by name (policy pages, account deletion). */
	static class CallFunctionRunnable implements Runnable {
		private final String name;

		CallFunctionRunnable(String name) {
			this.name = name;
		}

		@Override
		public void run() {
			if (IZTLibBase.getInstance() != null) {
				// Each call sends a new, empty parameter map.
				IZTLibBase.getInstance().callFunction(name, new HashMap<String, String>());
			}
		}
	}

	static class UserPolicyRunnable extends CallFunctionRunnable {
		UserPolicyRunnable() {
			super("openUserPolicy");
		}
	}

	static class PrivacyPolicyRunnable extends CallFunctionRunnable {
		PrivacyPolicyRunnable() {
			super("openPrivacyPolicy");
		}
	}

	static class DeleteCountRunnable extends CallFunctionRunnable {
		DeleteCountRunnable() {
			super("deleteAccount");
		}
	}

	/**
	 * Platform.pay(openid, sub_price, orderStr, goodID, good_name, good_desc) reaches here as
	 * (sub_price, good_name, orderStr, goodID, good_desc, openid).
	 */
	static class PayRunnable implements Runnable {
		private final int amount;
		private final String productName;
		private final String orderId;
		private final String productId;
		private final String extra;
		private final String openid;

		PayRunnable(int amount, String productName, String orderId, String productId, String extra, String openid) {
			this.amount = amount;
			this.productName = productName;
			this.orderId = orderId;
			this.productId = productId;
			this.extra = extra;
			this.openid = openid;
		}

		@Override
		public void run() {
			// mZoneId and the SDK's game_id are read when the runnable runs, not when pay was
			// called.
			if (IZTLibBase.getInstance() == null) {
				return;
			}
			ZTPayInfo payInfo = new ZTPayInfo();
			payInfo.setAmount(amount);
			payInfo.setProductName(productName);
			payInfo.setOrderId(orderId);
			payInfo.setProductId(productId);
			payInfo.setExtra(extra);
			payInfo.setOpenid(openid);
			payInfo.setZoneId(mZoneId);
			payInfo.setGameId(IZTLibBase.getUserInfo().get("game_id"));
			IZTLibBase.getInstance().payQuadaNia(payInfo);
		}
	}
}
