/*
 * Collects static device build properties: model, board, brand, ABIs, fingerprint, root and debug
 * flags, an emulator flag, OS level and the WebView user agent. The map persists across calls on
 * one object. b_model is refilled only when missing or empty. Once android_id is present, build
 * returns the map as it is, so the remaining fields are gathered only once. The emulator flag
 * comes from a Build field named IS_EMULATOR when reflection can read it, otherwise from the
 * checks in isEmultor.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

public class GADCBuild extends GADCIData {

    public GADCBuild(Context context) {
        super(context);
    }

    /**
     * True if any build string matches one of the listed patterns, e.g. a fingerprint starting
     * with "generic" or containing "test-keys", or a network operator name equal to "android". A
     * serial of "unknown" counts only below Android O.
     */
    private boolean isEmultor() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.equalsIgnoreCase("unknown")
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown"))
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.equalsIgnoreCase("google_sdk")
                || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android");
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public GADCHashMap build() {

        // 这个又不会变，复写是没有必要的
        try {
            // Checked on every call, before the early return below, so the model is restored even
            // when the other fields are already cached.
            if (!dataMap.containsKey("b_model") || TextUtils.isEmpty(dataMap.get("b_model").toString())) {
                dataMap.put("b_model", Build.MODEL);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The presence of android_id marks the map as complete and skips all remaining work.
        if (dataMap.containsKey("android_id")) {
            return dataMap;
        }

        dataMap.put("android_id", this.getAndroidId());
        dataMap.put("b_board", Build.BOARD);
        dataMap.put("os", 2);
        dataMap.put("b_brand", Build.BRAND);
        dataMap.put("b_abi", Build.CPU_ABI);
        dataMap.put("b_abi2", Build.CPU_ABI2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            StringBuilder sb = new StringBuilder();
            for (String item : supportedAbis) {
                sb.append(item).append(",");
            }
            // Joins the ABIs with commas and drops the trailing one, e.g.
            // ["arm64-v8a","armeabi-v7a"] gives "arm64-v8a,armeabi-v7a".
            dataMap.put("b_sup_abis", sb.toString().substring(0, sb.toString().length() - 1));
        }

        dataMap.put("b_device", Build.DEVICE);
        dataMap.put("b_display", Build.DISPLAY);
        dataMap.put("b_fingering", Build.FINGERPRINT);
        dataMap.put("b_host", Build.HOST);
        dataMap.put("is_root", GADCRootUtil.isDeviceRooted() ? 1 : 0);
        dataMap.put("b_id", Build.ID);
        dataMap.put("b_manu", Build.MANUFACTURER);
        dataMap.put("b_product", Build.PRODUCT);
        dataMap.put("b_radio", Build.getRadioVersion());
        String is_gplay = GADCPreferences.getUserInfo("config.gadc.is_gplay");
        // When the stored is_gplay flag is "1", b_serial is left out entirely; otherwise
        // Build.SERIAL is sent.
        if (!TextUtils.isEmpty(is_gplay) && "1".equals(is_gplay)) {
        } else {
            dataMap.put("b_serial", Build.SERIAL);
        }
        dataMap.put("b_tags", Build.TAGS);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Build.TIME is epoch milliseconds; it is formatted in the default time zone as a 14-digit
        // local timestamp.
        dataMap.put("b_time", sdf.format(Build.TIME));
        try {
            if (context.getApplicationInfo() != null) {
                // FLAG_DEBUGGABLE reflects the app's debuggable setting and is sent as 1 or 0.
                int debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
                dataMap.put("b_isdebug", debug != 0 ? 1 : 0);
            }
        } catch (Throwable ignore) {
        }

        /* 方法一：反射 */
        try {
            Field declaredField = Build.class.getField("IS_EMULATOR");
            declaredField.setAccessible(true);
            // If the field cannot be found or read, the pattern check is used instead; if that
            // also throws, b_isemulator is not written.
            boolean isEmulator = declaredField.getBoolean(Build.class);
            dataMap.put("b_isemulator", isEmulator ? 1 : 0);
        } catch (Throwable e) {
            /* 方法二： Fingerprint*/
            try {
                dataMap.put("b_isemulator", isEmultor() ? 1 : 0);
            } catch (Throwable ignore) {
            }
        }

        dataMap.put("b_version_os", "" + Build.VERSION.SDK_INT);
        dataMap.put("b_type", Build.TYPE);


        String ua = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Below API 17, ua stays "" and is still stored; if getDefaultUserAgent throws, no
                // ua key is written.
                ua = WebSettings.getDefaultUserAgent(context);
            }
            dataMap.put("ua", ua);
        } catch (Throwable ignored) {
        }
        return this.dataMap;
    }

    /**
     * Returns "" if GADCAppUnid.getAndroidID throws, so a failed lookup does not stop build.
     */
    public String getAndroidId() {
        String androidId = "";
        try {
            androidId = GADCAppUnid.getAndroidID(context);
        } catch (Exception exception) {
        }
        return androidId;
    }

}
