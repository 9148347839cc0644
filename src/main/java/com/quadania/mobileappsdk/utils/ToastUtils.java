/*
 * Shows user messages: toasts built from a centered, padded, raised TextView styled from named SDK
 * resources, and plain alert dialogs. The int overloads resolve string resources with the context
 * and then go through the same path as the text overloads. Every public method does nothing when
 * the context is null.
 */
package com.quadania.mobileappsdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.ResourceUtil;

public class ToastUtils {

    /**
     * Builds the toast but does not show it; each caller calls show() on the result. The minimum
     * width, padding and elevation values 60, 10 and 5 are passed through DipUtils.dip2px before
     * use.
     */
    private static Toast getToast(Context context, CharSequence msg, int duration) {
        Toast toast = new Toast(context);

        TextView textView = new TextView(context);
        textView.setMinWidth(DipUtils.dip2px(60, context));
        textView.setGravity(Gravity.CENTER);

        try {
            textView.setBackgroundResource(ResourceUtil.getDrawableId(context,
                    "gasdk_base_drawable_toast_bg"));

            textView.setTextColor(context.getResources().getColor(
                    ResourceUtil.getColorId(context, "gasdk_base_color_toast_text")));
        } catch (Exception e) {
            textView.setBackgroundResource(android.R.color.white);
            textView.setTextColor(Color.parseColor("#676666"));
        }

        textView.setText(msg);

        int padding = DipUtils.dip2px(10, context);
        int elevation = DipUtils.dip2px(5, context);

        textView.setPadding(padding, padding, padding, padding);
        // Elevation and translation Z get the same value, which together set how high the view
        // sits for its shadow where the platform supports it.
        ViewCompat.setElevation(textView, elevation);
        ViewCompat.setTranslationZ(textView, elevation);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(textView);
        toast.setDuration(duration);

        return toast;
    }

    /**
     * Both string resource ids are resolved with the context, so the null check has to run before
     * them.
     */
    public static void showAlert(Context context, int title, int message) {
        if (context != null) {
            String titleStr = context.getString(title);
            String messageStr = context.getString(message);

            showAlert(context, titleStr, messageStr);
        }
    }

    public static void showAlert(Context context, String title, String message) {
        if (context != null) {
            new android.app.AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .create().show();
        }
    }

    public static void showToast(Context context, int msg, int duration) {
        if (context != null) {
            String msgStr = context.getResources().getString(msg);
            getToast(context, msgStr, duration).show();
        }
    }

    public static void showToast(Context context, CharSequence msg, int duration) {
        if (context != null) {
            getToast(context, msg, duration).show();
        }
    }

    /**
     * Uses the platform's default toast look instead of the custom view from getToast, and only
     * moves it to the center of the screen.
     */
    @Deprecated
    public static void showToastInCenter(Context context, int msg, int duration) {
        if (context != null) {
            Toast toast = Toast.makeText(context, msg, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
