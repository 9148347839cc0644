/*
 * Builds the common fields attached to each report: event time, advertising id, per-install id,
 * app id, ad and channel ids, player values held on the GADCSDKApi instance, time zone, phone
 * language and any extra channel JSON. build clears and refills the map on every call, so values
 * reflect the state at call time. The one exception is appUnid, which is cached on the object
 * after its first lookup. Ad and channel ids prefer the values stored in GADCPreferences and fall
 * back to reflective calls on IZTLibBase. Ad id can fall back further, to the asset file
 * tdconfig.json.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.internal.GADCAssetsF2Str;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCJson2Map;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class GADCBasicInfo extends GADCIData {

    /**
     * Per-install id, filled by GADCAppUnid.handleStorageAppUnid on the first build that finds it
     * empty and reused after that, so the storage lookup normally runs once per object.
     */
    String appUnid;

    @SuppressLint("ApplySharedPref")
    public GADCBasicInfo(Context context) {
        super(context);
    }

    /**
     * Two stages. First it reads "config.ad_id" from IZTLibBase.getUserInfo() through reflection;
     * a missing class or method is logged, not thrown. If that gives nothing, it reads
     * "td_channel_id" from the tdconfig.json asset. Returns "" when neither stage yields a value.
     */
    private String adid() {
        String adId = "";
        try {
            Class<?> libBaseClass = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
            Method getUserInfoMethod = libBaseClass.getMethod("getUserInfo");
            Object userInfo = getUserInfoMethod.invoke(libBaseClass);
            Method getMethod = userInfo.getClass().getMethod("get", String.class);
            adId = (String) getMethod.invoke(userInfo, "config.ad_id");
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | NullPointerException e) {
            GADCLog.d(e, "cannot get adid");
        }
        try {
            if (TextUtils.isEmpty(adId)) {
                String tdconfig = GADCAssetsF2Str.getAssetsFileString("tdconfig.json", context);
                if (!TextUtils.isEmpty(tdconfig)) {
                    JSONObject jsonObject = new JSONObject(tdconfig);
                    // getString throws if the key is absent; the catch below then leaves adId as
                    // the first stage left it.
                    adId = jsonObject.getString("td_channel_id");
                }
            }
        } catch (Exception ignore) {
        }
        return adId;
    }


    /**
     * Returns getPlatform's result on the IZTLibBase singleton as an Object, unconverted, so the
     * map holds whatever type it returns. Returns "" when any reflective step fails.
     */
    private Object channelId() {
        Object id = "";
        try {
            Class<?> libBaseClass = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
            Method getInstanceMethod = libBaseClass.getMethod("getInstance");
            Object libBase = getInstanceMethod.invoke(null);
            Method getPlatformMethod = libBaseClass.getMethod("getPlatform");
            id = getPlatformMethod.invoke(libBase);
        } catch (ClassNotFoundException | NullPointerException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            GADCLog.d(e, "cannot get channelId");
        }
        return id;
    }


    @Override
    public GADCHashMap build() {
        dataMap.clear();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar ca = Calendar.getInstance();
            Date date = ca.getTime();
            // Formatted in the device's default time zone; the zone itself is reported separately
            // under time_zone.
            dataMap.put("eventtime", dateFormat.format(date));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        try {
            String gaid = GADCAppUnid.getGAID(context);
            // A null or empty advertising id is stored as "", so the key is present unless the
            // lookup throws.
            dataMap.put("gaid", TextUtils.isEmpty(gaid) ? "" : gaid);
        } catch (Throwable t) {
            GADCLog.d(t, "cannot get gaid");
        }

        if (TextUtils.isEmpty(appUnid)) {
            appUnid = GADCAppUnid.handleStorageAppUnid(context);
        }
        dataMap.put("appunid", appUnid);


        try {
            String is_gplay = GADCPreferences.getUserInfo("config.gadc.is_gplay");
            // is_gp is added only when the stored flag is exactly "1"; in every other case the key
            // is absent rather than "0".
            if (!TextUtils.isEmpty(is_gplay) && "1".equals(is_gplay)) {
                dataMap.put("is_gp", "1");
            }
        } catch (Throwable ignored) {
        }

        GADCSDKApi instance = GADCSDKApi.instance(context);

        // An app id set on the API instance wins; the stored copy is used only when the instance
        // has none.
        if (TextUtils.isEmpty(instance.appId)) {
            dataMap.put("appid", GADCPreferences.getAppId(context));
        } else {
            dataMap.put("appid", instance.appId);
        }

        String adId = GADCPreferences.getAdId(context);
        String channelId = GADCPreferences.getChannelId(context);

        String openid = instance.openid;
        String account = instance.account;
        String charid = instance.charid;
        String zoneid = instance.zoneid;
        String openidtype = instance.openidtype;
        String sysLanguage = instance.SysLanguage;
        String page = GADCPreferences.getPage(context);
        String level = instance.level;

        // Stored ids take precedence; the reflective lookups run only when nothing is stored.
        if (TextUtils.isEmpty(adId)) {
            dataMap.put("adid", adid());
        } else {
            dataMap.put("adid", adId);
        }

        if (TextUtils.isEmpty(channelId)) {
            dataMap.put("channelid", channelId());
        } else {
            dataMap.put("channelid", channelId);
        }

        // Optional player fields are left out entirely when empty, so a receiver sees no key
        // instead of an empty string.
        if (!TextUtils.isEmpty(openid)) {
            dataMap.put("openid", openid);
        }

        if (!TextUtils.isEmpty(account)) {
            dataMap.put("account", account);
        }

        if (!TextUtils.isEmpty(charid)) {
            dataMap.put("charid", charid);
        }

        if (!TextUtils.isEmpty(zoneid)) {
            dataMap.put("zoneid", zoneid);
        }

        if (!TextUtils.isEmpty(sysLanguage)) {
            dataMap.put("SysLanguage", sysLanguage);
        }

        if (!TextUtils.isEmpty(openidtype)) {
            dataMap.put("openidtype", openidtype);
        }

        if (!TextUtils.isEmpty(level)) {
            dataMap.put("level", level);
        }

        if (!TextUtils.isEmpty(page)) {
            dataMap.put("page", page);
        }

        try {
            // The daylight-time short name is always requested. For zone "Europe/Berlin" the value
            // is "Europe/Berlin,CEST" whether or not daylight time is in effect.
            dataMap.put("time_zone", TimeZone.getDefault().getID() + "," + TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Locale locale;
            // From Android N the first entry of the user's locale list is used. The result is
            // language-country, e.g. "zh-CN"; a locale with no country gives "en-".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }

            dataMap.put("phone_language", locale.getLanguage() + "-" + locale.getCountry());
        } catch (Throwable e) {
            e.printStackTrace();
        }


        try {

            String channelJson = GADCPreferences.getChannelJson(context);
            if (!TextUtils.isEmpty(channelJson)) {
                // Channel JSON entries are merged in after all other fields have been written.
                dataMap.putAll(GADCJson2Map.json2MapO(channelJson));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return this.dataMap;
    }
}
