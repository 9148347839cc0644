/*
 * Passes playback events from the voice SDK to the native VoiceUtil callbacks and logs each one
 * through GCloudLog. Native code sees five kinds of event, because a finished clip is reported the
 * same way as a stop.
 */
package org.cocos2dx.lua;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IPlayerListener;

final class VoicePlayerListener implements IPlayerListener  {

    @Override
    public void onStop() {
        String message = "play onStop";
        VoiceUtil.onPlayerStop();
        GCloudLog.d(message);
    }

    @Override
    public void onStart() {
        GCloudLog.d("play onStart");
        VoiceUtil.onPlayerStart();
    }

    @Override
    public void onResume() {
        String message = "play onResume";
        VoiceUtil.onPlayerResume();
        GCloudLog.d(message);
    }

    @Override
    public void onPause() {
        String message = "play onPause";
        VoiceUtil.onPlayerPause();
        GCloudLog.d(message);
    }

    @Override
    public void onError(String error) {
        VoiceUtil.onPlayerError(error);
        GCloudLog.d(error);
    }

    @Override
    public void onCompleted() {
        String message = "playCallBack " + "onCompleted";
        // Completion reuses onPlayerStop, so native code cannot tell a clip that played to its end
        // from one that was stopped.
        VoiceUtil.onPlayerStop();
        GCloudLog.d(message);
    }
}
