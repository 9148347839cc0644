package com.quadania.mobileappsdk.sdk;

import android.app.Activity;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTPayInfo;

import java.util.HashMap;

/**
 * One version of the SDK's login (account conversion) and order protocol.
 */
public interface QuadaNiaListener {

    /**
     * Converts the channel's login (token/sid in {@code extraJson}) into the SDK account on the login server.
     * {@code ZTProtocalControl} holds flags: "account" (do not store the account pref), "send_message"
     * (attach the login message to the result instead of sending it), "isVisiableProgress" (no loading dialog).
     */
    void convertAccount(Activity activity, IZTLibBase libBase, HashMap<String, Object> extraJson,
                        HashMap<String, Boolean> ZTProtocalControl, ZTConvertSimple convertSimple);

    String getConvertUrl();

    int getCurrentVersion();

    String getPayUrl();

    /** Creates the order on the order server; {@code payIntf.payEnd(0)} hands on to the channel payment. */
    void payQuadaNia(Activity activity, ZTPayInfo payInfo, IZTLibBase libBase, ZTPayIntf payIntf);
}
