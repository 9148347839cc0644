package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An SDK message for the game: error code (0 = success), message id and a JSON payload.
 * Sent as the obj of the IZTLibBase handler's messages.
 */
public class ZTMessage {
    public int errcode;
    public int msgId;
    private JSONObject json_obj = new JSONObject();

    public void put(String key, Object value) {
        try {
            json_obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }

    public void setJson_obj(JSONObject json_obj) {
        this.json_obj = json_obj;
    }

    @Override
    public String toString() {
        return "ZTMessage{errcode=" + errcode + ", msgId=" + msgId + ", json=" + json_obj + "}";
    }
}
