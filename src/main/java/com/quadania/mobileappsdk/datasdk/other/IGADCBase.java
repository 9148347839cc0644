package com.quadania.mobileappsdk.datasdk.other;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Hub that hands the app's lifecycle and recorded events on to an attribution plugin. The
 * plugin is the IGADCBase subclass named by mInstanceConfigInfo "config.sdk.class" (built with
 * a Context constructor); without one this base class takes the calls and does nothing.
 */
public class IGADCBase {
    /**
     * Settings of the plugin, separate from the SDK's user info.
     */
    public static final ConfigInfo mInstanceConfigInfo = new ConfigInfo();

    private static volatile IGADCBase instance;

    protected final Context context;

    protected IGADCBase(Context context) {
        this.context = context;
    }

    public static synchronized void newInstance(Context context) {
        if (instance != null) {
            return;
        }
        String clazz = mInstanceConfigInfo.get("config.sdk.class");
        if (!TextUtils.isEmpty(clazz)) {
            try {
                instance = (IGADCBase) Class.forName(clazz).getConstructor(Context.class).newInstance(context);
            } catch (Throwable e) {
                GADCLog.e(e, "IGADCBase: cannot create " + clazz);
            }
        }
        if (instance == null) {
            instance = new IGADCBase(context);
        }
    }

    public static IGADCBase getInstance() {
        return instance;
    }

    public void onApplicationCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onGAEvent(String eventType, String eventData) {
    }

    public static class ConfigInfo {
        private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

        public String get(String key) {
            return key == null ? null : values.get(key);
        }

        public void set(String key, String value) {
            if (key != null && value != null) {
                values.put(key, value);
            }
        }
    }
}
