package com.quadania.mobileappsdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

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
    public void requestThirdInfoAnswersTheGame() {
        startSdk();
        EngineCalls.clear();
        Start.call("AppActivity.requestThirdInfo");
        Start.settle(300);
        assertNotNull(EngineCalls.calls().toString(), EngineCalls.find("responseThirdInfo"));
    }
}
