package com.talletia.iptvclient.android.androidsdk.common;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * String helpers used across the SDK and the app.
 */
public class StringUtil
{
    /**
     * @return true if the string is null or has no characters
     */
    public static boolean isEmptyString(String str)
    {
        return (null == str || str.length() == 0);
    }

    /**
     * @return true if both strings are null or equal
     */
    public static boolean isSameString(String str1, String str2)
    {
        return (null == str1) ? (null == str2) : str1.equals(str2);
    }

    /**
     * Decodes the remaining bytes of the buffer without moving its position.
     */
    public static String getString(ByteBuffer buffer, String strCharset)
    {
        if (null == buffer)
        {
            return null;
        }
        return Charset.forName(strCharset).decode(buffer.duplicate()).toString();
    }
}
