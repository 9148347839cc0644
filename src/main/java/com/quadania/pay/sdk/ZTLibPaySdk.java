/*
 * Payment adapter built on IZTLibBase that sends orders to PayPlatformSdk when the user config
 * "config.payment.method" is "2" or "3", and defers to the base class otherwise. Every pay outcome
 * comes back as message 3, with the SDK result code mapped to an errcode. Init starts the pay SDK
 * with mActivity and reports message 8. Login reports message 1 after the base login. The platform
 * id comes from the configured channel id.
 */
package com.quadania.pay.sdk;

import com.gasdk.gup.payment.api.IPayCallback;
import com.gasdk.gup.payment.api.PayPlatformSdk;
import com.gasdk.gup.payment.base.BasePayResq;
import com.gasdk.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.math.BigInteger;
import java.util.Map;

public class ZTLibPaySdk extends IZTLibBase {

    @Override
    public boolean payQuadaNia(ZTPayInfo payInfo) {
        // A missing key gives null, which matches neither value, so the base payment path is
        // taken.
        if ("2".equals(getUserInfo().get("config.payment.method")) || "3".equals(getUserInfo().get("config.payment.method"))) {
            // The pay info is stored so postPayQuadaNia can rebuild the request later through
            // getPayInfo.
            setPayInfo(payInfo);
            covertPayParams(payInfo);
            GiantPayReq giantPayReq = new GiantPayReq();
            giantPayReq.setPayInfo(payInfo);
            doPay(giantPayReq);
            return true;
        }
        return super.payQuadaNia(payInfo);
    }

    private void doPay(GiantPayReq giantPayReq) {
        // Mapping to message 3 errcodes: 10→0, 60→1, 70→2, 80→3, 50→4, and any other code gives
        // -1. The response object is not read.
        PayPlatformSdk.getInstance().pay(giantPayReq, new IPayCallback() {
            @Override
            public void onPayResp(int errorCode, BasePayResq baseResp) {
                if (10 == errorCode) {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = 0;
                    sendMessage(3, ztMessage);
                } else if (60 == errorCode) {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = 1;
                    sendMessage(3, ztMessage);
                } else if (70 == errorCode) {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = 2;
                    sendMessage(3, ztMessage);
                } else if (80 == errorCode) {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = 3;
                    sendMessage(3, ztMessage);
                } else if (50 == errorCode) {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = 4;
                    sendMessage(3, ztMessage);
                } else {
                    ZTMessage ztMessage = new ZTMessage();
                    ztMessage.errcode = -1;
                    sendMessage(3, ztMessage);
                }
            }
        });
    }
    

    @Override
    protected void postPayQuadaNia() {
        // Reuses the stored pay info without checking the payment method or calling
        // covertPayParams again. Only synchronous exceptions reach the catch, and they are
        // reported as errcode -1.
        ZTPayInfo ztPayInfo = getPayInfo();
        try {
            GiantPayReq giantPayReq = new GiantPayReq();
            giantPayReq.setPayInfo(ztPayInfo);
            doPay(giantPayReq);
        } catch (Exception e) {
            ZTMessage ztMessage = new ZTMessage();
            ztMessage.errcode = -1;
            sendMessage(3, ztMessage);
        }
    }

    @Override
    public boolean isLogined() {
        return true;
    }

    @Override
    public void loginQuadaNia(String channel, String userName, boolean visible) {
        // Message 1 with errcode 0 is sent right after the base login returns, with no check of
        // its outcome.
        super.loginQuadaNia(channel, userName, visible);
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        sendMessage(1, ztMessage);
    }

    @Override
    public void initQuadaNia(String gameID, String appKey, boolean isLandScape, IZTListener ztListener) {
        super.initQuadaNia(gameID, appKey, isLandScape, ztListener);
        GiantSDKLog.getInstance().i("GiantSdkPay", "ZTLibPaySdk:initQuadaNia-gameId=" + gameID + ",appName=" + appKey + "isLandScape=" + isLandScape);
        try {
            // An init failure is swallowed, and message 8 still reports errcode 0.
            PayPlatformSdk.getInstance().initSDK(mActivity);
        } catch (Exception e) {

        }

        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        sendMessage(8, ztMessage);
    }

    public static void getPaidList(Map<String,String> extInfo){
        PayPlatformSdk.getInstance().getPaidList(extInfo);
    }
    
    @Override
    public String getAdapter() {
        return "quadania3";
    }

    @Override
    public int getPlatform() {
        // Stays 1 when the channel id is missing, not numeric, or above the limit.
        int gamePlatform = 1;
        try {
            BigInteger channelId = new BigInteger(getUserInfo().get("config.channel_id"));
            // BigInteger.compareTo returns -1, 0 or 1, so this accepts ids up to 1000000000. For
            // example, "12345" gives 12345, "1000000000" gives 1000000000, and "1000000001" leaves
            // 1. Negative ids also pass.
            if (channelId.compareTo(new BigInteger("1000000000")) != 1) {
                gamePlatform = Integer.parseInt(getUserInfo().get("config.channel_id"));
            }
        }catch (Exception e){

        }
        return gamePlatform;
    }


    @Override
    public String getChannelSDKVersion() {
        return "3.0.0_2023042516";
    }
}
