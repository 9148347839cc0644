package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Device helpers for the SDK's requests: the common request headers, the client-info header of the order
 * service, the device udid and memory/storage sizes.
 */
public class ZTDeviceUtil {

    /** Reads the screen and context of the game activity into ZTDeviceInfo. */
    public static void initDeviceInfo(Activity activity) {
        ZTDeviceInfo.getInstance().init(activity);
    }

    /** Headers sent with every SDK request: SDK version and client info. */
    public static Map<String, String> requestHeader() {
        Map<String, String> header = new HashMap<String, String>();
        IZTLibBase base = IZTLibBase.getInstance();
        if (base != null) {
            header.put("X-SDK-Version", base.getFrameworkVersion());
        }
        try {
            header.put("X-CLIENT-INFO", getClientInfo());
        } catch (JSONException e) {
            // sent without client info
        }
        return header;
    }

    /** The common headers plus the login service's authentication token. */
    public static Map<String, String> requestHeader(String authentication) {
        Map<String, String> header = requestHeader();
        if (!TextUtils.isEmpty(authentication)) {
            header.put("Authorization", authentication);
        }
        return header;
    }

    /** JSON of the device and app: model, os version, udid, package, app and SDK version, channel. */
    public static String getClientInfo() throws JSONException {
        IZTLibBase base = IZTLibBase.getInstance();
        Context context = ZTDeviceInfo.getInstance().context();
        JSONObject info = new JSONObject();
        info.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
        info.put("os_type", "android");
        info.put("os_version", getOsVersion());
        info.put("device_udid", getDeviceUdid(context));
        info.put("package", context == null ? "" : context.getPackageName());
        info.put("game_version", ZTDeviceInfo.getInstance().getAppVersionName());
        info.put("sdk_version", base == null ? "" : base.getFrameworkVersion());
        info.put("channel_id", base == null ? "" : String.valueOf(base.getPlatform()));
        return info.toString();
    }

    /** The device's Android id, or this installation's id when there is none. */
    public static String getDeviceUdid(Context context) {
        String udid = ZTDeviceInfo.getInstance().getAndroidid();
        if (TextUtils.isEmpty(udid)) {
            udid = ZTDeviceInfo.getInstance().getAppunid();
        }
        return udid;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Total RAM, e.g. "3.8G". */
    public static String getTotalMemoryFormat(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return formatSize(mi.totalMem);
        } catch (Throwable e) {
            return "";
        }
    }

    /** Free space of the internal data partition. */
    public static String getAvailableInternalStorgeSize() {
        try {
            return formatSize(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
        } catch (Throwable e) {
            return "";
        }
    }

    /** Free space of the external storage, "" when not mounted. */
    public static String getAvailableExternalStorgeSize() {
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return "";
            }
            return formatSize(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
        } catch (Throwable e) {
            return "";
        }
    }

    private static String formatSize(long bytes) {
        double gb = bytes / (1024.0 * 1024 * 1024);
        if (gb >= 1) {
            return String.format("%.1fG", gb);
        }
        return String.format("%.1fM", bytes / (1024.0 * 1024));
    }
}
