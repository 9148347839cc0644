package com.quadania.mobileappsdk.datasdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTService;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.WrapScheduler;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import android.app.Application;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Platform;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.CollectorRoutes;
import standin.CommonRoutes;
import standin.EngineCalls;
import standin.Start;

/**
 * The data SDK's jobs from the start: what the collector stand-in receives.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {
    private static final long WAIT = 8000;

    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        resetSdk();
        CollectorRoutes.clear();
        activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-app-key");
        Start.settle(300);
    }

    /**
     * Init registers the SDK and sends 1001, and the OAID lookup its own 1001, with the game's id
     * and the device's OAID (the MSA stand-in's setting in standin-msa.properties).
     */
    @Test
    public void initSends1001() throws Exception {
        assertNotNull(CollectorRoutes.await("1001", WAIT));
        long end = System.currentTimeMillis() + WAIT;
        while (CollectorRoutes.find("1001").size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Set<String> initTypes = new HashSet<>();
        for (CollectorRoutes.Record record : CollectorRoutes.find("1001")) {
            assertEquals("5015", record.baseData.getString("appid"));
            assertEquals("9f3c1e7a52d84b60a1e4c2d7b8f05a36", record.baseData.getString("oaid"));
            assertNull(record.zipName);
            initTypes.add(new JSONObject(record.extraData).getString("init_type"));
        }
        assertEquals(new HashSet<>(Arrays.asList("0", "oaid")), initTypes);
    }

    /** The start-up config's giant_log naming the appunid the collector got turns on the SDK's debug mode. */
    @Test
    public void sdkAndCollectorShareTheAppunid() throws Exception {
        String appunid = CollectorRoutes.await("1001", WAIT).baseData.getString("appunid");
        CommonRoutes.setExtra("5015", "giant_log", appunid);
        Start.call("Platform.initQuadaNia 5015 demo-app-key");
        Start.settle(300);
        CommonRoutes.reset();
        assertTrue(ZTSharedPrefs.getBoolean(activity, "open_or_close"));
    }

    /** A game event with the network policy is uploaded at once, with the page it names. */
    @Test
    public void networkPolicyEventArrivesAtOnce() throws Exception {
        Platform.onGAEvent("5015", "20001", "{\"page\":\"shop\"}", 0, 1);
        CollectorRoutes.Record record = CollectorRoutes.await("20001", WAIT);
        assertNotNull(record);
        assertNull(record.zipName);
        assertEquals("shop", record.baseData.getString("page"));
    }

    /** A game event with the file policy waits in the file and arrives zipped when the app goes to the background. */
    @Test
    public void filePolicyEventArrivesZippedInBackground() throws Exception {
        Platform.onGAEvent("5015", "20002", "{\"level\":\"7\"}", 1, 1);
        drainEvents();
        assertTrue(CollectorRoutes.find("20002").isEmpty());

        background();
        CollectorRoutes.Record record = CollectorRoutes.await("20002", WAIT);
        assertNotNull(record);
        assertTrue(record.zipName.startsWith("file_forbackground_"));
        assertEquals("7", record.baseData.getString("level"));
    }

    /** Going to the background sends 12001 and, after 45 s of play, closes the session with 2008. */
    @Test
    public void sessionClosesWith2008() throws Exception {
        Platform.onGAEvent("5015", "20003", "{\"openid\":\"u-1\"}", 0, 1);
        drainEvents();
        final long start = System.currentTimeMillis() - 60000;
        onSessionThread(new Runnable() {
            @Override
            public void run() {
                CompatibleApplicationHandles.currentSession = new GADCSessionInfo(start, start);
            }
        });

        background();
        CollectorRoutes.Record record = CollectorRoutes.await("2008", WAIT);
        assertNotNull(record);
        assertEquals("u-1", record.baseData.getString("openid"));
        assertEquals(start / 1000, new JSONObject(record.extraData).getLong("starttime"));
        record = CollectorRoutes.await("12001", WAIT);
        assertEquals("AppActivity", new JSONObject(record.extraData).getString("ga_name"));
    }

    /** Leaving the app and coming back before its stop reaches the session thread still closes the session with 2008. */
    @Test
    public void sessionClosesWhenTheAppReturnsBeforeTheStopIsHandled() throws Exception {
        Platform.onGAEvent("5015", "20005", "{\"openid\":\"u-4\"}", 0, 1);
        drainEvents();
        final long start = System.currentTimeMillis() - 60000;
        onSessionThread(new Runnable() {
            @Override
            public void run() {
                CompatibleApplicationHandles.currentSession = new GADCSessionInfo(start, start);
            }
        });
        final CountDownLatch busy = new CountDownLatch(1);
        CompatibleApplicationHandles.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    busy.await(WAIT, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });

        background();
        foreground();
        busy.countDown();
        CollectorRoutes.Record record = CollectorRoutes.await("2008", WAIT);
        assertNotNull(record);
        assertEquals("u-4", record.baseData.getString("openid"));
        assertEquals(start / 1000, new JSONObject(record.extraData).getLong("starttime"));
    }

    /** Going to the background measures the network and reports it as pt.9001. */
    @Test
    public void networkMeasurementReachesCollector() throws Exception {
        background();
        long end = System.currentTimeMillis() + WAIT;
        while (CollectorRoutes.find("pt.9001").isEmpty() && System.currentTimeMillis() < end) {
            Start.settle(100);
        }
        CollectorRoutes.Record record = CollectorRoutes.await("pt.9001", 0);
        assertNotNull(record);
        assertTrue(new JSONObject(record.extraData).has("ping"));
    }

    /** Login (1010) runs the login search for the openid and files the installed-app list (8001). */
    @Test
    public void loginEventSearchesAndFilesTheAppList() throws Exception {
        Platform.onGAEvent("5015", "1010", "{\"openid\":\"u-3\"}", 0, 1);
        long end = System.currentTimeMillis() + WAIT;
        while (!searched("u-3") && System.currentTimeMillis() < end) {
            Start.settle(100);
        }
        assertTrue(searched("u-3"));
        drainEvents();
        assertTrue(CollectorRoutes.find("8001").isEmpty());

        background();
        CollectorRoutes.Record record = CollectorRoutes.await("8001", WAIT);
        assertNotNull(record);
        assertNotNull(record.zipName);
        assertTrue(record.baseData.has("app_list"));
    }

    private static boolean searched(String openid) {
        for (Map<String, String> query : CollectorRoutes.queries()) {
            if (openid.equals(query.get("openid")) && query.containsKey("logtime")) {
                return true;
            }
        }
        return false;
    }

    /** With the pay-page setting "0", event pt_2007 caches the collector's page type for the openid. */
    @Test
    public void payRecommendationIsCachedForTheOpenid() throws Exception {
        IZTLibBase.getUserInfo().set("config.payment.method", "0");
        CollectorRoutes.setPageType("u-2", "3");
        Platform.onGAEvent("5015", "pt_2007", "{\"openid\":\"u-2\"}", 0, 1);
        long end = System.currentTimeMillis() + WAIT;
        while (!ZTSharedPrefs.getString(activity, "mpayrecomm_page_result").contains("u-2")
                && System.currentTimeMillis() < end) {
            Start.settle(100);
        }
        JSONObject cache = new JSONObject(ZTSharedPrefs.getString(activity, "mpayrecomm_page_result"));
        assertEquals("3", cache.getJSONObject("u-2").getString("page_type"));
        assertTrue(CollectorRoutes.find("pt_2007").isEmpty());
    }

    /** Without an ad plugin, the ad calls the SDK makes by name answer the game with a GiantAds notice. */
    @Test
    public void adCallWithoutPluginAnswersTheGame() {
        EngineCalls.clear();
        ZTService.showAds(new HashMap<String, String>());
        Start.settle(100);
        String call = EngineCalls.find("pushDataJavaToCPlus 81");
        assertNotNull(call);
        assertTrue(call.contains("GiantAds"));
    }

    /** The game's only activity leaves the screen. */
    private void background() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        Start.settle(100);
    }

    /** The game's activity comes back to the screen. */
    private void foreground() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        Start.settle(100);
    }

    /** Waits until the events queued so far have been written or sent. */
    private static void drainEvents() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(WAIT, TimeUnit.MILLISECONDS));
        Start.settle(200);
    }

    private static void onSessionThread(Runnable runnable) throws Exception {
        ExecutorService executor = CompatibleApplicationHandles.singleThreadExecutor;
        executor.submit(runnable).get(WAIT, TimeUnit.MILLISECONDS);
    }

    /**
     * The SDK's singletons outlive a test's Application (the class loader is shared): when they
     * belong to an earlier test, start them afresh on this one as ZTApplication does.
     */
    private static void resetSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GADCSDKApi old = GADCSDKApi.instance(app);
        if (old.context == app) {
            return;
        }
        // Events earlier tests queued on the shared serial executor still run on the old instance
        // (each 1001 waits a second for an OAID); without an appId they drop instead of delaying ours.
        old.appId = null;
        set(GADCSDKApi.class, "api", null);
        set(GADCWrappedData.class, "instance", null);
        set(WrapScheduler.class, "wapScheduler", null);
        set(IGADCBase.class, "instance", null);
        set(CompatibleApplicationHandles.class, "tracking", new AtomicBoolean(false));
        CompatibleApplicationHandles.activityCount = 0;
        CompatibleApplicationHandles.currentSession = null;
        GADCSDKApi.instance(app).hookApplicationCallbacks(app);
        IGADCBase.newInstance(app);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
