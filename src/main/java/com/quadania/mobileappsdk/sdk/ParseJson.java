package com.quadania.mobileappsdk.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the login servers' answers into a ZTSDK.
 */
public class ParseJson {

    /** V3 login: uid, account, token, auth_code and account_3rd at the top level. */
    public static ZTSDK parseJson3(JSONObject json) {
        ZTSDK sdk = new ZTSDK();
        sdk.uid = json.optString("uid");
        sdk.account = json.optString("account");
        sdk.token = json.optString("token");
        sdk.auth_code = json.optString("auth_code");
        sdk.account_3rd = json.optString("account_3rd");
        sdk.openid = sdk.uid;
        return sdk;
    }

    /** V4 login: openid and account in "entity", token at the top level. */
    public static ZTSDK parseJson4(JSONObject json) throws JSONException {
        ZTSDK sdk = new ZTSDK();
        JSONObject entity = json.getJSONObject("entity");
        sdk.openid = entity.getString("openid");
        sdk.uid = sdk.openid;
        sdk.account = entity.optString("account");
        sdk.token = json.optString("token");
        return sdk;
    }
}
