package org.cocos2dx.lua;

import android.util.Log;

import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;

/**
 * Both results are logged and passed on. On error, only the first argument appears in the log.
 */
final class VoiceConverterListener implements IConverterListener {

    @Override
    public void onError(String arg0, String arg1) {
        String str = "onConvertError:" + arg0;
        Log.i("VoiceUtil", str);
        VoiceUtil.onConverterError(arg0, arg1);
    }

    @Override
    public void onSuccess(String arg0, String arg1) {
        String str = "onConvertSuccess:" + arg0 + " - " + arg1;
        Log.i("VoiceUtil", str);
        VoiceUtil.onConverterSuccess(arg0, arg1);
    }
}
