package com.quadania.mobileappsdk.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.DialogRoutes;
import standin.EngineCalls;
import standin.EngineSettings;
import standin.Start;

/** Feedback without the screen (callFunction feedBackSMS / feedBackNoUI), answered as message 81. */
@RunWith(RobolectricTestRunner.class)
public class ReportApiTest {

    private static JSONObject lastFeedbackMessage() throws Exception {
        JSONObject found = null;
        for (String call : EngineCalls.calls()) {
            if (call.startsWith("pushDataJavaToCPlus 81 ") && call.contains("feedBackNoUI")) {
                found = new JSONObject(call.substring("pushDataJavaToCPlus 81 ".length()));
            }
        }
        assertNotNull(EngineCalls.calls().toString(), found);
        return found;
    }

    @Test
    public void wrongSmsCodeIsReportedAsFailureThenTheRightOneSendsTheScreenshot() throws Exception {
        EngineCalls.clear();
        EngineSettings.reset();
        DialogRoutes.reset();
        AppActivity activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);

        Map<String, String> form = new HashMap<>();
        form.put("feedcontent", "the shop takes money twice");
        form.put("phone", "13900139000");
        form.put("sms_code", "000000x");
        form.put("feedScreenshot", Base64.encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, Base64.NO_WRAP));
        IZTLibBase.getInstance().callFunction("feedBackNoUI", form);
        Start.settle(800);
        assertEquals(-1, lastFeedbackMessage().getInt("errcode"));

        Map<String, String> sms = new HashMap<>();
        sms.put("phone", "13900139000");
        IZTLibBase.getInstance().callFunction("feedBackSMS", sms);
        Start.settle(600);
        form.put("sms_code", DialogRoutes.smsCodes().get("13900139000"));
        IZTLibBase.getInstance().callFunction("feedBackNoUI", form);
        Start.settle(800);

        assertEquals(0, lastFeedbackMessage().getInt("errcode"));
        List<Map<String, String>> posted = DialogRoutes.feedbacks();
        assertEquals(2, posted.size());
        assertEquals("5", posted.get(1).get("files:screenshot[]"));
        assertTrue(posted.get(1).toString(), "the shop takes money twice".equals(posted.get(1).get("content")));
    }
}
