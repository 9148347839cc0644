package com.quadania.mobileappsdk.datasdk.api;

import java.util.EnumSet;
import java.util.Set;

/**
 * Settings passed to registerSDK. The default writes events without a policy to the file, and
 * uploads the stored files every minute and on each foreground and background switch.
 */
public class GADCSDKConfig {
    /**
     * Seconds between timed uploads; registerSDK raises anything under 10 to 10.
     */
    private int triggerTime = 60;
    private GADCWritePolicy writeDataPolicy = GADCWritePolicy.GADC_WriteDataPolicyFile;
    private final Set<GADCUploadPolicy> uploadPolicies = EnumSet.of(
            GADCUploadPolicy.GADC_UploadDataPolicyTimeTrigger,
            GADCUploadPolicy.GADC_UploadDataPolicyEnterForground,
            GADCUploadPolicy.GADC_UploadDataPolicyEnterBackground);

    public GADCSDKConfig() {
    }

    public GADCWritePolicy getWriteDataPolicy() {
        return writeDataPolicy;
    }

    public boolean isContainPolicy(GADCUploadPolicy policy) {
        return uploadPolicies.contains(policy);
    }

    public int getTriggerTime() {
        return triggerTime;
    }
}
