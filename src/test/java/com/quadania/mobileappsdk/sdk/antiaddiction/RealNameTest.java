package com.quadania.mobileappsdk.sdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quadania.fir.uc.R;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.uc.gamesdk.UCGameSdk;
import standin.DialogRoutes;
import standin.EngineCalls;
import standin.EngineSettings;
import standin.LoginPayRoutes;
import standin.Start;

/** Anti-addiction holds a login for real-name; the real-name dialog and its bind request. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Before
    public void setUp() throws Exception {
        EngineCalls.clear();
        EngineSettings.reset();
        DialogRoutes.reset();
        LoginPayRoutes.reset();
        UCGameSdk.defaultSdk().reset();
        GAAntiAddictionApi.isShowing = false;
        GAAntiAddictionApi.getInstance().mGARealNameDialog = null;
        Field last = GARealNameDialog.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    static AppActivity initSdk() {
        AppActivity activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);
        return activity;
    }

    static void login(String account) {
        UCGameSdk.defaultSdk().setAccount(account);
        Start.call("Platform.loginQuadaNia false");
        Start.settle(600);
    }

    private static GARealNameDialog shownDialog() {
        GARealNameDialog dialog = GAAntiAddictionApi.getInstance().mGARealNameDialog;
        assertNotNull("real-name dialog opened", dialog);
        assertTrue(dialog.isAdded());
        return dialog;
    }

    private static void submit(GARealNameDialog dialog, String name, String id) {
        dialog.gasdk_base_id_realname_et_name.setText(name);
        dialog.gasdk_base_id_realname_et_id.setText(id);
        dialog.getView().findViewById(R.id.gasdk_base_id_antiaddiction_btn_next).performClick();
        Start.settle(600);
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void heldLoginOpensRealNameAndSubmitCompletesTheLogin() throws Exception {
        initSdk();
        LoginPayRoutes.holdForRealName("minor-1");
        login("minor-1");
        assertNull("login held", EngineCalls.find("loginSuccess"));

        submit(shownDialog(), "张三", "110101200001011234");

        List<Map<String, String>> binds = DialogRoutes.binds();
        assertEquals(1, binds.size());
        assertEquals("张三", binds.get(0).get("name"));
        assertEquals("minor-1", new JSONObject(binds.get(0).get("entity")).getString("account"));
        String login = EngineCalls.find("loginSuccess ");
        assertNotNull(EngineCalls.calls().toString(), login);
        assertTrue(login, login.contains("\"accid\""));
        assertNotNull("the game hears the real-name result", EngineCalls.find("realNameAuthInfo "));
        assertFalse(GAAntiAddictionApi.isShowing);
    }

    @Test
    public void gamesRealNameCallOpensNothingAndAnEmptyNameShowsTheHint() {
        AppActivity activity = initSdk();
        Start.call("Platform.realNameAuth");
        assertNull("this build has no real-name of its own", GAAntiAddictionApi.getInstance().mGARealNameDialog);
        LoginPayRoutes.holdForRealName("minor-0");
        login("minor-0");

        submit(shownDialog(), "", "110101200001011234");

        assertEquals(activity.getString(R.string.gasdk_base_string_antiaddiction_hint_name), latestToast());
        assertTrue(DialogRoutes.binds().isEmpty());
        assertTrue(shownDialog().isVisible());
    }

    @Test
    public void heldLoginLeftBySwitchingDoesNotCompleteAtTheNextAccountsBind() {
        AppActivity activity = initSdk();
        LoginPayRoutes.holdForRealName("minor-2");
        login("minor-2");
        shownDialog().getView().findViewById(R.id.gasdk_base_id_antiaddiction_btn_switch).performClick();
        Start.settle(100);
        login("adult-3");
        GAAntiAddictionApi.getInstance().gotoAntiAddictionView(activity, 4, null);
        Start.settle(100);
        submit(shownDialog(), "王五", "110101199001011234");
        assertEquals(EngineCalls.calls().toString(), 1, EngineCalls.calls().stream().filter(c -> c.startsWith("loginSuccess")).count());
    }

    @Test
    public void dialogOpenedWithoutAnswerBindsWithTheLastLoginData() throws Exception {
        AppActivity activity = initSdk();
        login("adult-1");
        assertNotNull(EngineCalls.find("loginSuccess "));

        // the heartbeat and the tips page open the dialog with no answer of their own
        GAAntiAddictionApi.getInstance().gotoAntiAddictionView(activity, 4, null);
        Start.settle(100);
        submit(shownDialog(), "李四", "");
        assertEquals(activity.getString(R.string.gasdk_base_string_antiaddiction_hint_id), latestToast());

        Field last = GARealNameDialog.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        submit(shownDialog(), "李四", "110101199001011234");
        List<Map<String, String>> binds = DialogRoutes.binds();
        assertEquals(1, binds.size());
        assertEquals("adult-1", new JSONObject(binds.get(0).get("entity")).getString("account"));
        assertFalse(binds.get(0).get("sign").isEmpty());
        assertEquals(activity.getString(R.string.gasdk_base_string_antiaddiction_toast_certification_succ),
                latestToast().split("\n")[0]);
    }

    @Test
    public void signedHeartbeatOverThePlayLimitOpensTheTipsPage() throws Exception {
        initSdk();
        login("adult-2");
        String openid = com.quadania.mobileappsdk.common.IZTLibBase.getUserInfo().get("accid");
        DialogRoutes.playLimitMillis = -1;
        GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(new JSONObject(
                "{\"entity\":{\"openid\":\"" + openid + "\"},\"realname\":{\"reject\":0,\"intval\":1,\"duration\":90}}"));
        assertNull(GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog);

        org.robolectric.shadows.ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        Start.settle(600);

        GAAntiAddictionH5Dialog tips = GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog;
        assertNotNull("the stand-in accepted the signed report and answered reject 3", tips);
        String url = org.robolectric.Shadows.shadowOf(tips.mWebView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/") && url.contains("/fcm/3.html?duration=90"));
        GAAntiAddictionApi.getInstance().clear();
        DialogRoutes.playLimitMillis = Long.MAX_VALUE;
    }

    /** The tips page's script opens the real-name form; the page's bridge calls in on its own thread. */
    @Test
    public void tipsPageScriptOpensTheRealNameDialog() throws Exception {
        AppActivity activity = initSdk();
        login("adult-4");
        GAAntiAddictionApi.getInstance().gotoAntiAddictionView(activity, 3, null);
        Start.settle(100);
        GAAntiAddictionH5Dialog tips = GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog;
        assertNotNull("tips page shown", tips);

        Thread bridge = new Thread(() -> tips.jumpView("realname"));
        bridge.start();
        bridge.join();
        Start.settle(100);
        shownDialog();
    }
}
