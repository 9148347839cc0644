package com.quadania.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.gasdk.gup.payment.api.PayPlatformSdk;
import com.gasdk.gup.payment.bean.GiantPayReq;
import com.quadania.fir.uc.wxapi.WXPayEntryActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Properties;

import standin.EngineCalls;
import standin.Start;

/** The pay-platform adapter (config switched to ZTLibPaySdk) and WeChat's pay entry. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    @Before
    public void setUp() {
        EngineCalls.clear();
        PayPlatformSdk.getInstance().reset();
    }

    /** The next test's app reads its config again (the UC build). */
    @After
    public void tearDown() {
        IZTLibBase.delInstance();
    }

    /** The app built with config.sdk.class = ZTLibPaySdk and payment method 2 (the platform pays). */
    private void launchPaySdkBuild() throws Exception {
        Properties build = new Properties();
        build.setProperty("config.sdk.class", ZTLibPaySdk.class.getName());
        build.setProperty("config.payment.method", "2");
        Start.config(build);
        AppActivity activity = Start.launch();
        assertTrue(IZTLibBase.getInstance() instanceof ZTLibPaySdk);
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);
    }

    @Test
    public void initLoginAndPayGoThroughThePlatformUnpaid() throws Exception {
        launchPaySdkBuild();
        Start.call("Platform.loginQuadaNia false");
        assertNotNull(EngineCalls.calls().toString(), EngineCalls.find("loginSuccess"));

        Start.call("Platform.pay nil 600 nil gem60 gems x");
        Start.settle(100);
        List<GiantPayReq> requests = PayPlatformSdk.getInstance().requests();
        assertEquals(1, requests.size());
        assertEquals("the request carries the pay info", "gem60", requests.get(0).getPayInfo().getProductId());
        assertEquals(600, requests.get(0).getPayInfo().getAmount());
        assertNotNull(EngineCalls.find("payResult"));
        boolean unpaid = false; // the game's listener got message 3 with errcode 1 (cancelled)
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppActivity")) {
            unpaid |= item.msg.startsWith("GiantListener onFinished what:3 errcode:1 ");
        }
        assertTrue(unpaid);
    }

    @Test
    public void weChatPayEntryIsExportedAndFinishesOnANonWeChatIntent() throws Exception {
        Start.launch();
        ActivityInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName("com.quadania.fir.uc", WXPayEntryActivity.class.getName()), PackageManager.GET_META_DATA);
        assertTrue(info.exported);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
    }
}
