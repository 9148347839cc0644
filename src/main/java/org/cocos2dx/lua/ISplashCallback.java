package org.cocos2dx.lua;

/**
 * Implemented by an activity that wants to hear when the splash (layout welcome_seal) is attached
 * to and detached from the window.
 */
public interface ISplashCallback {
    void onSplashAttached();

    void onSplashDetached();
}
