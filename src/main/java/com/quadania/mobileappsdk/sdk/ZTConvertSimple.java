package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;

/**
 * Result of QuadaNiaListener.convertAccount. Success with the parsed account; a refused login (server code)
 * and a failed request send the login message (1) with errcode -1, as the adapters report a failed login.
 */
public abstract class ZTConvertSimple {

    public void onSuccess(ZTSDK responseMsg, IZTLibBase ztlib) {
    }

    public void onSuccess(int code, IZTLibBase ztlib) {
        ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败，发送ZTGAME_LOGIN失败信息 code=" + code);
        sendLoginFailure(ztlib, "login refused: " + code, code);
    }

    public void onFailure(Throwable error, String msg, IZTLibBase ztlib) {
        ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败，发送ZTGAME_LOGIN失败信息 " + msg);
        sendLoginFailure(ztlib, msg, -1);
    }

    private static void sendLoginFailure(IZTLibBase ztlib, String msg, int code) {
        if (ztlib == null) {
            return;
        }
        ZTMessage info = new ZTMessage();
        info.errcode = -1;
        info.put("msg", msg == null ? "" : msg);
        info.put("msgcode", code);
        ztlib.sendMessage(1, info);
    }
}
