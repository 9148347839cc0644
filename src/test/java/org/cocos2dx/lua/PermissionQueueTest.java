package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.EngineCalls;
import standin.EngineSettings;
import standin.Start;

/** AppActivity side: the runtime-permission queue. */
@RunWith(RobolectricTestRunner.class)
public class PermissionQueueTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        EngineCalls.clear();
        EngineSettings.reset();
    }

    /** The game inits the SDK first (privacy agreed before), so the SDK explains permissions. */
    private void launchWithSdk() {
        activity = Start.launch();
        ZTSharedPrefs.putPair(activity, "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(200);
    }

    private ShadowActivity.PermissionsRequest answer(int result) {
        return answer(shadowOf(activity).getLastRequestedPermission(), result);
    }

    private ShadowActivity.PermissionsRequest answer(ShadowActivity.PermissionsRequest req, int result) {
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        // the system's answer, as the framework delivers it: it ends the request, then tells the activity
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", req.requestCode, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
        return req;
    }

    @Test
    public void recordPermissionGrantedThroughTheSdkExplanation() {
        launchWithSdk();
        Start.call("Platform.runWithRecordPermission 7");
        ShadowActivity.PermissionsRequest req = answer(PackageManager.PERMISSION_GRANTED);

        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, req.requestedPermissions);
        assertEquals("triggerNativeCallback 7 null", EngineCalls.find("triggerNativeCallback"));
        assertEquals("onRequestPermissionsCallback OK", EngineCalls.find("onRequestPermissionsCallback"));
    }

    @Test
    public void recordPermissionDeniedIsReportedAsDenied() {
        launchWithSdk();
        Start.call("Platform.runWithRecordPermission 8");
        answer(PackageManager.PERMISSION_DENIED);

        assertEquals("triggerNativeCallback 8 [android.permission.RECORD_AUDIO]", EngineCalls.find("triggerNativeCallback"));
    }

    @Test
    public void withoutTheSdkTheSystemIsAskedDirectly() {
        // not the SDK build: nothing can explain the permission, the queue must not wait for it
        EngineSettings.set("nativePublishType", "0");
        activity = Start.launch();
        Start.call("Platform.runWithRecordPermission 9");
        answer(PackageManager.PERMISSION_GRANTED);

        assertEquals("triggerNativeCallback 9 null", EngineCalls.find("triggerNativeCallback"));
    }

    @Test
    public void sdkPermissionAnswerLeavesTheGameTaskWaiting() {
        launchWithSdk();
        Start.call("Platform.runWithRecordPermission 4");
        ShadowActivity.PermissionsRequest game = shadowOf(activity).getLastRequestedPermission();
        // the SDK asks for storage on the same activity while the game's request is open
        PermissionHelper.requestOnlyStorage(null, null);
        ShadowActivity.PermissionsRequest sdk = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                sdk.requestedPermissions);

        answer(sdk, PackageManager.PERMISSION_DENIED);
        assertNull(EngineCalls.find("triggerNativeCallback"));
        answer(game, PackageManager.PERMISSION_GRANTED);
        assertEquals("triggerNativeCallback 4 null", EngineCalls.find("triggerNativeCallback"));
    }

    @Test
    public void secondRequestWaitsForTheFirstAnswer() throws Exception {
        launchWithSdk();
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        Start.call("Platform.runWithRecordPermission 3");
        Start.call("Platform.moveImageToAlbum " + image.getPath());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        answer(PackageManager.PERMISSION_GRANTED);
        assertNull(EngineCalls.find("onImageToAlbumResult"));
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("onImageToAlbumResult " + image.getPath() + " true", EngineCalls.find("onImageToAlbumResult"));
    }
}
