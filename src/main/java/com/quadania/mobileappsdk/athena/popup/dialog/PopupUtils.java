/*
 * Static helpers for popup views: looking up resource ids by name, loading the bundled athena.js
 * asset as a string, rejecting rapid repeat clicks, and hiding the system bars. isInvalidClick
 * depends on getId to find the tag key under which it stores each view's last accepted click time.
 * getAthenaJs and isInvalidClick both take their context from the IZTLibBase singleton.
 * systemVisbleChange reuses systemUiHide so the bars are hidden again whenever they reappear.
 */
package com.quadania.mobileappsdk.athena.popup.dialog;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.io.IOException;
import java.io.InputStream;

public class PopupUtils {
    private static final String TAG ="PopupUtils";
    /**
     * Returns 0 when the name is not found or the lookup throws; on a throw it also calls onRemove
     * on the ball frame.
     */
    public static int getId(Context context, String name, String type) {
        int resId=0;
        try {
            resId=context.getResources().getIdentifier(name, type, context.getPackageName());
        }catch (Exception e){
            AthenaWebEnter.getInstance().getBallFrame().onRemove();
            e.printStackTrace();
        }
        return resId;
    }
    public static String getAthenaJs() {
        InputStream is = null;
        try {
                is = IZTLibBase.getInstance().getContext().getAssets().open("athena.js");
                // The buffer is sized by available() and filled by one read call; the bytes are
                // decoded with the platform default charset.
                int len = is.available();
                byte[] data = new byte[len];
                is.read(data);
                return new String(data);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get null on any failure, including a missing asset.
            return null;
        }finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 防快速点击
     */
    public static boolean isInvalidClick(View v, long millis) {
        // The last accepted click time is kept in the view's tag under the athena_invalid_click
        // id; the first call on a view stores it and returns false.
        boolean isInvalid = false;
        try {
            long now = System.currentTimeMillis();
            int id = getId(IZTLibBase.getInstance().getContext(), "athena_invalid_click", "id");
            Object lastClick = v.getTag(id);
            if (lastClick == null) {
                v.setTag(id, now);
                return false;
            } else if (now - (long) lastClick < millis) {
                isInvalid = true;
            }
            if (!isInvalid) {
                Log.e(TAG, "isInvalidClick: " + !isInvalid);
                v.setTag(id, now);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return isInvalid;
    }

    public static void hide(Window window) {
        systemUiHide(window.getDecorView());
    }

    /**
     * 隐藏虚拟按键
     *
     */
    public static void hideBottomUIMenu(View view) {
        systemUiHide(view);
    }

    /**
     * 隐藏系统虚拟按键
     *
     */
    public static void systemUiHide(View rootView) {
        // At Honeycomb and below nothing is set; the flags used from KitKat on add immersive
        // sticky and layout flags.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower
            // api
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // for new api versions.
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /*底部控制栏显示出来，需要重新隐藏。*/
    public static void systemVisbleChange(final View view){
        Log.d(TAG, "systemVisbleChange: ");
        // Replaces any listener already on the view, and every visibility change applies the hide
        // flags again.
        view.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                systemUiHide(view);
            }
        });
    }
}
