package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * The game's listener for SDK results: every message sent through IZTLibBase.sendMessage arrives here
 * (what = message code, errcode 0 = success).
 */
public interface IZTListener {
    void onFinished(int what, int errcode, JSONObject json);
}
