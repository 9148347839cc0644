package com.quadania.mobileappsdk.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What a web client reports to the screen that shows the page.
 */
public interface WebViewRequestCallback {

    void onReceivedErrorCallBack(WebView view, int errorCode, String description, String failingUrl);

    void onPageStartedCallBack(WebView view, String url, Bitmap favicon);

    void onPageFinishedCallBack(WebView view, String url);

    void shouldOverrideUrlLoadingCallBack(WebView view, String url);

    void closePage();

    void shouldInterceptRequest(WebView view, String url);
}
