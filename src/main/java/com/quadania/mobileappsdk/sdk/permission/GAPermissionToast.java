/*
 * Shows one reusable popup tip near the top of the screen, with text chosen for a photo or camera
 * permission. showToast builds the PopupWindow on first use, sets the text and posts a runnable
 * that calls dismiss after 3000 ms. dismiss closes the popup only once closeToast has been called
 * since the last show. Unless closeToast is forced, the popup therefore closes only after the
 * caller has asked for it and 3 seconds have passed.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.DipUtils;

public class GAPermissionToast {

    PopupWindow toast;
    private TextView gasdk_base_id_toast_txt; // 提示内容外框
    /**
     * Static and initially 0, so a closeToast before any show sees a large elapsed time and
     * dismisses at once.
     */
    private static long startShowTime;//toast展示时间

    public static GAPermissionToast getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static GAPermissionToast INSTANCE = new GAPermissionToast();
    }

    private void initToast(Context context) {
        if (toast == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View toastView = layoutInflater.inflate(ResourceUtil.getLayoutId(context, "gasdk_base_permission_toast"), null);
            gasdk_base_id_toast_txt = toastView.findViewById(ResourceUtil.getId(context, "gasdk_base_id_toast_txt"));
            // Built once and kept; later calls reuse the same view and text field and only change
            // the text.
            toast = new PopupWindow(toastView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            toast.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            toast.setOutsideTouchable(false);
            toast.setFocusable(false);
        }

    }

    /**
     * Set by closeToast and cleared by each showToast; dismiss closes the popup only while it is
     * true.
     */
    private boolean isCallCloseFun = false;

    public void closeToast(boolean force) {
        isCallCloseFun = true;
        if (force) {
            dismiss();
            return;
        }
        long showTimeLong = System.currentTimeMillis() - startShowTime;
        // Within the first 3 seconds the close is deferred: the flag is already set, so the
        // pending runnable closes the popup when it fires. A zero or negative elapsed time closes
        // at once.
        if (0 < showTimeLong && showTimeLong < 3000) {
            GiantSDKLog.getInstance().d("提示展示3秒");
            return;
        } else {
            dismiss();
        }
    }

    public void dismiss() {
        try {
            if (toast != null) {
                toast.getContentView().removeCallbacks(mRunnable);
                if (isCallCloseFun) {
                    toast.dismiss();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void showToast(Context context, int type) {
        showToast(context, type, IZTLibBase.getInstance().getActivity().getWindow().getDecorView());
    }

    public void showToast(Context context, int type, View parent) {
        initToast(context);
        try {
            if (toast.getContentView().getHandler() != null) {
                // Clears pending work on the view's handler, including an earlier auto-close
                // runnable, so the 3-second timer restarts from this call.
                toast.getContentView().getHandler().removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String contentString = "";
        // Only types 1 and 2 have text; any other value shows an empty popup.
        if (1 == type) {
            contentString = ResourceUtil.getStringForResName(context, "gasdk_base_string_permission_photo_tip");
        } else if (2 == type) {
            contentString = ResourceUtil.getStringForResName(context, "gasdk_base_string_permission_camera_tip");
        }
        gasdk_base_id_toast_txt.setText(Html.fromHtml(contentString));

        int[] viewLocations = new int[2];
        parent.getLocationOnScreen(viewLocations);
        int viewLocationY = viewLocations[1];
        Log.i("GAPermissionToast", "showToast: " + viewLocationY);
        try {
            if (!toast.isShowing()) {
                // The parent's screen y is subtracted from 5 dp, offsetting the popup by the
                // parent's own position. A popup that is already showing is not moved; only its
                // text and timer are refreshed.
                toast.showAtLocation(parent, Gravity.TOP, 0, DipUtils.dip2px(5, context) - viewLocationY);
            }

            startShowTime = System.currentTimeMillis();
            isCallCloseFun = false;
            toast.getContentView().postDelayed(mRunnable, 3000);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    Runnable mRunnable = new Runnable() {
        public void run() {
            if (toast != null) {
                dismiss();
            }
        }
    };
}
