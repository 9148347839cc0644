package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek MSC recognizer (not served by any registry). Audio written between
 * startListening and stopListening is handed to an {@link Engine}; the answer comes back on the main
 * looper in the iat JSON form ({"sn":1,"ls":true,"ws":[{"cw":[{"w":...}]}]}), or as error 10118 when
 * the audio holds no sound. The default engine can only tell how long the speech is; tests may plug
 * in their own.
 */
public class SpeechRecognizer {
    public interface Engine {
        /** @return the words heard in 16-bit PCM, or null when nothing was said */
        String recognize(byte[] pcm, Map<String, String> params);
    }

    private static final Engine DEFAULT_ENGINE = new Engine() {
        @Override
        public String recognize(byte[] pcm, Map<String, String> params) {
            int rate = Integer.parseInt(params.containsKey("sample_rate") ? params.get("sample_rate") : "16000");
            int peak = 0;
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
            }
            if (peak < 100) {
                return null;
            }
            return String.format(java.util.Locale.ROOT, "[%.1fs]", pcm.length / 2.0 / rate);
        }
    };
    private static volatile Engine engine = DEFAULT_ENGINE;

    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;
    private ByteArrayOutputStream audio;

    public static void setEngine(Engine e) {
        engine = e == null ? DEFAULT_ENGINE : e;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        final int code = SpeechUtility.getUtility() == null ? 21001 : 0;
        if (initListener != null) {
            recognizer.main.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(code);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startListening(RecognizerListener l) {
        if (SpeechUtility.getUtility() == null) {
            return 21001;
        }
        listener = l;
        audio = new ByteArrayOutputStream();
        return 0;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        if (audio == null) {
            return 21004;
        }
        audio.write(data, offset, length);
        return 0;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        final ByteArrayOutputStream a = audio;
        listener = null;
        audio = null;
        if (l == null || a == null) {
            return;
        }
        final Map<String, String> p = new HashMap<>(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String words = engine.recognize(a.toByteArray(), p);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onEndOfSpeech();
                        if (words == null) {
                            l.onError(new SpeechError(10118, "您好像没有说话哦"));
                        } else {
                            String json = "{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":"
                                    + org.json.JSONObject.quote(words) + "}]}]}";
                            l.onResult(new RecognizerResult(json), true);
                        }
                    }
                });
            }
        }, "iat-standin").start();
    }

    public void cancel() {
        listener = null;
        audio = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
