package standin;

import org.cocos2dx.lua.VoiceUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's native half for VoiceUtil's natives (the voice results the game receives). */
@Implements(value = VoiceUtil.class, isInAndroidSdk = false)
public class ShadowVoiceUtil {
    @Implementation
    protected static void onRecorderStop(float seconds, String URL) {
        EngineCalls.record("onRecorderStop", seconds, URL);
    }

    @Implementation
    protected static void onRecorderStart() {
        EngineCalls.record("onRecorderStart");
    }

    @Implementation
    protected static void onRecorderError(String msg) {
        EngineCalls.record("onRecorderError", msg);
    }

    @Implementation
    protected static void onPlayerStop() {
        EngineCalls.record("onPlayerStop");
    }

    @Implementation
    protected static void onPlayerStart() {
        EngineCalls.record("onPlayerStart");
    }

    @Implementation
    protected static void onPlayerResume() {
        EngineCalls.record("onPlayerResume");
    }

    @Implementation
    protected static void onPlayerPause() {
        EngineCalls.record("onPlayerPause");
    }

    @Implementation
    protected static void onPlayerError(String msg) {
        EngineCalls.record("onPlayerError", msg);
    }

    @Implementation
    protected static void onUploadFailed(String filePath, String url) {
        EngineCalls.record("onUploadFailed", filePath, url);
    }

    @Implementation
    protected static void onUploadSuccess(String filePath, String url) {
        EngineCalls.record("onUploadSuccess", filePath, url);
    }

    @Implementation
    protected static void onDownloadSuccess(String filePath, String url) {
        EngineCalls.record("onDownloadSuccess", filePath, url);
    }

    @Implementation
    protected static void onDownloadFailed(String filePath, String url) {
        EngineCalls.record("onDownloadFailed", filePath, url);
    }

    @Implementation
    protected static void onConverterError(String err, String filename) {
        EngineCalls.record("onConverterError", err, filename);
    }

    @Implementation
    protected static void onConverterSuccess(String text, String filename) {
        EngineCalls.record("onConverterSuccess", text, filename);
    }
}
