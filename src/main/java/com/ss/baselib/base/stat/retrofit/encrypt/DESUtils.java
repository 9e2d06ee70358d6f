/*
 * Decrypts the server's Base64 text into a UTF-8 string with a key shared with the server.
 */
package com.ss.baselib.base.stat.retrofit.encrypt;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The server protocol's encoding: DES/ECB/PKCS5Padding under the shared key, in Base64. */
public class DESUtils {
    /**
     * Must stay 8 bytes in UTF-8, the size a DES key takes.
     */
    private static final String KEY = "ssbase01";

    public static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
