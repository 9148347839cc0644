package com.valrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quadania.fir.uc.R;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.valrovo.ztactiveplugin.ZTActiveView;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.uc.gamesdk.UCGameSdk;
import standin.EngineCalls;
import standin.EngineSettings;
import standin.LoginPayRoutes;
import standin.Start;

/** After login the game is checked for CD-key activation; a submitted key is refused. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Before
    public void setUp() {
        EngineCalls.clear();
        EngineSettings.reset();
        LoginPayRoutes.reset();
        UCGameSdk.defaultSdk().reset();
    }

    @Test
    public void activationScreenOpensAfterLoginAndARefusedKeyReachesTheGame() throws Exception {
        AppActivity activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);
        UCGameSdk.defaultSdk().setAccount("player-9");
        Start.call("Platform.loginQuadaNia false");
        Start.settle(1500);
        assertNotNull(EngineCalls.find("loginSuccess "));

        Intent screen = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && ZTActiveView.class.getName().equals(next.getComponent().getClassName())) {
                screen = next;
            }
        }
        assertNotNull("activation needed: the activation screen opens", screen);
        ZTActiveView view = Robolectric.buildActivity(ZTActiveView.class, screen).setup().get();

        ((EditText) view.findViewById(R.id.gasdk_activeplugin_et_active_code)).setText("  ABCD-1234 ");
        view.findViewById(R.id.gasdk_activeplugin_btn_active_submit).performClick();
        Start.settle(1500);

        String refused = EngineCalls.find("activeAccount " + QuadaNiaActive.QUADANIA_ACTIVE_FAILED + " ");
        assertNotNull(EngineCalls.calls().toString(), refused);
        JSONObject answer = new JSONObject(refused.substring(refused.indexOf('{')));
        assertEquals("1", answer.getString("code"));
        assertFalse("the screen stays: the game is still not activated", view.isFinishing());
        assertTrue(EngineCalls.calls().toString(), EngineCalls.find("activeAccount " + QuadaNiaActive.QUADANIA_ACTIVE_SUCCESS + " ") == null);
    }
}
