package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.ZTMessage;

/**
 * The login server's answer, parsed by ParseJson.
 */
public class ZTSDK {
    public String account;
    public String auth_code;
    public String uid;
    public String token;
    public String account_3rd;
    public String openid;
    /** The login message, when the caller asked for it instead of having it sent ("send_message"). */
    public ZTMessage message;
}
