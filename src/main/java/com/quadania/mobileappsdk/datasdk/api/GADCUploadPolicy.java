package com.quadania.mobileappsdk.datasdk.api;

/**
 * When the stored files are zipped and uploaded: on a timer, on entering the foreground, or on
 * entering the background.
 */
public enum GADCUploadPolicy {
    GADC_UploadDataPolicyTimeTrigger,
    GADC_UploadDataPolicyEnterForground,
    GADC_UploadDataPolicyEnterBackground
}
