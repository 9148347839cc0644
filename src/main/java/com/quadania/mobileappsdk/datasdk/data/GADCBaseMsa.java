/*
 * Gets the device OAID from MdidSdkHelper and reports it. agreePrivacy starts the lookup. The
 * listener saves a non-empty OAID in GADCPreferences and sends event "1001" with the support flag.
 * build reads the saved value back into the map, so it sees an OAID only after a lookup has
 * finished and saved one.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import org.json.JSONObject;

/**
 * 采集oaid
 */
public class GADCBaseMsa extends GADCIData {

    public GADCBaseMsa(Context context) {
        super(context);
    }


    private static int CallFromReflect(final Context context) {
        // The listener fires when the helper reports, which need not be before this method
        // returns; ret is only the init status code, not the OAID.
        int ret = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                if (supplier != null) {
                    String oaid = supplier.getOAID();
                    Log.d("GiantSdkDC", "GADCBaseMsa-oaid : " + oaid);
                    if (!TextUtils.isEmpty(oaid)) {
                        GADCPreferences.saveOAId(context, oaid);
                    }
                }
                // Sent even when supplier is null or the OAID is empty, so support is recorded
                // either way.
                logEvent1001(context, isSupport);
            }
        });
        Log.d("GiantSdkDC", "GADCBaseMsa-return value: " + ret);
        return ret;
    }

    public static void agreePrivacy(Context context) {
        Log.d("GiantSdkDC", "GADCBaseMsa-agreePrivacy : ");
        CallFromReflect(context);
    }

    public static void initEntry(Context context) {
        Log.d("GiantSdkDC", "GADCBaseMsa-initEntry : ");
    }

    static void logEvent1001(Context context, boolean isSupport) {
        try {
            Log.d("GiantSdkDC", "GADCBaseMsa-logEvent1001 : " + isSupport);
            JSONObject jObj = new JSONObject();
            jObj.put("init_type", "oaid");
            jObj.put("isSupport", isSupport ? "1" : "0");
            // For a supported device the payload is {"init_type":"oaid","isSupport":"1"} under
            // event id "1001".
            GADCSDKApi.instance(context).event("1001", jObj.toString(), 0, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public GADCHashMap build() {
        // Cleared on every call, so the map holds only the OAID stored at that moment.
        this.dataMap.clear();
        try {
            this.dataMap.put("oaid", GADCPreferences.getOAId(this.context));
        } catch (Throwable ignored) {
        }
        return this.dataMap;
    }
}
