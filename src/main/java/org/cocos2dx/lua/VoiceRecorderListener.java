package org.cocos2dx.lua;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;

/**
 * Passes start, stop and error on to the native side. Volume, time-up and remaining-time events
 * are only logged.
 */
final class VoiceRecorderListener implements IRecorderListener  {

    @Override
    public void onVolume(double arg0) {
        String str = "录音振幅声音大小：" + arg0 + "";
        GCloudLog.d(str);
    }

    @Override
    public void onTimeUp() {
        String str = "录音超时";
        GCloudLog.d(str);
    }

    @Override
    public void onTimeRemain(float arg0) {
        String str = "距离最大录音时间剩余" + arg0 + "秒";
        GCloudLog.d (str);
    }

    @Override
    public void onStop(float arg0, String arg1) {
        String str = "录音结束,录音总时间:" + arg0;
        GCloudLog.d (str);

        // arg0 is the recorded length in seconds and arg1 the local recording path.
        VoiceUtil.onRecorderStop(arg0, arg1);
    }

    @Override
    public void onStart() {
        String str = "开始录音";
        GCloudLog.d (str);

        VoiceUtil.onRecorderStart();
    }

    @Override
    public void onError(String errCode) {
        VoiceUtil.onRecorderError(errCode);

        GCloudLog.d (errCode);
    }
}
