package com.quadania.mobileappsdk.sdk.report;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads values the SDK keeps encrypted in its preferences (giant_user_mobile,
 * giant_user_view_name_safe): Base64 text of AES/ECB/PKCS5Padding under the SDK's 16-byte key.
 * A null, empty or unreadable value gives "".
 */
public class AESUtils {
    /** Placeholder key: the shipped key is not part of this tree (nothing in it writes these values). */
    private static final String KEY = "GASDK_LOCAL_KEY!";

    public static String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            return "";
        }
    }
}
