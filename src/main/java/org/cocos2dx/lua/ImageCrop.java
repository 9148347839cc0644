package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;

/**
 * The image pick/crop helper: bound to the game activity at start, it is handed the activity's
 * results.
 */
public class ImageCrop {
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
    }
}
