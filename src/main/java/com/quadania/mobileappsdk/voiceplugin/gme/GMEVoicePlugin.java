package com.quadania.mobileappsdk.voiceplugin.gme;

import com.google.gson.Gson;
import com.lorriria.TMG.ITMGAudioCtrl;
import com.lorriria.TMG.ITMGContext;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.voiceplugin.api.InterfaceRealVoice;
import com.quadania.mobileappsdk.voiceplugin.api.bean.CommonReturnBean;
import com.quadania.mobileappsdk.voiceplugin.api.bean.GetMicVolumeReturnBean;
import com.quadania.mobileappsdk.voiceplugin.api.bean.GetSpeakerVolumeReturnBean;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The SDK's real-time voice plugin over GME, named by config.voice.apiImpl.class: forwards each
 * call to the GME context that AppActivity created and answers the api.bean JSON, or throws when GME answers a non-zero code.
 */
public class GMEVoicePlugin implements InterfaceRealVoice {
    private final Gson gson = new Gson();

    private ITMGContext gme() {
        ITMGContext context = ITMGContext.GetInstance(null);
        if (context == null) {
            throw new IllegalStateException("GME context not created");
        }
        return context;
    }

    private ITMGAudioCtrl audio() {
        return gme().GetAudioCtrl();
    }

    private String result(String call, int code) {
        if (code != 0) {
            throw new IllegalStateException(call + " failed: " + code);
        }
        return gson.toJson(CommonReturnBean.create(code, call + " ok", code));
    }

    private String eachOf(String call, Map<String, String> jsonMap, boolean add) {
        try {
            JSONArray list = new JSONArray(jsonMap.get("list"));
            int code = 0;
            for (int i = 0; i < list.length(); i++) {
                int itemCode = add ? audio().AddAudioBlackList(list.getString(i)) : audio().RemoveAudioBlackList(list.getString(i));
                code = code == 0 ? itemCode : code;
            }
            return result(call, code);
        } catch (Exception e) {
            return result(call, -1);
        }
    }

    @Override
    public String addAudioBlackList(Map<String, String> jsonMap) {
        return eachOf("addAudioBlackList", jsonMap, true);
    }

    @Override
    public String removeAudioBlackList(Map<String, String> jsonMap) {
        return eachOf("removeAudioBlackList", jsonMap, false);
    }

    /** Binds the player's id: GME's Init with the app id from config.voice.appid. */
    @Override
    public String bindIndentify(Map<String, String> jsonMap) {
        String appId = IZTLibBase.getUserInfo() == null ? null : IZTLibBase.getUserInfo().get("config.voice.appid");
        return result("bindIndentify", gme().Init(appId, jsonMap.get("openId")));
    }

    @Override
    public String enableMic(Map<String, String> jsonMap) {
        return result("enableMic", audio().EnableMic(Boolean.parseBoolean(jsonMap.get("enable"))));
    }

    @Override
    public String enableSpeaker(Map<String, String> jsonMap) {
        return result("enableSpeaker", audio().EnableSpeaker(Boolean.parseBoolean(jsonMap.get("enable"))));
    }

    /** Enters with the token as auth buffer; binds openID first when it is not bound yet. */
    @Override
    public String enterRoom(Map<String, String> jsonMap) {
        ITMGContext gme = gme();
        String openId = jsonMap.get("openID");
        if (openId != null && !openId.equals(gme.GetOpenId())) {
            Map<String, String> bind = new java.util.HashMap<>();
            bind.put("openId", openId);
            bindIndentify(bind);
        }
        String token = jsonMap.get("token");
        byte[] auth = token == null ? null : token.getBytes(StandardCharsets.UTF_8);
        return result("enterRoom", gme.EnterRoom(jsonMap.get("roomID"), Integer.parseInt(jsonMap.get("role")), auth));
    }

    @Override
    public String exitRoom() {
        return result("exitRoom", gme().ExitRoom());
    }

    @Override
    public String getMicVolume() {
        return gson.toJson(GetMicVolumeReturnBean.create(0, "getMicVolume ok", audio().GetMicVolume()));
    }

    @Override
    public String getSpeakerVolume() {
        return gson.toJson(GetSpeakerVolumeReturnBean.create(0, "getSpeakerVolume ok", audio().GetSpeakerVolume()));
    }

    @Override
    public String getRecvStreamLevel(Map<String, String> jsonMap) {
        int level = audio().GetRecvStreamLevel(jsonMap.get("openID"));
        return gson.toJson(CommonReturnBean.create(0, "getRecvStreamLevel ok", level));
    }

    @Override
    public String getSendStreamLevel() {
        return gson.toJson(CommonReturnBean.create(0, "getSendStreamLevel ok", audio().GetSendStreamLevel()));
    }

    @Override
    public String pause() {
        return result("pause", gme().Pause());
    }

    @Override
    public String resume() {
        return result("resume", gme().Resume());
    }

    @Override
    public String setMicVolume(Map<String, String> jsonMap) {
        return result("setMicVolume", audio().SetMicVolume(Integer.parseInt(jsonMap.get("vol"))));
    }

    @Override
    public String setSpeakerVolume(Map<String, String> jsonMap) {
        return result("setSpeakerVolume", audio().SetSpeakerVolume(Integer.parseInt(jsonMap.get("vol"))));
    }

    @Override
    public String uninit() {
        return result("uninit", gme().Uninit());
    }
}
