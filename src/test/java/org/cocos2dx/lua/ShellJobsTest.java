package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.quadania.fir.uc.wxapi.WXEntryActivity;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.Tencent;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import standin.EngineCalls;
import standin.EngineSettings;
import standin.Start;

/** The game shell's device jobs, downloads, sharing and notifications, one test a job. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        EngineCalls.clear();
        EngineSettings.reset();
    }

    private File png(String name) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void crashReportingStartsAtLaunchAndItsCallbackCarriesLuaStackAndUserDefaultKeys() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Cocos2dxHelper.PREFS_NAME, 0).edit()
                .putBoolean("Android_allowInitBuglyWhenLaunch", true).commit();
        EngineSettings.set("getLuaStack", "main.lua:12");
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        try {
            activity = Start.launch();
            Start.call("Platform.pushDataCPlusToJava 501 test");
            fail("Bugly throws its test crash only once initialised");
        } catch (RuntimeException e) {
            assertTrue(String.valueOf(e.getCause()), e.getCause().getMessage().contains("Crash create for Test"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(jvmHandler); // Bugly's handler stays out of later tests
        }
        Cocos2dxHelper.setStringForKey("AVGUserID", "u-42");
        Map<String, String> extra = activity.crashCallBack.onCrashHandleStart(0, "java", "boom", "stack");
        assertEquals("main.lua:12", extra.get("iMemory2"));
        assertEquals("u-42", extra.get("AVGUserID"));
        assertEquals("null", extra.get("RecentFuncTable"));
    }

    @Test
    public void backKeyWithChannelQuitDialogExitsThroughTheSdk() {
        activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(200);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue("UC exit event -> message 4 -> finish", activity.isFinishing());
    }

    @Test
    public void backKeyWithoutSdkAsksBeforeQuitting() {
        EngineSettings.set("nativePublishType", "0");
        activity = Start.launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void safeAreaInitTellsTheEngine() {
        activity = Start.launch();
        Start.call("Platform.initSafeArea");
        assertNotNull(EngineCalls.find("onSafeAreaInit"));
        assertTrue((Float) Start.call("Platform.getSafeArea") >= 0f);
    }

    @Test
    public void imeiIsReadOnceTheSdkIsInitialised() {
        activity = Start.launch();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((android.telephony.TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        assertEquals(null, Start.call("Platform.getIMEI"));

        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(200);
        assertEquals("860000000000001", Start.call("Platform.getIMEI"));
        assertNotNull(Start.call("AppActivity.getLocalIpAddress"));
    }

    @Test
    public void recommendedApkDownloadReportsProgressAndInstalls() throws Exception {
        activity = Start.launch();
        assertEquals(true, Start.call("Platform.downApkURL http://apk.example/zt2.apk zt2.apk"));
        Intent start = shadowOf(activity.getApplication()).getNextStartedService();
        DownloadRecommdAppService service = Robolectric.buildService(DownloadRecommdAppService.class, start)
                .create().startCommand(0, 1).get();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager sdm = Shadow.extract(dm);
        long id = -1;
        for (int i = 0; i < 100 && id == -1; i++) {
            Thread.sleep(20);
            id = activity.getSharedPreferences("downloadidset", 0).getLong("downloadid", -1);
        }
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(sdm.getRequest(id));
        assertEquals("下载征途2手游...", request.getTitle().toString());
        Start.settle(200); // the service's first report
        // the service's progress broadcast (its cursor reads need a device: the host's DownloadManager
        // answers sizes through getLong only)
        activity.sendBroadcast(new Intent("eagle.quadania2.down").putExtra("current", 100 * 1024).putExtra("toatl", 400 * 1024));
        ShadowLooper.idleMainLooper();
        assertEquals(100, Start.call("Platform.getDownloadCurrent"));
        assertEquals(400, Start.call("Platform.getDownloadTotal"));

        request.setBytesSoFar(400 * 1024);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // the game installs the downloaded file: the installer gets a URI that the FileProvider serves
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("PK-apk".getBytes());
        }
        assertEquals(true, Start.call("Platform.isApkExist zt2.apk"));
        assertEquals(true, Start.call("Platform.installApk zt2.apk"));
        Uri uri = shadowOf(activity.getApplication()).getNextStartedActivity().getData();
        assertEquals("content", uri.getScheme());
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("PK-apk", new java.util.Scanner(in).nextLine());
        }
    }

    @Test
    public void smallPackageDownloadsTheRemainingResources() {
        activity = Start.launch();
        assertEquals(true, Start.call("Platform.isSmallPkg"));
        Start.call("Platform.openDownload");
        for (int i = 0; i < 100 && !(Boolean) Start.call("Platform.isDownloadFinished"); i++) {
            Start.settle(50);
        }
        assertEquals(true, Start.call("Platform.isDownloadFinished"));
        assertEquals(176L * 1024, Start.call("Platform.getTotalSize"));
        assertEquals(176L * 1024, Start.call("Platform.getCurrentDlSize"));
        assertEquals(false, Start.call("Platform.isSmallPkg"));
    }

    @Test
    public void weChatShareResultReachesTheEngine() throws Exception {
        activity = Start.launch();
        File image = png("share.png");
        // no WeChat app here: the SDK refuses the send
        assertEquals(WXSDKManager.SHARE_APPNOINSTALL, Start.call("WXSDKManager.shareImage " + image.getPath() + " 0"));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = activity.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        // sent as the WeChat app sends it (its package in the message)
        MMessageActV2.send(new android.content.ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent fromWeChat = shadowOf(app).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create();
        assertNotNull(EngineCalls.calls().toString(), EngineCalls.find("WXSDKManager.onShareSuccess"));
    }

    @Test
    public void qqShareResultReachesTheEngine() throws Exception {
        activity = Start.launch();
        File image = png("qq.png");
        assertEquals(QQSDKManager.SHARE_NOERR, Start.call("QQSDKManager.shareImage " + image.getPath()));
        Intent toQQ = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(toQQ, android.app.Activity.RESULT_OK,
                new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        assertNotNull(EngineCalls.find("QQSDKManager.onShareSuccess"));
    }

    @Test
    public void qqPhotoEntryIsJoinedToTheQQManager() throws Exception {
        activity = Start.launch();
        File image = png("tx.png");
        Start.call("AppActivity.TXSendToQQWithPhoto 0 " + image.getPath());
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void scheduledNotificationIsPostedAtItsTime() throws Exception {
        activity = Start.launch();
        long at = System.currentTimeMillis() / 1000 + 3600;
        Start.call("AndroidLocalNotification.scheduleNotification " + at + " \"体力已满\" false");
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(at * 1000, alarm.getTriggerAtMs());
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("体力已满", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Start.call("AndroidLocalNotification.clearNotifications");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals(null, shadowOf(am).getNextScheduledAlarm());
    }

    @Test
    public void deepLinkStartsTheGame() {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("firuc://open"))).setup().get();
        assertEquals(AppActivity.class.getName(), shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openAnotherAppOnlyWhenInstalled() {
        activity = Start.launch();
        assertEquals(false, Start.call("ZTDudu.jumpToZTDudu com.example.dudu 0"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.dudu";
        shadowOf(activity.getPackageManager()).installPackage(info);
        assertEquals(true, Start.call("ZTDudu.jumpToZTDudu com.example.dudu 3"));
        assertEquals("exampleapp://app.example/activity?openType=3",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void videoEndReachesTheEngine() {
        activity = Start.launch();
        VideoPlayerImpl player = (VideoPlayerImpl) Start.call("VideoPlayerImpl.create 77");
        Uri uri = Uri.parse("/sdcard/intro.mp4");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(activity, uri),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2500, 0));
        assertTrue(player.setURL("/sdcard/intro.mp4"));
        assertEquals(2.5f, player.length(), 0.001f);
        player.play();
        player.onFrameAvailable(null); // the decoder's frame, then the engine's update
        player.update();
        assertNotNull(EngineCalls.find("renderToTexture 77 "));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("onFinish 77", EngineCalls.find("onFinish"));
        player.dispose();
    }

    @Test
    public void videoErrorReachesTheEngineOnce() {
        activity = Start.launch();
        VideoPlayerImpl player = (VideoPlayerImpl) Start.call("VideoPlayerImpl.create 78");
        Uri uri = Uri.parse("/sdcard/broken.mp4");
        org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2500, 0);
        info.scheduleErrorAtOffset(1000, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(activity, uri), info);
        assertTrue(player.setURL("/sdcard/broken.mp4"));
        player.play();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(EngineCalls.calls().toString(), 1,
                EngineCalls.calls().stream().filter(c -> c.equals("onFinish 78")).count());
        player.dispose();
    }

    @Test
    public void deviceStateAnswersBatteryAndSendsGyroscope() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 80));
        activity = Start.launch();
        assertEquals(0.5f, (Float) Start.call("AndroidDeviceState.batteryLevel"), 0.001f);

        android.hardware.SensorManager sm = (android.hardware.SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        android.hardware.Sensor gyro = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_GYROSCOPE);
        shadowOf(sm).addSensor(gyro);
        Start.call("AndroidDeviceState.setGyroscopeSensorEnabled true");
        shadowOf(sm).sendSensorEventToListeners(
                org.robolectric.shadows.SensorEventBuilder.newBuilder(gyro, new float[]{1f, 2f, 3f}).build());
        assertEquals("updateGyroscopeData 1.0 2.0 3.0", EngineCalls.find("updateGyroscopeData"));
    }
}
