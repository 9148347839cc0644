/*
 * Static bridge between the game's native code and the GVoice SDK for recording, playback, upload,
 * download and speech-to-text. initialize creates the SDK object, and initVoiceEngine starts it
 * and attaches the five listener objects, whose callbacks come back through the native methods at
 * the end. Most commands are posted to the activity's UI thread, and some of them call
 * initVoiceEngine first, which returns at once after a success because of the s_initialized guard.
 * The query methods call the SDK directly on the caller's thread. Everything assumes initialize
 * has run, since s_voice and s_activity start null.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.galbevel.sdk.gcloud.listener.IDownloaderListener;
import com.galbevel.sdk.gcloud.listener.IUploaderListener;
import com.galbevel.sdk.gcloud.voice.GVoice;
import com.galbevel.sdk.gcloud.voice.listener.IConverterListener;
import com.galbevel.sdk.gcloud.voice.listener.IPlayerListener;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;

public class VoiceUtil {
    /**
     * Set by initVoiceEngine to the result of starting the SDK and cleared by initialize, so each
     * new SDK object is started at most once.
     */
    private static boolean s_initialized = false;
    private static AppActivity s_activity;
    /**
     * Optional server given to setServer before the engine starts; when it is null or empty,
     * setServer is not called.
     */
    private static String s_server;
    static GVoice s_voice;
    /**
     * The listener instances are created once with the class and reused for every SDK object that
     * initVoiceEngine starts.
     */
    private static IRecorderListener recordListener = new VoiceRecorderListener();

    private static IUploaderListener uploadListener = new VoiceUploaderListener();
    private static IPlayerListener playerListener = new VoicePlayerListener();
    private static IDownloaderListener downloadListener = new VoiceDownloaderListener();
    private static IConverterListener converterListener = new VoiceConverterListener();

    /**
     * Only creates the SDK object and stores the activity. The engine itself starts in
     * initVoiceEngine. Called from AppActivity.onCreate, so a re-created activity gets a new SDK
     * object, which the next initVoiceEngine starts again.
     */
    public static void initialize(AppActivity activity){
        GVoice voice = new GVoice();
        voice.setLogDebug(true);
        s_voice = voice;
        s_activity = activity;
        s_initialized = false;
    }

    /**
     * The three query methods read state from s_voice on the calling thread, so they throw
     * NullPointerException if initialize has not run.
     */
    public static boolean isPausing(){
        return s_voice.isVoicePause();
    }

    public static boolean isPlaying(){
        return s_voice.isVoicePlaying();
    }

    public static boolean isVoiceFileExist(String filename) {
        return s_voice.isFileExist(filename);
    }

    /**
     * 初始化语音引擎
     * @return 是否成功
     */
    public static synchronized boolean initVoiceEngine(){
        // Synchronized, so a caller on the UI thread and a caller on another thread cannot both
        // start the engine. After one success, every later call returns true here without touching
        // the SDK.
        if (s_initialized) {
            return true;
        }

        if (null != s_server && !s_server.isEmpty()) {
            s_voice.setServer(s_server);
        }

        // Only this start result decides s_initialized; the listener setup below runs even when
        // the start fails.
        boolean success = s_voice.initialize(s_activity, 10041, 100, 0, "YOUR_APP_KEY", "first");

        // An exception while configuring is only logged and does not change the stored result, so
        // once the start has succeeded no later initVoiceEngine redoes this block.
        try {
            s_voice.setRecordMaxTime(300.0f);
            s_voice.setRecordMinTime(0.5f);

            // 设置播放语音的回调监听，用于接收播放语音过程中发生的事件  
            s_voice.setPlayerListener(playerListener);
            // 设置录音时语音的回调监听，用于接收录音时音量大小的事件以及录音结束的本地录音文件路径  
            s_voice.setRecorderListener(recordListener);
            // 设置上传语音的回调监听，用于接收上传语音完毕后的服务器返回的语音路径  
            s_voice.setUploaderListener(uploadListener);
            // 设置下载语音的回调监听，用于下载对方发来的语音后执行的操作  
            s_voice.setDownloaderListener(downloadListener);
            // 设置语音转文字回调接口监听  
            s_voice.setConverterListener(converterListener);
        } catch (Exception e) {
            Log.e("VoiceUtil", "initVoiceEngine failed", e);
        }

        s_initialized = success;

        return success;
    }

    /**
     * Stores the server for this and any later start, then starts the engine. It returns true
     * whatever the start returned. A server given after a successful start is not applied, because
     * the guard returns before setServer.
     */
    public static boolean initVoiceEngine(String server) {
       s_server = server;
       initVoiceEngine();
       return true;
    }

    /**
     * 清除旧的语音文件
     */
    public static void clearOldAudioFiles() {
        // Like the other commands, this only posts work to the UI thread and returns before that
        // work runs; it does not call initVoiceEngine first.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //清除旧的语音文件
                s_voice.clearOldAudioFiles();
            }
        });
    }

    public static void clearAllAudioFile() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //清除所有语音文件
                initVoiceEngine();
                s_voice.clearAllAudioFile();
            }
        });
    }

    /**
     * 播放录音文件
     * @param fileID 录音文件ID
     */
    public static void playAudio(final String fileID) {        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_voice.playVoice(fileID);
            }
        });
    }

    /**
     * 停止播放录音文件
     */
    public static void stopPlayAudio() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_voice.stopVoice();
            }
        });
    }

    /**
     * 根据录音文件ID上传录音文件
     * @param fileID 录音文件ID
     */
    public static void sendAudio(final String fileID) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The upload result comes back through VoiceUploaderListener as onUploadSuccess
                // with the server url, or as onUploadFailed.
                initVoiceEngine();
                s_voice.uploadFile(fileID);
            }
        });
    }

    /**
     * 上传成功后回掉用服务器提供的fileToken下载录音文件
     * @param token 录音文件fileToken
     */
    public static void downloadVoiceFile(final String token) {
        // A null token is dropped with no callback. Exceptions from the start or the download are
        // printed here and are not passed to native code.
        if (null != token) {
            s_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        initVoiceEngine();
                        s_voice.downloadFile(token);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public static void setVolume(final float volume) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_voice.setPlayVolume(volume);
            }
        });
    }

    /**
     * 开始录音，结果通过onRecorderStart、onRecorderStop或onRecorderError返回
     */
    public static void startRecord() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initVoiceEngine();
                s_voice.startRecord();
            }
        });
    }

    /**
     * 停止录音，录音文件通过onRecorderStop返回
     */
    public static void stopRecord() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_voice.stopRecord();
            }
        });
    }

    public static void pauseAudio() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_voice.pauseVoice();
            }
        });
    }

    public static void resumeAudio() {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_voice.resumeVoice();
            }
        });
    }

    /**
     * 开启语音转文字
     * @param appid 讯飞app id
     */
    public static void enableVoiceToWord(final String appid) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initVoiceEngine();
                s_voice.enableVoiceToWord(appid);
            }
        });
    }

    /**
     * 语音转文字，结果通过onConverterSuccess或onConverterError返回
     * @param fileID 录音文件ID
     */
    public static void convertVoiceToWords(final String fileID) {
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                s_voice.convertVoiceToWords(fileID);
            }
        });
    }

    /**
     * These are declared native, so their bodies come from the native library through JNI; the
     * listener classes call them and pass the SDK's values through unchanged.
     */
    public static native void onRecorderStop(float seconds, String filePath);

    public static native void onRecorderStart();

    public static native void onRecorderError(String msg);

    /**
     * Both the player listener's onStop and its onCompleted call this.
     */
    public static native void onPlayerStop();

    public static native void onPlayerStart();

    public static native void  onPlayerResume();

    public static native void onPlayerPause();

    public static native void onPlayerError(String msg);

    public static native void onUploadFailed(String filePath, String message);

    public static native void onUploadSuccess(String filePath, String url);

    public static native void onDownloadSuccess(String url, String filePath);

    public static native void onDownloadFailed(String url, String message);

    public static native void onConverterError(String fileName, String error);

    public static native void onConverterSuccess(String fileName, String text);

}
