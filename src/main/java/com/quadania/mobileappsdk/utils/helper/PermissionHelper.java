/*
 * Wraps the PermissionUtils request chain in static calls that report a plain granted or denied
 * event. Every overload funnels into the three-argument request. That method installs a rationale
 * handler that always asks again, and a callback that forwards to the optional listeners and logs
 * the permission lists. The named helpers pass Android permission-group strings; the one-listener
 * forms pass null for denial, so a refusal there is only logged.
 */
package com.quadania.mobileappsdk.utils.helper;

import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.PermissionUtils;

import java.util.List;

public class PermissionHelper {
    /**
     * 是否获取权限
     */
    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    /**
     * 是否拒绝
     */
    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    /**
     * Both listeners may be null; each is checked before use, so a caller can ask for permissions
     * without hearing one or both outcomes.
     */
    public static void request(OnPermissionGrantedListener grantedListener, OnPermissionDeniedListener permissionDeniedListener,
                               String... permissions) {
        PermissionUtils.permission(permissions)
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final ShouldRequest shouldRequest) {
                        // When a rationale would be due, the request is made again at once; no
                        // explanation is shown by this code first.
                        shouldRequest.again(true);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (grantedListener != null) {
                            grantedListener.onPermissionGranted();
                        }
                        GiantSDKLog.getInstance().d(permissionsGranted);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // Permanent denial only adds a log line; the denied listener below fires
                        // the same way whether the refusal was one-time or permanent.
                        if (!permissionsDeniedForever.isEmpty()) {
                            Log.d("PermissionHelper", "权限拒绝 onDenied");
                        }
                        if (permissionDeniedListener != null) {
                            permissionDeniedListener.onPermissionDenied();
                        }
                        // The two lists are joined with an empty string, e.g.
                        // [android.permission.CAMERA] and an empty list log as
                        // "[android.permission.CAMERA][]".
                        GiantSDKLog.getInstance().d(IZTLibBase.TAG, permissionsDeniedForever + "" + permissionsDenied);
                    }
                })
                .request();
    }

    public static void request(OnPermissionGrantedListener grantedListener,
                               String... permissions) {
        request(grantedListener, null, permissions);
    }

    /**
     * 请求相机权限
     *
     * @param listener 监听回调
     */
    public static void requestCamera(OnPermissionGrantedListener listener) {
        request(listener, "android.permission-group.CAMERA");
    }

    /**
     * 请求定位权限
     *
     * @param listener 监听回调
     */
    public static void requestLocation(OnPermissionGrantedListener listener) {
        request(listener, "android.permission-group.LOCATION");
    }

    /**
     * 请求存储权限
     *
     * @param listener 监听回调
     */
    public static void requestOnlyStorage(OnPermissionGrantedListener listener, OnPermissionDeniedListener permissionDeniedListener) {
        // Requests only the storage group, unlike the two-listener requestStorage, which adds the
        // phone group.
        request(listener, permissionDeniedListener, "android.permission-group.STORAGE");
    }

    /**
     * 请求电话权限
     *
     * @param listener 监听回调
     */
    public static void requestPhone(OnPermissionGrantedListener listener) {
        request(listener, "android.permission-group.PHONE");
    }


    /**
     * 请求电话权限
     *
     * @param listener 监听回调
     */
    public static void requestPhone(OnPermissionGrantedListener listener, OnPermissionDeniedListener permissionDeniedListener) {
        request(listener, permissionDeniedListener, "android.permission-group.PHONE");
    }

    /**
     * 请求短信权限
     *
     * @param listener 监听回调
     */
    public static void requestSms(OnPermissionGrantedListener listener) {
        request(listener, "android.permission-group.SMS");
    }

    /**
     * 请求存储权限
     *
     * @param listener 监听回调
     */
    public static void requestStorage(OnPermissionGrantedListener listener) {
        request(listener, "android.permission-group.STORAGE");
    }

    public static void requestStorage(OnPermissionGrantedListener listener, OnPermissionDeniedListener permissionDeniedListener) {
        // Asks for the storage and phone groups together in one PermissionUtils request rather
        // than in two separate ones.
        request(listener, permissionDeniedListener, "android.permission-group.STORAGE", "android.permission-group.PHONE");
    }
}
