package com.gasdk.gup.payment.base;

/**
 * Stand-in for the vendor payment SDK's payment answer.
 */
public class BasePayResq {
    public final int errorCode;
    public final String errorMsg;

    public BasePayResq(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
