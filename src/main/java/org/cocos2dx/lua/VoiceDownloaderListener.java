/*
 * Passes the result of a voice file download to VoiceUtil's native callbacks, keyed by the source
 * url. A success is logged before it is passed on; a failure is passed on without logging.
 */
package org.cocos2dx.lua;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.listener.IDownloaderListener;

/**
 * 下载语音回调
 *
 */
final class VoiceDownloaderListener implements IDownloaderListener {
    @Override
    public void onSuccess(String url, String filePath) {
        GCloudLog.d ("下载成功" + "url=" + url + " file=" + filePath);
        VoiceUtil.onDownloadSuccess(url, filePath);
    }

    @Override
    public void onFailed(String url, String message) {
        VoiceUtil.onDownloadFailed(url, message);
    }
}
