/*
 * Static helpers with no state; callers choose the byte order.
 */
package kr.co.telvonix.network.packet.util;

/**
 * 정수 <-> byte 배열 변환. intToByte/shortToByte/byteToInt 는 big-endian 배열,
 * swapEndian 은 byte 순서를 뒤집는다.
 */
public class NioDataTypeConverter {

	public static int swapEndian(int value) {
		return Integer.reverseBytes(value);
	}

	public static short swapEndian(short value) {
		return Short.reverseBytes(value);
	}

	public static byte[] intToByte(int value) {
		// 0x01020304 becomes {1, 2, 3, 4}; intToLittleEndianByteAray swaps first, giving {4, 3, 2,
		// 1}.
		return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
	}

	public static byte[] shortToByte(short value) {
		return new byte[]{(byte) (value >>> 8), (byte) value};
	}

	public static int byteToInt(byte[] data) {
		// Reads only the first four bytes and fails with fewer; & 0xff keeps byte -1 as 255
		// instead of sign-extending it.
		return ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
	}

	public static byte[] intToLittleEndianByteAray(int value) {
		return intToByte(swapEndian(value));
	}
}
