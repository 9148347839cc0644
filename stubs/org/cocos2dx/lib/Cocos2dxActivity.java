package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is a native library that no
 * registry serves). It does the engine's part of the start and no more: loads the native libraries
 * (nothing here), initialises Cocos2dxHelper, sets a FrameLayout as the GL view, and reports
 * {@link #onNativeInitComplete()} once. The "GL thread" is the main looper.
 */
public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mFrameLayout;

    public static Context getContext() {
        return sContext;
    }

    protected void onLoadNativeLibraries() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        onLoadNativeLibraries();
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        mGLHandler.post(new Runnable() {
            @Override
            public void run() {
                onNativeInitComplete();
            }
        });
    }

    /** Called once the engine (native side) has finished its init. */
    public void onNativeInitComplete() {
    }

    public void initSafeArea() {
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sContext == this) {
            sContext = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
