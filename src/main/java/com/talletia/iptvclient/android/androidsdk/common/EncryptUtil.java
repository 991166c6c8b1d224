package com.talletia.iptvclient.android.androidsdk.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) and Base64 for the auth info of the QR code and config requests. AES
 * results are hex strings; null on failure.
 */
public class EncryptUtil
{
    public final static String LOG_TAG = "EncryptUtil";

    /**
     * AES-128 with the key's UTF-8 bytes (16 characters).
     */
    public static String encodeAES(String strSrc, String strKey)
    {
        return aes(strSrc, strKey.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * AES-256 with the SHA-256 digest of the key.
     */
    public static String encodeAES256(String strSrc, String strKey)
    {
        try
        {
            return aes(strSrc, MessageDigest.getInstance("SHA-256").digest(strKey.getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            LogEx.w(LOG_TAG, "encodeAES256 failed: " + e);
            return null;
        }
    }

    public static String encodeBase64(String strSrc)
    {
        return Base64.encodeToString(strSrc.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String aes(String strSrc, byte[] key)
    {
        try
        {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Security.toHex(cipher.doFinal(strSrc.getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            LogEx.w(LOG_TAG, "encodeAES failed: " + e);
            return null;
        }
    }
}
