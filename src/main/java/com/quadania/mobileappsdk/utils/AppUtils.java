package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Installed-app checks.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName) || Utils.getApp() == null) {
            return false;
        }
        try {
            return Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
