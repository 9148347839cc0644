package com.quadania.mobileappsdk.athena.popup;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Answers a page's resource request locally; null lets the WebView load it from the network.
 */
public interface WebViewRequestInterceptor {

    WebResourceResponse interceptRequest(WebView view, WebResourceRequest request);

    WebResourceResponse interceptRequest(WebView view, String url);
}
