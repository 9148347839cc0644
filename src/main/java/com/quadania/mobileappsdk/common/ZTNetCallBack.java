package com.quadania.mobileappsdk.common;

/**
 * Callback type of the deprecated IZTLibBase.getZoneIdforServices (which no longer calls it).
 */
public interface ZTNetCallBack {
}
