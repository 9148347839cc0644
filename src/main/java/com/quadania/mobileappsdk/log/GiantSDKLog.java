package com.quadania.mobileappsdk.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log: one instance, writes to logcat under the given tag (or "GiantSDK").
 */
public class GiantSDKLog {
    private static final String TAG = "GiantSDK";
    private static final GiantSDKLog INSTANCE = new GiantSDKLog();
    private String packageName = "";

    private GiantSDKLog() {
    }

    public static GiantSDKLog getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            packageName = context.getPackageName();
        }
        Log.i(TAG, "GiantSDKLog init " + packageName);
    }

    public void v(Object msg) {
        v(TAG, String.valueOf(msg));
    }

    public void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void d(Object msg) {
        d(TAG, String.valueOf(msg));
    }

    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(Object msg) {
        i(TAG, String.valueOf(msg));
    }

    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(Object msg) {
        w(TAG, String.valueOf(msg));
    }

    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(Object msg) {
        e(TAG, String.valueOf(msg));
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
