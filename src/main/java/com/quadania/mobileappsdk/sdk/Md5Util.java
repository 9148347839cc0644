package com.quadania.mobileappsdk.sdk;

/**
 * MD5 as 32 lowercase hex digits; the same digest as utils.Md5Util.
 */
public class Md5Util {

    public static String strMD5(String in) {
        return com.quadania.mobileappsdk.utils.Md5Util.encode(in);
    }
}
