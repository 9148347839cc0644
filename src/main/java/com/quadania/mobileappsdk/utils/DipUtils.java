package com.quadania.mobileappsdk.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public final class DipUtils {
    private DipUtils() {
    }

    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
