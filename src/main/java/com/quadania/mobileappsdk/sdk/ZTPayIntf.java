package com.quadania.mobileappsdk.sdk;

/**
 * Progress of an SDK-placed order: payStart before the order request, payEnd(0) once the order exists.
 */
public interface ZTPayIntf {

    void payStart();

    void payEnd(int resultCode);
}
