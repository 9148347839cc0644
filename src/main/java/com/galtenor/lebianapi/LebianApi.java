/*
 * Gives the app a facade over an optional SDK reached only through reflection, so the app builds
 * and runs whether or not the SDK class is on the classpath. Each public method logs its own name,
 * then looks up a static method of the same name on com.galtenor.lbsdk.LebianSdk and invokes it.
 * Most of them go through call, which returns a fixed default in place of any failure. The two
 * callback methods build a dynamic proxy of an SDK callback interface that forwards each callback
 * to the caller's InvocationHandler. No state is kept between calls.
 */
package com.galtenor.lebianapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class LebianApi {

    /**
     * Public and not final, so other code can reassign it; only the method-entry logs use it,
     * while failure logs use a separate fixed tag.
     */
    public static String TAG = "LebianApi";

    /**
     * Looks up a static method on the SDK class by name and exact parameter types and returns its
     * result. Any failure, such as the class or method being absent or the method throwing, is
     * only logged and defaultValue is returned.
     */
    private static Object call(String methodName, Class[] parameterTypes, Object[] args, Object defaultValue){
        Object result = defaultValue;
        try {
            Class clazz = Class.forName("com.galtenor.lbsdk.LebianSdk");
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // The receiver is ignored because the target is static, and a primitive result comes
            // back boxed, which is what lets callers unbox it to long, boolean or int.
            result =  method.invoke(clazz,args);
        } catch (Exception e) {
            Log.d("lebian","no lebian sdk");
            e.printStackTrace();
        }
        return result;
    }

    public static void getDownloadProportion(Context context, InvocationHandler invocation) {
        Log.d(TAG,"getDownloadProportion");
        Object callback = null;
        try {
            Class callbackInterface = Class.forName("com.galtenor.lbsdk.IDownloadProportionCallback");
            if(invocation!=null) {
                // Proxy requires the interface to be visible from the context's class loader; if
                // it is not, the IllegalArgumentException is caught below. With a null handler no
                // proxy is built and the SDK receives null.
                callback = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{callbackInterface}, invocation);
            }

            Class clazz = Class.forName("com.galtenor.lbsdk.LebianSdk");
            // The lookup matches exact parameter types, so the SDK method must declare the
            // callback interface itself, not a supertype.
            Method method = clazz.getDeclaredMethod("getDownloadProportion", Context.class, callbackInterface);
            method.invoke(clazz, context, callback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("lebian","no lebian sdk");
        }
    }

    public static void openDownload(Context context) {
        Log.d(TAG,"openDownload");
        call("openDownload", new Class[]{Context.class},new Object[]{context},null);
    }


    public static void closeDownload(Context context) {
        Log.d(TAG,"closeDownload");
        call("closeDownload", new Class[]{Context.class},new Object[]{context},null);
    }

    public static void showDownloadRemainingRes(Context context) {
        Log.d(TAG,"showDownloadRemainingRes");
        call("showDownloadRemainingRes", new Class[]{Context.class},new Object[]{context},null);
    }

    public static void queryUpdate(Context context, InvocationHandler invocation,String localFileName) {
        Log.d(TAG,"queryUpdate");
        Object callback = null;
        try {
            Class callbackInterface = Class.forName("com.galtenor.lbsdk.IQueryUpdateCallback");
            if(invocation != null) {
                callback = Proxy.newProxyInstance(context.getClassLoader(), new Class[]{callbackInterface}, invocation);
            }

            Class clazz = Class.forName("com.galtenor.lbsdk.LebianSdk");
            Method method = clazz.getDeclaredMethod("queryUpdate", Context.class ,callbackInterface,String.class);
            // localFileName is passed through unchanged as the third argument, after the possibly
            // null callback.
            method.invoke(clazz, context, callback,localFileName);
        } catch (Exception e) {
            Log.d("lebian","no lebian sdk");
            e.printStackTrace();
        }
    }

    public static long getCurrentDlSize(Context context) {
        Log.d(TAG,"getCurrentDlSize");
        // The default must be a boxed Long: an Integer 0 would make this unboxing throw
        // ClassCastException outside call's try block. A null returned by the SDK would throw
        // NullPointerException here.
        return (long) call("getCurrentDlSize", new Class[]{Context.class},new Object[]{context},0l);
    }

    public static long getTotalSize(Context context) {
        Log.d(TAG,"getTotalSize");
       return  (long) call("getTotalSize", new Class[]{Context.class},new Object[]{context},0l);
    }

    public static long getTotalSize(Context context, boolean forceCheck) {
        Log.d(TAG,"getTotalSize");
        // This overload is chosen only by the extra boolean.class in the lookup; forceCheck is
        // autoboxed to fit the Object array.
        return  (long) call("getTotalSize", new Class[]{Context.class,boolean.class},new Object[]{context,forceCheck},0l);
    }

    public static boolean afterUpdate() {
        Log.d(TAG,"afterUpdate");
        // A null type array is looked up as an empty one, so this selects the no-argument method,
        // and a null argument array invokes it with no arguments.
        return (boolean) call("afterUpdate", null,null,false);
    }

    public static boolean isSmallPkg(Context context) {
        Log.d(TAG,"isSmallPkg");
        return (boolean) call("isSmallPkg", new Class[]{Context.class},new Object[]{context},false);
    }

    public static void downloadFullRes(Context context) {
        Log.d(TAG,"downloadFullRes");
        call("downloadFullRes", new Class[]{Context.class},new Object[]{context},null);
    }

    public static PackageInfo getHostPackageInfo(Context context) {
        Log.d(TAG,"getHostPackageInfo");
        // The result is null both when the SDK is missing and when the SDK itself returns null.
        return (PackageInfo) call("getHostPackageInfo", new Class[]{Context.class},new Object[]{context},null);
    }

    public static void openShowLoadAnimImmediately(Context context) {
        Log.d(TAG,"openShowLoadAnimImmediately");
        call("openShowLoadAnimImmediately", new Class[]{Context.class},new Object[]{context},null);
    }

    public static void closeShowLoadAnimImmediately(Context context) {
        Log.d(TAG,"closeShowLoadAnimImmediately");
        call("closeShowLoadAnimImmediately", new Class[]{Context.class},new Object[]{context},null);
    }

    public static int singleFileDownload(Context context, String fileName) {
        Log.d(TAG,"singleFileDownload");
        // Returns -2 whenever the reflective call fails; the default is autoboxed to Integer, so
        // the cast back to int succeeds.
        return (int) call("singleFileDownload", new Class[]{Context.class,String.class},new Object[]{context,fileName},-2);
    }

    public static void twiceLoad(Context context) {
        Log.d(TAG,"twiceLoad");
        call("twiceLoad", new Class[]{Context.class},new Object[]{context},null);
    }

    public static boolean isDownloadFinished(Context context) {
        Log.d(TAG,"isDownloadFinished");
        return (boolean) call("isDownloadFinished", new Class[]{Context.class},new Object[]{context},false);
    }
}
