package com.quadania.mobileappsdk.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadania.fir.uc.R;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.uc.gamesdk.UCGameSdk;
import standin.DialogRoutes;
import standin.EngineCalls;
import standin.EngineSettings;
import standin.Start;

/** The report screen from Lua report2: empty submit, then a filled one with a picture and SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private GAReportActivity report;

    @Before
    public void setUp() throws Exception {
        EngineCalls.clear();
        EngineSettings.reset();
        DialogRoutes.reset();
        UCGameSdk.defaultSdk().reset();
        AppActivity activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);
        UCGameSdk.defaultSdk().setAccount("reporter-1");
        Start.call("Platform.loginQuadaNia false");
        Start.settle(600);

        Start.call("AppActivity.report2 7 zone-7 r100 role-a");
        Intent screen = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (GAReportActivity.class.getName().equals(next.getComponent().getClassName())) {
                screen = next;
            }
        }
        assertNotNull("report screen opened", screen);
        report = Robolectric.buildActivity(GAReportActivity.class, screen).setup().get();
    }

    private void submit() throws Exception {
        Field last = GAReportActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        report.findViewById(R.id.gasdk_base_id_report_btn_submit).performClick();
        Start.settle(300);
    }

    private void text(int id, String value) {
        ((EditText) report.findViewById(id)).setText(value);
    }

    @Test
    public void emptySubmitShowsTheCodesToastAndSendsNothing() throws Exception {
        submit();
        assertEquals(report.getString(R.string.gasdk_base_string_report_account_empty), ShadowToast.getTextOfLatestToast());

        text(R.id.gasdk_base_id_report_tv_name, "cheater");
        text(R.id.gasdk_base_id_report_et_content, "short");
        submit();
        assertEquals(report.getString(R.string.gasdk_base_string_report_content_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(DialogRoutes.feedbacks().isEmpty());
    }

    @Test
    public void filledSubmitWithPictureAndSmsCodeReachesTheServer() throws Exception {
        text(R.id.gasdk_base_id_report_tv_name, "cheater");
        text(R.id.gasdk_base_id_report_et_content, "uses a speed hack in zone 7");

        // a picture from the gallery
        shadowOf(report.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup images = report.findViewById(R.id.gasdk_base_id_report_gv_img);
        images.getChildAt(images.getChildCount() - 1).findViewById(R.id.gasdk_base_id_report_iv_item).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.gasdk_base_id_image_photo).performClick();
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        File picked = new File(report.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("picture tile + add tile", 2, images.getChildCount());

        submit(); // notify_type 0: the first valid submit asks for phone and SMS code
        text(R.id.gasdk_base_id_report_et_mobile, "13800138000");
        report.findViewById(R.id.gasdk_base_id_report_tv_send_smscode).performClick();
        Start.settle(600);
        String code = DialogRoutes.smsCodes().get("13800138000");
        assertNotNull("SMS code requested", code);
        text(R.id.gasdk_base_id_report_et_sms, code);
        submit();
        Start.settle(800);

        List<Map<String, String>> posted = DialogRoutes.feedbacks();
        assertEquals(1, posted.size());
        assertEquals("uses a speed hack in zone 7", posted.get(0).get("content"));
        assertEquals("cheater", posted.get(0).get("target_role_name"));
        assertEquals("r100", posted.get(0).get("role_id"));
        assertEquals("0", posted.get(0).get("notify_type"));
        assertTrue(posted.get(0).toString(), Integer.parseInt(posted.get(0).get("files:upload[]")) > 0);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    /** The system recreates the screen while the camera app is in front: the photo still arrives. */
    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsAdded() throws Exception {
        // FileProvider keeps the folders it resolved once per process: an earlier test's temp folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ActivityController<GAReportActivity> controller = Robolectric.buildActivity(GAReportActivity.class, report.getIntent()).setup();
        GAReportActivity screen = controller.get();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ViewGroup images = screen.findViewById(R.id.gasdk_base_id_report_gv_img);
        images.getChildAt(images.getChildCount() - 1).findViewById(R.id.gasdk_base_id_report_iv_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gasdk_base_id_image_camera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        controller.recreate();
        GAReportActivity again = controller.get();
        again.onActivityResult(shot.requestCode, Activity.RESULT_OK, null);

        images = again.findViewById(R.id.gasdk_base_id_report_gv_img);
        assertEquals("picture tile + add tile", 2, images.getChildCount());
        try (InputStream in = again.getContentResolver().openInputStream(output)) {
            assertTrue("the photo is kept", in.read() >= 0);
        }
    }
}
