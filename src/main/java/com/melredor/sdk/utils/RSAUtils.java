package com.melredor.sdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /**
     * Encrypts plain with the server's public key (Base64 of its X.509 encoding, data.publicKey of
     * the init reply) using RSA/ECB/PKCS1Padding, and returns the cipher text in Base64. Returns ""
     * when it can not encrypt, e.g. before init has given a key.
     */
    public static String encrypt(String plain, String publicKey, String charset) {
        try {
            // DEFAULT decoding also accepts a key with line breaks.
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding takes 11 bytes, so a 2048-bit key encrypts at most 256 - 11 = 245
            // bytes of plain text; longer input gives "". The padding is random, so the same input
            // gives a different cipher text on each call. NO_WRAP keeps the result on one line.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(charset)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
