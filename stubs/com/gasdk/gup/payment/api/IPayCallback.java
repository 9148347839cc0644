package com.gasdk.gup.payment.api;

import com.gasdk.gup.payment.base.BasePayResq;

/**
 * Stand-in for the vendor payment SDK's result callback. Codes: 10 paid, 60 cancelled by the user,
 * 70 failed, 80 pending, 50 already owned, others an error.
 */
public interface IPayCallback {
    void onPayResp(int errorCode, BasePayResq baseResp);
}
