/*
 * Returns the MD5 digest of a string's bytes in the platform default charset as 32 lowercase hex
 * characters, or null when hashing fails, for example on null input.
 */
package com.talletia.crypto;

import java.security.MessageDigest;

public final class Md5Hex {
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String md5Hex(final String txt) {
		String ret = null;
		try {
			final byte[] strTemp = txt.getBytes();
			final MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			final byte[] md = mdTemp.digest();
			final int j = md.length;
			final char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				final byte byte0 = md[i];
				// High nibble first: byte 0xAB sign-extends to 0xFFFFFFAB, shifting gives
				// 0x0FFFFFFA, and masking leaves 0xA, so 'a' then 'b'.
				str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[byte0 & 0xf];
			}
			ret = new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
