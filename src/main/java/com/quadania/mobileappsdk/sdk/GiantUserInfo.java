package com.quadania.mobileappsdk.sdk;

/**
 * The logged-in user as IZTLibBase.getLoginUserInfo() hands it to the game.
 */
public class GiantUserInfo {
    private String accid;
    private int channel;
    private String sign;
    private String token;
    private String entity;
    private String extraData;
    private String gaplaySign;

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setGaplaySign(String gaplaySign) {
        this.gaplaySign = gaplaySign;
    }

    @Override
    public String toString() {
        return "GiantUserInfo{accid=" + accid + ", channel=" + channel + ", sign=" + sign + ", token=" + token
                + ", entity=" + entity + ", extraData=" + extraData + ", gaplaySign=" + gaplaySign + "}";
    }
}
