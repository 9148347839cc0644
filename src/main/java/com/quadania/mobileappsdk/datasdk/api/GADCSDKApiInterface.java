package com.quadania.mobileappsdk.datasdk.api;

/**
 * Public calls of the data collection SDK.
 */
public interface GADCSDKApiInterface {
    void event(String event_type);

    void event(String event_type, String eventData);

    void event(String event_type, String eventData, int dataFileFlag, boolean selfContainBaseData);

    void event(String event_type, String eventData, GADCWritePolicy policy);

    void event(String event_type, String eventData, GADCWritePolicy policy, boolean collectBaseData);

    void installedAppListEvent(String event_type, String eventData, GADCWritePolicy policy, boolean collectBaseData);

    void isEnableDebug(boolean enableDebug);

    void onGAEvent(String appId, String eventType, String data, int enableDirectUpload, boolean copySystemPkg);

    void registerSDK(String appId);

    void registerSDK(String appId, GADCSDKConfig config);

    void registerSDK(String appId, String adId, String channelId);

    void registerSDK(String appId, String adId, String channelId, GADCSDKConfig config);

    String sdkVersion();
}
