package standin;

import org.cocos2dx.lua.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** The engine's native half for AppActivity's natives: records the calls, answers the queries. */
@Implements(value = AppActivity.class, isInAndroidSdk = false)
public class ShadowAppActivity extends ShadowActivity {
    @Implementation
    protected static void setHasInit() {
        EngineCalls.record("setHasInit");
    }

    @Implementation
    protected static void setUnInit() {
        EngineCalls.record("setUnInit");
    }

    @Implementation
    protected static int nativePublishType() {
        return EngineSettings.getInt("nativePublishType", 2);
    }

    @Implementation
    protected static boolean nativeIsLandScape() {
        return EngineSettings.getBool("nativeIsLandScape", true);
    }

    @Implementation
    protected static boolean nativeCreated() {
        return EngineSettings.getBool("nativeCreated", false);
    }

    @Implementation
    protected static boolean nativeIsDebug() {
        return EngineSettings.getBool("nativeIsDebug", false);
    }

    @Implementation
    protected static String getLuaStack() {
        return EngineSettings.get("getLuaStack", "");
    }

    @Implementation
    protected static void loginSuccess(String transfer) {
        EngineCalls.record("loginSuccess", transfer);
    }

    @Implementation
    protected static void loginout() {
        EngineCalls.record("loginout");
    }

    @Implementation
    protected static void loginFailure(String failMsg) {
        EngineCalls.record("loginFailure", failMsg);
    }

    @Implementation
    protected static void payResult() {
        EngineCalls.record("payResult");
    }

    @Implementation
    protected static void bindPhoneResult(String kind) {
        EngineCalls.record("bindPhoneResult", kind);
    }

    @Implementation
    protected static void realNameAuthInfo(String kind) {
        EngineCalls.record("realNameAuthInfo", kind);
    }

    @Implementation
    protected static void responseThirdInfo(String kind) {
        EngineCalls.record("responseThirdInfo", kind);
    }

    @Implementation
    protected static void responseVerifyPhoneCaptcha(String kind) {
        EngineCalls.record("responseVerifyPhoneCaptcha", kind);
    }

    @Implementation
    protected static void onRequestPermissionsCallback(String name) {
        EngineCalls.record("onRequestPermissionsCallback", name);
    }

    @Implementation
    protected static void activeAccount(int typ, String token) {
        EngineCalls.record("activeAccount", typ, token);
    }

    @Implementation
    protected static void sendMobileSuccess(String a) {
        EngineCalls.record("sendMobileSuccess", a);
    }

    @Implementation
    protected static void sendMobileFailure(String a) {
        EngineCalls.record("sendMobileFailure", a);
    }

    @Implementation
    protected static void onSafeAreaInit() {
        EngineCalls.record("onSafeAreaInit");
    }
}
