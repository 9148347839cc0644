/*
 * Wraps one Context's package manager to read this app's own package info and to check whether
 * this app holds a permission. Each failure becomes a neutral result, null or false, instead of an
 * exception.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ZTPmWrapper {

    private final Context context;

    public ZTPmWrapper(final Context context) {
        super();
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;

        final PackageManager pm = this.context.getPackageManager();
        if (null != pm) {
            try {
                // Flags 0 request only the basic package fields; a missing package or any other
                // error leaves the result null.
                packageInfo = pm.getPackageInfo(this.context.getPackageName(), 0);
            } catch (final PackageManager.NameNotFoundException x) {

            } catch (Throwable ignored) {
            }
        }

        return packageInfo;
    }

    public boolean hasPermission(final String permission) {
        boolean has = false;

        final PackageManager pm = this.context.getPackageManager();
        if (null != pm) {
            try {
                // The check is made against this app's own package name, and any error counts as
                // not granted.
                final int result = pm.checkPermission(permission, this.context.getPackageName());
                if (PackageManager.PERMISSION_GRANTED == result) {
                    has = true;
                }
            } catch (Throwable ignored) {
            }
        }

        return has;
    }

}
