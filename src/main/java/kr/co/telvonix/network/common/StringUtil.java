/*
 * Null-tolerant string helpers: emptiness tests, null-to-empty conversion and lowercase hex
 * encoding of a byte array.
 */
package kr.co.telvonix.network.common;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static String NVL(String str) {
		return str == null ? "" : str;
	}

	public static String byteArrayToHex(byte[] ba) {
		if (ba == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(ba.length * 2);
		for (byte b : ba) {
			// Masking with 0xff keeps negative bytes at two digits, e.g. -1 gives "ff" rather than
			// "ffffffff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
