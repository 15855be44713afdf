/*
 * Stand-in for the native request encryptor, whose library is not part of this project: XORs the
 * data with a key made of the other arguments, using the project's XorStringCipher, and gives it
 * as Base64.
 */
package com.ss.fire.utils;

import app.cipher.xor.XorStringCipher;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class JniEncryptor {

    public static String encrypt(String ts, String version, String salt, String data) {
        byte[] key = (ts + version + salt).getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(new XorStringCipher().encrypt(data, key));
    }
}
