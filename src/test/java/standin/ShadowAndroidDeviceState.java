package standin;

import org.cocos2dx.lua.AndroidDeviceState;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's native half for AndroidDeviceState. */
@Implements(value = AndroidDeviceState.class, isInAndroidSdk = false)
public class ShadowAndroidDeviceState {
    @Implementation
    protected static void updateGyroscopeData(float x, float y, float z) {
        EngineCalls.record("updateGyroscopeData", x, y, z);
    }
}
