package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for the iFlytek MSC SDK (not served by any registry): only the members the app calls. */
public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResult(RecognizerResult result, boolean isLast);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onVolumeChanged(int volume, byte[] data);
}
