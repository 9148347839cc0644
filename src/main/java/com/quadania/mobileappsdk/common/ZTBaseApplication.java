/*
 * Serves as the host app's Application. attachBaseContext reads the ztsdk_config.properties asset
 * into a static map and passes the base context by reflection to a push plugin and a payment
 * plugin, logging and going on if either is absent. onCreate then sets up WebView data per process
 * on Android P and later, stores the singleton, registers itself for activity lifecycle callbacks
 * and hands itself to ZTBaseUtils. Two static activity lists are kept: acList is filled by callers
 * through addActivity, while mGameList and appCount follow lifecycle callbacks.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.Log;
import android.webkit.WebView;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application基类
 * 用户APK的Application集成此类
 */
@Keep
public class ZTBaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Returns the live static list, not a copy, so changes made by callers are seen by
     * clearActivity.
     */
    public static List<Activity> getAcList() {
        return acList;
    }

    /**
     * A plain ArrayList with no locking; addActivity inserts at index 0, so the newest activity
     * comes first.
     */
    private static List<Activity> acList = new ArrayList<>();
    /**
     * Stays null until onCreate runs.
     */
    private static ZTBaseApplication instance = null;
    /**
     * Goes up on each start and down on each stop, so it counts activities started but not yet
     * stopped; two starts and one stop give 1.
     */
    private int appCount = 0;
    /**
     * Copy-on-write, so finishLifeCycleActivity can iterate while onActivityDestroyed removes
     * entries; addIfAbsent keeps an activity once even when it is started again.
     */
    private static CopyOnWriteArrayList<Activity> mGameList = new CopyOnWriteArrayList<Activity>();
    /**
     * Filled during attachBaseContext; a key loaded again overwrites the earlier value.
     */
    private static Map<String,String> ztProps = new HashMap<String,String>();
    /**
     * Returns the first line of /proc/<pid>/cmdline, trimmed, which also strips trailing NUL
     * characters; any failure, including an empty file, gives null.
     */
    private String getGiantProcessName() {
        String processName = null;

		// 读取/proc文件
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            processName = reader.readLine().trim();
            reader.close();
            processName = processName.trim();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  processName;
    }


    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // Runs before the plugin hooks and before onCreate, so getZtProps is already filled by
        // then.
        loadConfigProperties(base);

        // 获取 推送 Plugin
        try {

            // Reflection keeps each plugin optional; catching Throwable also covers missing
            // classes and linkage errors.
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance")
                    .method("attachBaseContext", base);
            Log.d(IZTLibBase.TAG, "PluginUtils:push attachBaseContext");

        }  catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "attachBaseContext You Don't Have Push's Plugin:"+e.getMessage());
        }

        // 获取 支付 Plugin
        try {
            ReflectUtils.reflect("com.gasdk.gup.payment.api.PayPlatformSdk").method("getInstance")
                    .method("attachBaseContext", base);
            Log.d(IZTLibBase.TAG, "PluginUtils:PLUGIN_GIANT_PAY attachBaseContext");

        }  catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "attachBaseContext You Don't Have Push's Plugin:"+e.getMessage());
        }
    }

    private  void loadConfigProperties(Context context){
        InputStream inputStream = null;
        try {
            Properties prop = new Properties();
            // If the asset is missing, open throws, the error is logged and the map stays empty.
            inputStream = context.getAssets().open("ztsdk_config.properties");
            prop.load(inputStream);
            // 获取key对应的value值 放入容器
            for (Enumeration<?> keys = prop.propertyNames(); keys.hasMoreElements(); ) {
                String key = (String) keys.nextElement();
                ztProps.put(key,prop.getProperty(key));
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "ZTBaseApplication:loadConfigProperties| Exception" + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        ZTServerRedirect.init(this);

        try {
            String currentProcessName = getGiantProcessName();
            Log.d("giant","onCreate: "+currentProcessName);

            // On Android P and later, processes may not share a WebView data directory. The main
            // process builds and at once destroys a WebView, which loads WebView there with the
            // default directory; the remoteWeb process gets its own suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && currentProcessName != null) {
                Log.d("giant", "onCreate packageName: " + getPackageName()  );
                String remotwWebViewProcessName = getPackageName() + ":remoteWeb";
                // A compareTo result of 0 means the two names match exactly.
                if (currentProcessName.compareTo(getPackageName()) == 0) {
                    Log.e("giant", "onCreate: init 1");
                    try {
                        new WebView(this).destroy();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                } else if (remotwWebViewProcessName.compareTo(currentProcessName) == 0) {
                    Log.e("giant", "onCreate: init 2");
                    // Must run before any WebView is used in this process, or the platform throws
                    // IllegalStateException.
                    WebView.setDataDirectorySuffix("giantwebRemote");
                } else {
                    Log.e("giant", "not equall ");
                }

            }
        }catch (Throwable t){
            Log.d("giant", "exception "+t.getMessage() );
        }

        appCount = 0;
        // Set before callbacks are registered and before ZTBaseUtils gets the application.
        instance = this;
        registerActivityLifecycleCallbacks(this);
        ZTBaseUtils.initApplication(this);
    }

    public static ZTBaseApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (acList != null) {
            if (activity != null) {
                // Null activities are ignored.
                acList.add(0, activity);
            }
        }
    }

    /**
     * Walks from newest to oldest, finishing and removing each activity. It stops after the one
     * whose local class name is GupAuthorizeLoginActivity, so for [C, Gup, A] it finishes C and
     * Gup and keeps A.
     */
    public void clearActivity() {
        if (acList != null) {
            for (Iterator<Activity> iterator = acList.iterator(); iterator.hasNext();) {
                Activity activity = iterator.next();
                Log.i(IZTLibBase.TAG, "clearActivity: " + activity.getLocalClassName());

                activity.finish();
                // Removing through the iterator avoids a ConcurrentModificationException.
                iterator.remove();

                if(activity.getLocalClassName().equals("com.gasdk.gup.ui.GupAuthorizeLoginActivity")) {
                    Log.i(IZTLibBase.TAG, "clearActivity:equals GupAuthorizeLoginActivity");

                    return;
                }
            }
            Log.i(IZTLibBase.TAG, "clearActivity: acList.clear()");

            // Only reached when no match was found; by then the loop has already emptied the list.
            acList.clear();
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // appCount rises on every start, even when the activity is already in the list.
        mGameList.addIfAbsent(activity);
        appCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        appCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            //释放
            if(activity != null) {
                activity.finish();
            }
            if(mGameList != null && mGameList.size() > 0) {
                // Drops the destroyed activity, so mGameList holds only activities not yet
                // destroyed.
                mGameList.remove(activity);
            }
        }catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Finishes every tracked activity without removing it; entries leave the list as
     * onActivityDestroyed fires.
     */
    public void finishLifeCycleActivity() {
        try{
            if (mGameList.size() > 0) {
                for (Iterator<Activity> iterator = mGameList.iterator(); iterator.hasNext(); ) {
                    iterator.next().finish();
                }
            }
        }catch (Throwable t ) {
            t.printStackTrace();
        }
    }


    public int getAppCount() {
        GiantSDKLog.getInstance().i(IZTLibBase.TAG, "ZTBaseApplication:getAppCount|appCount："+appCount);

        // Zero means no started activity is currently visible.
        return appCount;
    }

    public static Map<String,String> getZtProps() {

        return ztProps;
    }

}
