/*
 * Encodes to one line with no breaks; decoding with DEFAULT throws IllegalArgumentException on bad
 * padding.
 */
package kr.co.telvonix.network.util;

/**
 * 표준 Base64 (줄바꿈 없음)
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
