package com.quadania.mobileappsdk.athena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.mobileappsdk.athena.popup.AthenaNetRes;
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

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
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
        // the app releases the pop-up when its activity goes (IZTLibBase.onDestroy); a test's activity stays
        AthenaWebEnter.getInstance().onDestroy();
        AppActivity app = Start.launch();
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

    /** The SDK's init downloads the Athena resource packages; the pop-up answers their URLs from the cache. */
    @Test
    public void pageResourcesComeFromDownloadedCache() throws Exception {
        AthenaNetRes.mMap.clear();
        AppActivity app = startSdk();
        long end = System.currentTimeMillis() + 10000;
        while (!AthenaNetRes.mMap.containsKey("1001") && System.currentTimeMillis() < end) {
            Start.settle(50);
        }
        assertTrue(AthenaNetRes.mMap.keySet().toString(), AthenaNetRes.mMap.containsKey("1001"));

        FloatBallFrameLayout frame = open(app);
        WebViewClient client = shadowOf(frame.webView).getWebViewClient();
        WebResourceResponse response = client.shouldInterceptRequest(frame.webView, "https://captcha.example/static/verify2023/app.js");
        assertNotNull(response);
        assertEquals("UTF-8", response.getEncoding());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = response.getData();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        assertEquals("window.athenaReady = true;\n", new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
