/*
 * Transcodes a raw PCM file into an AMR file by streaming it through an Android MediaCodec
 * encoder. encode configures the codec from the sample rate, channel count and bit rate fields
 * inherited from AudioEncoder, and writes the AMR header to destinationFile. It then repeatedly
 * fills every free input buffer from the source and drains every ready output buffer, appending
 * the encoded bytes after the header. Failures are printed and not rethrown, and the codec and
 * both streams are released in the finally block.
 */
package com.galbevel.sdk.gcloud.voice.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class AmrEncoder extends AudioEncoder {
    @Override
    public void init(int sampleRate, int channelCount, int bitRate) {
        super.init(sampleRate, channelCount, bitRate);
    }

    /**
     * The six-byte AMR file signature, written before any encoded data so the result is a
     * standalone .amr file and not a bare frame stream.
     */
    private static byte[] header = new byte[]{'#', '!', 'A', 'M', 'R', '\n'};

    @Override
    public void encode(String srcFile) {
        MediaCodec mediaEncode = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // "audio/3gpp" is the MediaCodec MIME type for AMR narrowband; configure passes no
            // surface and no crypto, and the flag selects encoder mode.
            mediaEncode = MediaCodec.createEncoderByType("audio/3gpp");
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, "audio/3gpp");
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNT);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            mediaEncode.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            File file = new File(srcFile);
            fileInputStream = new FileInputStream(file);
            // destinationFile is inherited; opening it with FileOutputStream truncates any
            // existing file.
            File output = new File(destinationFile);
            fileOutputStream = new FileOutputStream(output);
            // The header is written before the codec starts, so it always precedes the first
            // encoded frame.
            fileOutputStream.write(header);
            mediaEncode.start();

            // These are the legacy buffer arrays, indexed by what dequeue returns; the output
            // array is refreshed on INFO_OUTPUT_BUFFERS_CHANGED below, but the input array is not.
            ByteBuffer[] inputBuffers = mediaEncode.getInputBuffers();
            ByteBuffer[] outputBuffers = mediaEncode.getOutputBuffers();

            boolean sawInputEOS = false;
            byte[] chunkData = new byte[88200];
            int read;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int inputBufferIndex;
            int totalByteRead = 0;
            // Microsecond timestamp for the next input buffer, derived from the number of bytes
            // consumed so far.
            double presentationTimeUs = 0;

            while (true) {
                // Feed input until the codec has no free input buffer or the source is exhausted
                inputBufferIndex = 0;
                // A timeout of 0 makes dequeue non-blocking; the loop stops at the first
                // TRY_AGAIN_LATER or once end of stream has been queued, and other negative
                // results just retry.
                while (inputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER && !sawInputEOS) {
                    inputBufferIndex = mediaEncode.dequeueInputBuffer(0);
                    if (inputBufferIndex >= 0) {
                        ByteBuffer dstBuf = inputBuffers[inputBufferIndex];
                        dstBuf.clear();
                        // After clear(), the limit equals the buffer's capacity, so each read
                        // fills at most one codec buffer.
                        int bufferSize = dstBuf.limit();
                        read = fileInputStream.read(chunkData, 0, bufferSize);
                        if (read == -1) {
                            sawInputEOS = true;
                            // An empty buffer flagged END_OF_STREAM is the last input queued; the
                            // codec later sets the same flag on its final output buffer.
                            mediaEncode.queueInputBuffer(inputBufferIndex, 0, 0, (long) presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            totalByteRead += read;
                            dstBuf.put(chunkData, 0, read);
                            mediaEncode.queueInputBuffer(inputBufferIndex, 0, read, (long) presentationTimeUs, 0);
                            // Treats every 2 bytes as one sample: with SAMPLE_RATE 8000, after
                            // 16000 bytes the value is 1000000 µs. It is updated after queueing,
                            // so each buffer carries the start time of its own data.
                            presentationTimeUs = 1000000l * (totalByteRead / 2) / SAMPLE_RATE;
                        }
                    }
                }
                // Drain all currently available encoded output
                int outputBufferIndex = 0;
                while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
                    outputBufferIndex = mediaEncode.dequeueOutputBuffer(info, 0);
                    if (outputBufferIndex >= 0) {
                        ByteBuffer outBuf = outputBuffers[outputBufferIndex];
                        // Narrows the view to the valid region reported in info before copying it
                        // out.
                        outBuf.position(info.offset);
                        outBuf.limit(info.offset + info.size);
                        byte[] data = new byte[info.size];
                        outBuf.get(data, 0, info.size);
                        fileOutputStream.write(data, 0, info.size);

                        // Returns the buffer to the codec; without this the encoder runs out of
                        // output buffers and stops producing data.
                        mediaEncode.releaseOutputBuffer(outputBufferIndex, false);
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        outputBuffers = mediaEncode.getOutputBuffers();
                    }
                }
                // info keeps the flags of the last buffer dequeued in the drain loop, so this ends
                // encoding once the end-of-stream output has been written; until then the outer
                // loop keeps polling without blocking.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }

            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                // Closing here covers the success path; the finally block closes again, which has
                // no effect on streams already closed.
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        } catch (Exception e) {
            // The error is only printed, so the caller gets no signal and the output file may be
            // partial.
            e.printStackTrace();
        } finally {
            // Runs even after an exception, so the codec's resources are always freed.
            if (mediaEncode != null) {
                mediaEncode.release();
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
