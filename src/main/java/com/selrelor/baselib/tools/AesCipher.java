package com.selrelor.baselib.tools;

import com.selrelor.baselib.log.Logger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the station prices that the server sends encrypted: the callers Base64-decode the
 * price text and pass the bytes here, with no IV beside them, so the cipher is AES in ECB mode
 * with PKCS#5 padding, and the plain text is UTF-8.
 *
 * The key is not in the code base. KEY stays null until it is known; until then decrypt
 * returns "" and the price stays blank.
 */
public class AesCipher {

    static final String TAG = "AesCipher";
    static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The shared AES key (16, 24 or 32 bytes). Unknown: see the class comment.
     */
    static final byte[] KEY = null;

    AesCipher() {
    }

    public static AesCipher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * "" when there is no key, or when the bytes do not decrypt with it (wrong key, cut text).
     */
    public String decrypt(byte[] encrypted) {
        if (KEY == null || encrypted == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error(TAG, "price does not decrypt: " + e.getMessage());
            return "";
        }
    }

    static class InstanceHolder {
        static final AesCipher INSTANCE = new AesCipher();
    }
}
