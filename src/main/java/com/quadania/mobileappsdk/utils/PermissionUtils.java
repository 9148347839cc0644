package com.quadania.mobileappsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permission requests from the top activity. Names may be single permissions or permission groups
 * ("android.permission-group.CAMERA", "...STORAGE", ...). The activity hands its
 * onRequestPermissionsResult on through IZTLibBase.onRequestPermissionsResultQuadaNia to
 * {@link #onRequestPermissionsResult}.
 */
public final class PermissionUtils {
    static final int REQUEST_CODE = 0x6A5D;
    private static PermissionUtils pending;

    private final List<String> permissions = new ArrayList<String>();
    private OnRationaleListener rationaleListener;
    private FullCallback callback;

    private PermissionUtils(String... names) {
        Set<String> set = new LinkedHashSet<String>();
        for (String name : names) {
            set.addAll(Arrays.asList(expand(name)));
        }
        permissions.addAll(set);
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    /** True when every named permission (or every permission of the named groups) is granted. */
    public static boolean isGranted(String... names) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Utils.getApp() == null) {
            return true;
        }
        for (String name : names) {
            for (String permission : expand(name)) {
                if (Utils.getApp().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        final List<String> denied = denied();
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            finish();
            return;
        }
        boolean showRationale = false;
        for (String permission : denied) {
            showRationale |= activity.shouldShowRequestPermissionRationale(permission);
        }
        if (showRationale && rationaleListener != null) {
            rationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        startRequest(activity, denied);
                    } else {
                        finish();
                    }
                }
            });
        } else {
            startRequest(activity, denied);
        }
    }

    private void startRequest(Activity activity, List<String> denied) {
        pending = this;
        activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    /** The answer of the system dialog: reports the request that asked for it. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionUtils request = pending;
        pending = null;
        request.finish();
    }

    private List<String> denied() {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void finish() {
        if (callback == null) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        List<String> deniedForever = new ArrayList<String>();
        Activity activity = ActivityUtils.getTopActivity();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(deniedForever, denied);
        }
    }

    private static String[] expand(String name) {
        if ("android.permission-group.CAMERA".equals(name)) {
            return new String[]{Manifest.permission.CAMERA};
        } else if ("android.permission-group.STORAGE".equals(name)) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if ("android.permission-group.MICROPHONE".equals(name)) {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        } else if ("android.permission-group.LOCATION".equals(name)) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else if ("android.permission-group.PHONE".equals(name)) {
            return new String[]{Manifest.permission.READ_PHONE_STATE};
        }
        return new String[]{name};
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
