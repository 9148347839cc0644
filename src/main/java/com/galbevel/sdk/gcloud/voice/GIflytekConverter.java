/*
 * Turns a recorded audio file into text with the iFlytek speech recognizer and reports the outcome
 * to an IConverterListener on the UI thread. The constructor creates the iFlytek utility, and
 * initialize() builds and configures one recognizer. The file and listener are set before run()
 * executes. run() drops the 44-byte header and writes the remaining bytes to the recognizer in one
 * call. Partial results arrive in onResult and are joined until the last one. A static flag shared
 * by all instances makes run() reject a start while another conversion is still in progress.
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;
import com.galbevel.sdk.utils.GJsonParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能说明：初始化需要传入一个上下文，和讯飞的appid
 */
public class GIflytekConverter implements IConverter, Runnable {
    /**
     * Read by run() when it starts; setFile and convert both set it, so it must be set before a
     * run begins.
     */
    String fileName; //传进来的录音文件名
    private SpeechRecognizer speechRecognizer = null; //语音识别对象
    private Context context; //上下环境
    private IConverterListener listener = null; //语音识别监听器
    /**
     * Created in the constructor and destroyed in destroy() after the recognizer.
     */
    private SpeechUtility speechUtility = null;
    /**
     * Static, so a conversion in progress on any instance blocks run() on every other. It is set
     * under the class lock in run(). It is cleared without that lock when a run ends by final
     * result, error, failed write or exception, and also by initialize().
     */
    static volatile boolean isConverting = false;

    /**
     * @param context - 程序上下文
     * @param appid - 讯飞生成的app id
     */
    public GIflytekConverter(Context context, String appid){
        this.context = context;
        // The SDK takes its init parameters as one key=value string; here it carries only the
        // appid.
        speechUtility = SpeechUtility.createUtility(this.context, "appid=" + appid); //创建讯飞上下文
        Setting.setShowLog(false); //设置讯飞的是否显示log
    }

    /**
     * @param fileName - 传进来的录音文件名称
     */
    public void setFile(String fileName){
        this.fileName = fileName;
    }

    public boolean convert(String filePath) {
        this.fileName = filePath;
        return false;
    }


    /**
     * Each object is null-checked, so calling this before initialize() only destroys the utility.
     */
    public void destroy() {
        if (null != speechRecognizer) {
            speechRecognizer.destroy();
        }

        if(null != speechUtility){
            speechUtility.destroy();
        }
    }

    /**
     * Parses the text of one partial result with GJsonParser and reads its sn field. The map holds
     * a single entry, so the returned string is just that parsed text. If the JSON cannot be
     * parsed here, sn stays null, and LinkedHashMap accepts a null key, so the text is still
     * returned.
     */
    public String getRecognizerStr(RecognizerResult recognizerResult) {
        String text = GJsonParser.parseIatResult(recognizerResult.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> iatResults = new LinkedHashMap<String, String>();
        iatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : iatResults.keySet()) {
            resultBuffer.append(iatResults.get(key));
        }
        return resultBuffer.toString();
    }

    /**
     * 初始化语音识别对象
     * @return - true 成功
     */
    public boolean initialize() {
        // The recognizer is created and configured only once. Later calls keep the existing one
        // and its parameters, including a language set by setVoiceLanguage, and only clear the
        // busy flag.
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createRecognizer(context, mInitListener);
            // timeout is in milliseconds, so 10000 is 10 s. result_type json matters because
            // getRecognizerStr parses each result as JSON. sample_rate has to match the recorded
            // file, since its samples are sent without the header that would describe them.
            speechRecognizer.setParameter("timeout", "10000");
            speechRecognizer.setParameter("domain", "iat");
            speechRecognizer.setParameter("accent", "mandarin");
            speechRecognizer.setParameter("language", "zh_cn");
            speechRecognizer.setParameter("audio_source", "-1");
            speechRecognizer.setParameter("asr_ptt", "1");
            speechRecognizer.setParameter("sample_rate", "8000");
            speechRecognizer.setParameter("result_type", "json");
        }
        // Clears the flag even if an earlier conversion has not yet reported back, which lets the
        // next run() proceed.
        isConverting = false;
        return true;
    }

    /**
     * @param path - 传进来的录音文件名
     * @return - 文件的二进制（跳过44字节的文件头）
     * @throws java.io.IOException
     */
    public byte[] readFile(String path) throws IOException {
        File file = new File(path);
        InputStream is = new FileInputStream(file);
        try {
            // available() is taken as the whole file size; for example, a 1044-byte file gives a
            // 1000-byte array after the 44-byte skip. A file shorter than 44 bytes gives a
            // negative size and throws NegativeArraySizeException, which run() catches and reports
            // as a conversion error.
            byte[] data = new byte[is.available() - 44];
            is.skip(44);
            is.read(data);
            return data;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 发送文件进行识别
     */
    public void run() {
        // This run's file and listener: a request made while it converts sets new ones, which must
        // not change where this run's answer goes.
        final String fileName = this.fileName;
        final IConverterListener listener = this.listener;
        // The check and the set happen together under one lock, so two threads cannot both see
        // false and both start. The lock is the class, not this instance, because the flag is
        // static.
        synchronized (GIflytekConverter.class) {
            if (isConverting) {
                onConvertError(listener, fileName, "请等待前一个语音转换结束！！");
                return;
            }
            isConverting = true;
        }
        try {
            // Any failure from here on, including a missing file, ends in the catch block, which
            // reports it to this run's listener and clears the flag.
            byte[] data = readFile(fileName);
            GCloudLog.d("writeAudio fileName :" + fileName);
            GCloudLog.d("writeAudio data length :" + data.length);
            //设置识别监听器
            speechRecognizer.startListening(new RecognizerListener() {
                //识别得出的结果
                String convertResult = "";

                public void onBeginOfSpeech() {
                }

                //当识别发生错误
                public void onError(SpeechError error) {
                    GCloudLog.d("convert error :" + error.getPlainDescription(true));
                    onConvertError(listener, fileName, error.getPlainDescription(true));
                    // The error is posted first, then the flag is cleared, ending the conversion.
                    isConverting = false;
                }

                public void onEndOfSpeech() {
                    GCloudLog.d("convert onEndOfSpeech");
                }

                public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                    // Partial results are appended in the order they arrive; the listener receives
                    // the joined text only when isLast is true.
                    convertResult += getRecognizerStr(recognizerResult);
                    if (isLast) { //当为最后一个结果时
                        GCloudLog.d("convert result :" + convertResult);
                        isConverting = false;
                        onConvertSuccess(listener, fileName, convertResult);
                    }
                }

                public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
                }

                public void onVolumeChanged(int volume, byte[] audioData) {
                }
            });
            // The audio goes in one write, after startListening has registered the callbacks.
            // stopListening then marks the input as complete. On success the final text arrives
            // later through onResult, so isConverting stays true after run() returns.
            int returnCode = speechRecognizer.writeAudio(data, 0, data.length);
            // A nonzero code ends the session here and reports it without waiting for any
            // callback.
            if (returnCode != 0) {
                speechRecognizer.stopListening();
                GCloudLog.d("writeAudio error :" + returnCode);
                onConvertError(listener, fileName, "writeAudio error :" + returnCode);
                isConverting = false;
            } else {
                speechRecognizer.stopListening();
                GCloudLog.d("convert voice to word end");
            }
        } catch (Exception e) {
            e.printStackTrace();
            GCloudLog.d("Converter发送语音" + fileName + "失败:" + e.toString());
            onConvertError(listener, fileName, "Converter发送语音异常:" + e.toString());
            isConverting = false;
        }
    }

    /**
     * 设置监听器
     * @param listener - 传进来的监听器
     */
    public void setListener(IConverterListener listener) {
        this.listener = listener;
    }

    public void setVoiceLanguage(String language) {
        if (null != speechRecognizer) {
            speechRecognizer.setParameter("language", language);
            GCloudLog.d("speechRecognizer setVoiceLanguage to "  + language);
        } else {
            GCloudLog.w("speechRecognizer is not initilized!");
        }
    }

    /**
     * 以chunkSize为块大小，完成对数据切块
     * @param source 源数据
     * @param total 字节总长度
     * @param chunkSize 块大小
     * @return - 切块数据
     */
    public ArrayList<byte[]> splitBuffer(byte[] source, int total, int chunkSize) {
        // Returns an empty list for a nonpositive chunkSize or total, a null source, or a source
        // shorter than total. Bytes past total are ignored.
        ArrayList<byte[]> ret = new ArrayList<byte[]>();
        if ((chunkSize <= 0) || (total <= 0) || (null == source) || (source.length < total)) {
            return ret;
        }

        int len = 0;
        int chunk = 0;
        // Cuts full chunks until the remainder fits in one: total 10 with chunkSize 4 gives pieces
        // of 4, 4 and 2. When chunkSize equals the remainder, the else branch takes it whole.
        while (len < total) {
            chunk = total - len;
            if (chunkSize < chunk) {
                byte[] temp = new byte[chunkSize];
                System.arraycopy(source, len, temp, 0, chunkSize);
                len += chunkSize;
                ret.add(temp);
            } else {
                byte[] temp = new byte[chunk];
                System.arraycopy(source, len, temp, 0, chunk);
                len += chunk;
                ret.add(temp);
            }
        }
        return ret;
    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Only logs the init code; initialize() does not wait for this callback and returns
            // true either way.
            GCloudLog.d("SpeechRecognizer init() code = " + code);
        }
    };

    /**
     * onConvertSuccess 当转换成功的时候调用
     * @param listener - 这次转换的监听器
     * @param audioId - 转换的语音id
     * @param message - 返回的文字信息
     */
    final void onConvertSuccess(final IConverterListener listener, final String audioId, final String message){
        // context must be an Activity, otherwise the cast throws.
        if (null != listener) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread, so the listener runs there rather than on the
                    // thread that reported the result.
                    listener.onSuccess(audioId, message);
                }
            });
        }
    }

    /**
     * onConvertError 当转换失败的时候调用
     * @param listener - 这次转换的监听器
     * @param audioId - 转换的语音id
     * @param message - 返回的失败的描述
     */
    final void onConvertError(final IConverterListener listener, final String audioId, final String message){
        // Same rule as onConvertSuccess: context must be an Activity.
        if (null != listener) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Errors follow the same route as success, so both callbacks reach the
                    // listener on the UI thread.
                    listener.onError(audioId, message);
                }
            });
        }
    }
}
