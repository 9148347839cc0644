package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * One collector of base data: build() fills dataMap (empty and null values are dropped by
 * GADCHashMap) and returns it.
 */
public abstract class GADCIData {
    protected Context context;
    protected GADCHashMap dataMap = new GADCHashMap();

    public GADCIData(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public abstract GADCHashMap build();

    public GADCHashMap getDataMap() {
        return dataMap;
    }
}
