package com.quadania.mobileappsdk.sdk;

import android.support.annotation.Keep;

/**
 * Picks the login/order protocol by version: 3 for QuadaNia3 (V3 servers), anything else QuadaNia4 (V4).
 */
@Keep
public class QuadaNiaFactory {

    public static QuadaNiaListener getInstance(int version) {
        if (version == 3) {
            return new QuadaNia3();
        }
        return new QuadaNia4();
    }
}
