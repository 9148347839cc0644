package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * One payment: what the game buys (product, amount in cents, order id if the game made the order), who
 * buys it (account, openid, zone, character) and what the order service answered (jsonExtra).
 */
public class ZTPayInfo {
    private String orderId;
    private String productId;
    private String productName;
    private String orderType;
    private int amount;
    private String gameId;
    private String adapter;
    private String channelId;
    private String openid;
    private String account;
    private String serverName;
    private String zoneId;
    private String charName;
    private String charId;
    private String extra;
    private String currency;
    private String token;
    private String tradeInfo;
    private String mpayrecomm;
    private JSONObject jsonExtra;

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getOrderType() { return orderType; }
    /** Amount in cents. */
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getAdapter() { return adapter; }
    public void setAdapter(String adapter) { this.adapter = adapter; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getCharName() { return charName; }
    public void setCharName(String charName) { this.charName = charName; }
    public String getCharId() { return charId; }
    public void setCharId(String charId) { this.charId = charId; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getCurrency() { return currency; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getTradeInfo() { return tradeInfo; }
    public String getMpayrecomm() { return mpayrecomm; }
    public void setMpayrecomm(String mpayrecomm) { this.mpayrecomm = mpayrecomm; }
    public JSONObject getJsonExtra() { return jsonExtra; }
    public void setJsonExtra(JSONObject jsonExtra) { this.jsonExtra = jsonExtra; }

    @Override
    public String toString() {
        return "ZTPayInfo{orderId=" + orderId + ", productId=" + productId + ", productName=" + productName
                + ", orderType=" + orderType + ", amount=" + amount + ", gameId=" + gameId + ", adapter=" + adapter
                + ", channelId=" + channelId + ", openid=" + openid + ", account=" + account
                + ", serverName=" + serverName + ", zoneId=" + zoneId + ", charName=" + charName
                + ", charId=" + charId + ", extra=" + extra + ", currency=" + currency + "}";
    }
}
