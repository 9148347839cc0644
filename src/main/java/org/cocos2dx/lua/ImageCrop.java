package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * The image pick/crop helper: bound to the game activity at start, it receives the activity
 * results of the picker and crop screens it starts (request codes below).
 */
public class ImageCrop {
    static final String TAG = "ImageCrop";
    public static final int REQUEST_PICK_IMAGE = 0x1c01;
    public static final int REQUEST_CROP_IMAGE = 0x1c02;

    private static ImageCrop sInstance;
    private Activity mActivity;

    public static ImageCrop getInstance() {
        if (sInstance == null) {
            sInstance = new ImageCrop();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE && requestCode != REQUEST_CROP_IMAGE) {
            return;
        }
        Log.i(TAG, "onActivityResult " + requestCode + " result " + resultCode + " data " + data);
    }
}
