/*
 * Passes upload results for a local recording to VoiceUtil's native callbacks: the server url on
 * success and the failure message otherwise, each keyed by the file path.
 */
package org.cocos2dx.lua;

import com.galbevel.sdk.gcloud.listener.IUploaderListener;

final class VoiceUploaderListener implements IUploaderListener {

    @Override
    public void onSuccess(String filePath, String url) {
        VoiceUtil.onUploadSuccess(filePath, url);
    }

    @Override
    public void onFailed(String filePath, String message) {
        VoiceUtil.onUploadFailed(filePath, message);
    }
}
