package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.os.Build;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU collector: "cpu_model" from /proc/cpuinfo ("Hardware", then "Processor", then
 * "model name"), else Build.HARDWARE.
 */
public class GADCCpu extends GADCIData {

    public GADCCpu(Context context) {
        super(context);
    }

    /**
     * Value of the first "key : value" line of /proc/cpuinfo whose key matches (case ignored);
     * "" when there is none or the file cannot be read.
     */
    public String getFieldFromCpuinfo(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(key)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    @Override
    public GADCHashMap build() {
        if (dataMap.size() > 0) {
            return dataMap;
        }
        String model = getFieldFromCpuinfo("Hardware");
        if (model.isEmpty()) {
            model = getFieldFromCpuinfo("Processor");
        }
        if (model.isEmpty()) {
            model = getFieldFromCpuinfo("model name");
        }
        dataMap.put("cpu_model", model.isEmpty() ? Build.HARDWARE : model);
        return dataMap;
    }
}
