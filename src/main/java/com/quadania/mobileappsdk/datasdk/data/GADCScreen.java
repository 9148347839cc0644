/*
 * Reports screen density, pixel size, orientation, brightness level and mode, and a keyguard flag.
 * Values are gathered on the first build and returned from the stored map after that.
 * getScreenSize writes its two size keys straight into the map instead of returning them.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

public class GADCScreen extends GADCIData {

    public GADCScreen(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        if (this.dataMap.size() > 0) {
            return this.dataMap;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.dataMap.put("screen_density", displayMetrics.densityDpi);
        // Writes screen_x_px and screen_y_px itself, so it has to run after the early-return check
        // and before the map is returned.
        getScreenSize(displayMetrics);
        this.dataMap.put("screen_direct", this.getScreenOrientation());
        this.dataMap.put("screen_light", this.getScreenLight());
        this.dataMap.put("screen_light_mode", this.getScreenLightMode());
        this.dataMap.put("is_screen_on", this.isScreenLock());

        return this.dataMap;
    }


    private int getScreenOrientation() {
        // Portrait gives 0; landscape and undefined both give 1.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
    }

    private int getScreenLight() {
        // -1 means the setting could not be read; otherwise it is the system brightness value,
        // normally 0 to 255.
        int brightness = -1;
        try {
            brightness = Settings.System.getInt(context/*传入Context*/.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

    /**
     * 0: 手动
     * 1：自动
     */
    private int getScreenLightMode() {
        // -1 when the mode setting is missing.
        int mode = -1;
        try {
            mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
        }
        return mode;
    }

    private int isScreenLock() {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        int res = 0;
        if (km != null) {
            // Gives 1 when the keyguard is not restricting input and 0 when it is. The value
            // follows lock state rather than display power, and is 0 when the service is
            // unavailable.
            res = km.inKeyguardRestrictedInputMode() ? 0 : 1;
        }
        return res;
    }

    /**
     * 获取屏幕尺寸，API 17 及以上为包括系统栏、虚拟按键的实际尺寸
     */
    public void getScreenSize(DisplayMetrics displayMetrics) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, falls back to DisplayMetrics, which gives the app's display
        // area.
        if (windowManager == null) {
            this.dataMap.put("screen_x_px", displayMetrics.widthPixels);
            this.dataMap.put("screen_y_px", displayMetrics.heightPixels);
        } else {
            Point point = new Point();
            // The reported size follows the current rotation, so width and height swap in
            // landscape.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                windowManager.getDefaultDisplay().getRealSize(point);
            else
                windowManager.getDefaultDisplay().getSize(point);
            this.dataMap.put("screen_x_px", point.x);
            this.dataMap.put("screen_y_px", point.y);
        }
    }
}
