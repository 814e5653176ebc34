/*
 * Converts a hex string in either case to bytes. A null or "" argument gives null.
 */
package com.mm.config.crypto;

public class HexUtil {
	private static byte hexValue(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static byte[] hexToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// Two digits make one byte, e.g. "1a" gives 0x1A. An odd last digit is dropped, and a
			// non-hex character maps to -1 instead of throwing.
			bytes[i] = (byte) (hexValue(hexChars[pos]) << 4 | hexValue(hexChars[pos + 1]));
		}
		return bytes;
	}

}
