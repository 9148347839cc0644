package com.quadania.mobileappsdk.datasdk.internal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * The collector protocol's digests. Both map forms join the entries sorted by key as
 * "k1=v1&k2=v2": md5(Map) signs an event record (base_data, event_type, extra_data), sign(Map)
 * signs a query (login search, pay recommendation) and appends the shared key first.
 */
public class GADCMd5 {
    private static final String SIGN_KEY = "gadc_dataapi_sign";

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            GADCLog.e(e, "md5 error");
            return "";
        }
    }

    public static String md5(Map<String, String> map) {
        return md5(join(map));
    }

    public static String sign(Map<String, String> map) {
        return md5(join(map) + "&key=" + SIGN_KEY);
    }

    private static String join(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
