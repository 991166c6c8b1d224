package com.talletia.iptvclient.android.androidsdk.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Message digests.
 */
public class Security
{
    /**
     * @param strAlgorithm digest name, e.g. "MD5"
     * @return the lower-case hex digest of the UTF-8 bytes, null if the algorithm is unknown
     */
    public static String Encrypt(String strSrc, String strAlgorithm)
    {
        try
        {
            return toHex(MessageDigest.getInstance(strAlgorithm).digest(strSrc.getBytes(StandardCharsets.UTF_8)));
        }
        catch (Exception e)
        {
            LogEx.w("Security", "Encrypt failed: " + e);
            return null;
        }
    }

    static String toHex(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes)
        {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
