package com.quadania.mobileappsdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

import cn.uc.gamesdk.UCGameSdk;
import standin.EngineCalls;
import standin.Start;

/**
 * Lua Platform.openUserPolicy opens the policy page (from the stand-in) in GAWebActivity; the
 * page's closePage closes it and the game hears message 81. Calls by name answer the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GAWebActivityTest {

    /** The start, then the SDK's init from Lua (privacy already agreed). */
    static AppActivity startSdk() {
        AppActivity app = Start.launch();
        ZTSharedPrefs.putPair(app, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);
        return app;
    }


    @Test
    public void userPolicyOpensAndClosePageTellsTheGame() {
        AppActivity app = startSdk();
        Start.call("Platform.openUserPolicy");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("a page was started", intent);
        assertEquals(GAWebActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<GAWebActivity> controller = Robolectric.buildActivity(GAWebActivity.class, intent).setup();
        GAWebActivity page = controller.get();
        ShadowWebView web = shadowOf(page.webView);
        // the page named by the string resource, asked of the stand-in server
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("http://127.0.0.1:18080/"));
        assertTrue(web.getLastLoadedUrl().contains("game_id="));

        EngineCalls.clear();
        GAWebActivity js = (GAWebActivity) web.getJavascriptInterface("WebviewConnectObject");
        js.closePage();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
        String call = EngineCalls.find("pushDataJavaToCPlus 81");
        assertNotNull(EngineCalls.calls().toString(), call);
        assertTrue(call, call.contains("webClose"));
    }

    /** A call by name from Lua: requestThirdInfo -> callFunction("getThirdInfo") -> message 81 -> the native. */
    @Test
    public void requestThirdInfoAnswersTheGameTheAccountsIds() {
        login();
        EngineCalls.clear();
        Start.call("AppActivity.requestThirdInfo");
        Start.settle(300);
        String answer = EngineCalls.find("responseThirdInfo");
        assertTrue(EngineCalls.calls().toString(), answer.contains("\"user_id\":\"fs-ucplayer01\""));
    }

    /** openFunWebview posts the login's gaplaySign; the page the server names opens in GAWebActivity. */
    @Test
    public void funPageOpensThePageTheServerNames() {
        AppActivity app = login();
        Map<String, String> map = new HashMap<>();
        map.put("action", "forum");
        IZTLibBase.getInstance().callFunction("openFunWebview", map);
        Start.settle(500);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("a page was started", intent);
        assertTrue(intent.getStringExtra(ZTBaseWebActivity.WEB_URL), intent.getStringExtra(ZTBaseWebActivity.WEB_URL).startsWith("https://fun.sdk.example/forum?"));
    }

    /** The account of the stand-in's settings (standin-uc.properties) with its third-party ids. */
    private static AppActivity login() {
        AppActivity app = startSdk();
        UCGameSdk.defaultSdk().setAccount("ucplayer01");
        Start.call("Platform.loginQuadaNia false");
        Start.settle(600);
        return app;
    }
}
