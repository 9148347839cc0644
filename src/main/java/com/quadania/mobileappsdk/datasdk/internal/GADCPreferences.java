/*
 * Keeps the SDK's saved values as string or long pairs in one private SharedPreferences file,
 * which every accessor reopens by PREFERNCE_FILE_NAME, so all methods share the same store. Most
 * typed string setters ignore null or empty input, so they can overwrite a value but never clear
 * it, and the getters fall back to "" or 0. A second group reaches a user-info object and a
 * shared-prefs helper in another package by reflection; those methods catch any Throwable, log it
 * and return a default. Two private helpers read one line of a text file in the external storage
 * root, or rewrite that line in place.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.LineNumberReader;

/**
 * SharePreference 本地缓存管理辅助类
 */
public class GADCPreferences implements GADCNoProguard {
    /**
     * 文件名
     */
    private static final String PREFERNCE_FILE_NAME = "_GADC_SDK_PREFRENCE_";

    /**
     * 保存在sharedPreferences中的key
     */
    private static final String LANGUAGE = "_language_";
    /**
     * Each key must stay distinct and unchanged, because a renamed key can no longer find values
     * that were already saved. OAID and CONFIGANDID are public, so code outside this class can
     * name them, for example through getGADCSharedPrefs.
     */
    private static final String ADID = "_adid_";
    public static final String OAID = "_oaid_";
    private static final String APP_UNID = "_appinid_";
    private static final String CHARID = "_charid_";
    private static final String LEVEL = "_level_";
    private static final String OPENID  = "_openId_";
    private static final String ZONEID = "_zoneid_";
    private static final String PAGE = "_page_";
    private static final String APPID = "_appid_";
    private static final String CHANNELID = "_channelId_";
    private static final String ACCOUNT = "_account_";
    private static final String ACC_TYPE = "_acc_type_";
    private static final String BATTERY = "_battery_";
    private static final String CHANNELDATA = "_channelData_";
    private static final String REFRESHBATTIME = "-refreshbattime-";
    private static final String CONFIGGAID = "_giantdcconfigid_";
    private static final String CONFIGMAC = "_giantdcconfigmac_";
    public static final String CONFIGANDID = "_giantdcconfigandroid_id_";
    private static final String APP_LIST_TIME = "_apptime_";

    /**
     * Holds a name that saveCurWriteName sets and removeCurWriteName deletes, after which
     * getCurWriteName yields "".
     */
    private static final String CUR_WRITE_FILE = "_cur_writting_file_";

    /**
     * 保存app安装id到preferences中
     */
    public static void  saveAppUnidInternal(Context context, String unid) {
        // Unlike the other string setters, this one stores its input unchecked, so an empty id
        // still counts as present for hasAppUnidInternal. apply() updates the in-memory map at
        // once and writes to disk asynchronously, so a read right after already sees the value.
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(APP_UNID, unid);
        editor.apply();
    }

    /**
     * 获取app安装id
     */
    public static String  getAppUnidInternal(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        // Returns "" both when no id was saved and when an empty one was, so callers must use
        // hasAppUnidInternal to tell the two apart.
        return sp.getString(APP_UNID, "");
    }

    /**
     * app安装id是否已经生成
     */
    public static boolean hasAppUnidInternal(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        // Tests only whether the key exists, so this is true even if the stored id is "".
        return sp.contains(APP_UNID);
    }

    public static void saveCharid(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A null or empty value skips both put and apply, so the earlier value stays. Passing ""
        // after "12" still returns "12" from getCharid.
        if (!TextUtils.isEmpty(value)) {
            editor.putString(CHARID, value);
            editor.apply();
        }
    }

    public static String getCharid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        // Falls back to "" when nothing was saved, the same default every typed string getter here
        // uses.
        return sp.getString(CHARID, "");
    }

    public static void saveLevel(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(LEVEL, value);
            editor.apply();
        }
    }

    public static String getLevel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(LEVEL, "");
    }

    public static void saveOpenId(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(OPENID, value);
            editor.apply();
        }
    }

    public static String getOpenId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(OPENID, "");
    }


    public static void savePage(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(PAGE, value);
            editor.apply();
        }
    }

    public static String getPage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(PAGE, "");
    }

    public static void saveLanguage(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(LANGUAGE, value);
            editor.apply();
        }
    }

    public static String getLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(LANGUAGE, "");
    }

    public static void saveAdId(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same guard as the other typed setters: an empty id never replaces one already cached.
        if (!TextUtils.isEmpty(value)) {
            editor.putString(ADID, value);
            editor.apply();
        }
    }

    public static String getAdId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(ADID, "");
    }

    public static void saveOAId(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            // OAID is written under the public key, so getGADCSharedPrefs(context, OAID) reads the
            // same value that getOAId returns.
            editor.putString(OAID, value);
            editor.apply();
        }

    }

    public static String getOAId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(OAID, "");
    }

    public static void saveChannelId(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(CHANNELID, value);
            editor.apply();
        }
    }

    public static String getChannelId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(CHANNELID, "");
    }

    public static void saveAppId(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(APPID, value);
            editor.apply();
        }
    }

    public static String getAppId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(APPID, "");
    }

    public static void saveAccount(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(ACCOUNT, value);
            editor.apply();
        }
    }

    public static String getAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(ACCOUNT, "");
    }

    public static void saveAccType(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(ACC_TYPE, value);
            editor.apply();
        }
    }

    public static String getAccType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(ACC_TYPE, "");
    }

    public static void saveBattery(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(BATTERY, value);
            editor.apply();
        }
    }

    public static String getBattery(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(BATTERY, "");
    }

    public static void saveChannelJson(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The channel data is kept as one opaque string, and nothing here parses or checks it.
        if (!TextUtils.isEmpty(value)) {
            editor.putString(CHANNELDATA, value);
            editor.apply();
        }
    }

    public static String getChannelJson(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(CHANNELDATA, "");
    }


    public static void saveZoneid(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(ZONEID, value);
            editor.apply();
        }
    }

    public static String getZoneid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(ZONEID, "");
    }

    public static void saveRefreshTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // No range check is made, so any long, including a negative one, is stored as given.
        editor.putLong(REFRESHBATTIME, time);
        editor.apply();
    }

    public static long getRefreshTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        // 0 means nothing was saved. A caller that subtracts this from the current time will see
        // the whole current timestamp as elapsed, so its first check always counts as stale.
        return sp.getLong(REFRESHBATTIME, 0);
    }

    public static void saveConfigGAIDInternal(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            // Same skip-on-empty rule as the other string setters, so the cached config id can be
            // replaced but never cleared here.
            editor.putString(CONFIGGAID, value);
            editor.apply();
        }
    }

    public static String getConfigGAIDInternal(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(CONFIGGAID, "");
    }

    public static void setUserInfo(String key,String value){
        try {
            // Calls the static getUserInfo on the reflected class, then set(key, value) on the
            // object it returns. Any failure, such as a missing class or method, is caught and
            // only logged, so the caller cannot tell whether the write happened.
            ReflectUtils.reflect("com.quadania.mobileappsdk.common.IZTLibBase").method("getUserInfo").method("set",key,value);
        }catch (Throwable t){
            GADCLog.d(t, "setUserInfo");
        }
    }
    public static void setGADCSharedPrefs(Context context,String key,String value){
        try {
            // Unlike the typed setters, this has no empty check, so "" is stored as given. A null
            // value removes the key, since SharedPreferences.Editor treats putString with null as
            // remove.
            SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value).apply();
        }catch (Throwable t){
            GADCLog.d(t, "setGADCSharedPrefs");
        }
    }

    public static String getUserInfo(String key) {
        try {
            // Walks the same reflective path as setUserInfo, but calls get(key) and unwraps the
            // result. A missing value, a non-String result or any exception all end in "".
            Object ret = ReflectUtils.reflect("com.quadania.mobileappsdk.common.IZTLibBase").method("getUserInfo").method("get",key).get();
            if (ret instanceof  String) {
                return (String) ret;
            }
        } catch (Throwable t) {
            GADCLog.d(t, "getUserInfo");
        }
        return "";
    }
    public static String getGADCSharedPrefs(Context context,String key) {
        // This default is only returned when getString throws. For example, asking for
        // REFRESHBATTIME's key, which holds a long, throws ClassCastException, and "" comes back.
        String ret ="";
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getString(key, "");

        } catch (Throwable t) {
            GADCLog.d(t, "getGADCSharedPrefs");
        }
        return ret;
    }

    public static void setZTSharedPrefs(Context context,String key,String value){
        try {
              // Delegates the write to a static putPair(context, key, value) on the helper class,
              // so values set here live in that helper's storage and not in PREFERNCE_FILE_NAME.
              ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTSharedPrefs").method("putPair", context, key, value);
        }catch (Throwable t){
            GADCLog.d(t, "setZTSharedPrefs");
        }
    }

    public static String getZTSharedPrefs(Context context,String key) {
        String ret ="";
        try {
             // The reflective result is turned to text with toString(). If anything throws, ret
             // keeps its "" default.
             ret = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTSharedPrefs").method("getString",context, key).toString();
        } catch (Throwable t) {
            GADCLog.d(t, "getZTSharedPrefs");
        }
        return ret;
    }

    public static Boolean isOverseas() {
        try {
            // The result is used only when the reflective call yields a Boolean. Any other result
            // or any failure gives false.
            Object ret = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTGiantTools").method("isOverseas").get();
            if (ret instanceof  Boolean) {
                return (Boolean) ret;
            }
        } catch (Throwable t) {
            GADCLog.d(t, "cannot get isOverseas");
        }
        return false;
    }

    public static String getDataUploadSwitch()  {
        try {
            // Reads the "dataUpload_Close" entry from the same user-info object as getUserInfo.
            Object ret = ReflectUtils.reflect("com.quadania.mobileappsdk.common.IZTLibBase").method("getUserInfo").method("get","dataUpload_Close").get();
            if (ret instanceof  String) {
                return (String) ret;
            }
        } catch (Throwable t) {
            GADCLog.d(t, "cannot get dataupload_close");
        }
        // "0" is returned when the entry is not a String or the lookup fails, so callers get this
        // value whenever the reflected class is absent.
        return "0";
    }

    public static void saveConfigMacInternal(Context context, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(value)) {
            editor.putString(CONFIGMAC, value);
            editor.apply();
        }
    }

    public static String getConfigMacInternal(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(CONFIGMAC, "");
    }


    public static void saveCurWriteName(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        // No empty check here, so saving "" keeps the key present with an empty value, unlike
        // removeCurWriteName.
        sp.edit().putString(CUR_WRITE_FILE, name).apply();
    }

    public static void removeCurWriteName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().remove(CUR_WRITE_FILE).apply();
    }

    public static String getCurWriteName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(CUR_WRITE_FILE, "");
    }

    public static boolean hasAppListTimeInternal(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        // Lets callers tell an absent timestamp from a stored 0, which getAppListTimeInternal
        // cannot do because both read back as 0.
        return sp.contains(APP_LIST_TIME);
    }

    public static long getAppListTimeInternal(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(APP_LIST_TIME, 0);
    }

    public static void saveAppListTimeInternal(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences(PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(APP_LIST_TIME, time);
        editor.apply();
    }

    //按行号读取外部存储中文件指定行的数据
    private static String readDataWithLine(Context context,
                                           int lineNumber, String fileName) {
        // The result stays "" when lineNumber is 0 or less, because the loop below never runs.
        String value = "";
        BufferedReader bufferedReader = null;
        LineNumberReader lineNumberReader = null;
        // The path is resolved against the external storage root, not the app's private directory,
        // so the file name is relative to that root.
        File file = new File(Environment.getExternalStorageDirectory(),
                fileName);
        if (file.exists()) {
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                lineNumberReader = new LineNumberReader(bufferedReader);
                for (int i = 1; i <= lineNumber; i++) {
                    value = lineNumberReader.readLine();
                }
            } catch (Throwable e) {
                Log.w("GiantSdkDC","GADCPreferences:readDataWithLine: file is  "  +e.getMessage());
                // Any read error, including lack of storage permission, is logged and turned into
                // "".
                value = "";
            } finally {
                // lineNumberReader wraps bufferedReader, so closing the inner reader first leaves
                // the outer close with nothing left to release.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                if (lineNumberReader != null) {
                    try {
                        lineNumberReader.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            // A missing file gives "" without being created, unlike the writer below.
            return "";
        }
        return value;
    }

    //按行号将数据写入或替换外部存储中文件的指定行
    private static synchronized void writeOrReviseDataWithLine(Context context, int line, String newData, String fileName) {
        boolean lineFound = false;
        FileWriter fw = null;
        LineNumberReader lnr = null;
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File(Environment.getExternalStorageDirectory(),
                    fileName);
            // Creating the file first lets the reader below open it instead of throwing when it is
            // absent.
            if (!file.exists()) {
                file.createNewFile();
            }
            // The whole file is read into sb and then written back, so cost grows with file size.
            lnr = new LineNumberReader(new FileReader(file));
            String lineText;
            while ((lineText = lnr.readLine()) != null) {
                // After readLine, getLineNumber gives the 1-based number of the line just read, so
                // this matches the target line.
                if (line == lnr.getLineNumber()) {
                    lineFound = true;
                    // Using the whole line as its own replace target always yields exactly
                    // newData, even when the line read is empty.
                    lineText = lineText.replace(lineText, newData);
                }
                // Lines are joined with "\n" only, so a trailing newline in the original file is
                // not kept.
                if (sb.length() > 0) {
                    sb.append("\n").append(lineText);
                } else {
                    sb.append(lineText);
                }
            }
            // 文件为空或未找到指定行时，补足空行后追加新数据
            if (sb.length() > 0 && lineFound) {
            } else {
                for (int i = Math.max(lnr.getLineNumber(), 1) + 1; i <= line; i++) {
                    sb.append("\n");
                }
                sb.append(newData);
            }
            // Passing false truncates the file, and the full rebuilt text then replaces it.
            fw = new FileWriter(file, false);
            fw.write(sb.toString());
            fw.close();
        } catch (Exception e) {
            // Errors are only printed, so the caller gets no signal that the write failed.
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
