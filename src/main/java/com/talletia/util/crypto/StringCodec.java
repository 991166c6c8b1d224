package com.talletia.util.crypto;

/**
 * Bytes as text: upper-case hex, two digits a byte.
 */
public final class StringCodec {
	private static final String HEX_DIGITS = "0123456789ABCDEF";

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(HEX_DIGITS.charAt(b >>> 4 & 0xf)).append(HEX_DIGITS.charAt(b & 0xf));
		}
		return sb.toString();
	}

	/**
	 * @throws IllegalArgumentException if the text is not hex of whole bytes
	 */
	public static byte[] decode(String text) {
		if (text.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(text.charAt(2 * i), 16);
			int lo = Character.digit(text.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new IllegalArgumentException("not hex: " + text);
			}
			data[i] = (byte) (hi << 4 | lo);
		}
		return data;
	}
}
