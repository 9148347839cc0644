/*
 * Reports whether the device has any camera, a front camera, a back camera and a flash, each as 1
 * or 0. Values are gathered on the first build and returned from the stored map while it is
 * non-empty.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

public class GADCCamera extends GADCIData {

    public GADCCamera(Context context) {
        super(context);
    }

    /**
     * 检测设备是否存在摄像头
     *
     * @param cameraFacing 0 代表后置摄像头，1 代表前置摄像头
     */
    private static boolean checkCameraFacing(int cameraFacing) {
        // Scans camera ids 0 to n-1 for a matching facing. Returns false when none matches, when
        // no cameras are reported, or as soon as reading any camera's info throws.
        boolean existence = false;

        if (getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                try {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraFacing == cameraInfo.facing) {
                        return true;
                    }
                } catch (Throwable ignored) {
                    return false;
                }
            }
        }
        return existence;
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public GADCHashMap build() {
        // A non-empty map means the values were already gathered, so they are returned without
        // querying the hardware again.
        if (this.dataMap.size() > 0) {
            return this.dataMap;
        }

        this.dataMap.put("has_camera", Camera.getNumberOfCameras() > 0 ? 1 : 0);
        this.dataMap.put("has_pre_camera", checkCameraFacing(1) ? 1 : 0);
        this.dataMap.put("has_back_camera", checkCameraFacing(0) ? 1 : 0);
        // Flash comes from the declared system feature, not from opening a camera.
        this.dataMap.put("has_flash", context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? 1 : 0);

        return this.dataMap;
    }
}
