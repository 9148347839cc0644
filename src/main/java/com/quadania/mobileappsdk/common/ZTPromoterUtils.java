/*
 * Finds a promoter id embedded in the installed APK. getPromoteridFromMetaINF scans the APK's zip
 * entries for a name containing "META-INF/proid_" and caches the rest of that name in a static
 * field. getPromoterId only reads that cache, so it returns an empty string until a scan has found
 * an id. readApk reads a different source, the comment stored at the very end of a zip file, and
 * getPromoteridOtherMode empties the cache.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Keep
@Deprecated
public class ZTPromoterUtils {

    private static ZTPromoterUtils mInstance = null;

    /**
     * 在资源文件读取的推广id：以XXXX_
     */
    private static final String PROMOTEID_start_flag = "META-INF/proid_";
    /**
     * Cache shared by every method here; empty means no id was found or no scan has run.
     */
    private static String promoterid = "";

    private static final String PROMOTEID_SHAREDPREF = "promoterid";

    /** Reads the promoter id from the APK (callers call it before getPromoterId). */
    public static ZTPromoterUtils init() {
        getPromoteridFromMetaINF();
        return mInstance;
    }

    public static ZTPromoterUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ZTPromoterUtils();
        }
        return mInstance;
    }

    private static final String PROMOTEID_FILE_NAME = "promoterid.txt";
    private static String PROMOTEID_STOREAGE_PATH = "/giant/config/";

    private static short stream2Short(byte[] bytes, int index) {
        // Decodes two bytes as little-endian, the byte order zip records use: bytes 0x10 and 0x00
        // give 16.
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(bytes[index]);
        buffer.put(bytes[index + 1]);
        return buffer.getShort(0);
    }

    /**
     * 获取当前APP存储的绝对路径
     */
    public static String getPackagePath(Context context) {
        if (null != context) {
            return context.getPackageCodePath();
        }
        return null;
    }

    public static String readApk(File apkFile) {
        try {
            RandomAccessFile apk = new RandomAccessFile(apkFile, "r");
            long apkSize = apk.length();
            byte[] baCommLen = new byte[2];
            // 读出里面的注释长度
            apk.seek(apkSize - baCommLen.length);
            apk.readFully(baCommLen);
            byte[] baCommStr = new byte[stream2Short(baCommLen, 0)];
            // 读出里面的注释内容
            apk.seek(apkSize - baCommStr.length - baCommLen.length);
            apk.readFully(baCommStr);
            // The comment is decoded as UTF-8, and any I/O failure returns null.
            return new String(baCommStr, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前Apk带出的渠道ID
     *
     * @return 当前Apk带出的渠道ID
     */
    public static String getPromoteridFromMetaINF() {
        // A cached non-empty id returns at once, so the APK is scanned only until an id has been
        // found.
        if (!TextUtils.isEmpty(promoterid)) {
            return promoterid;
        }
        ZipFile zipfile = null;
        ApplicationInfo appinfo = null;
        try {
            // 获取本应用的ApplicationInfo
            appinfo = IZTLibBase.getInstance().getContext().getApplicationInfo();
            // 获取源程序的绝对路径
            zipfile = new ZipFile(appinfo.sourceDir);
            Enumeration entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String filename = entry.getName();
                // Only the first matching entry counts; an entry named "META-INF/proid_1234"
                // yields "1234".
                if (filename.contains(PROMOTEID_start_flag)) {
                    promoterid = filename.replace(PROMOTEID_start_flag, "");
                    System.out.println("promoterid = " + promoterid);
                    break;
                }
            }
        } catch (final IOException ignored) {
            promoterid = "";
        } finally {
            if (null != zipfile) {
                try {
                    zipfile.close();
                } catch (final IOException ignored) {
                    // A failure to close the zip also resets the cache, discarding an id that was
                    // already found.
                    promoterid = "";
                }
            }
        }
        if (TextUtils.isEmpty(promoterid))
            promoterid = "";
        return promoterid;
    }

    public static String getPromoterId() {
        return promoterid;
    }

    /**
     * Empties the cache so the next getPromoteridFromMetaINF call scans the APK again.
     */
    public static void getPromoteridOtherMode() {
        promoterid = "";
    }
}
