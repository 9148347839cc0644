package com.gasdk.gup.sharesdk.controller;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;

/**
 * Stand-in for the vendor share SDK's platform (WeChat "MPlatformWX", ...): its settings come from the SDK's
 * user info; its results reach the game as the SDK's share message (82) {type, msg} with the result as errcode.
 */
public class MPlatform {
    /** 5 share to a chat, 6 share to moments (set by the share call). */
    public static int actionType;
    /** 0 share, other values login. */
    public int mCallbackType;
    private final String name;

    public MPlatform(String name) {
        this.name = name;
    }

    public String getMarsPlatform(String key) {
        return IZTLibBase.getUserInfo().get(key);
    }

    public String getPlatformName() {
        return name;
    }

    public int getActionType() {
        return actionType;
    }

    public void sendSuccessMsg(String msg) {
        marsShareSendMessage(0, actionType, msg);
    }

    public void sendCancelMsg() {
        marsShareSendMessage(-1, actionType, "cancel");
    }

    public void sendErrorMsg(int code, String msg) {
        marsShareSendMessage(code, actionType, msg);
    }

    public static void marsShareSendMessage(int result, int type, String msg) {
        IZTLibBase base = IZTLibBase.getInstance();
        if (base == null) {
            return;
        }
        ZTMessage message = new ZTMessage();
        message.errcode = result;
        message.put("type", type);
        message.put("msg", msg == null ? "" : msg);
        base.sendMessage(82, message);
    }
}
