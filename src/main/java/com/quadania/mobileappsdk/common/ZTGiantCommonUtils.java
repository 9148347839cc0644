package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Small helpers shared by the SDK: the log ({@link ZTLog}) and short toasts ({@link ZTToast}).
 */
public class ZTGiantCommonUtils {

    public static class ZTLog {
        private static final String TAG = "giant";

        public static void d(String msg) {
            GiantSDKLog.getInstance().d(TAG, msg);
        }

        public static void d(String tag, String msg) {
            GiantSDKLog.getInstance().d(tag, msg);
        }

        public static void i(String tag, String msg) {
            GiantSDKLog.getInstance().i(tag, msg);
        }

        public static void e(String tag, String msg) {
            GiantSDKLog.getInstance().e(tag, msg);
        }

        public static void out(String tag, String msg) {
            GiantSDKLog.getInstance().i(tag, msg);
        }
    }

    public static class ZTToast {
        /** Shows a short toast; callable from any thread. */
        public static void showShort(final Context context, final String text) {
            if (context == null) {
                return;
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
