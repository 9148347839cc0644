/*
 * Checks whether a given package is installed and, if it is, opens something from the stored
 * activity: either that package's launch intent or a view intent on a fixed URI that carries
 * openType. getInstance and init must both run before jumpToZTDudu, because jumpToApp reads the
 * static instance and activity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ZTDudu {
    private static ZTDudu instance = null;
    private static Activity activity = null;

    public static ZTDudu getInstance() {
        if (instance == null) {
            instance = new ZTDudu();
        }
        return instance;
    }

    public void init(Activity ctx) {
        activity = ctx;
    }

    private boolean isPkgInstalled(String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // stack trace is printed and the null result means not installed.
            packageInfo = activity.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    private static boolean jumpToApp(String pkgName, int openType) {
        // Reads the static instance, so getInstance must have run first. A package that is not
        // installed makes this return false without starting anything.
        if (instance.isPkgInstalled(pkgName)) {
            // When openType is 0, the package's own launch activity is started.
            if (openType == 0) {
                PackageManager packageManager = activity.getPackageManager();
                Intent intent = new Intent();
                intent = packageManager.getLaunchIntentForPackage(pkgName);
                activity.startActivity(intent);
            } else {
                // For any nonzero openType, the URI carries it and does not name pkgName. The
                // package only decides whether the jump happens.
                Uri uri = Uri.parse("exampleapp://app.example/activity?openType=" + openType);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                activity.startActivity(intent);
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean jumpToZTDudu(String pkgName, int openType) {
        return jumpToApp(pkgName, openType);
    }

}
