package com.quadania.mobileappsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.CommonRoutes;
import standin.StandInServer;

/**
 * The rules the SDK core rests on: message delivery to the game (IZTLibBaseHandler), the config asset,
 * the start-up request (against the stand-in server) and callFunction dispatch.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonCoreTest {
    private final List<Object[]> received = new ArrayList<>();
    private Activity activity;
    private IZTLibBase base;

    @Before
    public void setUp() {
        StandInServer.start();
        CommonRoutes.reset();
        // the SDK's preferences cache outlives Robolectric's per-test application
        ReflectionHelpers.setStaticField(ZTSharedPrefs.class, "settings", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ZTSharedPrefs.class, "preferenceMap")).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        IZTLibBase.newInstance(activity);
        base = IZTLibBase.getInstance();
        base.mListener = (what, errcode, json) -> received.add(new Object[]{what, errcode, json});
        IZTLibBase.isInit = false;
    }

    @Test
    public void everyMessageReachesTheGameInOrderAndThePayResultNamesTheOrder() throws Exception {
        ZTPayInfo pay = new ZTPayInfo();
        pay.setOrderId("ord-7");
        pay.setProductId("gem60");
        IZTLibBase.setPayInfo(pay);

        ZTMessage payResult = new ZTMessage();
        payResult.errcode = 2;
        base.sendMessage(3, payResult);
        ZTMessage h5 = new ZTMessage();
        h5.put("type", "restore");
        base.sendMessage(81, h5);
        base.sendMessage(8, new ZTMessage());
        base.sendMessage(5, null);
        ShadowLooper.idleMainLooper();

        assertEquals(3, received.size());
        assertEquals(3, received.get(0)[0]);
        assertEquals(2, received.get(0)[1]);
        JSONObject json = (JSONObject) received.get(0)[2];
        assertEquals("ord-7", json.getString("order_id"));
        assertEquals("gem60", json.getString("product_id"));
        assertEquals("", json.getString("order_type"));
        assertEquals(81, received.get(1)[0]);
        assertEquals("restore", ((JSONObject) received.get(1)[2]).getString("type"));
        assertEquals(8, received.get(2)[0]);
        assertTrue(IZTLibBase.isInit);
    }

    @Test
    public void aReloadedConfigStartsFromAnEmptyUserInfo() {
        assertEquals("com.galbevel.channel.uc.ZTLibUC", IZTLibBase.getUserInfo().get("config.sdk.class"));
        IZTLibBase.getUserInfo().set("accid", "26-1");
        assertTrue(base.isInLogined());

        IZTLibBase.delInstance();
        assertTrue(IZTLibBase.applicationOnCreate(activity.getApplication()));

        assertNull(IZTLibBase.getUserInfo().get("accid"));
        assertEquals("com.galbevel.channel.uc.ZTLibUC", IZTLibBase.getInstance().getClass().getName());
        assertEquals("1234567", IZTLibBase.getUserInfo().get("config.uc.gameId"));
    }

    @Test
    public void startupSendsTheGameAndKeepsTheServersSwitches() throws Exception {
        CommonRoutes.setExtra("5101", "privacy_china", "0");
        CommonRoutes.setExtra("5101", "realNameAuth_Close", "1");
        ZTBaseUtils.startup("5101", activity);
        waitFor(() -> !ZTSharedPrefs.getString(activity, "GAMECONFIG", "GAMECONFIG").isEmpty());

        Map<String, String> sent = CommonRoutes.startups().get(0);
        assertEquals("5101", sent.get("game_id"));
        assertEquals("android", sent.get("os_type"));
        assertEquals(activity.getPackageName(), sent.get("package"));
        assertEquals(String.valueOf(base.getPlatform()), sent.get("channel"));
        assertEquals(base.getFrameworkVersion(), sent.get("sdk_ver"));
        assertEquals("0", IZTLibBase.getUserInfo().get("privacy_china"));
        assertEquals("1", IZTLibBase.getUserInfo().get("realNameAuth_Close"));
        assertEquals("1", IZTLibBase.getUserInfo().get("voice"));
        assertEquals("standin-qq-group-5101", ZTBaseUtils.isHasJoinQQGroup());
    }

    @Test
    public void callFunctionFindsInheritedStaticsThenFallsBackToZTService() throws Exception {
        assertTrue(base.callFunction("checkLicense", new HashMap<String, String>()));
        assertTrue(base.callFunction("isNotificationOpened", new HashMap<String, String>()));
        assertFalse(base.callFunction("noSuchFunction", new HashMap<String, String>()));
        assertFalse(base.callFunction("bindPhone", null));
        ShadowLooper.idleMainLooper();

        assertEquals(2, received.size());
        JSONObject license = (JSONObject) received.get(0)[2];
        assertEquals("DRMCheckResult", license.getString("type"));
        assertEquals(0, license.getJSONObject("msg").getInt("code"));
        assertEquals("isNotificationOpened", ((JSONObject) received.get(1)[2]).getString("type"));
    }

    @Test
    public void thePromoterIdComesFromTheApksMetaInfEntry() throws Exception {
        ZTPromoterUtils.init();
        assertEquals("", ZTPromoterUtils.getPromoterId());
        java.io.File apk = java.io.File.createTempFile("game", ".apk");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(apk))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/proid_8842"));
            zip.closeEntry();
        }
        base.getContext().getApplicationInfo().sourceDir = apk.getPath();

        ZTPromoterUtils.init();

        assertEquals("8842", ZTPromoterUtils.getPromoterId());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
