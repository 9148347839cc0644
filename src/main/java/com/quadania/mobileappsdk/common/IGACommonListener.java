package com.quadania.mobileappsdk.common;

/**
 * Generic result callback of the SDK dialogs (request id, error code, result text).
 */
public interface IGACommonListener {
    void onFinished(int requestId, int errCode, String resultInfo);
}
