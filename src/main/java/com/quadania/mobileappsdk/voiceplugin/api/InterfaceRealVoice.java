package com.quadania.mobileappsdk.voiceplugin.api;

import java.util.Map;

/**
 * A real-time voice plugin, created by class name from config.voice.apiImpl.class. Each call
 * answers a JSON string (see api.bean).
 */
public interface InterfaceRealVoice {
    String addAudioBlackList(Map<String, String> jsonMap);

    String bindIndentify(Map<String, String> jsonMap);

    String enableMic(Map<String, String> jsonMap);

    String enableSpeaker(Map<String, String> jsonMap);

    String enterRoom(Map<String, String> jsonMap);

    String exitRoom();

    String getMicVolume();

    String getRecvStreamLevel(Map<String, String> jsonMap);

    String getSendStreamLevel();

    String getSpeakerVolume();

    String pause();

    String removeAudioBlackList(Map<String, String> jsonMap);

    String resume();

    String setMicVolume(Map<String, String> jsonMap);

    String setSpeakerVolume(Map<String, String> jsonMap);

    String uninit();
}
