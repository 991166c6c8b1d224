/*
 * Turns a text into a one-way fingerprint. It pads the text to a multiple of 32 bytes, encrypts it
 * with AES in CBC mode, Base64-encodes the ciphertext and returns the lowercase hex MD5 of that
 * Base64 text. The result is 32 hex characters that cannot be decrypted, or an empty string when
 * any step fails.
 */
package com.talletia.xinghomecloud.xhcc.net;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用于对指定文本进行加密
 */
public class AesEncoder {
    private static final String TAG = AesEncoder.class.getSimpleName();

    /**
     * The key bytes serve as the AES key and their first 16 bytes as the IV, so the key must be
     * 16, 24 or 32 bytes long. The same text and key always give the same output.
     */
    public static String encrypt(String key, String sData) {
        String encrypted = "";
        Log.d(TAG, "sData length = " + sData.length());
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            // Padding is always 1 to 32 bytes: a 3-byte text gets 29 more for 32 in all, while a
            // 32-byte text gets a full 32 more for 64.
            int amount = 32 - (sData.getBytes().length) % 32; //计算需要填充的长度
            Log.d(TAG, "amount = " + (amount & 0xFF));
            // The amount is at most 32, so the pad character is below 0x80 and adds one byte each
            // time. This keeps the total a multiple of the 16-byte block that NoPadding needs.
            char ch = (char) (amount & 0xFF); //将整型转化为字符型
            Log.d(TAG, "char = " + ch);
            for (int i = 0; i < amount; i++)  // 填充字符
            {
                sData += ch;
            }
            byte[] paramenterByte = sData.getBytes(); //加密文本
            Log.d(TAG, "text length = " + paramenterByte.length);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec vectorSpec = new IvParameterSpec(key.getBytes(), 0, 16);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, vectorSpec);
            byte[] bytes = cipher.doFinal(paramenterByte);
            Log.d(TAG, "encrypted length = " + bytes.length);

            // 进行base64的编码
            if (null != bytes) {
                String base64 = new String(Base64.encode(bytes, Base64.NO_WRAP));// 加密后为base64编码
                Log.d(TAG, "base 64 length = " + base64.length());

                // 进行加密后的数据进行md5编码
                encrypted = md5(base64);
                Log.d(TAG, "md5 computed = " + (null != encrypted));
                if (null == encrypted) {
                    encrypted = "";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "encrypt failed", ex);
        }
        return encrypted;
    }

    // 进行数据的md5加密
    private static String md5(String paramenterStr) {
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance("MD5").digest(paramenterStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Each byte gives two hex digits, with a leading zero below 0x10, so 0x0A becomes "0a".
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }
}
