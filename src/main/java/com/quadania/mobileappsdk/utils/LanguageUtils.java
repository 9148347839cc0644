/*
 * Chooses the SDK's display language and applies it to Android resources. The language string,
 * such as "zh-CN" or "en-US", is stored under GASDK_BASE_LANGUAGE in ZTSharedPrefs. When nothing
 * is stored, getDefaultLanguage derives a value from the system locale, or uses GASDK_LANGUAGE_ZH
 * when isOverseas() is false. selectLanguage turns the string into a Locale through getLocale and
 * applies it, then saves the choice. getStringIdForSDKLanguage reads the same stored string to
 * pick a suffixed string-resource name, and falls back to the bare name.
 */
package com.quadania.mobileappsdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Locale;

public class LanguageUtils {

    private static String TAG = "LanguageUtil";

    /**
     * Used below API 24. It changes the Configuration held by ctx's Resources and pushes it with
     * updateConfiguration, so the existing Resources change and no new context is made. On API 24
     * and above, only setLocale is called on that same object.
     */
    private static void applyLanguage(Context ctx, String language) {
        Resources resource = ctx.getResources();
        Configuration configuration = resource.getConfiguration();
        Locale targetLocale = getLocale(language);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            configuration.setLocale(targetLocale);
        } else {
            configuration.locale = targetLocale;
            DisplayMetrics metrics = resource.getDisplayMetrics();
            resource.updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Returns a new Context whose resources use the target locale, so the caller must use the
     * returned context. setLocale is applied to the Configuration taken from the original
     * Resources before createConfigurationContext copies it.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Context createConfigurationResources(Context context, String language) {
        Resources resource = context.getResources();
        Configuration configuration = resource.getConfiguration();
        Locale targetLocale = getLocale(language);
        configuration.setLocale(targetLocale);
        return context.createConfigurationContext(configuration);
    }

    /**
     * If a call in the overseas branch throws, the value reached so far is returned. That value
     * may be the empty initial string.
     */
    public static String getDefaultLanguage() {
        String lang="";
        if (!ZTGiantTools.isOverseas()) {
            lang = ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_ZH;
        } else {
            try {
                Locale sysLocale;
                // On API 24 and above, the first LocaleList entry is the user's top preferred
                // locale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sysLocale = LocaleList.getDefault().get(0);
                } else {
                    sysLocale = Locale.getDefault();
                }
                // toLanguageTag keeps script subtags, as in "zh-Hant-TW". The pre-Lollipop form
                // has only language and country, as in "zh-TW", so there only the region checks
                // below can decide.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    lang = sysLocale.toLanguageTag();
                } else {
                    lang = sysLocale.getLanguage() + "-" + sysLocale.getCountry();
                }
                Log.e(TAG,lang+"");
                // Order matters, because script is tested before region. "zh-Hans-HK" becomes
                // zh-CN even though its region is HK, while "zh-HK" with no script becomes zh-TW
                // through the region test. Korean "ko-KR" becomes "kr-KO", which matches the "kr-"
                // prefix that getLocale and getStringIdForSDKLanguage test for.
                if(lang.contains("zh-Hans")){
                    lang = "zh-CN";
                }else if(lang.contains("zh-Hant")){
                    lang = "zh-TW";
                }else if(lang.contains("ko-")) {
                    lang = "kr-KO";
                }else if(lang.contains("zh-")){
                    if( lang.contains("-TW") ||
                    lang.contains("-HK") ||
                    lang.contains("-MO")){
                        lang = "zh-TW";
                    }else {
                        lang = "zh-CN";
                    }
                }else {
                    // Every other system language maps to en-US here, Japanese included. "ja-" can
                    // only come from a stored selection.
                    lang = "en-US";
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return lang;
    }

    /**
     * Matches by substring in a fixed order, with the full "zh-CN" and "zh-TW" tested before the
     * looser "en-", "ja-" and "kr-" prefixes. An unmatched string falls back to Simplified Chinese
     * when isOverseas() is false and to English otherwise. language must not be null, since
     * contains is called on it.
     */
    private static Locale getLocale(String language){
        Locale targetLocale;
        if(language.contains("zh-CN")){
            targetLocale = Locale.SIMPLIFIED_CHINESE;
        }else if(language.contains("zh-TW")){
            targetLocale = Locale.TAIWAN;
        }else if(language.contains("en-")) {
            targetLocale = Locale.ENGLISH;
        }else if(language.contains("ja-")){
            targetLocale = Locale.JAPAN;
        }else if(language.contains("kr-")){
            targetLocale = Locale.KOREA;
        }else {
            if(!ZTGiantTools.isOverseas()) {
                targetLocale = Locale.SIMPLIFIED_CHINESE;
            }else {
                targetLocale = Locale.ENGLISH;
            }
        }
        return targetLocale;
    }

    //获取语言多语言对应字段ID
    public static int getStringIdForSDKLanguage(Context context,String resname){
        // If no language is stored, one is derived and written back once, so later calls and
        // updateLanguage see the same value.
        String baseLanguage = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.GASDK_BASE_LANGUAGE);
        int strId;
        if(TextUtils.isEmpty(baseLanguage)){
            baseLanguage =getDefaultLanguage();
            ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.GASDK_BASE_LANGUAGE,baseLanguage);
        }
        try {
            // Simplified Chinese uses the bare resource name, and the other languages append a
            // suffix constant; for "en-US" the name is resname + GASDK_LANGUAGE_EN_SUFFIX. The
            // branch order and the fallback match getLocale.
            if (baseLanguage.contains("zh-CN")) {
                strId  = context.getResources().getIdentifier(resname, "string", context.getPackageName());
            } else if (baseLanguage.contains("zh-TW")) {
                strId = context.getResources().getIdentifier(resname+ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_TW_SUFFIX, "string", context.getPackageName());
            }else if (baseLanguage.contains("en-")) {
                strId = context.getResources().getIdentifier(resname+ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_EN_SUFFIX, "string", context.getPackageName());
            } else if (baseLanguage.contains("ja-")) {
                strId = context.getResources().getIdentifier(resname+ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_JP_SUFFIX, "string", context.getPackageName());
            }else if (baseLanguage.contains("kr-")) {
                strId = context.getResources().getIdentifier(resname+ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_KR_SUFFIX, "string", context.getPackageName());
            } else {
                if(!ZTGiantTools.isOverseas()) {
                    strId  = context.getResources().getIdentifier(resname, "string", context.getPackageName());
                }else {
                    strId = context.getResources().getIdentifier(resname+ZTConsts.SharePreferenceParams.GASDK_LANGUAGE_EN_SUFFIX, "string", context.getPackageName());
                }
            }
            // getIdentifier returns 0 when no string has that name, so a missing translation falls
            // back to the bare name. The result is still 0 if the bare name is also missing.
            if(strId == 0)
                strId  = context.getResources().getIdentifier(resname, "string", context.getPackageName());
        }catch (Throwable t){
            // Any failure also ends with the bare-name lookup.
            Log.d("giant",t.getMessage());
            strId  = context.getResources().getIdentifier(resname, "string", context.getPackageName());
        }
        return  strId;
    }

    /**
     * Callers must use the returned context. On API 24 and above it is a new configuration
     * context, while below that the same context comes back with its Resources updated in place.
     * The string is saved even when getLocale does not recognise it.
     */
    public static Context selectLanguage(Context context, String language){
        Context newContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newContext = createConfigurationResources(context, language);
        } else {
            applyLanguage(context, language);
        }
        Log.d(TAG, "selectLanguage: "+language);
        ZTSharedPrefs.putPair(context, ZTConsts.SharePreferenceParams.GASDK_BASE_LANGUAGE, language);

        return newContext;
    }

    /**
     * Applies the stored language again. When nothing is stored, the derived default is passed on,
     * and selectLanguage then saves it.
     */
    public static Context updateLanguage(Context context){
        String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.GASDK_BASE_LANGUAGE);
        if(language == null || TextUtils.isEmpty(language)){
            language = LanguageUtils.getDefaultLanguage();
            Log.e(TAG, "updateLanguage: null");
        }
        return selectLanguage(context, language);
    }
}
