package com.lannevia.vpn.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server configs arrive as Base64 of a 16-byte IV followed by the AES/CBC/PKCS5Padding cipher
 * text of the config, under the key below.
 */
public final class AesCrypto {
    private static final byte[] KEY = "lannevia-vpn-cfg".getBytes(StandardCharsets.US_ASCII);
    private static final int IV_LENGTH = 16;

    private AesCrypto() {
    }

    /**
     * Null for null input, bad Base64, a short message or a cipher text this key does not open.
     */
    public static byte[] decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                    new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
