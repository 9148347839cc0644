/*
 * Records microphone audio with an Android MediaRecorder and reports progress, volume and the
 * finished file to an IRecorderListener. initialize() must come first, since it creates the
 * recorder and the Timer; setSavePath() builds the file paths that start() writes to. start()
 * schedules two tasks on the one Timer: a 10 ms tick that counts elapsed seconds in the shared
 * field time, and a 150 ms volume sampler. stop() is reached either from the caller or from the
 * tick task when maxTime runs out. It cancels both tasks, then renames the AMR file and converts
 * it in an AsyncTask.
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.galbevel.sdk.codec.GAudioCodecConverter;
import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;
import com.galbevel.sdk.utils.GFileUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Records AMR-NB audio in a 3GPP container to COM_FILE. On stop it renames that file with a timestamp,
 * writes a WAV copy under the same timestamp and reports to the listener on the UI thread. The
 * context must be an Activity, because every callback casts it.
 */
public class GMediaRecorder implements IRecorder {

    public static final String REC_NAME = "RecordVoice.wav";
    public static final String REC_EXT = ".wav";
    public static final String COM_NAME = "RecordVoice.amr";
    public static final String COM_EXT = ".amr";

    // 音量更新间隔，单位毫秒
    public static final int VOLUME_INTERVAL = 150;
    /**
     * Elapsed seconds of the current recording, built from tick counts rather than the wall clock.
     * The timer thread writes it, stop() reads it, and clearTimerTask() sets it back to 0.
     */
    double time;
    /**
     * Seconds; stop() rejects a recording shorter than this.
     */
    private double minTime = 0.5;
    /**
     * Seconds; the tick task calls stop() once time reaches this.
     */
    double maxTime = 60;
    String wavFilePath = null;
    /**
     * Both fixed paths are filled only by setSavePath(); start() records into COM_FILE.
     */
    public String REC_FILE;
    public String COM_FILE;
    private int audioSource;

    private IRecorderListener listener = null;
    private MediaRecorder mRecorder = null;
    private Context                       context;
    private Timer                         timer;
    private TimerTask                     timerTask;
    private TimerTask soundMeterTimerTask;
    /**
     * Null until start() or reset() sets it; only RECORDING is tested, by isRecording() and by the
     * guard in stop().
     */
    private State state;

    public GMediaRecorder(Context context) {
        super();
        this.context = context;
    }


    /**
     * Cancels both tasks but keeps the Timer itself, so the next start() can schedule on it again;
     * timer must therefore be non-null. purge() drops the cancelled tasks from the Timer's queue.
     */
    private void clearTimerTask() {

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (soundMeterTimerTask != null) {
            soundMeterTimerTask.cancel();
            soundMeterTimerTask = null;
        }

        // 回收 timer 占用的空间
        timer.purge();
        time = 0;
    }

    final void onError(final String message) {
        // Each callback copies the listener into a final local, so the posted Runnable calls the
        // listener that was set when the event fired, even if setListener() runs before the UI
        // thread gets to it.
        final IRecorderListener listener = this.listener;
        if (listener != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message);
                }
            });
        }
    }

    private void onStart() {
        final IRecorderListener listener = this.listener;
        if (listener != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }
    }

    final void onStop(final float recordTime, final String file) {
        final IRecorderListener listener = this.listener;
        if (listener != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStop(recordTime, file);
                }
            });
        }
    }

    final void onTimeRemain(final float remain) {
        final IRecorderListener listener = this.listener;
        if (listener != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeRemain(remain);
                }
            });
        }
    }

    final void onTimeUp() {
        final IRecorderListener listener = this.listener;
        if (listener != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onTimeUp();
                }
            });
        }
    }

    final void onVolume(final double amplitude) {
        final IRecorderListener listener = this.listener;
        if (listener != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onVolume(amplitude);
                }
            });
        }
    }

    /**
     * Removes only the fixed-name files; the timestamped files that stop() produces are not
     * touched.
     */
    @Override
    public void cancel() {
        GFileUtils.deleteFile(REC_FILE);
        GFileUtils.deleteFile(COM_FILE);
    }

    @Override
    public void destroy() {
        // Tears down the recorder and the Timer; start() and stop() need initialize() again after
        // this, because both use timer.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        if (soundMeterTimerTask != null) {
            soundMeterTimerTask.cancel();
            soundMeterTimerTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    @Override
    public double getAmplitude() {

        // MediaRecorder returns the largest absolute sample seen since the previous call, so each
        // 150 ms poll measures only that interval.
        int amplitude = mRecorder.getMaxAmplitude();
        GCloudLog.d("getMaxAmplitude is " + amplitude);

        // Scales the 16-bit peak into the range 0 to just under 1, for example a peak of 16384
        // gives 0.5.
        return amplitude / 32768.0;
    }

    @Override
    public boolean initialize(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        // Only audioSource is stored; the sample rate, channel and format arguments are not read
        // here.
        this.audioSource = audioSource;
        mRecorder = new MediaRecorder();
        timer = new Timer();
        return true;
    }

    @Override
    public boolean isRecording() {
        return state == State.RECORDING;
    }

    @Override
    public boolean reset() {
        // Releases any current recorder and builds a fresh one, leaving the Timer as it is.
        if (mRecorder != null) {
            mRecorder.release();
        }
        mRecorder = new MediaRecorder();
        state = State.INITIALIZING;
        GCloudLog.d("AudioRecord reset success!");
        return true;
    }

    @Override
    public void setListener(IRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMaxTime(float maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    public void setMinTime(float minTime) {
        this.minTime = minTime;
    }

    @Override
    public void setSavePath(String path) {
        // The path is joined directly to the file names, so it needs its own trailing separator:
        // "/x/voice/" gives "/x/voice/RecordVoice.amr".
        this.wavFilePath = path;
        this.REC_FILE = wavFilePath + REC_NAME;
        this.COM_FILE = wavFilePath + COM_NAME;
    }

    @Override
    public boolean start() {

        GFileUtils.deleteFile(REC_FILE);
        GFileUtils.deleteFile(COM_FILE);

        // MediaRecorder requires this order: the source before the output format, and the format
        // before the output file and encoder.
        mRecorder.setAudioSource(audioSource);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(COM_FILE);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            GCloudLog.e("prepare() failed");
            return false;
        }

        mRecorder.start();

        onStart();

        // Counts elapsed time in 10 ms steps and reports the remaining time every 100 ms
        timerTask = new TimerTask() {
            boolean isTimeUp = false;
            double  accTime  = 0.0f;

            @Override
            public void run() {
                // Both tasks can run before state becomes RECORDING at the end of start(), and
                // after stop(), so they do nothing unless recording is in progress.
                if (isTimeUp || !isRecording()) {
                    return;
                }
                // One tick adds 0.01 s, so reaching a maxTime of 60 takes about 6000 ticks.
                time += 0.01f;
                accTime += 0.01f;
                // With maxTime 60, a remaining time is sent about every 10 ticks (60.0 − 0.1, 60.0
                // − 0.2, …); the last tick sends the remainder, then onTimeUp, then stops.
                if (time >= maxTime) {
                    isTimeUp = true;
                    onTimeRemain((float) (maxTime - time));
                    onTimeUp();
                    // This runs on the Timer thread, while the caller may call stop() at the same
                    // moment; the synchronized stop() and its state check let only one of them
                    // proceed.
                    stop();
                } else if (accTime >= 0.1f) {
                    onTimeRemain((float) (maxTime - time));
                    accTime -= 0.1f;
                }
            }
        };

        soundMeterTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (isRecording()) {
                    onVolume(getAmplitude());
                }
            }
        };

        timer.schedule(timerTask, 0L, 10L);
        // The first volume sample is taken after 150 ms, then one every 150 ms.
        timer.schedule(soundMeterTimerTask, VOLUME_INTERVAL, VOLUME_INTERVAL);

        GCloudLog.d("start record success");
        state = State.RECORDING;
        return true;
    }

    @Override
    public synchronized boolean stop() {
        // A second stop(), for example the timer's after the caller's, returns false here without
        // touching the recorder.
        if (state != State.RECORDING) {
            return false;
        }
        state = State.STOPPED;
        GCloudLog.d("set record state to stop thread id:" + Thread.currentThread().getId());
        // Keep the elapsed time before the timers reset it.
        final float recordTime = (float) time;
        // Cancel timer task here, or it keeps running after stop method.
        clearTimerTask();

        try {
            // MediaRecorder throws a RuntimeException when stop() follows start() too closely to
            // have produced valid data, so this case is reported as too short.
            mRecorder.stop();
        } catch (RuntimeException e) {
            GCloudLog.e("stop() failed");
            GFileUtils.deleteFile(COM_FILE);
            onError("录音时间过短");
            return false;
        }
        // With the default minTime of 0.5, a recordTime of 0.3 takes this branch and returns
        // false.
        if (recordTime < minTime) {
            GCloudLog.d("录音时间过短");
            if (!GFileUtils.deleteFile(REC_FILE)) {
                GCloudLog.e("删除wav录音文件失败");
            }
            onError("录音时间过短");
            return false;
        } else {
            // Change Name
            long timeMillis = System.currentTimeMillis();
            // Both files share one millisecond timestamp, for example 1700000000000.wav and
            // 1700000000000.amr under wavFilePath.
            final String wavFile = wavFilePath + timeMillis + REC_EXT;
            final String amrFile = wavFilePath + timeMillis + COM_EXT;
            GFileUtils.renameFile(COM_FILE, amrFile);
            // The AMR file is renamed here, before a new start() can reuse the fixed name. The
            // conversion runs off the calling thread. Its results reach the
            // listener through the UI-thread callbacks.
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object... params) {

                    // Convert the recorded AMR file into a WAV copy
                    if (GAudioCodecConverter.convertAmrToWav(amrFile, wavFile)) {
                        onStop(recordTime, amrFile);
                    } else {
                        GCloudLog.e("wav转换amr失败");
                        GFileUtils.deleteFile(wavFile);
                        GFileUtils.deleteFile(amrFile);
                        onError("wav转换amr失败");
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onProgressUpdate(Object... values) {
                    super.onProgressUpdate(values);
                }
            }.execute(null, null);

        }
        return true;
    }

    public enum State {
        INITIALIZING, READY, RECORDING, ERROR, STOPPED
    }
}
