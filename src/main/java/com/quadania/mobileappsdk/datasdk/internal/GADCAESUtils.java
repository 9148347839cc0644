package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The collector protocol's encryption of each record and query: AES/CBC/PKCS5Padding with the
 * shared key and IV, Base64 without line breaks. The collector decrypts with decrypt.
 */
public class GADCAESUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "gadc-collect-key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "gadc-collect-iv0".getBytes(StandardCharsets.UTF_8);

    /**
     * "" when encryption fails (logged).
     */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            GADCLog.e(e, "encrypt error");
            return "";
        }
    }

    /**
     * Throws when the text is not one of encrypt's results.
     */
    public static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
