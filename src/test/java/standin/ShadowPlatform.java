package standin;

import org.cocos2dx.lua.Platform;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's native half for Platform's natives: records the calls, answers getLuaValue*. */
@Implements(value = Platform.class, isInAndroidSdk = false)
public class ShadowPlatform {
    @Implementation
    protected static void onImageToAlbumResult(String path, boolean ret) {
        EngineCalls.record("onImageToAlbumResult", path, ret);
    }

    @Implementation
    protected static void pushDataJavaToCPlus(int reason, String data) {
        EngineCalls.record("pushDataJavaToCPlus", reason, data);
    }

    @Implementation
    protected static void triggerNativeCallback(int callbackId, Object result) {
        EngineCalls.record("triggerNativeCallback", callbackId, result);
    }

    @Implementation
    protected static void txerrorcodefromjava(int code) {
        EngineCalls.record("txerrorcodefromjava", code);
    }

    @Implementation
    protected static void systemInfo(String appid, String deviceid, String imei, String imsi, String openuid,
                                     String mac, String os, String osver, Boolean smallpkg, String phonemodel) {
        EngineCalls.record("systemInfo", appid, deviceid, imei, imsi, openuid, mac, os, osver, smallpkg, phonemodel);
    }

    /** Settings key "lua.KEY". */
    @Implementation
    protected static String getLuaValue(String key) {
        return EngineSettings.get("lua." + key, null);
    }

    /** Settings key "lua.FUNC.PARAM1". */
    @Implementation
    protected static String getLuaValue2(String funcName, String param1) {
        return EngineSettings.get("lua." + funcName + "." + param1, null);
    }

    /** Settings key "lua.FUNC.PARAM1.PARAM2". */
    @Implementation
    protected static String getLuaValue3(String funcName, String param1, String param2) {
        return EngineSettings.get("lua." + funcName + "." + param1 + "." + param2, null);
    }
}
