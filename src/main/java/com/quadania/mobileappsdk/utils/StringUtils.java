package com.quadania.mobileappsdk.utils;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** The string, or "" for null (for building URLs and signatures). */
    public static String getUnNullString(String s) {
        return s == null ? "" : s;
    }
}
