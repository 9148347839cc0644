package org.cocos2dx.lua;

import com.galbevel.sdk.gcloud.listener.IUploaderListener;

/**
 * Passes both upload results on to the native side unchanged, in the order received.
 */
final class VoiceUploaderListener implements IUploaderListener {

    @Override
    public void onSuccess(String arg0, String arg1) {
        VoiceUtil.onUploadSuccess(arg0, arg1);
    }

    @Override
    public void onFailed(String arg0, String arg1) {
        VoiceUtil.onUploadFailed(arg0, arg1);
    }
}
