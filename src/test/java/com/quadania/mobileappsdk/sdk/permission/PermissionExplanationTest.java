package com.quadania.mobileappsdk.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.quadania.fir.uc.R;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.EngineCalls;
import standin.EngineSettings;
import standin.Start;

/** A permission the SDK explains goes through its dialog and back to the game's request. */
@RunWith(RobolectricTestRunner.class)
public class PermissionExplanationTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        EngineCalls.clear();
        EngineSettings.reset();
        activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        ZTSharedPrefs.putPair(activity, GAPermissionManager.UPDATE_PERMISSION_CONFIG, "");
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);
        IZTLibBase.getUserInfo().set(GAPermissionManager.CONFIG_PERMISSION_SWITCH, "1");
    }

    @After
    public void tearDown() {
        IZTLibBase.getUserInfo().set(GAPermissionManager.CONFIG_PERMISSION_SWITCH, null);
        IZTLibBase.getUserInfo().set(GAPermissionManager.CONFIG_PERMISSION_ONCE, null);
    }

    @Test
    public void recordPermissionIsExplainedThenRequestedAndTheResultReachesTheGame() {
        IZTLibBase.getUserInfo().set(GAPermissionManager.CONFIG_PERMISSION_ONCE, "1");
        Start.call("Platform.runWithRecordPermission 42");

        GAPermissionDialog dialog = (GAPermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.gasdk_base_id_permission_tv_title)).getText().toString();
        assertTrue(title, title.contains("麦克风"));
        assertNull("no system request before the explanation is read", shadowOf(activity).getLastRequestedPermission());

        dialog.findViewById(R.id.gasdk_base_id_permission_btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("message 81 made the system request", request);
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        // the system's answer, as the framework delivers it
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
        assertEquals(EngineCalls.calls().toString(), "triggerNativeCallback 42 [" + Manifest.permission.RECORD_AUDIO + "]",
                EngineCalls.find("triggerNativeCallback"));
    }

    @Test
    public void permissionsExplainedBeforeAreReportedWithoutADialog() throws Exception {
        IZTLibBase.getUserInfo().set(GAPermissionManager.CONFIG_PERMISSION_ONCE, "0");
        final List<JSONObject> sent = new ArrayList<>();
        java.lang.reflect.Field listener = IZTLibBase.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        listener.set(IZTLibBase.getInstance(), (com.quadania.mobileappsdk.common.IZTListener) (what, errcode, json) -> {
            if (what == 81) {
                sent.add(json);
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("permissions", "205");
        GAPermissionManager.showPermissionView(map);
        ShadowLooper.idleMainLooper();
        GAPermissionDialog first = (GAPermissionDialog) ShadowDialog.getLatestDialog();
        first.findViewById(R.id.gasdk_base_id_permission_btn_confirm).performClick();
        ShadowLooper.idleMainLooper();

        map.put("permissions", "205,206");
        GAPermissionManager.showPermissionView(map);
        ShadowLooper.idleMainLooper();
        GAPermissionDialog second = (GAPermissionDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) second.findViewById(R.id.gasdk_base_id_permission_tv_title)).getText().toString();
        assertTrue("only the new one is explained: " + title, title.contains("相机") && !title.contains("麦克风"));
        second.findViewById(R.id.gasdk_base_id_permission_btn_confirm).performClick();

        GAPermissionManager.showPermissionView(map);
        ShadowLooper.idleMainLooper();
        assertTrue("nothing new: no dialog", ShadowDialog.getLatestDialog() == second);

        assertEquals(3, sent.size());
        assertEquals("205,206", sent.get(2).getJSONObject("msg").getString("permissions"));
        assertEquals("206,205", ZTSharedPrefs.getString(activity, GAPermissionManager.UPDATE_PERMISSION_CONFIG));
    }
}
