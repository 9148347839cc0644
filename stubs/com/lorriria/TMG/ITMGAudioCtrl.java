package com.lorriria.TMG;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the GME SDK's audio control (no registry serves it): mic, speaker, volumes and the
 * audio black list of the room; stream levels are 0 as no one speaks in the stand-in.
 */
public class ITMGAudioCtrl {
    private boolean micEnabled;
    private boolean speakerEnabled;
    private int micVolume = 100;
    private int speakerVolume = 100;
    private final Set<String> blackList = new LinkedHashSet<>();

    void reset() {
        micEnabled = false;
        speakerEnabled = false;
    }

    public int EnableMic(boolean enable) {
        micEnabled = enable;
        return 0;
    }

    public int GetMicState() {
        return micEnabled ? 1 : 0;
    }

    public int EnableSpeaker(boolean enable) {
        speakerEnabled = enable;
        return 0;
    }

    public int GetSpeakerState() {
        return speakerEnabled ? 1 : 0;
    }

    /** 0..200 */
    public int SetMicVolume(int volume) {
        if (volume < 0 || volume > 200) {
            return 1004;
        }
        micVolume = volume;
        return 0;
    }

    public int GetMicVolume() {
        return micVolume;
    }

    public int SetSpeakerVolume(int volume) {
        if (volume < 0 || volume > 200) {
            return 1004;
        }
        speakerVolume = volume;
        return 0;
    }

    public int GetSpeakerVolume() {
        return speakerVolume;
    }

    public int GetSendStreamLevel() {
        return 0;
    }

    public int GetRecvStreamLevel(String openId) {
        return 0;
    }

    public int AddAudioBlackList(String openId) {
        blackList.add(openId);
        return 0;
    }

    public int RemoveAudioBlackList(String openId) {
        blackList.remove(openId);
        return 0;
    }

    public boolean IsOpenIdInAudioBlackList(String openId) {
        return blackList.contains(openId);
    }
}
