package standin;

import org.cocos2dx.lua.QCloudUtil;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's native half for QCloudUtil's upload results. */
@Implements(value = QCloudUtil.class, isInAndroidSdk = false)
public class ShadowQCloudUtil {
    @Implementation
    protected static void uploadProgress(long done, long total) {
        EngineCalls.record("uploadProgress", done, total);
    }

    @Implementation
    protected static void uploadSucceed(String url) {
        EngineCalls.record("uploadSucceed", url);
    }

    @Implementation
    protected static void uploadFailed(int code, String what) {
        EngineCalls.record("uploadFailed", code, what);
    }
}
