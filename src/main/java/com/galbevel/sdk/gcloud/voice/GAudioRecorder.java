/*
 * Records microphone PCM through AudioRecord and writes it to a WAV file while converting it,
 * frame by frame, into an AMR file via an AmrInputStream that reads back the same WAV file.
 * Callers set the save path, then call initialize (or reset), then start. start opens both files
 * in prepare, starts a Timer task that advances the elapsed time every 10 ms, and starts a reader
 * thread that writes under mRecordingLock. stop takes that same lock to patch the WAV header,
 * close the files and hand the AMR path to the listener. An ERROR state must go through reset
 * before the next start. Every listener callback is posted to the UI thread by casting the Context
 * to Activity.
 */
package com.galbevel.sdk.gcloud.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AmrInputStream;
import android.media.AudioFormat;
import android.media.AudioRecord;

import com.galbevel.sdk.gcloud.GCloudLog;
import com.galbevel.sdk.gcloud.voice.listener.IRecorderListener;
import com.galbevel.sdk.utils.GFileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 本类用于录音
 *
 */
public class GAudioRecorder implements IRecorder {
    /*
    录制到本地存储的PCM文件名
     */
    public static final String REC_NAME = "RecordVoice.wav";
    /*
    转换后的AMR音频格式的文件名
     */
    public static final String COM_NAME = "RecordVoice.amr";
    /*
    PCM原始音频格式文件扩展名
     */
    public static final String REC_EXT = ".wav";
    /*
    AMR目标音频格式文件扩展名
     */
    public static final String COM_EXT = ".amr";

    /*
     * 音量回调间隔，单位毫秒
     */
    public static final int VOLUME_INTERVAL = 100;

    /*
    Audio每帧时长，单位为毫秒
     */
    private static final int FRAME_TIMER_INTERVAL = 20;

    //短语音数据的帧数
    private static final int FRAME_COUNT = 4;
    //AudioRecord实例化对象
    AudioRecord audioRecorder = null;
    /**
     * Prefix for every output file: REC_FILE, COM_FILE and the timestamped names are built by
     * plain string concatenation, so it needs a trailing separator to name a directory.
     */
    String wavFilePath = null;
    /**
     * 16 for ENCODING_PCM_16BIT and 8 otherwise; feeds the WAV header, bytesPerMs and frameSize.
     */
    short bitsPerSample;
    /**
     * Also sizes the short read buffer to half its value, so one full read fills at most
     * minBufferSize bytes.
     */
    int minBufferSize;
    /**
     * Null until initialize. prepare accepts only INITIALIZING or STOPPED, so a null or ERROR
     * state makes start fail.
     */
    State state;
    short[] buffer;
    /**
     * Largest positive sample since the last getAmplitude call. The reader thread raises it, and
     * the timer thread reads and zeroes it.
     */
    int cAmplitude = 0;
    /**
     * Elapsed seconds from timer ticks. clearTimerTask sets it back to 0, so stop copies it before
     * clearing.
     */
    double time;
    /*
    采样频率
     */
    private int sRate;
    /*
    声道数
     */
    private short nChannels;
    /*
    音频来源
     */
    private int aSource;
    private int aFormat;//采样精度
    private int aChannelConfig;//单声道还是立体声
    private int bufferSize; //缓存大小
    /**
     * PCM bytes per millisecond without the channel count, truncated by integer division; stop
     * divides by it to get wavTime.
     */
    private int bytesPerMs;
    /**
     * AMR bytes written after the 6-byte header; stop compares it with wavDataSize.
     */
    private int amrDataSize;
    /**
     * PCM bytes written after the 44-byte header; stop writes it into the header.
     */
    private int wavDataSize;
    private RandomAccessFile wavWriter;
    private RandomAccessFile amrWriter;
    /**
     * Second handle on REC_FILE, positioned past the header, that feeds amrStream with the PCM the
     * writer has appended.
     */
    private InputStream wavInStream;
    private AmrInputStream amrStream;//将wav数据转换为AMR格式的流
    /**
     * Bytes of PCM in one 20 ms frame. For 8000 Hz, 16-bit mono: 8000*16*1/8/1000*20 = 320.
     * writeFile does one AMR read per frameSize bytes written.
     */
    private int frameSize;

    /**
     * Must be an Activity, because every callback casts it to post to the UI thread.
     */
    private Context context;
    private Timer timer;
    private TimerTask timerTask;

    private IRecorderListener listener = null;

    /**
     * Seconds. stop rejects recordings whose timer time is below this.
     */
    private double minTime = 0.5;

    /**
     * Seconds. The timer task stops recording once time reaches this.
     */
    double maxTime = 60;
    //录音读写同步锁
    final Object mRecordingLock = new Object();
    /**
     * Null until setSavePath is called; start, cancel and stop all use these paths.
     */
    public String REC_FILE;
    public String COM_FILE;

    public GAudioRecorder(Context context) {
        this.context = context;
    }

    /**
     * Only the fixed-name files are removed; outputs already renamed with a timestamp by stop are
     * left in place.
     */
    @Override
    public void cancel() {
        GFileUtils.deleteFile(REC_FILE);
        GFileUtils.deleteFile(COM_FILE);
    }

    /**
     * After this call audioRecorder and timer are null, so initialize or reset must run before
     * another start.
     */
    @Override
    public void destroy() {
        if (state == State.RECORDING) {
            stop();
        }
        closeVoiceFile();

        if (null != audioRecorder) {
            audioRecorder.release();
            audioRecorder = null;
        }
        clearTimerTask();

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Purging removes the cancelled task from the queue but keeps the Timer itself, so the next
     * start can schedule a new task on it.
     */
    private void clearTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.purge();
        }
        time = 0;
    }

    /**
     * An IOException from either writer's close jumps to the outer catch. That skips the closes
     * after it and reports an error. The two stream closes catch their own failures, so they never
     * end the method early.
     */
    private void closeVoiceFile() {
        try {
            if (wavWriter != null) {
                wavWriter.close();
                wavWriter = null;
                GCloudLog.d("record close file success");
            }

            if (amrWriter != null) {
                amrWriter.close();
                amrWriter = null;
            }

            if (amrStream != null) {
                try {
                    amrStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                amrStream = null;
            }

            if (wavInStream != null) {
                try {
                    wavInStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                wavInStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            GCloudLog.e("closeVoiceFile wavWriter关闭异常！");
            // Cleared so that a later call does not try to close it again.
            wavWriter = null;
            onError("I/O exception when close wavWriter");
        }
    }

    /**
     * 实时转换的AMR数据异常时，在后台线程重新将wav转换为amr
     *
     * @param wavTime
     */
    private void handlerAmrReadFailed(final float wavTime) {
        long fileSuffix = System.currentTimeMillis();
        // Outputs are named by the save path plus the current millisecond time and the
        // extension. The wav is renamed before the thread starts, so the fixed names are free for
        // the next recording.
        String filePathWithoutExt = wavFilePath + fileSuffix;
        final String outWav = filePathWithoutExt + GAudioRecorder.REC_EXT;
        final String outAmr = filePathWithoutExt + GAudioRecorder.COM_EXT;

        GFileUtils.renameFile(REC_FILE, outWav);
        // Runs the conversion off the caller's thread, which may be the timer thread or the reader
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                GFileUtils.systemWavToAmr(outWav, outAmr);
                long wavSize = GFileUtils.getFileSize(outWav);
                long amrSize = GFileUtils.getFileSize(outAmr);
                GCloudLog.d("Record WAV PCM data length: file --" + wavSize);
                GCloudLog.d("Record AMR data length:file --" + amrSize);

                // Same ratio test as stop. For example, 16000 WAV bytes pass only if the AMR file
                // holds at least 1067 bytes, since 1067*15 = 16005.
                if (amrSize * 15 >= wavSize) {
                    onStop(wavTime, outAmr);
                } else {
                    onError("Wav To Amr changed error,please try again");
                }
            }
        }.start();
    }

    /**
     * The listener is copied to a local first, so a setListener(null) before the posted Runnable
     * runs cannot cause a null call. The other callback methods below follow the same pattern.
     */
    final void onError(final String error) {
        final IRecorderListener cb = listener;
        if (cb != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cb.onError(error);
                }
            });
        }
    }

    private void onStart() {
        final IRecorderListener cb = listener;
        if (cb != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cb.onStart();
                }
            });
        }
    }

    final void onStop(final float time, final String recordFile) {
        final IRecorderListener cb = listener;
        if (cb != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cb.onStop(time, recordFile);
                }
            });
        }
    }

    final void onTimeRemain(final float time) {
        final IRecorderListener cb = listener;
        if (cb != null) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    cb.onTimeRemain(time);
                }

            });
        }
    }

    final void onTimeUp() {
        final IRecorderListener cb = listener;
        if (cb != null) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    cb.onTimeUp();
                }

            });
        }
    }

    final void onVolume(final double volume) {
        final IRecorderListener cb = listener;
        if (cb != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cb.onVolume(volume);
                }
            });
        }
    }

    /**
     * Runs only from INITIALIZING or STOPPED with an initialized AudioRecord. It truncates and
     * rewrites both files with their headers, opens the read-back stream for conversion and sets
     * READY. Any exception leaves ERROR, which start then rejects.
     */
    private void prepare() {
        try {
            if (state == State.INITIALIZING || state == State.STOPPED) {
                if (audioRecorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    //amr文件镜像：先关再开
                    if (amrWriter != null) {
                        amrWriter.close();
                    }

                    // Mode "rw" creates the file if it is missing; setLength(0) below drops any
                    // old content.
                    amrWriter = new RandomAccessFile(COM_FILE, "rw");
                    GCloudLog.d("record create amrWriter file success");
                    amrWriter.setLength(0);
                    // Six-byte AMR file header ("#!AMR" plus a newline); it is not counted in
                    // amrDataSize.
                    byte[] header = new byte[6];
                    header[0] = (byte) '#';
                    header[1] = (byte) '!';
                    header[2] = (byte) 'A';
                    header[3] = (byte) 'M';
                    header[4] = (byte) 'R';
                    header[5] = (byte) 0x0a;
                    amrWriter.write(header[0]);
                    amrWriter.write(header[1]);
                    amrWriter.write(header[2]);
                    amrWriter.write(header[3]);
                    amrWriter.write(header[4]);
                    amrWriter.write(header[5]);

                    if (wavWriter != null) {
                        wavWriter.close();
                    }
                    //wav文件创建并写入44个字节的头文件：采样率、通道、位数、数据部分长度未知
                    wavWriter = new RandomAccessFile(REC_FILE, "rw");
                    GCloudLog.d("record create file success");
                    wavWriter.setLength(0);    //Set file length to 0, to prevent unexpected behavior in case the file already existed
                    // RandomAccessFile writes big-endian, so each numeric WAV field is
                    // byte-reversed to little-endian. The header totals 44 bytes, and its size
                    // fields at offsets 4 and 40 stay 0 until stop fills them.
                    wavWriter.writeBytes("RIFF");
                    wavWriter.writeInt(0);    /* riffSize */
                    wavWriter.writeBytes("WAVE");
                    wavWriter.writeBytes("fmt ");
                    wavWriter.writeInt(Integer.reverseBytes(16));
                    wavWriter.writeShort(Short.reverseBytes((short) 1));
                    wavWriter.writeShort(Short.reverseBytes(nChannels));
                    wavWriter.writeInt(Integer.reverseBytes(sRate));
                    // Byte rate and block align. At 8000 Hz, 16-bit mono these are 16000 and 2.
                    wavWriter.writeInt(Integer.reverseBytes(sRate * bitsPerSample * nChannels / 8));
                    wavWriter.writeShort(Short.reverseBytes((short) (nChannels * bitsPerSample / 8)));
                    wavWriter.writeShort(Short.reverseBytes(bitsPerSample));
                    wavWriter.writeBytes("data");
                    wavWriter.writeInt(0);    /* Data chunk size not known yet, write 0        */

                    // Set before the read stream is opened; if opening it throws, the catch
                    // overrides this with ERROR.
                    state = State.READY;

                    //转换
                    wavInStream = new FileInputStream(REC_FILE);
                    //跳过头文件44个长度的字节
                    wavInStream.skip(44);
                    amrStream = new AmrInputStream(wavInStream);
                } else {
                    GCloudLog.e("prepare() method called on uninitialized recorder,state is " + state);
                    state = State.ERROR;
                }
            } else {
                GCloudLog.e("prepare() method called on illegal state, state is " + state);
                state = State.ERROR;
            }
        } catch (Exception e) {
            // Some exceptions carry no message, so the state is logged instead.
            if (e.getMessage() != null) {
                GCloudLog.e(e.getMessage());
            } else {
                GCloudLog.e("Unknown error occured in prepare(),state is " + state);
            }
            try {
                if (wavWriter != null) {
                    wavWriter.close();
                    wavWriter = null;
                }
            } catch (Exception e1) {
                GCloudLog.e("prepare wavWriter close exception");
            }
            state = State.ERROR;
        }
    }

    /**
     * 目标文件写数据
     *
     * @param buff
     */
    final void writeFile(byte[] buff) {

        // Appends the PCM, then reads buff.length/frameSize AMR chunks of up to 32 bytes each,
        // because the read-back stream sees exactly the bytes just written. With 640 bytes and a
        // frameSize of 320, count is 2. Bytes left over by the integer division stay in the file
        // for later calls. On IOException this calls stop from the reader thread, which already
        // holds mRecordingLock; Java locks are reentrant, so stop's synchronized block does not
        // deadlock.
        try {
            if (null != wavWriter) {
                long startWriteTime = System.currentTimeMillis();
                wavWriter.write(buff);
                wavDataSize += buff.length;

                GCloudLog.d("wavDataSize is" + wavDataSize);
                GCloudLog.d("buff.length is" + buff.length);

                if (amrWriter != null) {

                    long startTime = System.currentTimeMillis();

                    byte[] readBuffer = new byte[32];
                    int count = buff.length / frameSize;
                    GCloudLog.d("count is" + count);

                    for (int i = 0; i < count; i++) {
                        int dataLength = amrStream.read(readBuffer);
                        // Reads that return 0 or -1 write nothing and do not change amrDataSize.
                        if (dataLength > 0) {
                            amrWriter.write(readBuffer, 0, dataLength);
                            amrDataSize += dataLength;
                            GCloudLog.d("amr read data length:" + dataLength + " thread id:" + Thread.currentThread().getId());
                        }
                    }
                    GCloudLog.d("amrDataSize is" + amrDataSize);
                    GCloudLog.d("语音转换耗时：" + (System.currentTimeMillis() - startTime));
                }

                GCloudLog.d("writeFile耗时：" + (System.currentTimeMillis() - startWriteTime));
            }
        } catch (IOException e) {
            GCloudLog.e("IOException occured when writeFile, recording is aborted");
            onError("IOException occured when writeFile, recording is aborted");
            e.printStackTrace();
            stop();
        }
    }

    /**
     * Scales the peak to 0..1 and zeroes it, so each call reports only the peak since the previous
     * call. A peak of 16384 gives 0.5. A peak of 30 gives about 0.00092, which is clamped to 0. It
     * always returns 0 when not recording.
     */
    @Override
    public double getAmplitude() {
        double volume = 0.0;
        if (State.RECORDING == state) {
            int amplitude = cAmplitude;
            cAmplitude = 0;
            volume = amplitude / 32768.0;
            if (volume < 0.001)
                volume = 0.0;
        }

        return volume;
    }

    /*
     * 初始化录音
     */
    @Override
    public boolean initialize(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        // Derives the sizes from the format, creates the AudioRecord (retrying once with a smaller
        // buffer), and on success sets INITIALIZING and creates a new Timer.
        sRate = sampleRate;
        aSource = audioSource;
        aFormat = audioFormat;
        aChannelConfig = channelConfig;

        if (aFormat == AudioFormat.ENCODING_PCM_16BIT) {
            bitsPerSample = 16;
        } else {
            bitsPerSample = 8;
        }

        if (aChannelConfig == AudioFormat.CHANNEL_IN_MONO) {
            nChannels = 1;
        } else {
            nChannels = 2;
        }

        // For 8000 Hz, 16-bit: 16000/1000 = 16. For 44100 Hz it truncates 88.2 to 88.
        bytesPerMs = (sRate * bitsPerSample / 8) / 1000;

        GCloudLog.d("AudioRecord bytesPerMs is " + bytesPerMs);

        // Integer division before the multiply truncates. At 44100 Hz, 16-bit stereo this gives
        // 176*20 = 3520 instead of 3528.
        frameSize = sRate * bitsPerSample * nChannels / 8 / 1000 * FRAME_TIMER_INTERVAL;

        //缓存大小为若干帧的数据量
        bufferSize = frameSize * FRAME_COUNT;

        //AudioRecord支持的最小缓存：单位字节
        minBufferSize = AudioRecord.getMinBufferSize(sRate,
                aChannelConfig, aFormat);

        GCloudLog.d("AudioRecord minbuffersize/bufferSize:" + minBufferSize + "/" + bufferSize);

        // When the FRAME_COUNT frames are below the platform minimum, the buffer becomes four
        // times that minimum instead.
        if (bufferSize < minBufferSize) {
            bufferSize = minBufferSize * FRAME_COUNT;
            GCloudLog.w("Increasing buffer size to " + bufferSize);
        }

        try {
            audioRecorder = new AudioRecord(aSource, sRate,
                    aChannelConfig, aFormat, bufferSize);
        } catch (Exception e) {
            e.printStackTrace();
            // Second attempt with half the enlarged size, that is twice minBufferSize.
            bufferSize = minBufferSize * FRAME_COUNT / 2;
            try {
                audioRecorder = new AudioRecord(aSource, sRate,
                        aChannelConfig, aFormat, bufferSize);
            } catch (Exception ex) {
                state = State.ERROR;
                GCloudLog.e("AudioRecord construct Error");
                ex.printStackTrace();
                return false;
            }
        }

        // Construction can succeed and still leave the recorder unusable, so the state is checked
        // separately.
        if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            state = State.ERROR;
            GCloudLog.e("AudioRecord initializing Error");
            return false;
        }

        //重置计数器
        cAmplitude = 0;
        state = State.INITIALIZING;
        // Shorts are two bytes, so this holds one minimum buffer of PCM.
        buffer = new short[minBufferSize / 2];
        timer = new Timer();
        return true;
    }

    @Override
    public boolean isRecording() {
        return state == State.RECORDING;
    }

    /**
     * Rebuilds the recorder from the parameters stored by initialize, so initialize must have run
     * first. It also closes the files and replaces the Timer. It is the way back from ERROR,
     * because it sets INITIALIZING.
     */
    @Override
    public boolean reset() {
        try {
            cAmplitude = 0;

            if (audioRecorder != null) {
                audioRecorder.release();
            }

            closeVoiceFile();

            audioRecorder = new AudioRecord(aSource, sRate, aChannelConfig, aFormat, bufferSize);
            buffer = new short[minBufferSize / 2];
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();

            state = State.INITIALIZING;
            GCloudLog.d("AudioRecord reset success!");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            GCloudLog.e("reset failed: can't create AudioRecord, state is " + state);
            state = State.ERROR;
        }
        return false;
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

    /**
     * Must run before start; otherwise REC_FILE and COM_FILE are null.
     */
    @Override
    public void setSavePath(String path) {
        wavFilePath = path;
        REC_FILE = wavFilePath + REC_NAME;
        COM_FILE = wavFilePath + COM_NAME;
    }

    /**
     * Rejects a second start while recording and deletes leftover fixed-name files. Then it
     * prepares, starts the hardware and checks that it really records. Only after that does it
     * launch the timer task and the reader thread.
     */
    @Override
    public boolean start() {
        if (state == State.RECORDING) {
            GCloudLog.w("recorder is recording");
            return false;
        }

        GFileUtils.deleteFile(REC_FILE);
        GFileUtils.deleteFile(COM_FILE);

        prepare();

        if (state != State.READY) {
            GCloudLog.e("start() called on illegal state, state is " + state);
            state = State.ERROR;
            return false;
        }

        // Counters restart only after prepare succeeded, so a failed start leaves the previous
        // values.
        wavDataSize = 0;
        amrDataSize = 0;

        try {
            audioRecorder.startRecording();
        } catch (Exception ex) {
            ex.printStackTrace();
            GCloudLog.e("startRecording exception:" + ex.toString());
            onError("startRecording exception, 请检查是否打开录音权限或者录音设备是否正常");
            closeVoiceFile();
            state = State.STOPPED;
            return false;
        }

        // startRecording can return without an exception yet not record, for example when
        // permission is missing.
        if (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            GCloudLog.e("开始录音失败, 请检查是否打开录音权限或者录音设备是否正常");
            onError("开始录音失败, 请检查是否打开录音权限或者录音设备是否正常");
            closeVoiceFile();
            state = State.STOPPED;
            return false;
        }

        // Set before the timer and thread start, because both loop only while recording.
        state = State.RECORDING;
        onStart();
        timerTask = new TimerTask() {

            // Stops the task from doing anything more after time-up, even before clearTimerTask
            // cancels it.
            boolean isTimeUp = false;

            double accTime = 0.0;

            @Override
            public void run() {
                if (isTimeUp || !isRecording()) {
                    return;
                }
                // Each 10 ms tick adds 0.01 s. Every tenth tick reports remaining time and volume.
                // With maxTime 60, about 6000 ticks reach time-up, and stop then runs on the timer
                // thread.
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

        // First run immediately, then every 10 ms at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 0,
                10);

        Thread recordingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Each pass holds mRecordingLock, so stop cannot patch the header or close the
                // files during a write. stop sets STOPPED before taking the lock, so this loop
                // exits after its current pass.
                cAmplitude = 0;
                while (state == State.RECORDING) {
                    //同步锁
                    synchronized (mRecordingLock) {
                        try {
                            long startReadTime = System.currentTimeMillis();
                            //读数据：按照采样精度读取Short或Byte，从audioRecorder中读到buffer里
                            int readSize = audioRecorder.read(buffer, 0, buffer.length);
                            GCloudLog.d("audioRecorder.read耗时：" + (System.currentTimeMillis() - startReadTime));
                            // Error codes and empty reads are logged and the loop tries again.
                            if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize == AudioRecord.ERROR_BAD_VALUE || readSize <= 0) {
                                GCloudLog.d("AudioRecord.ERROR_INVALID_OPERATION or AudioRecord.ERROR_BAD_VALUE Get is " + readSize);
                            } else {

                                GCloudLog.d("audioRecorder.read short length：" + readSize);
                                //计算当前最大振幅
                                if (readSize >= minBufferSize / 2) {
                                    if (bitsPerSample == 16) {
                                        for (int i = 0; i < buffer.length; i++) {
                                            if (buffer[i] > cAmplitude) {
                                                cAmplitude = buffer[i];
                                            }
                                        }
                                    }

                                    byte pcmData[] = new byte[readSize * 2];
                                    //从缓存中将short变为byte，写入目标文件
                                    for (int i = 0; i < readSize; i++) {
                                        // Splits each sample little-endian: 0x1234 becomes 0x34
                                        // then 0x12, and -2 becomes 0xFE then 0xFF.
                                        pcmData[i * 2 + 0] = (byte) (buffer[i] & 0x00ff);
                                        pcmData[i * 2 + 1] = (byte) ((buffer[i] & 0xff00) >> 8);
                                    }

                                    writeFile(pcmData);
                                } else {
                                    break;
                                }
                            }

                        } catch (Exception ex) {
                            // Exceptions are logged and the loop continues while the state is
                            // RECORDING.
                            GCloudLog.e("Read write failed");
                            ex.printStackTrace();
                        }
                    }

                }
            }
        });
        // Set the priority of the thread
        recordingThread.setPriority(Thread.MAX_PRIORITY);
        // The thread is not kept; it ends on its own once the state leaves RECORDING.
        recordingThread.start();
        GCloudLog.d("start record success");
        return true;
    }

    /**
     * Uses the AudioRecord's own recording state rather than the state field. When the recorder is
     * not recording, stop only closes the files. Otherwise it sets STOPPED, copies the timer time,
     * clears the task, then stops the hardware and finishes the files under the lock.
     */
    @Override
    public boolean stop() {
        if (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            GCloudLog.d("recorder not recording");
            closeVoiceFile();
            return false;
        } else {
            state = State.STOPPED;
            GCloudLog.d("set record state to stop thread id:" + Thread.currentThread().getId());
        }

        float recordTime = (float) time;

        clearTimerTask();

        synchronized (mRecordingLock) {
            // Length from the bytes written. 32000 bytes at 16 bytes per ms gives 32000/16/1000 =
            // 2.0 s.
            float wavTime = (float) wavDataSize / (float) bytesPerMs / 1000;

            GCloudLog.d("record time/wav time:" + recordTime + "/" + wavTime);

            try {
                audioRecorder.stop();
                GCloudLog.d("stop record success");
            } catch (Exception e) {
                GCloudLog.e("Exception occur when stop recorder, 请检查是否开启录音权限或者录音设备是否正常");
                onError("Exception occur when stop recorder, 请检查是否开启录音权限或者录音设备是否正常");
                state = State.ERROR;
                closeVoiceFile();
                return false;
            }


            try {
                if (wavWriter != null) {
                    // Offset 4 takes 36 plus the data size; offset 40 takes the data size. 32000
                    // data bytes give 32036 and 32000.
                    wavWriter.seek(4); // Write size to RIFF header
                    wavWriter.writeInt(Integer.reverseBytes(36 + wavDataSize));

                    wavWriter.seek(40); // Write size to Subchunk2Size field
                    wavWriter.writeInt(Integer.reverseBytes(wavDataSize));
                }
            } catch (IOException e) {
                GCloudLog.e("I/O exception occured while closing output file");
                state = State.ERROR;
                onError("I/O exception when stop record");
                return false;
            } finally {

                // Runs on success too, so both files are closed before any rename or background
                // conversion.
                closeVoiceFile();
            }

            // Uses the timer's time, not wavTime. Only the WAV file is deleted here, and stop
            // returns false.
            if (recordTime < minTime) {
                GCloudLog.d("录音时间过短");
                if (!GFileUtils.deleteFile(REC_FILE)) {
                    GCloudLog.e("删除wav录音文件失败");
                }
                onError("录音时间过短");
                return false;
            } else {

                GCloudLog.d("Record WAV PCM data length:" + wavDataSize);
                GCloudLog.d("Record AMR data length:" + amrDataSize);

                // Branch on the AMR to PCM byte ratio, the same test as handlerAmrReadFailed: if
                // the AMR count times 15 is below the PCM count, the live conversion failed and the
                // whole file is converted again in the background. Otherwise the live-converted
                // files are used as they are.
                if (amrDataSize * 15 < wavDataSize) {

                    GCloudLog.d("wavDataSize is not equal amrDataSize * 10");

                    handlerAmrReadFailed(wavTime);
                } else {
                    // Both files get the same timestamped base name. The listener receives wavTime
                    // and the renamed AMR path.
                    long fileSuffix = System.currentTimeMillis();
                    String filePathWithoutExt = wavFilePath + fileSuffix;
                    String outWav = filePathWithoutExt + GAudioRecorder.REC_EXT;
                    String outAmr = filePathWithoutExt + GAudioRecorder.COM_EXT;

                    GFileUtils.renameFile(COM_FILE, outAmr);
                    GFileUtils.renameFile(REC_FILE, outWav);

                    onStop(wavTime, outAmr);
                }
                return true;
            }
        }

    }

    /**
     * INITIALIZING after initialize or reset; READY after prepare; RECORDING while capturing;
     * STOPPED after stop or a failed hardware start; ERROR on any failure, which only reset
     * clears.
     */
    public enum State {
        INITIALIZING,
        READY,
        RECORDING,
        ERROR,
        STOPPED
    }

}
