/*
 * Asks for the overlay permission from an Activity and turns the result into one CallBack call.
 * handlerAlertWindow stores the listener and the application context, then does one of two things.
 * Below Android 6.0, or when the permission is already on, it answers at once. Otherwise it shows
 * a two-button dialog: confirm opens the system overlay settings for this package, and cancel
 * reports denial. The later onActivityResultQuadaNia call reads the same stored listener and
 * context, so it must come after handlerAlertWindow on the same instance.
 */
package com.quadania.mobileappsdk.utils.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.sdk.view.ConfirmTwoDialog;

/**
 * Requests the draw-over-other-apps permission and reports the outcome through CallBack. The host
 * activity must forward its onActivityResult to onActivityResultQuadaNia, or no outcome arrives
 * after the settings screen.
 */
public class AlertWindowHelper {

    /**
     * Request code put on the settings intent; the host activity's other requests must use
     * different codes, since any result carrying this one is treated as the overlay outcome.
     */
    private static final int RequestCode_for_overlay = 1002;

    private CallBack listener;
    private Context context;

    /**
     * Below Android 6.0 the overlay permission is granted at install, so only newer versions query
     * Settings, using the stored application context.
     */
    private boolean canDrwaOverlays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }

        return true;
    }

    private Activity getActivity(Context context) {
        Activity activity;

        if (context == null) {
            ZTGiantCommonUtils.ZTLog.d("ZTLibCoolpad getInstance.getContext null, return");
            activity = null;
        } else {
            // A non-Activity context such as an application context yields null, because the
            // dialog and startActivityForResult both need an Activity.
            activity = context instanceof Activity ? (Activity) context : null;
        }
        return activity;
    }

    @SuppressLint("InlinedApi")
    public void handlerAlertWindow(Context context, CallBack listener) {
        Activity activity = getActivity(context);
        // With no Activity the call returns before storing the listener, so neither onGranted nor
        // onDenied is ever called for it.
        if (activity == null) {
            return;
        }
        this.listener = listener;
        // Keeping the application context rather than the activity lets the later permission check
        // run without holding a reference to the activity.
        this.context = activity.getApplicationContext();
        //Android6.0之后需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (canDrwaOverlays()) {
                onPermissionGranted();
            } else {
                ConfirmTwoDialog dialog = new ConfirmTwoDialog(activity, activity.getString(ResourceUtil.getStringId(activity, "gasdk_base_string_please_sure_window_permission")));
                dialog.setDialogCallback(new ConfirmTwoDialog.ConfirmDialogCallback() {
                    @Override
                    public void onClickConfirmBtn(View v) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // The result returns to the activity, not to this helper;
                        // onActivityResultQuadaNia handles it.
                        activity.startActivityForResult(intent, RequestCode_for_overlay);
                    }

                    @Override
                    public void onClickCancelBtn(View v) {
                        // Cancel reports denial directly; the settings screen is never opened.
                        onPermissionDenied();
                    }
                });
                dialog.show();
            }
        } else {
            onPermissionGranted();
        }
    }

    final void onPermissionDenied() {
        if (listener != null) {
            listener.onDenied();
        }
    }

    private void onPermissionGranted() {

        if (listener != null) {
            listener.onGranted();
        }
    }


    /**
     * resultCode and data are ignored: for code 1002 the outcome comes from querying the
     * permission again, and any other request code is left alone.
     */
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCode_for_overlay:
                if (canDrwaOverlays()) {
                    onPermissionGranted();
                } else {
                    onPermissionDenied();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 权限是否允许回调
     */
    public interface CallBack {

        /**
         * 权限申请通过的回调
         */
        void onGranted();

        /**
         * 权限申请拒绝的回调
         */
        void onDenied();
    }
}
