package com.fh.library.tools.net.retrofit.encrypt;

/**
 * Makes the sig of a request from its identity text, with the backend's cipher.
 */
public class EncryptUtil {

    public static String encrypt(String text) {
        return new FH_CipherUtilWithPHP().encrypt(text);
    }
}
