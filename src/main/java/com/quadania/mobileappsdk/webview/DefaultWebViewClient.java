/*
 * WebView client that reports page starts, finishes, intercepted requests, URL loads and errors to
 * an optional WebViewRequestCallback, then decides URL handling itself. Both
 * shouldOverrideUrlLoading overloads send the URL through needOverLoad, which lets http and https
 * load in place and hands any other scheme to an external app. Network errors are filtered before
 * they are forwarded, and SSL errors are put to the user in a dialog. The back key closes the web
 * view and tells the callback to close the page. The callback may be null, and each forward checks
 * for that.
 */
package com.quadania.mobileappsdk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.SchemeUtil;

public class DefaultWebViewClient extends BaseWebViewClient {

    private Context context;
    private boolean authed = false;

    /**
     * The context should be an Activity: needOverLoad casts it to launch other apps, and it also
     * backs the SSL dialog and the string lookups.
     */
    public DefaultWebViewClient(WebViewRequestCallback requestCallback,
                                Context context, String gameId) {
        super(requestCallback, gameId);
        this.context = context;
    }

    /**
     * Returns false for http and https so the WebView loads them itself. Any other scheme returns
     * true, so the WebView never tries to render it, and the URL is parsed as an intent and
     * started only if SchemeUtil accepts it. For example, "tel:123" returns true whether or not an
     * app was launched.
     */
    private boolean needOverLoad(WebView view, String url) {
        boolean over = false;
        // 游戏内打开新网页
        if (url.startsWith("http:") || url.startsWith("https:")) {
            over = false;
        }
        // 唤起应用
        else {
            if (SchemeUtil.isValidForScheme(context, url)) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and the selector leaves the target to be resolved
                    // from intent filters rather than named by the URL.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    ((Activity) context).startActivityIfNeeded(intent, -1);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            over = true;
        }

        return over;
    }

    private void handleRedirectUrl(String url) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.webkit.WebViewClient#onReceivedError(android.webkit.WebView,
     * int, java.lang.String, java.lang.String)
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This legacy overload forwards only the host lookup, connect and timeout codes; any other
        // code stops at super.
        if (errorCode == ERROR_HOST_LOOKUP
                || errorCode == ERROR_CONNECT
                || errorCode == ERROR_TIMEOUT) {
            if (null != requestCallback) {
                requestCallback.onReceivedErrorCallBack(view, errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // If the dialog cannot be built or shown, the handler is cancelled so the request does not
        // stay pending.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getString(ResourceUtil.getStringId(context, "gasdk_base_webview_ssl_error")));
            builder.setPositiveButton(context.getString(ResourceUtil.getStringId(context, "gasdk_base_webview_alert_continue")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            builder.setNegativeButton(context.getString(ResourceUtil.getStringId(context, "gasdk_base_webview_data_cancel")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            builder.create().show();
        } catch (Throwable t) {
            handler.cancel();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView,
     * java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The callback hears of the page before super runs; onPageFinished keeps the same order.
        if(null != requestCallback){
            requestCallback.onPageStartedCallBack(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        if (null != requestCallback) {
            requestCallback.onPageFinishedCallBack(view, url);
        }
        super.onPageFinished(view, url);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit
     * .WebView, java.lang.String)
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The callback is only notified. The override decision comes solely from needOverLoad.
        if (null != requestCallback) {
            requestCallback.shouldOverrideUrlLoadingCallBack(view, url);
        }
        return needOverLoad(view, url);
    }

    @Override
    public void closeWeb() {
        super.closeWeb();
    }

    @Override
    public boolean onBackKeyDown() {
        // Closes the web view, then asks the callback to close the page. It returns true whether
        // or not a callback exists.
        closeWeb();
        if (null != requestCallback) {
            requestCallback.closePage();
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // WebView calls this off the UI thread, so the callback runs there too. The callback sees
        // only the URL, and the response is left to super.
        if(null != requestCallback){
            requestCallback.shouldInterceptRequest(view, request.getUrl().toString());
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Unlike the legacy overload, this one forwards any error code, but only for main-frame
        // requests, so failed subresources such as images are not reported.
        if(request.isForMainFrame()){
            if(null != requestCallback){
                requestCallback.onReceivedErrorCallBack(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Same path as the String overload, used on API 24 and above.
        if(null != requestCallback){
            requestCallback.shouldOverrideUrlLoadingCallBack(view, request.getUrl().toString());
        }
        return needOverLoad(view, request.getUrl().toString());
    }
}
