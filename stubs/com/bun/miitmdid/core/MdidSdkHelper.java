/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the members
 * this project calls.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.InputStream;
import java.util.Properties;

/**
 * The device's OAID is the setting {@code msa.oaid} of {@code standin-msa.properties} (on the
 * classpath). InitSdk answers at once: supported with that OAID, or, when the setting is empty,
 * not supported with an empty OAID and the "device not supported" code.
 */
public class MdidSdkHelper {
    public static final int INIT_INFO_RESULT_OK = 1008610;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        final String oaid = oaid();
        boolean supported = !TextUtils.isEmpty(oaid);
        if (listener != null) {
            listener.OnSupport(supported, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return supported ? INIT_INFO_RESULT_OK : INIT_ERROR_DEVICE_NOSUPPORT;
    }

    private static String oaid() {
        Properties props = new Properties();
        try (InputStream in = MdidSdkHelper.class.getClassLoader().getResourceAsStream("standin-msa.properties")) {
            if (in != null) {
                props.load(in);
            }
        } catch (Exception e) {
            Log.w("MdidSdkHelper", "settings: " + e);
        }
        return props.getProperty("msa.oaid", "").trim();
    }
}
