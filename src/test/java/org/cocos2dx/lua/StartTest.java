package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.EngineCalls;
import standin.EngineSettings;
import standin.Start;

/** The app start (splash) and SDK init from Lua. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        EngineCalls.clear();
        EngineSettings.reset();
    }

    @Test
    public void splashStaysUntilNativeInitCompleteOnFirstLaunch() {
        AppActivity activity = Start.launch();
        View splash = activity.findViewById(com.quadania.fir.uc.R.id.imageView1);
        assertNotNull("splash shown over the GL view", splash);

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull("splash removed 6 s after the start", activity.findViewById(com.quadania.fir.uc.R.id.imageView1));
        assertSame(activity, IZTLibBase.getInstance().getActivity());
    }

    @Test
    public void splashRemovedAtOnceWhenEngineWasCreatedBefore() {
        EngineSettings.set("nativeCreated", "true");
        AppActivity activity = Start.launch();
        assertNull(activity.findViewById(com.quadania.fir.uc.R.id.imageView1));
    }

    @Test
    public void initFromLuaReachesEngineAsMessage8() throws Exception {
        AppActivity activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);

        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);

        String init = EngineCalls.find("pushDataJavaToCPlus 8 ");
        assertNotNull(EngineCalls.calls().toString(), init);
        assertEquals(0, new JSONObject(init.substring("pushDataJavaToCPlus 8 ".length())).getInt("errcode"));
        assertTrue(activity.m_isSDKInitialized);
    }
}
