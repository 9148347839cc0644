/*
 * Shows a dialog asking the user to accept the terms of service and the privacy policy, and
 * reports the choice through a registered callback. onCreateView inflates a landscape or portrait
 * layout, then calls initView, initPrivate and initData in that order, because the later two use
 * the views, link phrases and WebView that initView sets up. Tapping either link phrase in the
 * text hides the text panel and loads a localized policy page into an embedded WebView; the back
 * control reverses this. Agreeing stores a flag in shared preferences before calling agree. A
 * JavaScript bridge lets pages from the last loaded host open links in an outside app, and dismiss
 * tears the WebView down.
 */
package com.quadania.mobileappsdk.sdk.permission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTServerRedirect;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;
import com.quadania.mobileappsdk.sdk.view.GAScreenAdapterLinear;

/**
 * 弹窗：海外-用户协议和隐私条款
 */
@Keep
public class GAOverseasPrivacyDialog extends GABaseDialogFragment {
    public static final String TAG = "GAPrivacyDialog";

    /**
     * Link phrases read from SDK-language strings in initView; initPrivateTop3 looks them up
     * inside the full consent text, so they must be set before it runs.
     */
    private String serviceRule;
    private String privacyRule;
    protected Button disAgreePrivacy;
    protected Button agreePrivacy;
    private TextView gasdk_base_id_tv_privacy_content;
    WebView mWebView;
    private ImageView gasdk_base_privacy_btn;
    /**
     * Set true just before a navigation; the next doUpdateVisitedHistory clears the back history
     * and resets it, so earlier pages cannot be reached with back.
     */
    boolean isclearHistory = false;
    private TextView gasdk_base_id_common_tv_back;
    GAScreenAdapterLinear gasdk_base_id_lin_privacy_content, gasdk_base_id_lin_privacy_web;
    private LinearLayout gasdk_base_id_lin_webview_content;
    private TextView gasdk_base_id_tv_privacy_title;
    /**
     * Host of the URL last loaded by intentWeb; volatile because browser_open_url reads it on the
     * WebView's JavaScript bridge thread, not the UI thread.
     */
    private volatile String mTrustedHost;
    /**
     * URL of the page that most recently started loading, written in onPageStarted and compared
     * against mTrustedHost by the bridge.
     */
    private volatile String mCurrentUrl;


    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public GAOverseasPrivacyDialog() {
    }

    public interface GAPrivacyResultCallBack {
        void agree();

        void disagree();
    }

    GAPrivacyResultCallBack gaPrivacyResultCallBack;

    /**
     * Shared-preferences key written as true only when the user taps agree.
     */
    public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";

    /**
     * Stores the receiver of agree or disagree; it may stay null, since both button handlers check
     * for null before calling it.
     */
    public void registerLoginCallback(GAPrivacyResultCallBack gaPrivacyResultCallBack) {
        this.gaPrivacyResultCallBack = gaPrivacyResultCallBack;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout's own shape show around
        // the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View itemView;
        if (IZTLibBase.getInstance().isLandscape()) {   //横屏
            itemView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "gasdk_base_layout_overseas_privacy"), container, false);
        } else {    //竖屏
            itemView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, "gasdk_base_layout_overseas_privacy_p"), container, false);
        }

        initView(itemView);
        initPrivate();
        initData();
        initBottomSmallBg(itemView);
        return itemView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    private void initWebviewData() {
        // Page script is enabled for the policy pages, while file access and cross-origin access
        // from file URLs are turned off.
        WebSettings webViewSetting = mWebView.getSettings();
        mWebView.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
        webViewSetting.setJavaScriptEnabled(true);
        webViewSetting.setUseWideViewPort(true); //将图片调整到适合WebView的大小
        webViewSetting.setLoadWithOverviewMode(true);
        webViewSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webViewSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webViewSetting.setDefaultTextEncodingName("utf-8");
        // Exposes this fragment's @JavascriptInterface methods, here browser_open_url, to page
        // script under the name forgetpwJsObject.
        mWebView.addJavascriptInterface(this, "forgetpwJsObject");
        mWebView.getSettings().setSavePassword(false);
        mWebView.getSettings().setAllowFileAccess(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // 移除"accessibility"、"accessibilityTraversal"、"searchBoxJavaBridge_"的js接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                try {
                    mWebView.getClass().getDeclaredMethod("removeJavascriptInterface").invoke("searchBoxJavaBridge_");
                } catch (Exception e) {
                }
            }
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (isclearHistory) {
                    mWebView.clearHistory();
                    isclearHistory = false;
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL as the page starts means the bridge checks the host of the
                // page now showing, not the one that was requested.
                mCurrentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setMessage(getString(ResourceUtil.getStringId(mActivity, "gasdk_base_webview_ssl_error")));
                    builder.setPositiveButton(getString(ResourceUtil.getStringId(mActivity, "gasdk_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.setNegativeButton(getString(ResourceUtil.getStringId(mActivity, "gasdk_base_webview_data_cancel")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    builder.create().show();
                } catch (Throwable e) {
                    handler.cancel();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                mWebView.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Static, so the debounce window is shared by every instance of this dialog in the process.
     */
    private static long lastClickTime;

    /**
     * Returns true when the previous accepted click was under 800 ms ago. Example: an accepted
     * click at 1000 stores 1000; a click at 1500 gives an interval of 500 and returns true without
     * storing; a click at 1900 gives 900, returns false and stores 1900. An interval of zero or
     * less, such as after a clock change, counts as not fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // 800 毫秒时间防抖动
        long interval = time - lastClickTime;
        if (0 < interval && interval < 800) {
            GiantSDKLog.getInstance().d("主人，慢点儿敲......");
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Called from page script. It acts only when the current page's host equals mTrustedHost. If
     * either value is still null, or the parsed host is null, the call returns without doing
     * anything, and an empty url is ignored too.
     */
    @JavascriptInterface
    public void browser_open_url(String url) {
        String currentUrl = mCurrentUrl;
        String trustedHost = mTrustedHost;
        if (currentUrl == null || trustedHost == null || !trustedHost.equals(Uri.parse(currentUrl).getHost())) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the intent to be resolved by its action,
            // category and data alone, with the BROWSABLE category restricting it to activities
            // that accept links.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void dismiss() {
        // Clears the shared showing flag that initView set, then releases the WebView. Its clients
        // are detached and it is removed from its parent before destroy. A second dismiss throws
        // on the null mWebView, and the catch absorbs that.
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
        try {
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.setTag(null);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            gasdk_base_id_lin_webview_content.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        } catch (Exception e) {

        }
    }

    protected void initData() {
        // Disagree has no debounce; it dismisses first, then notifies the callback.
        disAgreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.disagree();
                }
            }
        });
        agreePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounced, so a double tap cannot store the flag or call agree twice.
                if (isFastDoubleClick()) {
                    return;
                }
                dismiss();
                ZTSharedPrefs.putPair(mActivity, GIANT_USER_AGREE_PRIVACY, true);
                if (gaPrivacyResultCallBack != null) {
                    gaPrivacyResultCallBack.agree();
                }
            }
        });

        // Button labels come from the SDK-language string set chosen by ResourceUtil, not the
        // device locale.
        disAgreePrivacy.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity, "gasdk_base_protocol_reject"));
        agreePrivacy.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity, "gasdk_base_protocol_agree"));
    }

    public void initPrivate() {
        initPrivateTop3();
    }

    /**
     * Builds the consent text and turns each link phrase into a ClickableSpan. Example: tips "Read
     * Terms and Privacy" with serviceRule "Terms" gives spans[0] = 5, so the span covers 5 to 10.
     * Each setSpan has its own try, so when one phrase is missing only that link is lost and the
     * other still works.
     */
    public void initPrivateTop3() {
        String tips = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity, "gasdk_base_string_abroadgup_privacy_content"));

        int[] spans = new int[3];
        spans[0] = tips.indexOf(serviceRule);
        spans[1] = tips.indexOf(privacyRule);

        //indexOf可能是-1，这里捕获异常，保证SpannableStringBuilder正常处理
        SpannableStringBuilder style = new SpannableStringBuilder(tips);
        try {
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Type 1 loads the terms page; the panel swap below shows the web container
                    // and hides the consent text.
                    intentWeb(1);
                    gasdk_base_id_lin_privacy_web.setVisibility(View.VISIBLE);
                    gasdk_base_id_lin_privacy_content.setVisibility(View.GONE);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);//去掉下划线
                    ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_abroadgup_textyellow")));//字体颜色

                }
            }, spans[0], spans[0] + serviceRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Throwable t) {

        }
        try {

            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Type 2 loads the privacy page.
                    intentWeb(2);
                    gasdk_base_id_lin_privacy_web.setVisibility(View.VISIBLE);
                    gasdk_base_id_lin_privacy_content.setVisibility(View.GONE);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);//去掉下划线
                    ds.setColor(mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "gasdk_base_color_abroadgup_textyellow")));//字体颜色

                }
            }, spans[1], spans[1] + privacyRule.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Throwable t) {

        }


        // LinkMovementMethod is required for the ClickableSpans to receive taps; the transparent
        // highlight hides the pressed-link background.
        gasdk_base_id_tv_privacy_content.setMovementMethod(LinkMovementMethod.getInstance());
        gasdk_base_id_tv_privacy_content.setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
        gasdk_base_id_tv_privacy_content.setText(style);
    }


    /**
     * Looks up the views and link phrases, and sets the shared showing flag, which dismiss later
     * clears. It then creates the WebView in code and adds it to the web container, where dismiss
     * later removes and destroys it.
     */
    protected void initView(View itemView) {
        GAAntiAddictionApi.isShowing = true;
        disAgreePrivacy = itemView.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_privacy_dis_agree"));
        agreePrivacy = itemView.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_privacy_agree"));
        gasdk_base_id_tv_privacy_content = itemView.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_tv_privacy_content"));
        serviceRule = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity, "gasdk_base_string_abroadgup_protocol_rule_click"));
        privacyRule = mActivity.getString(ResourceUtil.getStringIdForSDKLanguage(mActivity, "gasdk_base_string_abroadgup_privacy_rule_click"));
        gasdk_base_id_lin_privacy_web = (GAScreenAdapterLinear) itemView.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_lin_privacy_web"));
        gasdk_base_id_lin_webview_content = itemView.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_lin_webview_content"));
        gasdk_base_privacy_btn = itemView.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_privacy_btn"));
        gasdk_base_id_common_tv_back = itemView.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_common_tv_back"));
        gasdk_base_id_lin_privacy_content = (GAScreenAdapterLinear) itemView.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_lin_privacy_content"));
        gasdk_base_id_tv_privacy_title = (TextView) itemView.findViewById(ResourceUtil.getId(mActivity, "gasdk_base_id_tv_privacy_title"));

        gasdk_base_id_tv_privacy_title.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity, "gasdk_base_string_abroadgup_privacy_and_protocol"));
        // Built on the application context, so the WebView does not hold a reference to the
        // hosting activity.
        mWebView = new WebView(mActivity.getApplicationContext());
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gasdk_base_id_lin_webview_content.addView(mWebView);

        gasdk_base_privacy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flagging before loading about:blank makes doUpdateVisitedHistory clear the
                // history again once the blank page is committed, so a later page opens with no
                // back entries.
                isclearHistory = true;
                mWebView.loadUrl("about:blank");
                mWebView.clearHistory();
                gasdk_base_id_lin_privacy_web.setVisibility(View.GONE);
                gasdk_base_id_lin_privacy_content.setVisibility(View.VISIBLE);
            }
        });
        // Must run after mWebView has been created above, since it configures that instance.
        initWebviewData();
    }

    /**
     * Type 1 picks the terms URL and title, type 2 the privacy ones; any other type keeps the
     * default URL and leaves the title unchanged. Query parameters for transparency, platform and
     * game id are then appended.
     */
    protected void intentWeb(int type) {
        String url = "https://www.gamesite.example/plall.html";
        if (type == 1) {
            gasdk_base_id_common_tv_back.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity, "gasdk_base_string_abroadgup_protocol_rule"));
        } else if (type == 2) {
            gasdk_base_id_common_tv_back.setText(ResourceUtil.getStringIdForSDKLanguage(mActivity, "gasdk_base_string_abroadgup_privacy_rule"));
        }

        if (type == 1){
            url = getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_oversea_license_url"));
        } else if (type == 2){
            url = getString(ResourceUtil.getStringId(mActivity, "gasdk_base_string_oversea_privacy_url"));
        }else if (TextUtils.isEmpty("https://www.gamesite.example/plall.html")){
            url = "https://www.gamesite.example/plall.html";
        }

        url += "?transparent=transparent" + "&channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id");

        // 做多语言适配
        try {
            String lang = ZTSharedPrefs.getString(mActivity, "gasdk_base_Language");
            if (!TextUtils.isEmpty(lang) && !ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_ZH.equals(lang)) {
                int pos = url.lastIndexOf(".");
                url = url.substring(0, pos) + "." + lang + url.substring(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        isclearHistory = true;
        // The trusted host is taken from the same redirected URL that is loaded. It is set before
        // loadUrl, so the bridge accepts calls from this page as soon as onPageStarted records it.
        mTrustedHost = Uri.parse(ZTServerRedirect.url(url)).getHost();
        mWebView.loadUrl(ZTServerRedirect.url(url));
    }
}
