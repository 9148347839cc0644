package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Activity helpers: the top activity of the app (tracked by {@link Utils}) and the screen orientation.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** The most recently shown live activity, or null. */
    public static Activity getTopActivity() {
        synchronized (Utils.ACTIVITY_LIST) {
            for (int i = Utils.ACTIVITY_LIST.size() - 1; i >= 0; i--) {
                Activity activity = Utils.ACTIVITY_LIST.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** Locks the activity to (sensor) landscape or portrait. */
    public static void setRequestedOrientation(Activity activity, boolean isLandscape) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
