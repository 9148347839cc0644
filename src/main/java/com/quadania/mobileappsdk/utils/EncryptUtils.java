/*
 * Hashes bytes or a string with SHA-1 and renders the 20-byte digest as 40 uppercase hex
 * characters. Empty input, or a null byte array, gives null rather than a hash.
 */
package com.quadania.mobileappsdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public final class EncryptUtils {

    public static byte[] encryptSHA1(final byte[] data) {
        return hashTemplate(data, "SHA1");
    }

    public static String encryptSHA1ToString(final String data) {
        // getBytes() uses the platform default charset, so the same text can hash differently
        // where that charset differs.
        return encryptSHA1ToString(data.getBytes());
    }

    public static String encryptSHA1ToString(final byte[] data) {
        return bytes2HexString(encryptSHA1(data));
    }

    /**
     * bytes转换成hexString
     *
     * @param bytes 字节数组
     * @return 16进制大写字符串
     */
    private static String bytes2HexString(final byte[] bytes) {
        if (bytes == null) return null;
        int len = bytes.length;
        if (len <= 0) return null;
        char[] ret = new char[len << 1];
        for (int i = 0, j = 0; i < len; i++) {
            // Masking after the shift drops the sign extension of negative bytes. For example,
            // 0xAF is -81, and (-81 >>> 4) & 0x0f is 0xA, so the pair written is "AF".
            ret[j++] = hexDigits[bytes[i] >>> 4 & 0x0f];
            ret[j++] = hexDigits[bytes[i] & 0x0f];
        }
        return new String(ret);
    }

    /**
     * hash算法模板
     *
     * @param data      数据
     * @param algorithm 算法
     * @return 密文字节数组
     */
    private static byte[] hashTemplate(final byte[] data, final String algorithm) {
        if (data == null || data.length <= 0) return null;
        try {
            // 获取算法实例
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // 设置要加密的数据
            md.update(data);
            // 执行加密并返回结果
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static final char[] hexDigits =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
}
