/*
 * Turns a 32-bit IPv4 value held in a long into dotted-decimal text, taking the lowest byte as the
 * first octet.
 */
package com.galbevel.sdk.utils;

/**
 * 处理ip相关的方法
 */
public class GIpUtils {

    /**
     * long转换成ip地址
     *
     * @return 点分十进制表示的ip地址
     */
    public static String long2StringIp(long ip) {
        return new StringBuffer().append((ip & 0xff) + ".")
                .append(((ip >> 8) & 0xff) + ".")
                .append(((ip >> 16) & 0xff) + ".").append((ip >> 24) & 0xff).toString();
    }

}
