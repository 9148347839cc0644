package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import org.json.JSONArray;

import java.util.List;

/**
 * Holds one instance of each collector and merges their maps into the base data of an event.
 */
public class GADCWrappedData {
    private static GADCWrappedData instance;

    private final Context context;
    private final GADCBasicInfo basicInfo;
    private final GADCApp app;
    private final GADCBuild build;
    private final GADCBaseMsa msa;
    private final GADCCamera camera;
    private final GADCScreen screen;
    private final GADCWifi wifi;
    private final GADCCpu cpu;
    private final GADCStorage storage;

    private GADCWrappedData(Context context) {
        this.context = context;
        basicInfo = new GADCBasicInfo(context);
        app = new GADCApp(context);
        build = new GADCBuild(context);
        msa = new GADCBaseMsa(context);
        camera = new GADCCamera(context);
        screen = new GADCScreen(context);
        wifi = new GADCWifi(context);
        cpu = new GADCCpu(context);
        storage = new GADCStorage(context);
    }

    public static synchronized GADCWrappedData instance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new GADCWrappedData(app != null ? app : context);
        }
        return instance;
    }

    /**
     * Every collector, plus the phone identifiers (imei, sim_operate_id, mac). A collector that
     * throws is skipped.
     */
    public GADCHashMap buildAllData() {
        GADCHashMap all = buildSimpleData();
        GADCIData[] collectors = {build, camera, screen, wifi, cpu, storage};
        for (GADCIData data : collectors) {
            try {
                all.putAll(data.build());
            } catch (Throwable e) {
                GADCLog.d(e, "collect " + data.getClass().getSimpleName());
            }
        }
        try {
            all.put("imei", GADCAppUnid.imei(context));
            all.put("mac", GADCAppUnid.getMac(context));
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            all.put("sim_operate_id", tm == null ? null : tm.getSimOperator());
        } catch (Throwable e) {
            GADCLog.d(e, "collect phone ids");
        }
        return all;
    }

    /**
     * Basic info, app info and OAID only.
     */
    public GADCHashMap buildSimpleData() {
        GADCHashMap simple = new GADCHashMap();
        GADCIData[] collectors = {basicInfo, app, msa};
        for (GADCIData data : collectors) {
            try {
                simple.putAll(data.build());
            } catch (Throwable e) {
                GADCLog.d(e, "collect " + data.getClass().getSimpleName());
            }
        }
        return simple;
    }

    /**
     * "app_list": JSON array of the installed packages' names.
     */
    public GADCHashMap appInstalledData() {
        GADCHashMap map = new GADCHashMap();
        try {
            JSONArray list = new JSONArray();
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                list.put(info.packageName);
            }
            map.put("app_list", list.toString());
        } catch (Throwable e) {
            GADCLog.d(e, "collect app list");
        }
        return map;
    }

    public GADCHashMap buildSdkModuleData() {
        try {
            return new GADCSDKModule(context).build();
        } catch (Throwable e) {
            return new GADCHashMap();
        }
    }

    public GADCCpu getGadcCpu() {
        cpu.build();
        return cpu;
    }

    public GADCStorage getGadcStorage() {
        storage.build();
        return storage;
    }
}
