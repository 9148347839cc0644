package com.galbevel.sdk.gcloud.voice.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.IRecorder;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;
import com.galbevel.sdk.utils.GFileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音（API 26及以上）：录音时只写PCM文件，停止后生成wav并用AmrEncoder编码成amr，
 * 再改名为 保存目录+毫秒时间.wav/.amr，onStop回调amr路径
 */
public class GNewAudioRecorder implements IRecorder {
    private static final int FRAME_BYTES = 320; // 8000Hz 16bit 20ms
    private static final int AMR_BIT_RATE = 12200;

    private final Context context;
    private IRecorderListener listener;
    private AudioRecord audioRecord;
    private int sampleRate;
    private int channelCount;
    private int audioSource;
    private int channelConfig;
    private int audioFormat;
    private int bufferSize;

    private volatile boolean recording = false;
    private Thread recordingThread;
    private volatile long pcmDataSize;
    private volatile int cAmplitude;
    private float minTime = 0.5f;
    private float maxTime = 60f;
    private Timer timer;
    private TimerTask timerTask;
    private double time;

    public GNewAudioRecorder(Context context) {
        this.context = context;
    }

    @Override
    public boolean initialize(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.channelCount = channelConfig == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        bufferSize = FRAME_BYTES * 4;
        if (bufferSize < minBufferSize) {
            bufferSize = minBufferSize * 4;
        }
        try {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
        } catch (Exception e) {
            GCloudLog.e("AudioRecord construct Error", e);
            return false;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            GCloudLog.e("AudioRecord initializing Error");
            return false;
        }
        timer = new Timer();
        return true;
    }

    @Override
    public void setSavePath(String path) {
        AudioFileUtils.setRootPath(path);
    }

    @Override
    public void setListener(IRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMinTime(float minTime) {
        this.minTime = minTime;
    }

    @Override
    public void setMaxTime(float maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    public boolean start() {
        if (recording) {
            GCloudLog.w("recorder is recording");
            return false;
        }
        if (audioRecord == null) {
            GCloudLog.e("start() called on uninitialized recorder");
            return false;
        }
        final String pcmFile = AudioFileUtils.getPcmFileAbsolutePath();
        final OutputStream pcmOut;
        try {
            pcmOut = new FileOutputStream(pcmFile);
        } catch (IOException e) {
            GCloudLog.e("create pcm file failed", e);
            return false;
        }
        try {
            audioRecord.startRecording();
        } catch (Exception ex) {
            GCloudLog.e("startRecording exception:" + ex);
            closeQuietly(pcmOut);
            onError("startRecording exception, 请检查是否打开录音权限或者录音设备是否正常");
            return false;
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            closeQuietly(pcmOut);
            onError("开始录音失败, 请检查是否打开录音权限或者录音设备是否正常");
            return false;
        }
        pcmDataSize = 0;
        cAmplitude = 0;
        time = 0;
        recording = true;
        onStart();

        recordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 每次读4帧（80ms），比AudioRecord的缓存小，停止时最多丢这一段
                short[] buffer = new short[FRAME_BYTES * 4 / 2];
                byte[] bytes = new byte[FRAME_BYTES * 4];
                try {
                    while (recording) {
                        int readSize = audioRecord.read(buffer, 0, buffer.length);
                        if (readSize <= 0) {
                            continue;
                        }
                        for (int i = 0; i < readSize; i++) {
                            if (buffer[i] > cAmplitude) {
                                cAmplitude = buffer[i];
                            }
                            bytes[i * 2] = (byte) (buffer[i] & 0xff);
                            bytes[i * 2 + 1] = (byte) ((buffer[i] >> 8) & 0xff);
                        }
                        pcmOut.write(bytes, 0, readSize * 2);
                        pcmDataSize += readSize * 2;
                    }
                } catch (IOException e) {
                    GCloudLog.e("write pcm failed", e);
                } finally {
                    closeQuietly(pcmOut);
                }
            }
        }, "GNewAudioRecorder");
        recordingThread.start();

        timerTask = new TimerTask() {
            boolean isTimeUp = false;
            double accTime = 0.0;

            @Override
            public void run() {
                if (isTimeUp || !recording) {
                    return;
                }
                time += 0.01;
                accTime += 0.01;
                if (time >= maxTime) {
                    isTimeUp = true;
                    onTimeRemain((float) (maxTime - time));
                    onTimeUp();
                    stop();
                } else if (accTime >= 0.1) {
                    onTimeRemain((float) (maxTime - time));
                    onVolume(getAmplitude());
                    accTime -= 0.1;
                }
            }
        };
        timer.scheduleAtFixedRate(timerTask, 0, 10);
        GCloudLog.d("start record success");
        return true;
    }

    @Override
    public synchronized boolean stop() {
        if (!recording) {
            GCloudLog.d("recorder not recording");
            return false;
        }
        haltRecording();
        final float seconds = (float) pcmDataSize / (sampleRate * 2 * channelCount);
        GCloudLog.d("record time:" + seconds + " pcm bytes:" + pcmDataSize);
        if (seconds < minTime) {
            GFileUtils.deleteFile(AudioFileUtils.getPcmFileAbsolutePath());
            onError("录音时间过短");
            return false;
        }
        // wav and amr are made off the caller's thread; the result comes through onStop/onError
        final String tag = "." + System.currentTimeMillis();
        final String pcm = AudioFileUtils.getPcmFileAbsolutePath() + tag;
        GFileUtils.renameFile(AudioFileUtils.getPcmFileAbsolutePath(), pcm);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String wav = AudioFileUtils.getWavFileAbsolutePath() + tag;
                String amr = AudioFileUtils.getAmrFileAbsolutePath() + tag;
                GFileUtils.deleteFile(amr);
                if (!pcmToWav(pcm, wav)) {
                    GFileUtils.deleteFile(pcm);
                    onError("pcm to wav error");
                    return;
                }
                AmrEncoder encoder = new AmrEncoder();
                encoder.init(sampleRate, channelCount, AMR_BIT_RATE);
                encoder.setDestinationFile(amr);
                encoder.encode(pcm);
                GFileUtils.deleteFile(pcm);
                // header "#!AMR\n" only means the encoder gave no frame
                if (GFileUtils.getFileSize(amr) <= 6) {
                    GFileUtils.deleteFile(wav);
                    GFileUtils.deleteFile(amr);
                    onError("Wav To Amr changed error,please try again");
                    return;
                }
                String filePathWithoutExt = AudioFileUtils.rootPath + System.currentTimeMillis();
                String outWav = filePathWithoutExt + AudioFileUtils.REC_EXT;
                String outAmr = filePathWithoutExt + AudioFileUtils.COM_EXT;
                GFileUtils.renameFile(amr, outAmr);
                GFileUtils.renameFile(wav, outWav);
                onStop(seconds, outAmr);
            }
        }, "GNewAudioRecorder-encode").start();
        return true;
    }

    /**
     * 写44字节wav头后拷贝PCM数据
     */
    private boolean pcmToWav(String pcmFile, String wavFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            long dataSize = GFileUtils.getFileSize(pcmFile);
            in = new FileInputStream(pcmFile);
            out = new FileOutputStream(wavFile);
            out.write(wavHeader(dataSize, sampleRate, channelCount));
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            GCloudLog.e("pcmToWav failed", e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    static byte[] wavHeader(long dataSize, int sampleRate, int channels) {
        int byteRate = sampleRate * channels * 2;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataSize));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, channels);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, channels * 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    private static void putShort(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Ends the recording: the timer, the microphone and the thread that writes the PCM file. */
    private void haltRecording() {
        recording = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        try {
            audioRecord.stop();
        } catch (Exception e) {
            GCloudLog.e("Exception occur when stop recorder", e);
        }
        try {
            recordingThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void cancel() {
        synchronized (this) {
            if (recording) {
                haltRecording();
            }
        }
        GFileUtils.deleteFile(AudioFileUtils.getPcmFileAbsolutePath());
        GFileUtils.deleteFile(AudioFileUtils.getWavFileAbsolutePath());
        GFileUtils.deleteFile(AudioFileUtils.getAmrFileAbsolutePath());
    }

    @Override
    public boolean reset() {
        recording = false;
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        try {
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
            GCloudLog.d("AudioRecord reset success!");
            return audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
        } catch (Exception e) {
            GCloudLog.e("reset failed: can't create AudioRecord", e);
            audioRecord = null;
            return false;
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    /**
     * 上次取值以来的最大振幅，0..1
     */
    @Override
    public double getAmplitude() {
        if (!recording) {
            return 0.0;
        }
        int amplitude = cAmplitude;
        cAmplitude = 0;
        double volume = amplitude / 32768.0;
        return volume < 0.001 ? 0.0 : volume;
    }

    @Override
    public void destroy() {
        if (recording) {
            stop();
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void post(Runnable r) {
        ((Activity) context).runOnUiThread(r);
    }

    private void onStart() {
        final IRecorderListener cb = listener;
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onStart();
                }
            });
        }
    }

    private void onStop(final float seconds, final String file) {
        final IRecorderListener cb = listener;
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onStop(seconds, file);
                }
            });
        }
    }

    private void onError(final String error) {
        final IRecorderListener cb = listener;
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onError(error);
                }
            });
        }
    }

    private void onTimeRemain(final float remain) {
        final IRecorderListener cb = listener;
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onTimeRemain(remain);
                }
            });
        }
    }

    private void onTimeUp() {
        final IRecorderListener cb = listener;
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onTimeUp();
                }
            });
        }
    }

    private void onVolume(final double volume) {
        final IRecorderListener cb = listener;
        if (cb != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onVolume(volume);
                }
            });
        }
    }
}
