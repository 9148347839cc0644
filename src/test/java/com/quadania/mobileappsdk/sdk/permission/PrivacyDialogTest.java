package com.quadania.mobileappsdk.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadania.fir.uc.R;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.EngineCalls;
import standin.EngineSettings;
import standin.Start;

/** The privacy consent dialog comes before the channel init. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {

    @Before
    public void setUp() throws Exception {
        EngineCalls.clear();
        EngineSettings.reset();
        Field last = GAPrivacyDialog.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @Test
    public void consentNeedsTheTickThenInitReachesTheGame() throws Exception {
        AppActivity activity = Start.launch();
        ZTSharedPrefs.putPair(activity, GAPrivacyDialog.GIANT_USER_AGREE_PRIVACY, false);
        Start.call("Platform.initQuadaNia 5015 demo-key");

        GAPrivacyDialog dialog = (GAPrivacyDialog) activity.getFragmentManager().findFragmentByTag("privateDialog");
        assertNotNull("consent asked first", dialog);
        View view = dialog.getView();
        assertNull("no init before consent", EngineCalls.find("pushDataJavaToCPlus 8 "));

        // the privacy link opens the policy page
        Spanned text = (Spanned) ((TextView) view.findViewById(R.id.gasdk_base_id_tv_privacy_content)).getText();
        String policy = activity.getString(R.string.gasdk_base_string_privacy_policy);
        ClickableSpan[] links = text.getSpans(text.toString().indexOf(policy), text.toString().indexOf(policy) + 1, ClickableSpan.class);
        links[0].onClick(view);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GaPrivacyH5Activity.class.getName(), page.getComponent().getClassName());

        view.findViewById(R.id.gasdk_base_privacy_agree).performClick();
        assertEquals(activity.getString(R.string.gasdk_base_string_need_private_read),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(ZTSharedPrefs.getBoolean(activity, GAPrivacyDialog.GIANT_USER_AGREE_PRIVACY));

        ((CheckBox) view.findViewById(R.id.gasdk_base_id_privacy_check_box)).setChecked(true);
        Field last = GAPrivacyDialog.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.findViewById(R.id.gasdk_base_privacy_agree).performClick();
        Start.settle(300);

        assertTrue(ZTSharedPrefs.getBoolean(activity, GAPrivacyDialog.GIANT_USER_AGREE_PRIVACY));
        assertNotNull(EngineCalls.calls().toString(), EngineCalls.find("pushDataJavaToCPlus 8 "));
    }

    @Test
    public void overseasConsentInTheSdkLanguageThenInitReachesTheGame() throws Exception {
        AppActivity activity = Start.launch();
        Start.settle(500); // late answers of an earlier start-up request rewrite the user info
        ZTSharedPrefs.putPair(activity, GAPrivacyDialog.GIANT_USER_AGREE_PRIVACY, false);
        com.quadania.mobileappsdk.common.IZTLibBase.getUserInfo().set("config.login.h5", "1");
        com.quadania.mobileappsdk.common.IZTLibBase.getUserInfo().set("privacy_china", "1");
        try {
            Start.call("Platform.initQuadaNia 5015 demo-key");
            GAOverseasPrivacyDialog dialog = (GAOverseasPrivacyDialog) activity.getFragmentManager().findFragmentByTag("privateDialog");
            assertNotNull("overseas consent asked first", dialog);
            TextView agree = dialog.getView().findViewById(R.id.gasdk_base_privacy_agree);
            assertEquals("Agree", agree.getText().toString());
            assertNull(EngineCalls.find("pushDataJavaToCPlus 8 "));

            Field last = GAOverseasPrivacyDialog.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            agree.performClick();
            Start.settle(300);
            assertTrue(ZTSharedPrefs.getBoolean(activity, GAPrivacyDialog.GIANT_USER_AGREE_PRIVACY));
            assertNotNull(EngineCalls.calls().toString(), EngineCalls.find("pushDataJavaToCPlus 8 "));
        } finally {
            com.quadania.mobileappsdk.common.IZTLibBase.getUserInfo().set("config.login.h5", null);
            com.quadania.mobileappsdk.common.IZTLibBase.getUserInfo().set("privacy_china", null);
        }
    }
}
