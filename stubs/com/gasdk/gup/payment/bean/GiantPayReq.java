package com.gasdk.gup.payment.bean;

import com.quadania.mobileappsdk.common.ZTPayInfo;

/**
 * Stand-in for the vendor payment SDK's payment request: the SDK's pay info.
 */
public class GiantPayReq {
    private ZTPayInfo payInfo;

    public void setPayInfo(ZTPayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public ZTPayInfo getPayInfo() {
        return payInfo;
    }
}
