package com.quadania.mobileappsdk.datasdk.data;

import android.app.ActivityManager;
import android.content.Context;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * Memory collector: "mem_total", the device RAM in MiB.
 */
public class GADCStorage extends GADCIData {

    public GADCStorage(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        if (dataMap.size() > 0) {
            return dataMap;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            dataMap.put("mem_total", String.valueOf(info.totalMem / (1024 * 1024)));
        } catch (Throwable ignored) {
        }
        return dataMap;
    }
}
