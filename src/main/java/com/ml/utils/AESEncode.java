/*
 * Provides AES-256 CBC encryption and decryption of strings with a Base64 text form, plus an MD5
 * hex digest helper. The constructor derives the key by hashing MLFunc.getEnKey() with SHA-256 and
 * fixes the IV from getIV. Every instance built from the same key string therefore produces
 * interchangeable ciphertext. encrypt and decrypt re-initialise one shared Cipher on each call,
 * while the static getPwMD5 and hex need no instance.
 */
package com.ml.utils;

import android.util.Base64;

import com.solnomex.account.MLFunc;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

//AES(256位)加密


public class AESEncode {
    private Cipher cipher;
    private SecretKeySpec key;
    private AlgorithmParameterSpec spec;

    public AESEncode() throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException{
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(MLFunc.getEnKey().getBytes("UTF-8"));
        byte[] digest = sha.digest();
        byte[] keys = new byte[32];//AES256强制设置为32位
        // SHA-256 yields exactly 32 bytes, so the whole digest becomes the key.
        System.arraycopy(digest, 0, keys, 0, 32);


        // The runtime's security provider must support this transformation name, otherwise
        // getInstance throws and no instance is built.
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");


        key = new SecretKeySpec(keys, "AES");
        // The same IV object is reused for every encrypt and decrypt on this instance.
        spec = getIV();
    }

    public  static String getPwMD5(String password){
        // Null, empty or whitespace-only input returns null, as does any digest or encoding
        // failure.
        if (password!=null && password.trim().length()!=0){
           try{
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                md.update(password.getBytes("UTF-8"));
                String pwMD5 = hex(md.digest());
                return pwMD5;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return null;

    }

    private static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length ; i++) {
            // The & 0xFF mask clears the sign of negative bytes, and OR-ing 0x100 forces three hex
            // digits so substring(1,3) keeps a leading zero: byte 0x0A becomes 0x10A, "10a", then
            // "0a".
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(
                    1, 3));
        }
        return sb.toString();
    }

    /**
     * 解密
     * @throws BadPaddingException 
     * @throws InvalidAlgorithmParameterException 
     * @throws IllegalBlockSizeException 
     * @throws InvalidKeyException 
     * @throws UnsupportedEncodingException 
     */
    public String decrypt(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException{
        String strEncode = "";
        // Null or empty input returns "" without touching the cipher.
        if (str!=null && !"".equals(str)){
           // Re-initialising on every call resets the cipher state, since the one Cipher field
           // serves both directions.
           cipher.init(Cipher.DECRYPT_MODE, key, spec);
           byte[] decrypted = Base64.decode(str,Base64.DEFAULT);//开始解密
           // A wrong key or corrupted input usually surfaces here as BadPaddingException.
           byte[] utf8=cipher.doFinal(decrypted);
           strEncode = new String(utf8,"UTF-8");
        }
        return strEncode;
    }

    /**
     * 加密
     * @throws BadPaddingException 
     * @throws InvalidAlgorithmParameterException 
     * @throws IllegalBlockSizeException 
     * @throws InvalidKeyException 
     * @throws UnsupportedEncodingException 
     */
    public String encrypt(String str) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException{
        String strEncode = "";
        if (str!=null && !"".equals(str)){
           cipher.init(Cipher.ENCRYPT_MODE, key, spec);
           byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));//加密
           // Base64.DEFAULT wraps long output and appends a newline, so the returned string can
           // contain line breaks.
           strEncode = new String(Base64.encode(encrypted,Base64.DEFAULT),"UTF-8");
        }
        return strEncode;
    }

    public AlgorithmParameterSpec getIV() {
        //iv 为一个 16 字节的数组，数据全为0
        byte[] iv = new byte[16];
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
        return ivSpec;
    }
}
