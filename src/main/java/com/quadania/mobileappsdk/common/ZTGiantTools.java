/*
 * Static helpers shared by the SDK. They cover a cached XOR decode of two stored strings, builders
 * that concatenate request parameters into signature source text, and flags read from the
 * user-info map held by IZTLibBase. They also include a JSON-array check and raw file read and
 * write on external storage. The three gup_ fields are shared state: they must be assigned before
 * the first no-argument decrypt call, whose result is cached and reused afterwards. The signature
 * builders only concatenate; any hashing of the returned text happens in the caller.
 */
package com.quadania.mobileappsdk.common;

import android.os.Environment;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.sdk.Md5Util;
import com.quadania.mobileappsdk.utils.ObjectUtils;
import com.quadania.mobileappsdk.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public class ZTGiantTools {

    /**
     * XOR source text; it is repeated cyclically against the key.
     */
    public static String gup_ser = "";

    /**
     * XOR key; its length sets the length of the decoded result.
     */
    public static String gup_ke = "";

    /**
     * Cached decode result; an empty value means it has not been computed yet.
     */
    public static String gup_result = "";


    /**
     * 解密（结果缓存在 gup_result 中）
     */
    public static String decrypt() {
        // The cache test is emptiness, so a decode that yields an empty string is recomputed on
        // every call.
        if (TextUtils.isEmpty(gup_result)) {
            gup_result = decrypt(gup_ke, gup_ser);
        }
        return gup_result;
    }

    /**
     * 逐字符异或解密，结果长度与 xorKey 相同
     */
    public static String decrypt(String xorKey, String xorSource) {
        char[] szXorKey = xorKey.toCharArray();
        char[] szXorSource = xorSource.toCharArray();
        char[] ret = new char[szXorKey.length];

        // When the source is shorter than the key it repeats: a key of length 5 with a source of
        // length 2 uses source indices 0,1,0,1,0. An empty source makes the modulo divide by zero
        // and throws ArithmeticException.
        for (int i = 0; i < szXorKey.length; i++) {
            ret[i] = (char) (szXorKey[i] ^ szXorSource[i % szXorSource.length]);
        }

        return new String(ret);

    }

    public static String getGameId() {
        String game_id = null;
        try {
            // Any failure reading the user-info map, including a null map, is swallowed and null
            // is returned.
            game_id = IZTLibBase.getUserInfo().get("game_id");
        } catch (Throwable e) {
        }
        return game_id;
    }

    /**
     * 拼接签名原文：md5(GASDKHTTPKEY + Mem) 后依次拼接全部参数
     */
    public static StringBuilder getStringBuilder(String timeStamp, String deviceId, String loginmode, String gameid,
                                                 String MD5Device, String GPSMacAddress, String SubscriberId, String Serial,
                                                 String Mem, String Brand, String Model, String Device, Long random) {
        StringBuilder sb = new StringBuilder();
        // The first segment is the MD5 of the key constant joined with Mem, so Mem appears both
        // hashed here and raw later. The append order below defines the text, so any reordering
        // produces a different signature source.
        String m5 = ZTConsts.GASDKHTTPKEY + Mem;
        sb.append(Md5Util.strMD5(m5));
        sb.append(StringUtils.getUnNullString(timeStamp));
        sb.append(StringUtils.getUnNullString(deviceId));
        sb.append(StringUtils.getUnNullString(loginmode));
        sb.append(StringUtils.getUnNullString(gameid));
        sb.append(StringUtils.getUnNullString(MD5Device));
        sb.append(StringUtils.getUnNullString(GPSMacAddress));
        sb.append(SubscriberId);
        sb.append(StringUtils.getUnNullString(Serial));
        sb.append(StringUtils.getUnNullString(Mem));
        sb.append(StringUtils.getUnNullString(Brand));
        sb.append(StringUtils.getUnNullString(Model));
        sb.append(StringUtils.getUnNullString(Device));
        sb.append(random);
        return sb;
    }

    public static StringBuilder getSignDataForH5(String part1, String part2, String part3, String part4, String part5, String part6,
                                                 String part7, String part8, String part9, String part10, String part11, String part12) {
        StringBuilder sb = new StringBuilder();
        // The leading segment is the MD5 of part11 alone; the string concatenation turns a null
        // part11 into the text "null" before hashing.
        String m0 = "" + part11;
        sb.append(Md5Util.strMD5(m0));
        sb.append(StringUtils.getUnNullString(part1));
        sb.append(StringUtils.getUnNullString(part2));
        sb.append(StringUtils.getUnNullString(part3));
        sb.append(StringUtils.getUnNullString(part4));
        sb.append(StringUtils.getUnNullString(part5));
        sb.append(StringUtils.getUnNullString(part6));
        sb.append(StringUtils.getUnNullString(part7));
        sb.append(StringUtils.getUnNullString(part8));
        sb.append(StringUtils.getUnNullString(part9));
        sb.append(StringUtils.getUnNullString(part10));
        sb.append(StringUtils.getUnNullString(part11));
        sb.append(StringUtils.getUnNullString(part12));
        return sb;
    }

    public static boolean isGpData() {
        boolean isGp = false;
        try {
            if (IZTLibBase.getUserInfo() != null) {
                // Only the exact value "1" under config.gadc.is_gplay sets the flag; a missing
                // map, a missing key, any other value or a thrown error all give false.
                if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config.gadc.is_gplay"))) {
                    String isGpData = IZTLibBase.getUserInfo().get("config.gadc.is_gplay");
                    if (ObjectUtils.isNotEmpty(isGpData)) {
                        if ("1".equals(isGpData)) {
                            isGp = true;
                            Log.i(IZTLibBase.TAG, "onResult: config.gadc.is_gplay  = " + isGpData);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return isGp;
    }

    /**
     * 判断是否是json array
     *
     * @param content json字符串
     * @return 解析失败返回false，否则（包括空字符串）返回true
     */
    public static boolean isJSONArrayString(String content) {
        // TextUtils.isEmpty treats null as empty, so null input also returns true.
        if (!TextUtils.isEmpty(content)) {
            try {
                // The parsed array is discarded; the only thing checked is whether the constructor
                // throws.
                new JSONArray(content);
            } catch (JSONException ex) {
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 判断是否海外
     */
    public static Boolean isOverseas() {
        // The return type is a boxed Boolean, but the value is never null; it is true only when
        // config.login.h5 equals "1".
        boolean isOverseas = false;
        try {
            if (IZTLibBase.getUserInfo() != null) {
                if (!TextUtils.isEmpty(IZTLibBase.getUserInfo().get("config.login.h5"))) {
                    String overseasData = IZTLibBase.getUserInfo().get("config.login.h5");
                    if (ObjectUtils.isNotEmpty(overseasData)) {
                        if ("1".equals(overseasData)) {
                            isOverseas = true;
                            Log.i(IZTLibBase.TAG, "onResult: config.login.h5  = " + overseasData);
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return isOverseas;
    }

    public static boolean isSDCardAvailable() {
        // Only the fully mounted state counts, so a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static String readFromSDCard(String dirname) {
        String result = null;
        if (isSDCardAvailable()) {
            // dirname is appended straight to the storage root path, so it needs a leading "/" to
            // form a child path.
            File file = new File(Environment.getExternalStorageDirectory().getPath() + dirname);
            try {
                FileInputStream fileIS = new FileInputStream(file);
                ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];

                int len = 0;
                // Reads in 1 KB chunks until end of stream. The result stays null when storage is
                // unmounted, the file is missing or a read fails.
                while ((len = fileIS.read(buffer)) != -1) {
                    outSteam.write(buffer, 0, len);

                }
                outSteam.close();
                fileIS.close();
                // ByteArrayOutputStream.toString decodes the collected bytes with the platform
                // default charset.
                result = outSteam.toString();
            } catch (FileNotFoundException e) {
                Log.e("giant", "readFromSDCard:" + e.toString());
            } catch (IOException e) {
                Log.e("giant", "readFromSDCard:" + e.toString());
            }
        }
        return result;
    }

    public static int writeTOSDCard(String dirPath, String filename, String content) {
        // Returns 0 on success, and -1 when storage is unavailable or the write fails.
        int result = -1;
        if (isSDCardAvailable()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            File desDir = new File(sdcardDir.getPath() + dirPath);
            // dirPath and filename are joined without a separator, so dirPath needs a trailing "/"
            // as well as a leading one.
            File img = new File(sdcardDir.getPath() + dirPath + filename);
            if (!desDir.exists()) {
                desDir.mkdirs();
            }
            // A failed createNewFile is only logged; the FileOutputStream below still tries to
            // create the file.
            if (!img.exists()) {
                try {
                    img.createNewFile();
                } catch (IOException e) {
                    Log.e("giant", "writeTOSDCard createNewFile fail");
                }
            }
            try {
                // Opening without append truncates the file, so it afterwards holds only the new
                // text, encoded with the platform default charset.
                FileOutputStream fos = new FileOutputStream(img);
                fos.write(content.getBytes());
                fos.close();
                result = 0;
            } catch (IOException e) {
                Log.e("giant", "writeTOSDCard:" + e.toString());
            }
        }
        return result;
    }
}
