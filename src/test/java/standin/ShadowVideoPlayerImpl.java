package standin;

import org.cocos2dx.lua.VideoPlayerImpl;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The engine's native half for VideoPlayerImpl. Only the natives are shadowed. */
@Implements(value = VideoPlayerImpl.class, isInAndroidSdk = false)
public class ShadowVideoPlayerImpl {
    @Implementation
    protected static void initializeTexture(long handler, int textureName) {
        EngineCalls.record("initializeTexture", handler, textureName);
    }

    @Implementation
    protected static void renderToTexture(long handler, int textureName) {
        EngineCalls.record("renderToTexture", handler, textureName);
    }

    @Implementation
    protected static void onFinish(long handler) {
        EngineCalls.record("onFinish", handler);
    }
}
