package com.quadania.mobileappsdk.athena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.mobileappsdk.athena.popup.AthenaNetRes;
import com.quadania.mobileappsdk.athena.popup.FloatBallFrameLayout;
import com.quadania.mobileappsdk.athena.popup.dialog.AthenaJsIntef;
import com.quadania.mobileappsdk.athena.popup.dialog.PopupUtils;
import com.quadania.mobileappsdk.common.IZTLibBase;

import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.FileUtils;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.EngineCalls;
import standin.Start;
import standin.WebRoutes;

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

    /** A page whose certificate is not trusted does not load, whichever answer the alert gets. */
    @Test
    public void untrustedCertificateStopsTheLoad() {
        AppActivity app = startSdk();
        WebView view = open(app).webView;
        final List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel]", answers.toString());
    }

    /** One tap on the strip above the page closes the pop-up. */
    @Test
    public void firstTapAboveThePageCloses() {
        AppActivity app = startSdk();
        FloatBallFrameLayout frame = open(app);
        frame.getView().findViewById(PopupUtils.getId(app, "athena_top_llayout", "id")).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(app.getFragmentManager().findFragmentByTag("athenaWeb"));
    }

    /**
     * The page names its resources under their original URLs: on its first load (before the SDK's
     * init downloads the Athena resource packages) none comes from the cache; on its second load
     * the pop-up answers each from the downloaded cache.
     */
    @Test
    public void pageResourcesComeFromDownloadedCache() throws Exception {
        AthenaNetRes.mMap.clear();
        AthenaWebEnter.getInstance().onDestroy();
        AppActivity app = Start.launch();
        FloatBallFrameLayout frame = open(app);
        String page = frame.webView.getUrl();
        List<String> urls = resources(page);
        assertEquals(urls.toString(), 2, urls.size());
        WebViewClient client = shadowOf(frame.webView).getWebViewClient();
        for (String url : urls) {
            assertNull(url, client.shouldInterceptRequest(frame.webView, url));
        }

        ZTSharedPrefs.putPair(app, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        long end = System.currentTimeMillis() + 10000;
        while (!AthenaNetRes.mMap.containsKey("1001") && System.currentTimeMillis() < end) {
            Start.settle(50);
        }
        assertEquals(urls, resources(page));
        for (String url : urls) {
            WebResourceResponse response = client.shouldInterceptRequest(frame.webView, url);
            assertNotNull(url, response);
            assertEquals("UTF-8", response.getEncoding());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = client.shouldInterceptRequest(frame.webView, urls.get(0)).getData();
        for (int b; (b = in.read()) != -1; ) {
            out.write(b);
        }
        assertEquals("window.athenaReady = true;\n", new String(out.toByteArray(), StandardCharsets.UTF_8));
    }

    /**
     * A resource package whose download fails (the resource server answers 503 once) leaves no
     * mark in the cache: the SDK's init at the next start downloads it, and the pop-up has its
     * resources.
     */
    @Test
    public void failedPackageDownloadIsFetchedAtNextStart() throws Exception {
        AthenaNetRes.mMap.clear();
        AthenaWebEnter.getInstance().onDestroy();
        AppActivity app = Start.launch();
        FileUtils.deleteDir(new File(app.getCacheDir(), "AthenaWebCache"));
        ZTSharedPrefs.putPair(app, "giant_user_agree_privacy", true);
        WebRoutes.PACKAGE_FAILURES.set(1);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        long end = System.currentTimeMillis() + 10000;
        while (WebRoutes.PACKAGE_FAILURES.get() > 0 && System.currentTimeMillis() < end) {
            Start.settle(50);
        }
        Start.settle(500);
        assertFalse(AthenaNetRes.mMap.containsKey("1001"));

        app = Start.launch();
        ZTSharedPrefs.putPair(app, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        end = System.currentTimeMillis() + 10000;
        while (!AthenaNetRes.mMap.containsKey("1001") && System.currentTimeMillis() < end) {
            Start.settle(50);
        }
        assertTrue(AthenaNetRes.mMap.toString(), AthenaNetRes.mMap.containsKey("1001"));
    }

    /** The URLs of the scripts and style sheets that the page names, as a browser reads them on a load. */
    private static List<String> resources(String page) throws Exception {
        String html = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        List<String> urls = new ArrayList<>();
        for (Matcher m = Pattern.compile("(?:src|href)=\"([^\"]+)\"").matcher(html); m.find(); ) {
            urls.add(m.group(1));
        }
        return urls;
    }
}
