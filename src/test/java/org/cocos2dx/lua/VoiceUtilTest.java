package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.SharedPreferences;
import android.media.AmrInputStream;

import com.galbevel.sdk.utils.GFileUtils;
import com.iflytek.cloud.SpeechRecognizer;
import com.lorriria.TMG.ITMGContext;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTService;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AudioStandIns;
import standin.EngineCalls;
import standin.StandInServer;
import standin.Start;
import standin.VoiceRoutes;
import standin.VoiceUploadServer;

/** The voice jobs as Lua starts them through VoiceUtil / QCloudUtil, and the voice room through ZTService. */
@RunWith(RobolectricTestRunner.class)
public class VoiceUtilTest {

    @Before
    public void launch() {
        Start.launch();
        EngineCalls.clear();
    }

    private static String await(String prefix, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            String call = EngineCalls.find(prefix);
            if (call != null) {
                return call;
            }
            Start.settle(50);
        }
        fail("no " + prefix + " in " + EngineCalls.calls());
        return null;
    }

    private static void awaitUploadAddress() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gcloud_share_data", 0);
        long end = System.currentTimeMillis() + 5000;
        while (prefs.getInt("upload_port", 0) != VoiceUploadServer.port()) {
            assertTrue("upload address not found", System.currentTimeMillis() < end);
            Start.settle(50);
        }
        assertEquals("127.0.0.1", prefs.getString("upload_ip", ""));
    }

    @Test
    public void initFindsTheUploadServer() {
        assertEquals(true, Start.call("VoiceUtil.initVoiceEngine"));
        awaitUploadAddress();
    }

    @Test
    public void recordingIsSentAndItsUrlComesBack() throws Exception {
        AudioStandIns.microphone(1.0);
        Start.call("VoiceUtil.initVoiceEngine");
        Start.call("VoiceUtil.startRecord");
        await("onRecorderStart", 2000);
        Start.settle(1200);
        Start.call("VoiceUtil.stopRecord");
        String[] stop = await("onRecorderStop", 10000).split(" ");
        assertTrue(Float.parseFloat(stop[1]) >= 1.0f);
        byte[] amr = Files.readAllBytes(new File(stop[2]).toPath());
        assertEquals("#!AMR\n", new String(amr, 0, 6, "US-ASCII"));
        assertTrue(AudioStandIns.frames(amr) >= 50);

        awaitUploadAddress();
        Start.call("VoiceUtil.sendAudio " + stop[2]);
        String[] sent = await("onUploadSuccess", 10000).split(" ");
        assertEquals(stop[2], sent[1]);
        assertTrue(sent[2], sent[2].startsWith("http://voice.download.example/voice/"));
        assertArrayEquals(amr, VoiceRoutes.voiceFile(sent[2].substring(sent[2].lastIndexOf('/') + 1)));
    }

    /** A recording started while the last one is still being encoded: both come out whole. */
    @Test
    public void recordingStartedWhileTheLastIsEncodedKeepsBoth() throws Exception {
        AudioStandIns.microphone(3.0);
        Start.call("VoiceUtil.initVoiceEngine");
        Start.call("VoiceUtil.startRecord");
        await("onRecorderStart", 2000);
        Start.settle(1200);
        Start.call("VoiceUtil.stopRecord");
        Start.call("VoiceUtil.startRecord");
        String[] first = await("onRecorderStop", 10000).split(" ");
        EngineCalls.clear();
        Start.settle(1200);
        Start.call("VoiceUtil.stopRecord");
        String[] second = await("onRecorderStop", 10000).split(" ");
        assertEquals(null, EngineCalls.find("onRecorderError"));
        assertTrue(AudioStandIns.frames(Files.readAllBytes(new File(first[2]).toPath())) >= 50);
        assertTrue(AudioStandIns.frames(Files.readAllBytes(new File(second[2]).toPath())) >= 50);
    }

    @Test
    public void recordingShorterThanHalfASecondIsRefused() {
        AudioStandIns.microphone(1.0);
        Start.call("VoiceUtil.startRecord");
        await("onRecorderStart", 2000);
        Start.settle(150);
        Start.call("VoiceUtil.stopRecord");
        assertEquals("onRecorderError 录音时间过短", await("onRecorderError", 2000));
        assertEquals(null, EngineCalls.find("onRecorderStop"));
    }

    @Test
    public void voiceIsDownloadedByItsUrlAndPlayed() throws Exception {
        byte[] amr = AudioStandIns.amr(AudioStandIns.tone(0.6));
        String url = VoiceRoutes.keep("4f2a9c.amr", amr);
        Start.call("VoiceUtil.initVoiceEngine");
        Start.call("VoiceUtil.downloadVoiceFile " + url);
        File local = new File(await("onDownloadSuccess", 10000).split(" ")[2]);
        assertArrayEquals(amr, Files.readAllBytes(local.toPath()));
        assertEquals(true, Start.call("VoiceUtil.isVoiceFileExist " + local));

        Start.call("VoiceUtil.playAudio 4f2a9c.amr");
        assertNotNull(EngineCalls.find("onPlayerStart"));
        assertEquals(true, Start.call("VoiceUtil.isPlaying"));
        ShadowLooper.idleMainLooper(AudioStandIns.frames(amr) * 20 + 20, TimeUnit.MILLISECONDS);
        assertNotNull(EngineCalls.find("onPlayerStop"));
        assertEquals(false, Start.call("VoiceUtil.isPlaying"));
    }

    /** A download whose server redirects it to itself ends in onDownloadFailed. */
    @Test
    public void downloadRedirectedToItselfFails() {
        String n = String.valueOf(System.nanoTime());
        StandInServer.route("/voice.download.example/loop" + n + "/", exchange -> {
            exchange.getResponseHeaders().set("Location", "/voice.download.example/loop" + n + "/9b1e.amr");
            StandInServer.reply(exchange, 302, "");
        });
        Start.call("VoiceUtil.initVoiceEngine");
        Start.call("VoiceUtil.downloadVoiceFile http://voice.download.example/loop" + n + "/9b1e.amr");
        assertNotNull(await("onDownloadFailed", 10000));
    }

    @Test
    public void conversionAnswersThroughTheConverterNatives() throws Exception {
        Start.call("VoiceUtil.initVoiceEngine");
        File voiceDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "GCloud/Voice");
        Files.write(new File(voiceDir, "7c1d.wav").toPath(), AudioStandIns.wav(AudioStandIns.tone(1.5)));
        Start.call("VoiceUtil.enableVoiceToWord 5f3c2a1b");
        Start.call("VoiceUtil.convertVoiceToWords 7c1d.amr");
        assertEquals("onConverterSuccess 7c1d.amr [1.5s]", await("onConverterSuccess", 5000));
    }

    /** A conversion asked for while another one runs is refused under its own name; the running one answers under its own. */
    @Test
    public void conversionAskedDuringAnotherKeepsEachName() throws Exception {
        Start.call("VoiceUtil.initVoiceEngine");
        File voiceDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "GCloud/Voice");
        Files.write(new File(voiceDir, "7c1d.wav").toPath(), AudioStandIns.wav(AudioStandIns.tone(1.5)));
        Files.write(new File(voiceDir, "2e8a.wav").toPath(), AudioStandIns.wav(AudioStandIns.tone(1.0)));
        Start.call("VoiceUtil.enableVoiceToWord 5f3c2a1b");
        final CountDownLatch heard = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        SpeechRecognizer.setEngine((pcm, params) -> {
            heard.countDown();
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return pcm.length + " bytes";
        });
        try {
            Start.call("VoiceUtil.convertVoiceToWords 7c1d.amr");
            for (long end = System.currentTimeMillis() + 5000; heard.getCount() > 0 && System.currentTimeMillis() < end; ) {
                Start.settle(50);
            }
            Start.call("VoiceUtil.convertVoiceToWords 2e8a.amr");
            assertNotNull(await("onConverterError 2e8a.amr", 5000));
            answer.countDown();
            assertEquals("onConverterSuccess 7c1d.amr 24000 bytes", await("onConverterSuccess", 5000));
        } finally {
            SpeechRecognizer.setEngine(null);
        }
    }

    /** The background re-encode of a recording gives an AMR file: its header, then the platform encoder's frames of the wav's samples. */
    @Test
    public void wavReencodeGivesAmrOfTheSamples() throws Exception {
        byte[] pcm = AudioStandIns.tone(0.2);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write("#!AMR\n".getBytes());
        AmrInputStream frames = new AmrInputStream(new ByteArrayInputStream(pcm));
        byte[] buffer = new byte[1024];
        for (int n; (n = frames.read(buffer, 0, buffer.length)) != -1; ) {
            expected.write(buffer, 0, n);
        }
        File wav = File.createTempFile("rec", ".wav");
        Files.write(wav.toPath(), AudioStandIns.wav(pcm));
        File amr = new File(wav.getPath() + ".amr");
        GFileUtils.systemWavToAmr(wav.getPath(), amr.getPath());
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(amr.toPath()));
    }

    @Test
    public void cosUploadLandsInTheBucket() throws Exception {
        byte[] data = AudioStandIns.tone(1.0);
        File src = File.createTempFile("cos", ".pcm");
        Files.write(src.toPath(), data);
        Start.call("QCloudUtil.uploadFile " + src + " sign-7Qx voicebucket chat/1001.pcm 1001");
        assertEquals("uploadSucceed https://cos.myqcloud.com/voicebucket/chat/1001.pcm", await("uploadSucceed", 5000));
        assertNotNull(EngineCalls.find("uploadProgress " + data.length + " " + data.length));
        assertArrayEquals(data, VoiceRoutes.cosObject("voicebucket/chat/1001.pcm"));
    }

    private static int roomAnswer(Map<String, String> map) throws Exception {
        EngineCalls.clear();
        ZTService.GiantVoice_enterRoom(map);
        ShadowLooper.idleMainLooper();
        String call = EngineCalls.find("pushDataJavaToCPlus 81 ");
        assertNotNull(EngineCalls.calls().toString(), call);
        return new JSONObject(call.substring("pushDataJavaToCPlus 81 ".length())).getInt("errcode");
    }

    @Test
    public void voiceRoomCallReachesGme() throws Exception {
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key"); // the game's answers need the SDK's listener
        Start.settle(300);
        Map<String, String> map = new HashMap<>();
        map.put("msgID", "7");
        map.put("roomID", "room42");
        map.put("role", "1");
        map.put("openID", "player-1");
        map.put("token", "auth-token");
        assertEquals(0, roomAnswer(map));
        ITMGContext gme = ITMGContext.GetInstance(null);
        assertTrue(gme.IsRoomEntered());
        assertEquals("room42", gme.GetRoomId());
        assertEquals("player-1", gme.GetOpenId());

        map.remove("token"); // GME refuses a room without a token: the game gets errcode -1
        map.put("roomID", "room43");
        assertEquals(-1, roomAnswer(map));
        assertEquals("room42", gme.GetRoomId());
    }

    /** The game's voice calls by name without a message id still get their answer (errcode -1). */
    @Test
    public void voiceCallWithoutMessageIdIsAnswered() throws Exception {
        ZTSharedPrefs.putPair(RuntimeEnvironment.getApplication(), "giant_user_agree_privacy", true);
        Start.call("Platform.initQuadaNia 5015 demo-key");
        Start.settle(300);
        Map<String, String> map = new HashMap<>();
        map.put("openId", "player-1");
        map.put("roomID", "room42");
        map.put("role", "1");
        map.put("openID", "player-1");
        map.put("token", "auth-token");
        for (String name : new String[]{"GiantVoice_bindIdentify", "GiantVoice_enterRoom"}) {
            EngineCalls.clear();
            IZTLibBase.getInstance().callFunction(name, map);
            ShadowLooper.idleMainLooper();
            String call = EngineCalls.find("pushDataJavaToCPlus 81 ");
            assertNotNull(name + ": " + EngineCalls.calls(), call);
            JSONObject answer = new JSONObject(call.substring("pushDataJavaToCPlus 81 ".length()));
            assertEquals(name, answer.getJSONObject("data").getString("type"));
            assertEquals(name, -1, answer.getInt("errcode"));
        }
    }
}
