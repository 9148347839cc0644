package standin;


import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's audio for the start and the voice tests, through Robolectric's shadows: a microphone that hears a
 * tone or a clip in real time, an AMR-NB encoder ("audio/3gpp") run by the ffmpeg that the jave-nativebin
 * package ships (OpenCORE AMR-NB), and a media player that knows the length of the AMR it plays.
 */
public final class AudioStandIns {
    public static final int RATE = 8000;
    private static File ffmpeg;

    private AudioStandIns() {
    }

    /** The start's audio: the AMR encoder, a microphone that hears silence, a player that learns each file's length. */
    public static void install() {
        installAmrEncoder();
        microphone(new byte[0]);
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                // 20 ms a frame of 32 bytes after the 6-byte header (12.2 kbit/s); the descriptor stays the caller's, unclosed
                int duration = (int) ((new FileInputStream(fd).getChannel().size() - 6) / 32 * 20);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("amr " + duration + " ms"), new ShadowMediaPlayer.MediaInfo(duration, 0));
                return "amr " + duration + " ms";
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Microphone: a 440 Hz tone for {@code seconds}, then silence, paced like a real device. */
    public static void microphone(final double seconds) {
        microphone(tone(seconds));
    }

    /** Microphone: this 16-bit PCM (8 kHz mono), then silence, paced like a real device. */
    public static void microphone(final byte[] pcm) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int sample = 0;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    data[offset + i] = 2 * sample + 1 < pcm.length ? (short) ((pcm[2 * sample] & 0xff) | (pcm[2 * sample + 1] << 8)) : 0;
                }
                try {
                    Thread.sleep(size * 1000L / RATE);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** 16-bit mono PCM of a tone. */
    public static byte[] tone(double seconds) {
        byte[] pcm = new byte[(int) (seconds * RATE) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / RATE));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /** Registers the AMR-NB 12.2 kbit/s encoder: 1 s of PCM in a buffer, its frames out. */
    private static void installAmrEncoder() {
        ShadowMediaCodec.CodecConfig encoder = new ShadowMediaCodec.CodecConfig(RATE * 2, 51 * 32,
                (in, out) -> {
                    byte[] pcm = new byte[in.remaining()];
                    in.get(pcm);
                    if (pcm.length == 0) {
                        return;
                    }
                    byte[] amr = amr(pcm);
                    out.put(amr, 6, amr.length - 6);
                });
        ShadowMediaCodec.addEncoder("audio/3gpp", encoder);
        // the platform's AmrInputStream finds the encoder in the codec list and opens it by name
        ShadowMediaCodec.addEncoder("standin.amrnb.encoder", encoder);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("standin.amrnb.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/3gpp", RATE, 1)).build())
                .build());
    }

    /** "#!AMR\n" and the frames ffmpeg encodes from 8 kHz mono PCM. */
    public static byte[] amr(byte[] pcm) {
        return ffmpeg(pcm, "-f", "s16le", "-ar", "8000", "-ac", "1", "-i", "pipe:0",
                "-c:a", "libopencore_amrnb", "-b:a", "12.2k", "-f", "amr", "pipe:1");
    }

    /** Frames of a 12.2 kbit/s AMR file (32 bytes each after the 6-byte header). */
    public static int frames(byte[] amr) {
        return (amr.length - 6) / 32;
    }

    /** 44-byte header and PCM. */
    public static byte[] wav(byte[] pcm) {
        ByteBuffer h = ByteBuffer.allocate(44 + pcm.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(pcm.length).put(pcm);
        return h.array();
    }

    private static synchronized byte[] ffmpeg(byte[] input, String... args) {
        try {
            List<String> cmd = new ArrayList<>();
            cmd.add(binary().getPath());
            cmd.addAll(Arrays.asList("-hide_banner", "-loglevel", "error"));
            cmd.addAll(Arrays.asList(args));
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Thread writer = new Thread(() -> {
                try (OutputStream o = p.getOutputStream()) {
                    o.write(input);
                } catch (IOException ignored) {
                }
            });
            writer.start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream i = p.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = i.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            writer.join();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("ffmpeg exit " + p.exitValue());
            }
            return out.toByteArray();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("ffmpeg", e);
        }
    }

    private static File binary() throws IOException {
        if (ffmpeg == null) {
            String arch = System.getProperty("os.arch");
            String name = arch.contains("aarch64") || arch.contains("arm64") ? "ffmpeg-aarch64" : "ffmpeg-amd64";
            File file = File.createTempFile("ffmpeg", "");
            file.deleteOnExit();
            try (InputStream in = AudioStandIns.class.getClassLoader().getResourceAsStream("ws/schild/jave/nativebin/" + name)) {
                if (in == null) {
                    throw new IOException("no " + name + " on the class path (jave-nativebin)");
                }
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (!file.setExecutable(true)) {
                throw new IOException("cannot run " + file);
            }
            ffmpeg = file;
        }
        return ffmpeg;
    }

}
