package org.cocos2dx.lua;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.listener.IDownloaderListener;

/**
 * 下载语音回调
 *
 */
final class VoiceDownloaderListener implements IDownloaderListener {
    /**
     * Both arguments are passed on in the order received. Only success is logged.
     */
    @Override
    public void onSuccess(String arg0, String arg1) {
        GCloudLog.d ("下载成功" + "url=" + arg0 + " file=" + arg1);
        VoiceUtil.onDownloadSuccess(arg0, arg1);
    }

    @Override
    public void onFailed(String arg0, String arg1) {
        VoiceUtil.onDownloadFailed(arg0, arg1);
    }
}
