/*
 * Plays local audio files through a single Android MediaPlayer and mirrors its state in two flags,
 * isPlay and isPause, which gate pause, resume and stop. initialize() has to run before play().
 * play() resets the player, prepares the file synchronously, starts it and returns its duration.
 * State changes and the player's error and completion callbacks are forwarded to the
 * IPlayerListener by posting to the Activity's UI thread, so the context has to be an Activity.
 * destroy() stops and then releases the player; finalize() releases it if destroy() was never
 * called.
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IPlayerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文 件 名:  com.galbevel.sdk.gcloud.voice.GMediaPlayer.java
 */
public class GMediaPlayer implements IPlayer {
    /**
     * True from a successful start until stop, reset, error or completion. It stays true during a
     * pause.
     */
    volatile boolean isPlay = false; //是否在播放
    /**
     * Set only by pause(); cleared by play(), resume(), reset() and stop(). resume() requires it.
     */
    private volatile boolean isPause = false; //是否暂停播放

    private MediaPlayer mediaPlayer = null; //多媒体播放器
    IPlayerListener listener = null; //播放监听器引用
    private Context context; //上下文

    public GMediaPlayer(Context context){
        this.context = context;
    }

    /**
     * destroy 销毁播放器资源
     */
    public void destroy() {
        // stop() runs first, so a listener gets onStop for playing or paused audio before the
        // release. Nulling the field afterwards sends later calls down their null branches.
        this.stop();
        if(null != mediaPlayer){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases the native player when destroy() was not called; the null check prevents a
        // second release after destroy().
        if(null != mediaPlayer){
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * getPlayPosition 获取播放器当前播放位置
     */
    public int getPlayPosition(){
        // Returns -1 when no player exists; otherwise returns the MediaPlayer position in
        // milliseconds.
        int position = -1;
        if(null != mediaPlayer){
            position = mediaPlayer.getCurrentPosition();
        } else {
            GCloudLog.w("getCurrentPosition mediaPlayer is null");
        }
        return position;
    }

    /**
     * initialize 初始化一个播放器
     *
     * @return true 初始化成功，否则失败
     */
    public boolean initialize() {
        mediaPlayer = new MediaPlayer();
        if (null == mediaPlayer) {
            GCloudLog.e("mediaplayer new failed");
            return false;
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 设置监听器
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //当前播放发生错误是回调函数
                String message = "MediaPlayer Error code " + what + " and " + extra;
                GCloudLog.e(message);
                //播放错误，重置播放器
                onPlayerError(message);
                isPlay = false; //设置成没在播放状态
                // The reset returns the player to idle, so playback can only continue through a
                // new play() call. isPause is left unchanged here.
                mp.reset();
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播放完毕回调函数
                GCloudLog.d("录音播放完成");
                onCompleted();
                // Completion clears isPlay, so pause() returns false until the next successful
                // play().
                isPlay = false;
            }
        });
        return true;
    }

    /**
     * isPause 返回播放是否是暂停状态
     * @return - true 在暂停状态， false 不在暂停状态
     */
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isPlaying() {
        // Asks MediaPlayer itself rather than the isPlay flag, so this is false while paused and
        // false when no player exists.
        boolean isPlaying = false;
        if(null != mediaPlayer){
            isPlaying = mediaPlayer.isPlaying();
        } else{
           GCloudLog.w("isPlaying mediaPlayer is null");
        }
        return isPlaying;
    }

    /**
     * pause 暂停语音播放,
     * @return true 暂停成功。 false 暂停失败
     */
    public boolean pause() {
        // Requires isPlay, which pausing leaves set. A second pause() on a paused player therefore
        // pauses again and posts onPause again.
        if(isPlay && null != mediaPlayer){
            isPause = true;
            mediaPlayer.pause();
            GCloudLog.d("pause mediaplayer");
            onPause();
            return true;
        } else{
            return false;
        }

    }

    /**
     * @param filePath -要播放的本地音频文件地址
     * @return 音频时间长度
     */
    public int play(String filePath) {
        // Duration in milliseconds from MediaPlayer. It stays 0 when there is no player or any
        // step fails, and a failure goes to the listener as onError.
        int dur = 0;
        if (null != mediaPlayer) {
            GCloudLog.d("reset mediaplayer");
            // The reset brings the player to idle from any state, which setDataSource requires.
            // Clearing both flags means a failed start leaves neither one set.
            mediaPlayer.reset();
            //初始化一些标识
            isPause = false;
            isPlay = false;
            FileInputStream is = null;
            try {
                //从文件流中读取文件
                File file = new File(filePath);
                is = new FileInputStream(file);
                // The data source is the opened stream's file descriptor. prepare() is synchronous
                // and blocks until the file is ready, which getDuration and start depend on.
                mediaPlayer.setDataSource(is.getFD());
                mediaPlayer.prepare();
                GCloudLog.d("prepare mediaplayer ok");
                dur = mediaPlayer.getDuration();
                mediaPlayer.start();
                GCloudLog.d("start mediaplayer ok");
                isPlay = true;
                // 播放开始
                onStart();
            } catch (Exception e) {
                onPlayerError(e.toString());
            } finally {
                // The stream is closed on both success and failure; a failure to close is only
                // logged.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        GCloudLog.e("mediaPlayer 文件读取流关闭异常！");
                    }
                }
            }
        } else {
            GCloudLog.e("mediaplayer is not create");
        }
        return dur;
    }

    /**
     * @return - 重置播放器
     */
    public boolean reset() {
        // Unlike stop(), this works in any state and does not notify the listener.
        if (null != mediaPlayer) {
            mediaPlayer.reset();
            isPause = false;
            isPlay = false;
            GCloudLog.d("reset mediaplayer success");
            return true;
        } else{
            return false;
        }
    }

    /**
     * resume 继续播放音频, 当前的播放器必须是暂停状态
     * @return True 播放成功 否则失败
     */
    public boolean resume() {
        // Only a paused player resumes, and start() continues from the paused position.
        if(isPause && null != mediaPlayer){
            mediaPlayer.start();
            GCloudLog.d("resume mediaplayer");
            isPlay = true;
            isPause = false;
            onResume();
            return true;
        } else{
            return false;
        }
    }

    /**
     * setListener 设置播放监听器
     * @param listener - 传进来的监听器
     */
    public void setListener(IPlayerListener listener) {
        this.listener = listener;
    }

    public void setVolume(float vol_left, float vol_right){
        if(null != mediaPlayer){
            mediaPlayer.setVolume(vol_left, vol_right);
        }
    }

    /**
     * stop 停止播放
     * @return true 成功，否则失败
     */
    public boolean stop() {
        // Requires a playing or paused state. The reset after stop() returns the player to idle,
        // so play() can set a new source.
        if ((isPlay || isPause) && null != mediaPlayer) {
            isPlay = false;
            isPause = false;
            mediaPlayer.stop();
            GCloudLog.d("stop mediaplayer");
            mediaPlayer.reset();
            onStop();
            return true;
        }
        return false;
    }

    /**
     * onCompleted 当播放完成时调用
     */
    final void onCompleted() {
        // Each notifier copies the listener field first, so the posted Runnable calls the listener
        // that was set at posting time even if setListener replaces it before the UI thread runs.
        final IPlayerListener listener = this.listener;
        if (null != listener) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted();
                }
            });
        }
    }

    /**
     * onPause 当暂停时调用
     */
    private void onPause() {
        final IPlayerListener listener = this.listener;
        if (null != listener) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPause();
                }
            });
        }
    }

    /**
     * 包含了播放开始出错，播放出错的错误
     * onPlayerError 当播放出错时调用。
     */
    final void onPlayerError(final String message) {
        // Used both for failures inside play() and for errors MediaPlayer reports through the
        // OnErrorListener.
        final IPlayerListener listener = this.listener;
        if (null != listener) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message);
                }
            });
        }
    }

    /**
     * onResume 当重新播放时调用
     */
    private void onResume() {
        final IPlayerListener listener = this.listener;
        if (null != listener) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onResume();
                }
            });
        }

    }

    /**
     * onStart 当开始播放时调用。
     */
    private void onStart() {
        final IPlayerListener listener = this.listener;
        if (null != listener) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
    }

    /**
     * onStop 当停止播放时调用
     */
    private void onStop() {
        final IPlayerListener listener = this.listener;
        if (null != listener) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStop();
                }
            });
        }

    }
}
