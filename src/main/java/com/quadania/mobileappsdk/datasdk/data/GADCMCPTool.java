package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel mark ("giantadid__<id>__") that the packaging tool writes into the APK:
 * into an entry of the APK Signing Block (v2 signing), or into the ZIP comment (v1 signing).
 * Every reader returns "" when the APK cannot be read or has no mark.
 */
public class GADCMCPTool {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"
    private static final String MARK = "giantadid";

    public static String getPackageCodePath(Context context) {
        try {
            return context.getPackageCodePath();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The first ID-value entry of the signing block whose value is text containing the mark.
     */
    public static String getApkSigningBlock(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = findEocd(file);
            if (eocd < 0) {
                return "";
            }
            long centralDir = readLE(file, eocd + 16, 4);
            if (centralDir < 32) {
                return "";
            }
            if (readLE(file, centralDir - 16, 8) != SIG_BLOCK_MAGIC_LO || readLE(file, centralDir - 8, 8) != SIG_BLOCK_MAGIC_HI) {
                return "";
            }
            long blockSize = readLE(file, centralDir - 24, 8);
            long start = centralDir - blockSize - 8;
            if (blockSize <= 0 || start < 0) {
                return "";
            }
            long pos = start + 8;
            long end = centralDir - 24;
            while (pos + 12 <= end) {
                long pairLen = readLE(file, pos, 8);
                if (pairLen < 4 || pos + 8 + pairLen > end) {
                    break;
                }
                int valueLen = (int) Math.min(pairLen - 4, 64 * 1024);
                byte[] value = new byte[valueLen];
                file.seek(pos + 12);
                file.readFully(value);
                String text = new String(value, StandardCharsets.UTF_8);
                if (text.contains(MARK)) {
                    return text.trim();
                }
                pos += 8 + pairLen;
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * The ZIP comment of the APK as text.
     */
    public static String readApk(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long eocd = findEocd(file);
            if (eocd < 0) {
                return "";
            }
            int commentLen = (int) readLE(file, eocd + 20, 2);
            byte[] comment = new byte[commentLen];
            file.seek(eocd + EOCD_SIZE);
            file.readFully(comment);
            return new String(comment, StandardCharsets.UTF_8);
        } catch (Throwable ignored) {
        }
        return "";
    }

    private static long findEocd(RandomAccessFile file) throws Exception {
        long length = file.length();
        long min = Math.max(0, length - EOCD_SIZE - 0xffff);
        for (long pos = length - EOCD_SIZE; pos >= min; pos--) {
            if (readLE(file, pos, 4) == EOCD_MAGIC) {
                return pos;
            }
        }
        return -1;
    }

    private static long readLE(RandomAccessFile file, long pos, int size) throws Exception {
        byte[] bytes = new byte[8];
        file.seek(pos);
        file.readFully(bytes, 0, size);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getLong();
    }
}
