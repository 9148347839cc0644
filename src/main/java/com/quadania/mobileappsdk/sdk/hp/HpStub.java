/*
 * Binds at runtime to the optional HpSdk class, so the app works whether or not that library is
 * linked. A static initializer looks up each entry point once by reflection and stores it in a
 * static Method field, where null means unavailable. Each public wrapper logs its name, then calls
 * the stored method statically with its arguments, or skips the call when the field is null.
 * Initialize and the two Giant hooks report the outcome as a status code, while the lifecycle
 * hooks discard every exception.
 */
package com.quadania.mobileappsdk.sdk.hp;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 通过反射实现弱依赖，即：可以链接hpsdk，也可以不链接.
 *
 */

public class HpStub {
    private static final String TAG = "HpStub";
    /**
     * Status codes returned by Initialize, OnGiantSdkFinishedInit and OnGiantUserLogin: OK means
     * invoke returned, UNIMPL means the method was never resolved, EXCEPTION means invoke threw.
     */
    private static final int HPSDK_METHOD_OK = 0;           // 调用成功
    private static final int HPSDK_METHOD_UNIMPL = 1;       // 没有该方法
    private static final int HPSDK_METHOD_EXCEPTION = 2;    // 调用该方法异常

    /**
     * Set only in the static block and shared by every caller; a null field turns its wrapper into
     * a logging no-op.
     */
    private static Method HpSdk_Initialize = null;
    private static Method HpSdk_OnGiantSdkFinishedInit = null;
    private static Method HpSdk_OnGiantUserLogin = null;

    private static Method HpSdk_OnStart = null;
    private static Method HpSdk_OnRestart = null;
    private static Method HpSdk_OnResume = null;
    private static Method HpSdk_OnPause = null;
    private static Method HpSdk_OnStop = null;
    private static Method HpSdk_OnDestroy = null;


    static{
        try {
            // One try covers every lookup, so a failure stops the rest: if the class is absent all
            // fields stay null, and if only OnStart is missing, the three earlier methods stay
            // usable while OnStart through OnDestroy remain null.
            Class clazz = Class.forName("com.quadania.hpsdk.HpSdk");

            HpSdk_Initialize = clazz.getMethod("Initialize", Context.class);
            HpSdk_OnGiantSdkFinishedInit = clazz.getMethod("OnGiantSdkFinishedInit",
                    String.class, String.class, String.class);
            HpSdk_OnGiantUserLogin = clazz.getMethod("OnGiantUserLogin",
                    String.class, String.class, String.class);

            HpSdk_OnStart = clazz.getMethod("OnStart");
            HpSdk_OnRestart = clazz.getMethod("OnRestart");
            HpSdk_OnResume = clazz.getMethod("OnResume");
            HpSdk_OnPause = clazz.getMethod("OnPause");
            HpSdk_OnStop = clazz.getMethod("OnStop");
            HpSdk_OnDestroy = clazz.getMethod("OnDestroy");

        } catch(Exception e) {
            Log.d(TAG, "static initializer: load HpSdk fail, ignore");
        }
    }

    public static int Initialize(Context context) {
        Log.d(TAG, "Initialize");
        if (HpSdk_Initialize != null) {
            try {
                // The null receiver fits a static target; an exception thrown inside the SDK
                // arrives wrapped in InvocationTargetException and is reported as EXCEPTION.
                HpSdk_Initialize.invoke(null, context);
                return HPSDK_METHOD_OK;
            } catch(Exception ignore) {
                return HPSDK_METHOD_EXCEPTION;
            }
        }
        // Reached only when the static lookup left this method null.
        return HPSDK_METHOD_UNIMPL;
    }

    public static void OnDestroy() {
        Log.d(TAG, "OnDestroy");
        if (HpSdk_OnDestroy != null) {
            try {
                // Failures are dropped, so the caller cannot tell a failed call from a skipped
                // one.
                HpSdk_OnDestroy.invoke(null);
            } catch(Exception ignore) { }
        }
    }

    public static int OnGiantSdkFinishedInit(String frameworkVersion, String gameId, String platform) {
        Log.d(TAG, "OnGiantSdkFinishedInit");
        if (HpSdk_OnGiantSdkFinishedInit != null) {
            try {
                // The three strings are passed in this order to match the String, String, String
                // signature looked up above.
                HpSdk_OnGiantSdkFinishedInit.invoke(null, frameworkVersion, gameId, platform);
                return HPSDK_METHOD_OK;
            } catch(Exception ignore) {
                return HPSDK_METHOD_EXCEPTION;
            }
        }
        return HPSDK_METHOD_UNIMPL;
    }

    public static int OnGiantUserLogin(String accid, String entity, String gaplaySign) {
        Log.d(TAG, "OnGiantUserLogin");
        if (HpSdk_OnGiantUserLogin != null) {
            try {
                HpSdk_OnGiantUserLogin.invoke(null, accid, entity, gaplaySign);
                return HPSDK_METHOD_OK;
            } catch(Exception ignore) {
                return HPSDK_METHOD_EXCEPTION;
            }
        }
        return HPSDK_METHOD_UNIMPL;
    }

    public static void OnPause() {
        Log.d(TAG, "OnPause");
        if (HpSdk_OnPause != null) {
            try {
                // Like the other void lifecycle hooks, it never throws to the caller.
                HpSdk_OnPause.invoke(null);
            } catch(Exception ignore) { }
        }
    }

    public static void OnRestart() {
        Log.d(TAG, "OnRestart");
        if (HpSdk_OnRestart != null) {
            try {
                HpSdk_OnRestart.invoke(null);
            } catch(Exception ignore) { }
        }
    }

    public static void OnResume() {
        Log.d(TAG, "OnResume");
        if(HpSdk_OnResume != null) {
            try {
                HpSdk_OnResume.invoke(null);
            } catch(Exception ignore) { }
        }
    }

    public static void OnStart() {
        Log.d(TAG, "OnStart");
        if(HpSdk_OnStart != null) {
            try {
                HpSdk_OnStart.invoke(null);
            } catch(Exception ignore) { }
        }
    }

    public static void OnStop() {
        Log.d(TAG, "OnStop");
        if(HpSdk_OnStop != null) {
            try {
                HpSdk_OnStop.invoke(null);
            } catch(Exception ignore) { }
        }
    }


}
