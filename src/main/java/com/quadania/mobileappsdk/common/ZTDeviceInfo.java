package com.quadania.mobileappsdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * The device values the SDK reports (model, ids, ip, mac, network, screen). Filled by
 * ZTDeviceUtil.initDeviceInfo(activity); before that, getters answer from the SDK's context, or "".
 */
public class ZTDeviceInfo {
    private static final ZTDeviceInfo INSTANCE = new ZTDeviceInfo();

    public int SCREEN_WIDTH_px;
    public int SCREEN_HEIGHT_px;
    private float density = 1f;
    private Context context;
    private String appunid;

    private ZTDeviceInfo() {
    }

    public static ZTDeviceInfo getInstance() {
        return INSTANCE;
    }

    void init(Activity activity) {
        if (activity == null) {
            return;
        }
        context = activity.getApplicationContext();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        SCREEN_WIDTH_px = dm.widthPixels;
        SCREEN_HEIGHT_px = dm.heightPixels;
        density = dm.density;
    }

    /** The game activity's application context; before it is bound the SDK's context, or null. */
    Context context() {
        if (context != null) {
            return context;
        }
        try {
            return IZTLibBase.getInstance().getContext().getApplicationContext();
        } catch (Throwable e) {
            return null;
        }
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /** IMEI when the app may read it, else "". */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getImei();
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** First non-loopback IPv4 address of the device. */
    public String getAppIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            // no network interface
        }
        return "";
    }

    /** MAC of wlan0, "" when hidden. */
    public String getAppMac() {
        try {
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getAndroidid() {
        try {
            String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** An id of this installation, made once and kept in the SDK's preferences. */
    public synchronized String getAppunid() {
        if (appunid == null) {
            Context ctx = context();
            if (ctx == null) {
                return "";
            }
            String saved = ZTSharedPrefs.getString(ctx, "appunid");
            if (TextUtils.isEmpty(saved)) {
                saved = UUID.randomUUID().toString();
                ZTSharedPrefs.putPair(ctx, "appunid", saved);
            }
            appunid = saved;
        }
        return appunid;
    }

    public String getAppVersionName() {
        try {
            Context ctx = context();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    /** SIM operator (MCC+MNC), "" without SIM. */
    public String getIsp() {
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Throwable e) {
            return "";
        }
    }

    /** "wifi", "mobile", other network type name, or "none". */
    public String getNet() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return info.getTypeName();
        } catch (Throwable e) {
            return "";
        }
    }

    /** "width*height" in pixels. */
    public String getResolution() {
        if (SCREEN_WIDTH_px == 0) {
            Context ctx = context();
            if (ctx != null) {
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                return dm.widthPixels + "*" + dm.heightPixels;
            }
        }
        return SCREEN_WIDTH_px + "*" + SCREEN_HEIGHT_px;
    }

    /**
     * {width of the screen outside the cut-out, height of the cut-out at the top} in pixels;
     * without a cut-out {screen width, 0}.
     */
    public int[] getDisplayNotchWH(Activity activity) {
        int width = SCREEN_WIDTH_px;
        int height = 0;
        if (activity != null && Build.VERSION.SDK_INT >= 28) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                width = SCREEN_WIDTH_px - cutout.getSafeInsetLeft() - cutout.getSafeInsetRight();
                height = cutout.getSafeInsetTop();
            }
        }
        return new int[]{width, height};
    }

    public int pxToDpi(int px) {
        return (int) (px / density + 0.5f);
    }
}
