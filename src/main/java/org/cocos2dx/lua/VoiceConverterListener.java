/*
 * Forwards the voice SDK's speech-to-text results to the native VoiceUtil callbacks and logs each
 * one under the VoiceUtil tag. The error path logs only the file name, not the error text.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;

final class VoiceConverterListener implements IConverterListener {

    @Override
    public void onError(String fileName, String error) {
        Log.i("VoiceUtil", "onConvertError:" + fileName);
        VoiceUtil.onConverterError(fileName, error);
    }

    @Override
    public void onSuccess(String fileName, String text) {
        Log.i("VoiceUtil", "onConvertSuccess:" + fileName + " - " + text);
        VoiceUtil.onConverterSuccess(fileName, text);
    }
}
