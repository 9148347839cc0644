package standin;

import org.cocos2dx.lua.QQSDKManager;
import org.cocos2dx.lua.WXSDKManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's native half for the share managers' result natives. */
public final class ShadowShareManagers {
    private ShadowShareManagers() {
    }

    @Implements(value = QQSDKManager.class, isInAndroidSdk = false)
    public static class ShadowQQSDKManager {
        @Implementation
        protected static void onShareSuccess() {
            EngineCalls.record("QQSDKManager.onShareSuccess");
        }
    }

    @Implements(value = WXSDKManager.class, isInAndroidSdk = false)
    public static class ShadowWXSDKManager {
        @Implementation
        protected static void onShareSuccess() {
            EngineCalls.record("WXSDKManager.onShareSuccess");
        }
    }
}
