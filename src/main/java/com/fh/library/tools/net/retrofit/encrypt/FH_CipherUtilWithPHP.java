/*
 * Encrypts text to single-line Base64 and decrypts Base64 back to raw bytes, both through one
 * AES/CBC/PKCS5Padding setup that builds a new Cipher on each call from the fixed key and IV.
 */
package com.fh.library.tools.net.retrofit.encrypt;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend's cipher, as PHP's openssl_encrypt writes it: AES-128-CBC with PKCS#5 padding, in
 * Base64.
 */
public class FH_CipherUtilWithPHP {
    /**
     * 16 ASCII characters give a 16-byte key, which makes this AES-128; init rejects key lengths
     * other than 16, 24 or 32.
     */
    private static final byte[] KEY = "fh-adv-key-2024!".getBytes(StandardCharsets.UTF_8);
    /**
     * CBC needs a 16-byte IV, or init throws.
     */
    private static final byte[] IV = "fh-adv-iv-2024!!".getBytes(StandardCharsets.UTF_8);

    public String encrypt(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @throws IOException when the text is not Base64 of this cipher's output
     */
    public byte[] decrypt(String text) throws IOException {
        try {
            // trim removes surrounding whitespace before decoding; a string that Base64 cannot
            // decode raises IllegalArgumentException, which is reported as IOException below.
            return cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("undecryptable response", e);
        }
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
