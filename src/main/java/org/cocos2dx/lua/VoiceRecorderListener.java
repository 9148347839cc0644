/*
 * Receives recorder events from the voice SDK. Start, stop and error go on to the native VoiceUtil
 * callbacks, while volume, time-up and time-remaining events are only written to the GCloudLog
 * debug log.
 */
package org.cocos2dx.lua;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;

final class VoiceRecorderListener implements IRecorderListener  {

    @Override
    public void onVolume(double volume) {
        GCloudLog.d("录音振幅声音大小：" + volume + "");
    }

    @Override
    public void onTimeUp() {
        // No time-up signal reaches native code; it sees only the forwarded start, stop and error
        // events.
        GCloudLog.d("录音超时");
    }

    @Override
    public void onTimeRemain(float seconds) {
        GCloudLog.d ("距离最大录音时间剩余" + seconds + "秒");
    }

    @Override
    public void onStop(float seconds, String filePath) {
        GCloudLog.d ("录音结束,录音总时间:" + seconds);

        // seconds is the recorded length and filePath the local recording path.
        VoiceUtil.onRecorderStop(seconds, filePath);
    }

    @Override
    public void onStart() {
        GCloudLog.d ("开始录音");

        VoiceUtil.onRecorderStart();
    }

    @Override
    public void onError(String errCode) {
        VoiceUtil.onRecorderError(errCode);

        GCloudLog.d (errCode);
    }
}
