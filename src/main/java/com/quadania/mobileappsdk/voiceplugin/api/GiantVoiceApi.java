/*
 * Forwards voice-chat calls to a plugin class named in the SDK user info, through a single eagerly
 * built instance. The private constructor reads the class name under config.voice.apiImpl.class,
 * instantiates it by reflection and keeps it only if it implements InterfaceRealVoice. Each
 * map-taking method first runs commonCheck, which logs the call and returns -1 when no plugin was
 * loaded; the method then returns "-1" instead of calling through. The typed overloads near the
 * end only pack their arguments into a string map and reuse those map-taking methods, so they get
 * the same check.
 */
package com.quadania.mobileappsdk.voiceplugin.api;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GiantVoiceApi implements InterfaceRealVoice {
    public static final String config_voice_appid = "config.voice.appid";
    public static final String config_voice_key = "config.voice.key";
    /** Message types of the replies ZTService sends for each GiantVoice_ call. */
    public static final String GiantVoice_addAudioBlockList = "GiantVoice_addAudioBlockList";
    public static final String GiantVoice_bindIdentify = "GiantVoice_bindIdentify";
    public static final String GiantVoice_enableMic = "GiantVoice_enableMic";
    public static final String GiantVoice_enableSpeaker = "GiantVoice_enableSpeaker";
    public static final String GiantVoice_enterRoom = "GiantVoice_enterRoom";
    public static final String GiantVoice_exitRoom = "GiantVoice_exitRoom";
    public static final String GiantVoice_getMicVolume = "GiantVoice_getMicVolume";
    public static final String GiantVoice_getRecvStreamLevel = "GiantVoice_getRecvStreamLevel";
    public static final String GiantVoice_getSendStreamLevel = "GiantVoice_getSendStreamLevel";
    public static final String GiantVoice_getSpeakerVolume = "GiantVoice_getSpeakerVolume";
    public static final String GiantVoice_pause = "GiantVoice_pause";
    public static final String GiantVoice_removeAudioBlockList = "GiantVoice_removeAudioBlockList";
    public static final String GiantVoice_resume = "GiantVoice_resume";
    public static final String GiantVoice_setMicVolume = "GiantVoice_setMicVolume";
    public static final String GiantVoice_setSpeakerVolume = "GiantVoice_setSpeakerVolume";
    public static final String GiantVoice_uninit = "GiantVoice_uninit";
    /**
     * Status codes from commonCheck; -1 is also the text every call returns when no plugin is
     * loaded.
     */
    private static final int ERROR_CODE_SUCCESS = 0;
    private static final int ERROR_CODE_PLUGIN_IS_NULL = -1;
    private static final String config_voice_imp_class = "config.voice.apiImpl.class";
    private static final String currentCls2Str = "GiantVoiceApi";
    /**
     * Built when the class is first initialized, in practice on the first getInstance call, so the
     * implementation class name must already be in the user info by then; the load is never
     * retried.
     */
    private static final GiantVoiceApi ourInstance = new GiantVoiceApi();
    /**
     * Stays null when the class cannot be loaded or the object is not an InterfaceRealVoice; every
     * forwarding method tests this through commonCheck.
     */
    private InterfaceRealVoice mIvoice = null;

    public static GiantVoiceApi getInstance() {
        return ourInstance;
    }

    // Instantiates the voice plugin implementation configured by class name
    private GiantVoiceApi() {
        try {
            // Any Throwable while looking up or constructing the class is caught below and only
            // logged, leaving mIvoice null.
            Object plugin = ReflectUtils.reflect(IZTLibBase.getUserInfo().get(config_voice_imp_class)).newInstance().get();
            if (plugin == null) {
                GiantSDKLog.getInstance().d(IZTLibBase.TAG, currentCls2Str + ":GiantVoiceApi| You need config this ad's class.");
            } else {
                // An object of another type is dropped without a log line.
                if (plugin instanceof InterfaceRealVoice) {
                    mIvoice = (InterfaceRealVoice) plugin;
                }
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, currentCls2Str + ":GiantVoiceApi|Exception:" + e.getMessage());
        }
    }

    @Override
    public String addAudioBlackList(Map<String, String> jsonMap) {
        if (commonCheck("AddAudioBlackList") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        // The plugin's reply string is returned unchanged; this layer neither parses nor checks
        // it.
        return mIvoice.addAudioBlackList(jsonMap);
    }

    @Override
    public String bindIndentify(Map<String, String> jsonMap) {
        if (commonCheck("bindIndentify") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        // This method alone logs an extra start line before forwarding.
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, currentCls2Str + ":bindIndentify|start init");
        return mIvoice.bindIndentify(jsonMap);
    }

    /**
     * Logs every call name at debug level and adds a warning when no plugin is loaded; the return
     * value, 0 or -1, is what callers compare against ERROR_CODE_PLUGIN_IS_NULL.
     */
    public int commonCheck(String callName) {
        GiantSDKLog.getInstance().d(IZTLibBase.TAG, currentCls2Str + ":" + callName);
        int error = ERROR_CODE_SUCCESS;
        if (mIvoice == null) {
            GiantSDKLog.getInstance().w(IZTLibBase.TAG, currentCls2Str + ":" + callName + "|mIvoice is null");
            error = ERROR_CODE_PLUGIN_IS_NULL;
        }
        return error;
    }

    @Override
    public String enableMic(Map<String, String> jsonMap) {
        if (commonCheck("EnableMic") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.enableMic(jsonMap);
    }

    @Override
    public String enableSpeaker(Map<String, String> jsonMap) {
        if (commonCheck("EnableSpeaker") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.enableSpeaker(jsonMap);
    }

    @Override
    public String enterRoom(Map<String, String> jsonMap) {
        if (commonCheck("EnterRoom") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.enterRoom(jsonMap);
    }

    @Override
    public String exitRoom() {
        // Argument-free calls skip map building and go straight to the plugin after the check.
        if (commonCheck("ExitRoom") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.exitRoom();
    }

    @Override
    public String getMicVolume() {
        if (commonCheck("GetMicVolume") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.getMicVolume();
    }

    /**
     * Produces the text "-1" from the error code; callers get it in place of the plugin's reply.
     */
    public String getPluginIsNullJson() {
        return String.valueOf(ERROR_CODE_PLUGIN_IS_NULL);
    }

    @Override
    public String getRecvStreamLevel(Map<String, String> jsonMap) {
        if (commonCheck("GetRecvStreamLevel") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.getRecvStreamLevel(jsonMap);
    }

    @Override
    public String getSendStreamLevel() {
        if (commonCheck("GetSendStreamLevel") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.getSendStreamLevel();
    }

    @Override
    public String getSpeakerVolume() {
        if (commonCheck("GetSpeakerVolume") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.getSpeakerVolume();
    }

    @Override
    public String pause() {
        if (commonCheck("Pause") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.pause();
    }

    @Override
    public String removeAudioBlackList(Map<String, String> jsonMap) {
        if (commonCheck("RemoveAudioBlackList") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.removeAudioBlackList(jsonMap);
    }

    @Override
    public String resume() {
        if (commonCheck("Resume") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.resume();
    }

    @Override
    public String setMicVolume(Map<String, String> jsonMap) {
        if (commonCheck("SetMicVolume") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.setMicVolume(jsonMap);

    }

    @Override
    public String setSpeakerVolume(Map<String, String> jsonMap) {
        if (commonCheck("SetSpeakerVolume") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.setSpeakerVolume(jsonMap);
    }

    @Override
    public String uninit() {
        if (commonCheck("Uninit") == ERROR_CODE_PLUGIN_IS_NULL) {
            return getPluginIsNullJson();
        }
        return mIvoice.uninit();
    }

    // The typed forms ZTService calls: each builds the map the plugin reads and forwards.

    private static Map<String, String> map(String... keyValues) {
        // Builds a map from alternating keys and values. The loop stops when fewer than two
        // entries remain, so a trailing unpaired key is dropped: map("a", "1", "b") gives {a=1}. A
        // repeated key keeps its last value.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public String addAudioBlockList(List<String> openIds) {
        // The open IDs travel as one JSON array string under "list", e.g. a list of u1 and u2
        // becomes the value ["u1","u2"].
        return addAudioBlackList(map("list", new JSONArray(openIds).toString()));
    }

    public String removeAudioBlockList(List<String> openIds) {
        // Same encoding as addAudioBlockList, forwarded to removeAudioBlackList.
        return removeAudioBlackList(map("list", new JSONArray(openIds).toString()));
    }

    public String bindIdentify(String openId) {
        return bindIndentify(map("openId", openId));
    }

    public String enableMic(boolean enable) {
        // The boolean is sent as "true" or "false" under the key enable.
        return enableMic(map("enable", String.valueOf(enable)));
    }

    public String enableSpeaker(boolean enable) {
        return enableSpeaker(map("enable", String.valueOf(enable)));
    }

    public String enterRoom(String roomID, int role, String openID, String token) {
        // Four pairs under roomID, role, openID and token; role 2 becomes the string "2".
        return enterRoom(map("roomID", roomID, "role", String.valueOf(role), "openID", openID, "token", token));
    }

    public String getRecvStreamLevel(String openID) {
        // The key here is openID with a capital D, while bindIdentify sends openId, so the two
        // spellings must not be swapped.
        return getRecvStreamLevel(map("openID", openID));
    }

    public String setMicVolume(int vol) {
        // Volume goes under vol as decimal text, e.g. 80 becomes "80"; no range is checked here.
        return setMicVolume(map("vol", String.valueOf(vol)));
    }

    public String setSpeakerVolume(int vol) {
        return setSpeakerVolume(map("vol", String.valueOf(vol)));
    }
}
