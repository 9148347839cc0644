package com.quadania.mobileappsdk.webview;

import android.webkit.WebViewClient;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Web client of the SDK's web screens: it hands page events to the screen's callback.
 */
public abstract class BaseWebViewClient extends WebViewClient {

    protected WebViewRequestCallback requestCallback;
    protected String gameId;

    public BaseWebViewClient(WebViewRequestCallback requestCallback, String gameId) {
        this.requestCallback = requestCallback;
        this.gameId = gameId;
    }

    public void closeWeb() {
        GiantSDKLog.getInstance().i("BaseWebViewClient", "closeWeb:" + gameId);
    }

    /**
     * @return true when the back key was handled
     */
    public boolean onBackKeyDown() {
        return false;
    }
}
