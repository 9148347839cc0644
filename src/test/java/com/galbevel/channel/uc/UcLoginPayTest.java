package com.galbevel.channel.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.sdk.view.GAPayLoadingDialog;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import standin.EngineCalls;
import standin.LoginPayRoutes;
import standin.Start;

/** Through the UC channel: login, switch, role report, pay, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class UcLoginPayTest {

    @Before
    public void setUp() {
        EngineCalls.clear();
        LoginPayRoutes.reset();
        UCGameSdk.defaultSdk().reset();
    }

    @After
    public void tearDown() {
        IZTLibBase.delInstance();
    }

    /** Game 5185: the UC adapter reports a closed pay screen as message 3. */
    static AppActivity initAndLogin(String account) {
        return initAndLogin("5185", account);
    }

    static AppActivity initAndLogin(String gameId, String account) {
        AppActivity activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia " + gameId + " demo-key");
        Start.settle(300);
        UCGameSdk.defaultSdk().setAccount(account);
        Start.call("Platform.loginQuadaNia false");
        Start.settle(600);
        return activity;
    }

    @Test
    public void loginSignsInTheUcAccountAndAnswersTheGamesQueries() throws Exception {
        initAndLogin("uc-alice");

        String login = EngineCalls.find("loginSuccess ");
        assertNotNull(EngineCalls.calls().toString(), login);
        JSONObject json = new JSONObject(login.substring("loginSuccess ".length()));
        assertEquals("uc-alice", json.getJSONObject("entity").getString("account"));
        assertEquals(json.getJSONObject("entity").getString("openid"), json.getString("accid"));
        assertEquals(Boolean.TRUE, Start.call("Platform.isLogined"));
        assertEquals(26, Start.call("Platform.getPlatformID"));
        String userInfo = (String) Start.call("Platform.getLoginUserInfo");
        assertTrue(userInfo, userInfo.startsWith(json.getJSONObject("entity").toString() + ";"));
        assertFalse("loading dialog closed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void roleReportUserCentreSwitchAndSecondLoginGoThroughUc() throws Exception {
        initAndLogin("uc-bob");
        Start.call("Platform.countCreateRoleQuadaNia z7 r42 Knight warrior 12 0");
        List<SDKParams> roles = UCGameSdk.defaultSdk().roles();
        assertEquals(1, roles.size());
        assertEquals("r42", roles.get(0).get("roleId"));
        assertEquals("Knight", roles.get(0).get("roleName"));
        assertEquals("z7", roles.get(0).get("zoneId"));

        Start.call("Platform.userCenterQuadaNia");
        assertEquals("UC has no user centre", Boolean.FALSE, Start.call("Platform.isHasUserCenter"));

        Start.call("Platform.switchAccountQuadaNia");
        assertNotNull(EngineCalls.find("loginout"));
        assertEquals(Boolean.FALSE, Start.call("Platform.isLogined"));

        EngineCalls.clear();
        UCGameSdk.defaultSdk().setAccount("uc-carol");
        Start.call("Platform.loginQuadaNia false");
        Start.settle(600);
        String login = EngineCalls.find("loginSuccess ");
        assertNotNull(EngineCalls.calls().toString(), login);
        assertTrue(login, login.contains("uc-carol"));
    }

    @Test
    public void refusedLoginEndsInLoginFailure() {
        LoginPayRoutes.refuse("uc-banned");
        initAndLogin("uc-banned");
        assertNull(EngineCalls.find("loginSuccess"));
        assertNotNull(EngineCalls.calls().toString(), EngineCalls.find("loginFailure "));
        assertEquals(Boolean.FALSE, Start.call("Platform.isLogined"));
    }

    @Test
    public void networkFailureClosesTheLoadingDialogAndReportsLoginFailure() {
        LoginPayRoutes.dropLogins(true);
        initAndLogin("uc-offline");
        assertNotNull(EngineCalls.calls().toString(), EngineCalls.find("loginFailure "));
        assertFalse("loading dialog closed", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payCreatesTheOrderThenUcAnswersUnpaid() throws Exception {
        AppActivity activity = initAndLogin("uc-dave");
        Start.call("Platform.pay nil 600 nil gem60 \"60 gems\" zone7-extra");
        Start.settle(600);

        List<Map<String, String>> orders = LoginPayRoutes.orders();
        assertEquals(1, orders.size());
        assertEquals("6.0", orders.get(0).get("amount"));
        assertEquals("gem60", orders.get(0).get("product_id"));
        assertEquals(GADCAppUnid.getAppunid(activity), orders.get(0).get("device_udid")); // the data SDK's appunid
        String orderId = orders.get(0).get("order_id");
        String created = EngineCalls.find("pushDataJavaToCPlus 19 ");
        assertNotNull(EngineCalls.calls().toString(), created);
        assertTrue(created, created.contains(orderId));
        List<SDKParams> payments = UCGameSdk.defaultSdk().payments();
        assertEquals(1, payments.size());
        assertEquals(orderId, payments.get(0).get("cpOrderId"));
        assertEquals("6.00", payments.get(0).get("amount"));
        assertNotNull(EngineCalls.find("payResult"));
        assertEquals(1, count("payResult"));
    }

    @Test
    public void secondPayWhileTheOrderIsBeingCreatedIsRefused() {
        initAndLogin("uc-erin");
        IZTLibBase sdk = IZTLibBase.getInstance();
        assertTrue(sdk.payQuadaNia(payInfo("gem60", 600)));
        assertFalse("refused while the first order runs", sdk.payQuadaNia(payInfo("gem300", 3000)));
        Start.settle(600);
        assertEquals(1, LoginPayRoutes.orders().size());
        assertEquals("gem60", LoginPayRoutes.orders().get(0).get("product_id"));
        assertEquals(1, UCGameSdk.defaultSdk().payments().size());
    }

    @Test
    public void gameOrderGoesToTheGameAsMessage19WithoutAnSdkOrder() {
        initAndLogin("uc-gina");
        Start.call("Platform.pay nil 600 GAME-ORDER-1 gem60 gems x");
        Start.settle(100);
        String created = EngineCalls.find("pushDataJavaToCPlus 19 ");
        assertNotNull(EngineCalls.calls().toString(), created);
        assertTrue(created, created.contains("GAME-ORDER-1"));
        assertTrue(LoginPayRoutes.orders().isEmpty());
    }

    @Test
    public void gameOrderOfGame5078ShowsThePayLoadingDialog() {
        initAndLogin("5078", "uc-hank");
        Start.call("Platform.pay nil 600 GAME-ORDER-2 gem60 gems x");
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof GAPayLoadingDialog);
    }

    @Test
    public void refusedOrderEndsInPayResultAndFreesTheNextPay() {
        initAndLogin("uc-frank");
        Start.call("Platform.pay nil 0 nil gem0 free x");
        Start.settle(600);
        assertTrue(LoginPayRoutes.orders().isEmpty());
        assertNull(EngineCalls.find("pushDataJavaToCPlus 19 "));
        assertTrue(UCGameSdk.defaultSdk().payments().isEmpty());
        assertEquals(1, count("payResult"));

        Start.call("Platform.pay nil 600 nil gem60 gems x");
        Start.settle(600);
        assertEquals(1, LoginPayRoutes.orders().size());
    }

    /** Games 5008/5010 use the V3 servers: the order is created with the auth code the V3 login gave. */
    @Test
    public void v3GameOrdersWithTheAuthCodeOfItsLogin() {
        AppActivity activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5008 demo-key");
        Start.settle(300);
        UCGameSdk.defaultSdk().setAccount("uc-v3");
        Start.call("Platform.loginQuadaNia false");
        Start.settle(600);
        String login = EngineCalls.find("loginSuccess ");
        assertNotNull(EngineCalls.calls().toString(), login);
        assertTrue(login, login.contains("\"account_3rd\":\"uc-v3\""));

        Start.call("Platform.pay nil 600 nil gem60 gems x");
        Start.settle(600);
        List<Map<String, String>> orders = LoginPayRoutes.orders();
        assertEquals(1, orders.size());
        assertEquals(ZTSharedPrefs.getString(activity, "auth_code"), orders.get(0).get("auth_code"));
        assertNotNull(EngineCalls.find("pushDataJavaToCPlus 19 "));
        assertEquals(orders.get(0).get("order_id"), UCGameSdk.defaultSdk().payments().get(0).get("cpOrderId"));
    }

    /** A V3 order the server refuses (code 2002) still ends in a pay result. */
    @Test
    public void v3RefusedOrderEndsInPayResult() {
        initAndLogin("5008", "uc-v3-free");
        Start.call("Platform.pay nil 0 nil gem0 free x");
        Start.settle(600);
        assertTrue(LoginPayRoutes.orders().isEmpty());
        assertTrue(UCGameSdk.defaultSdk().payments().isEmpty());
        assertEquals(EngineCalls.calls().toString(), 1, count("payResult"));
    }

    private static ZTPayInfo payInfo(String productId, int amount) {
        ZTPayInfo info = new ZTPayInfo();
        info.setProductId(productId);
        info.setProductName(productId);
        info.setAmount(amount);
        return info;
    }

    private static int count(String name) {
        int n = 0;
        for (String call : EngineCalls.calls()) {
            if (call.equals(name) || call.startsWith(name + " ")) {
                n++;
            }
        }
        return n;
    }
}
