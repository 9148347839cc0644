package com.quadania.mobileappsdk.notchtools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen and display cut-out (notch) helpers for the SDK's screens.
 */
public class ZTNotchTools {
    private static final ZTNotchTools FULL_SCREEN_TOOLS = new ZTNotchTools();

    public static ZTNotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    /** Full screen without the status bar; content is laid out into the cut-out area. */
    public void fullScreenDontUseStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** The cut-out rectangles of the activity's window, each {left, top, right, bottom}; empty without. */
    public JSONArray getNotchRect(Activity activity) throws JSONException {
        JSONArray rects = new JSONArray();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return rects;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return rects;
        }
        for (Rect rect : cutout.getBoundingRects()) {
            JSONObject rectJson = new JSONObject();
            rectJson.put("left", rect.left);
            rectJson.put("top", rect.top);
            rectJson.put("right", rect.right);
            rectJson.put("bottom", rect.bottom);
            rects.put(rectJson);
        }
        return rects;
    }

    /** Vivo's cut-out degrade mode: only that vendor's system has it. */
    public boolean isVivoDegrade() {
        return false;
    }
}
