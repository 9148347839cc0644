package com.quadania.mobileappsdk.athena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.mobileappsdk.athena.popup.FloatBallFrameLayout;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.common.IZTLibBase;

import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

import standin.EngineCalls;
import standin.Start;

/**
 * The Athena pop-up: opened by name (openH5Act) on a stand-in page, its JS object reaches the SDK,
 * SDK messages reach the page, a page that fails shows the retry page.
 */
@RunWith(RobolectricTestRunner.class)
public class AthenaWebTest {

    /** The start, then the SDK's init from Lua (privacy already agreed). */
    static AppActivity startSdk() {
        AppActivity app = startSdk();
        ZTSharedPrefs.putPair(app, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);
        return app;
    }


    private static FloatBallFrameLayout open(AppActivity app) {
        Map<String, String> map = new HashMap<>();
        map.put("actUrl", "https://captcha.example/static/verify2023/index.html?id=1");
        map.put("animType", "1");
        IZTLibBase.getInstance().callFunction("openH5Act", map);
        ShadowLooper.idleMainLooper();
        FloatBallFrameLayout frame = (FloatBallFrameLayout) app.getFragmentManager().findFragmentByTag("athenaWeb");
        assertNotNull("pop-up shown", frame);
        assertNotNull(frame.webView);
        return frame;
    }

    @Test
    public void popupOpensStandInPageAndTalksBothWays() {
        AppActivity app = startSdk();
        FloatBallFrameLayout frame = open(app);
        ShadowWebView web = shadowOf(frame.webView);
        assertEquals("http://127.0.0.1:18080/captcha.example/static/verify2023/index.html?id=1", web.getLastLoadedUrl());

        // the page calls the SDK by name; its answer goes to the game and to the page
        EngineCalls.clear();
        AthenaJsIntef js = (AthenaJsIntef) web.getJavascriptInterface("AthenaH5Sdk");
        js.callFunc("{\"func\":\"getThirdInfo\",\"data\":{}}");
        Start.settle(300);
        assertNotNull(EngineCalls.calls().toString(), EngineCalls.find("responseThirdInfo"));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:athenaH5SdkCallback(81,"));
    }

    @Test
    public void failingPageShowsRetryPage() {
        AppActivity app = startSdk();
        FloatBallFrameLayout frame = open(app);
        WebView view = frame.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "refused", view.getUrl());
        assertEquals("file:///android_asset/error.html", shadowOf(view).getLastLoadedUrl());
    }
}
