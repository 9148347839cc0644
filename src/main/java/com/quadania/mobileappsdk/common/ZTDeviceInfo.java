package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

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

    /** IMEI as the data SDK reads it (GADCAppUnid), else "". */
    public String getDeviceId() {
        return GADCAppUnid.imei(context());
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

    /** MAC as the data SDK reads it (GADCAppUnid), "" when hidden. */
    public String getAppMac() {
        try {
            return GADCAppUnid.getMac(context());
        } catch (Throwable e) {
            return "";
        }
    }

    /** The Android id as the data SDK reads it (GADCAppUnid). */
    public String getAndroidid() {
        return GADCAppUnid.getAndroidID(context());
    }

    /** The installation id, the one the data SDK reports (GADCAppUnid). */
    public String getAppunid() {
        Context ctx = context();
        return ctx == null ? "" : GADCAppUnid.getAppunid(ctx);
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
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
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
