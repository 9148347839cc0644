/*
 * Copies SDK configuration values into the map once: overseas flag, pack parameters, payment
 * method and ad class name. Later calls return the stored map.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

public class GADCSDKModule extends GADCIData {

    public GADCSDKModule(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {

        if (this.dataMap.size() > 0) {
            return this.dataMap;
        }

        // One try covers all four puts. If one throws, the keys after it are skipped, and because
        // the map is then non-empty, later calls return it without retrying.
        try {
            // Falls back to "0" when config.login.h5 is empty; otherwise the stored string is sent
            // unchanged.
            this.dataMap.put("is_overseas", TextUtils.isEmpty(GADCPreferences.getUserInfo("config.login.h5")) ? "0" : GADCPreferences.getUserInfo("config.login.h5"));
            this.dataMap.put("sdk_module", GADCPreferences.getUserInfo("config.gupsdk_pack_params"));
            this.dataMap.put("sdk_pay_method", GADCPreferences.getUserInfo("config.payment.method"));
            this.dataMap.put("ad_name", IGADCBase.mInstanceConfigInfo.get("config.sdk.class"));
        } catch (Throwable ignore) {
        }
        return this.dataMap;
    }
}
