package com.galbevel.sdk.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.galbevel.sdk.gcloud.GCloudLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * AMR-NB文件（"#!AMR\n" + 帧）解码为8000Hz单声道16位wav
 */
public class GAudioCodecConverter {
    private static final int SAMPLE_RATE = 8000;
    /** 各模式（帧头的FT）一帧的字节数，含1字节帧头 */
    private static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    public static boolean convertAmrToWav(String amrPath, String wavPath) {
        MediaCodec decoder = null;
        try {
            byte[] amr = readAll(amrPath);
            if (amr.length < 6 || amr[0] != '#' || amr[1] != '!' || amr[5] != '\n') {
                GCloudLog.e("not an amr file: " + amrPath);
                return false;
            }
            MediaFormat format = MediaFormat.createAudioFormat("audio/3gpp", SAMPLE_RATE, 1);
            decoder = MediaCodec.createDecoderByType("audio/3gpp");
            decoder.configure(format, null, null, 0);
            decoder.start();
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int pos = 6;
            long frameIndex = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone) {
                if (!inputDone) {
                    int in = decoder.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        ByteBuffer buf = decoder.getInputBuffer(in);
                        buf.clear();
                        if (pos >= amr.length) {
                            decoder.queueInputBuffer(in, 0, 0, frameIndex * 20000, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            int size = FRAME_SIZES[(amr[pos] >> 3) & 0x0f];
                            size = Math.min(size, amr.length - pos);
                            buf.put(amr, pos, size);
                            pos += size;
                            decoder.queueInputBuffer(in, 0, size, frameIndex * 20000, 0);
                            frameIndex++;
                        }
                    }
                }
                int out = decoder.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    ByteBuffer buf = decoder.getOutputBuffer(out);
                    byte[] data = new byte[info.size];
                    buf.position(info.offset);
                    buf.get(data);
                    pcm.write(data);
                    decoder.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            writeWav(wavPath, pcm.toByteArray());
            return true;
        } catch (Exception e) {
            GCloudLog.e("convertAmrToWav failed", e);
            return false;
        } finally {
            if (decoder != null) {
                decoder.release();
            }
        }
    }

    private static byte[] readAll(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void writeWav(String path, byte[] pcm) throws IOException {
        ByteBuffer h = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes("US-ASCII")).putInt(36 + pcm.length).put("WAVE".getBytes("US-ASCII"));
        h.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1);
        h.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        h.put("data".getBytes("US-ASCII")).putInt(pcm.length);
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(h.array());
            out.write(pcm);
        } finally {
            out.close();
        }
    }
}
