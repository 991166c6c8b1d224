package com.talletia.util.crypto;

/**
 * Bytes as text and back, for 3DES output sent as a request parameter: two upper-case hex digits
 * a byte.
 */
public final class StringCodec
{
    private static final String HEX = "0123456789ABCDEF";

    public static String encode(byte[] data)
    {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data)
        {
            sb.append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
        }
        return sb.toString();
    }

    public static byte[] decode(String text)
    {
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
