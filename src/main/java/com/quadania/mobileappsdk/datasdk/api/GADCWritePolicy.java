package com.quadania.mobileappsdk.datasdk.api;

/**
 * Where an event goes: appended to the local encrypted file, or uploaded at once.
 */
public enum GADCWritePolicy {
    GADC_WriteDataPolicyNetwork,
    GADC_WriteDataPolicyFile
}
