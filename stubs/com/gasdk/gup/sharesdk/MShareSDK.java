package com.gasdk.gup.sharesdk;

import android.content.Context;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the vendor share SDK's entry point: the context its platforms (WeChat, QQ) register with.
 */
public class MShareSDK {
    private static final MShareSDK INSTANCE = new MShareSDK();

    public static MShareSDK getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        IZTLibBase base = IZTLibBase.getInstance();
        return base == null ? null : base.getContext();
    }

    /**
     * The game asks for the player's third-party accounts: answered as message 81 "getThirdInfo" with
     * the "thrid_info" the login answer carried in extra_data ({} when there is none).
     */
    public void getThirdInfo(Map<String, String> map) {
        JSONObject info = new JSONObject();
        try {
            JSONObject extra = new JSONObject(IZTLibBase.getUserInfo().get("extra_data"));
            if (extra.has("thrid_info")) {
                info = extra.getJSONObject("thrid_info");
            }
        } catch (Exception e) {
            // no login answer yet, or no third-party accounts in it
        }
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        msg.put("type", "getThirdInfo");
        msg.put("msg", info);
        IZTLibBase.getInstance().sendMessage(81, msg);
    }
}
