/*
 * Helpers for request signing and payload encryption: AES in ECB mode with PKCS5 padding under a
 * fixed key, Base64 text with '+' swapped for '_', an MD5 hex digest, and a signature. The
 * signature hashes the joined parameters plus the current Unix seconds and the app key.
 */
package org.cocos2dx.lib;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * Integer division drops the milliseconds, for example 12345 ms gives "12".
     */
    public static String currentTimestamp() {
        long  time = System.currentTimeMillis() / 1000 ;
        return   "" + time ;
    }

    public static String aesDecrypt(String encrypted) {
        try {
            // Reverses the '_' substitution made by aesEncrypt before Base64 decoding. Bad input,
            // a wrong padding or a null string all end in the catch and return an empty string.
            byte[] encrypted1 = android.util.Base64.decode(encrypted.replace("_","+"), android.util.Base64.NO_WRAP);

            byte[] raw = "YOUR_AES_KEY_16B".getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] original = cipher.doFinal(encrypted1);
            // Both getBytes and new String use the platform default charset.
            String originalString = new String(original);
            return originalString;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking maps negative bytes into 0..255, for example -1 becomes 255 and gives
                // "ff"; 10 gives "a", which is padded to "0a", so the result is always 32
                // lowercase hex characters.
                int i = (b & 0xFF);
                String hexString = Integer.toHexString(i);
                if (hexString.length() < 2) {
                    hex.append(0);
                }
                hex.append(hexString);
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * The timestamp is read inside the method and not returned, so the signature changes from one
     * second to the next.
     */
    public static String signParams(String... params) {
        String joined = "";
        // Parameters are joined without separators, so ("ab","c") and ("a","bc") give the same
        // signature.
        for (String param : params) {
            joined += param;
        }
        joined += CryptoUtil.currentTimestamp();
        String md5 = CryptoUtil.md5(joined + AppConstants.appKey);
        return md5;
    }

    public static String aesEncrypt(String params) {
        byte[] raw = "YOUR_AES_KEY_16B".getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        String encryptString = "";
        try {
            // "算法/模式/补码方式"NoPadding PkcsPadding
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encryptStringByte = cipher.doFinal(params.getBytes());
            encryptString = android.util.Base64.encodeToString(encryptStringByte, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure this returns an empty string; aesDecrypt undoes the '+' to '_' swap.
        return encryptString.replace("+","_");
    }
}
