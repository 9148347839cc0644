package com.alibaba.sdk.android.httpdns.utils;

import java.util.Arrays;
import java.util.regex.Pattern;

public class CommonUtil {
    private static final Pattern HOST = Pattern.compile("^[0-9a-zA-Z_-]+(\\.[0-9a-zA-Z_-]+)*$");
    private static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$");

    /**
     * A null or empty name is not a host.
     */
    public static boolean isAHost(String host) {
        return host != null && host.length() > 0 && host.length() <= 253 && HOST.matcher(host).matches();
    }

    public static boolean isAnIP(String host) {
        if (host == null) {
            return false;
        }
        return IPV4.matcher(host).matches() || host.indexOf(':') >= 0;
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isSameServer(String[] ips, int[] ports, String[] otherIps, int[] otherPorts) {
        return Arrays.equals(ips, otherIps) && Arrays.equals(ports, otherPorts);
    }
}
