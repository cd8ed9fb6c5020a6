/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, giving and taking Base64
 * text, and bundles byte, integer and hex conversion helpers in the nested ByteUtils. The
 * constructor turns the passphrase into key bytes, builds the key through generateKey and fetches
 * one Cipher. Both encrypt and decrypt reinitialise that Cipher before each use, so the mode set
 * by one call does not carry into the next. ByteUtils is static and holds no state except its
 * public zero-byte constant.
 */
package kr.co.telvonix.nim.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 암호화 클래스
 */
public class CipherUtils {
	private String cipherPass = "";
	private String sk = "";
	private Key key = null;
	private Cipher cipher = null;
	/**
	 * Read once in the constructor, where the Cipher is fetched, so the algorithm, mode and
	 * padding are fixed for each instance.
	 */
	String transformation = "AES/ECB/PKCS5Padding";

	/**
	 * 생성자
	 */
	public CipherUtils(String cipherpass) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, IllegalArgumentException,
			NoSuchPaddingException {
		this.cipherPass = cipherpass;
		// The passphrase bytes (platform default charset) are hex-encoded here and parsed back two
		// digits at a time on the next line, so the key bytes equal the passphrase bytes: "ab"
		// gives 0x61 0x62, then "6162", then 0x61 0x62 again.
		this.sk = ByteUtils.toHexString(cipherpass.getBytes());
		// SecretKeySpec takes any length, but the AES Cipher.init in encrypt and decrypt throws
		// InvalidKeyException unless the passphrase yields 16, 24 or 32 bytes.
		this.key = generateKey("AES", ByteUtils.toBytes(sk, 16));
		this.cipher = Cipher.getInstance(transformation);
	}

	/**
	 * 키 생성
	 * 
	 * @param algorithm
	 *            DES, DESede, AES, Blowfish, RC2, RC4(ARCFOUR)
	 * @param keyBytes
	 * @throws NoSuchAlgorithmException
	 * @throws InvalidKeyException
	 * @throws InvalidKeySpecException
	 */
	public Key generateKey(String algorithm, byte[] keyBytes)
			throws NoSuchAlgorithmException, InvalidKeyException,
			InvalidKeySpecException {
		
		// Only the comparison uses the upper-cased name; the key factory and SecretKeySpec receive
		// the name exactly as passed.
		String alg = algorithm.toUpperCase();

		if ("DES".equals(alg)) {
			// DESKeySpec uses the first 8 bytes and throws InvalidKeyException when fewer are
			// given.
			DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
			return keyFactory.generateSecret(desKeySpec);
		} else if ("DESEDE".equals(alg) || ("TRIPLEDES".equals(alg))) {
			// Shorter input than three 8-byte DES keys makes DESedeKeySpec throw
			// InvalidKeyException.
			DESedeKeySpec desKeySpec = new DESedeKeySpec(keyBytes);// 3 * 8 = 24
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
			return keyFactory.generateSecret(desKeySpec);
		} else {
			// Any other name, AES included, wraps the bytes unchanged, so an unusable algorithm or
			// length only shows up when a Cipher is initialised with the key.
			return new SecretKeySpec(keyBytes, algorithm);
		}
	}

	/**
	 * encryption
	 * 
	 * @param plainText
	 */
	public String encrypt(String plainText) throws Exception {
		/* Encrypt */
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Encoding as UTF-8 here and decoding as UTF-8 in decrypt keeps non-ASCII text intact
		// across the round trip.
		byte[] inpuBytes = plainText.getBytes("UTF-8");
		// PKCS5 padding rounds the output up to the next 16-byte block: 5 input bytes become 16,
		// and exactly 16 become 32.
		byte[] encryptedBytes = cipher.doFinal(inpuBytes);
		// NO_WRAP keeps the Base64 on one line, and decrypt decodes with the same flag; 16
		// ciphertext bytes give 24 characters.
		return new String(Base64.encode(encryptedBytes, Base64.NO_WRAP));
	}

	/**
	 * decryption
	 * 
	 * @param cypherText
	 */
	public String decrypt(String cypherText) throws Exception {
		/* Decryption */
		cipher.init(Cipher.DECRYPT_MODE, key);
		// A wrong key or altered text normally fails the padding check in doFinal below, and that
		// exception propagates to the caller.
		byte[] decodedBytes = Base64.decode(cypherText, Base64.NO_WRAP);
		byte[] cipherbytes = cipher.doFinal(decodedBytes);
		return new String(cipherbytes, "UTF-8");
	}

	/**
	 * byte 관련 공통 클래스
	 */
	public static class ByteUtils {

		public static Byte DEFAULT_BYTE = new Byte((byte) 0x0);

		/**
		 * Parses a signed decimal byte; text outside -128..127 or not a number returns
		 * defaultValue, so "200" yields the default.
		 */
		public static byte toByte(String s, byte defaultValue) {
			byte result = defaultValue;
			try {
				result = Byte.parseByte(s);
			} catch (Exception e) {
				; // ignore
			}
			return result;
		}

		/**
		 * Boxed form of toByte; defaultValue may be null and is then what a failed parse returns.
		 */
		public static Byte toByteObject(String s, Byte defaultValue) {
			Byte result = defaultValue;
			try {
				result = new Byte(s);
			} catch (Exception e) {
				; // ignore
			}
			return result;
		}

		/**
		 * Reads four bytes big-endian from index; index + 4 must not exceed the buffer length or
		 * the array access throws. {0x01,0x02,0x03,0x04} gives 0x01020304, which is 16909060.
		 */
		public static int toInt(byte[] buffer, int index) {
			int len = 4;
			int i = 0;
			int value = 0;
			int temp = 0;

			for (i = 0; i < len; i++) {
				// Masking to 0..255 stops sign extension: without it byte 0xFF would add -1
				// instead of 255.
				temp = unsignedByte(buffer[i + index]);
				value = (value << 8) + temp;
			}
			return value;
		}

		public static int toInt(byte[] buffer) {
			return toInt(buffer, 0);
		}

		/**
		 * Long으로 변환
		 * 
		 * @param buffer
		 * @param index
		 * @return
		 */
		public static long toLong(byte[] buffer, int index) {
			// Eight-byte counterpart of toInt, in long arithmetic so the first byte ends up in
			// bits 56 to 63.
			int len = 8;
			int i = 0;
			long value = 0;
			long temp = 0;

			for (i = 0; i < len; i++) {
				temp = unsignedByte(buffer[i + index]);
				value = (value << 8) + temp;
			}

			return value;
		}

		public static long toLong(byte[] buffer) {
			return toLong(buffer, 0);
		}

		/**
		 * Int를 byte배열로 변환
		 * 
		 * @param obj
		 * @param buffer
		 * @param index
		 */
		public static void toBytes(int obj, byte[] buffer, int index) {
			// Inverse of toInt: writes obj big-endian into buffer[index..index+3], the cast
			// keeping the low 8 bits of each shifted value, so 0x01020304 writes 1, 2, 3, 4.
			int len = 4;
			int i = 0;
			int temp = 0;

			for (i = 0; i < len; i++) {
				temp = obj;
				temp = (temp >> ((len - 1 - i) * 8));
				buffer[i + index] = (byte) temp;
			}
		}

		/**
		 * Int를 byte배열로 변환
		 * 
		 * @param obj
		 * @return
		 */
		public static byte[] toBytes(int obj) {
			byte[] buffer = new byte[4];
			toBytes(obj, buffer, 0);
			return buffer;
		}

		/**
		 * Long을 byte배열로 변환 (8byte)
		 * 
		 * @param obj
		 * @param buffer
		 * @param index
		 */
		public static void toBytes(long obj, byte[] buffer, int index) {
			int len = 8;
			int i = 0;
			long temp = 0;

			for (i = 0; i < len; i++) {
				temp = obj;
				temp = (temp >> ((len - 1 - i) * 8));
				buffer[i + index] = (byte) temp;
			}
		}

		/**
		 * Long을 byte배열로 변환 (8byte)
		 * 
		 * @param obj
		 * @return
		 */
		public static byte[] toBytes(long obj) {
			byte[] buffer = new byte[8];
			toBytes(obj, buffer, 0);
			return buffer;
		}

		/**
		 * String값을 byte온 변환
		 * 
		 * @param str
		 * @param radix
		 * @return byte 배열
		 * @throws IllegalArgumentException
		 * @throws NumberFormatException
		 */
		public static byte[] toBytes(String str, int radix) throws IllegalArgumentException,
				NumberFormatException {
			// Radix 16 reads two characters per byte and radix 10 or 8 read three; each group is
			// parsed as a short and cast to byte, so "255010" in radix 10 gives -1 and 10, and
			// "300" gives 44.
			if (str == null)
				return null;
			if ((radix != 16) && (radix != 10) && (radix != 8)) {
				throw new IllegalArgumentException("For input radix: \"" + radix +
						"\"");
			}
			int iHex = (radix == 16) ? 2 : 3;
			// Only a remainder of 1 is rejected; with three-character groups a remainder of 2
			// passes and those trailing characters are dropped by the division below.
			if (str.length() % iHex == 1) {
				throw new IllegalArgumentException("For input string: \"" + str +
						"\"");
			}
			byte[] data = new byte[str.length() / iHex];
			int leng = data.length;
			for (int loop = 0; loop < leng; loop++) {
				data[loop] = ((byte) Short.parseShort(str.substring(loop * iHex,
						(loop * iHex) + iHex), radix));
			}
			return data;
		}

		/**
		 * Hex String값을 byte온 변환
		 * 
		 * @param str
		 * @return byte 배열
		 * @throws IllegalArgumentException
		 * @throws NumberFormatException
		 */
		public static byte[] toBytesFromHexString(String str) throws IllegalArgumentException,
				NumberFormatException {
			// Radix-16 form of toBytes: "ff" parses to 255 and casts to -1; an odd length throws
			// IllegalArgumentException and a non-hex pair throws NumberFormatException.
			if (str == null)
				return null;
			int iHex = 2;
			if (str.length() % iHex == 1) {
				throw new IllegalArgumentException("For input string: \"" + str +
						"\"");
			}
			byte[] data = new byte[str.length() / iHex];
			int leng = data.length;
			for (int loop = 0; loop < leng; loop++) {
				data[loop] = ((byte) Short.parseShort(str.substring(loop * iHex,
						(loop * iHex) + iHex), 16));
			}
			return data;
		}

		/**
		 * Hex Stirng 변환
		 * 
		 * @param data
		 * @return String
		 */
		public static String toHexString(byte data) {
			// Emits the high then the low nibble as lowercase digits, keeping a leading zero: 0x05
			// gives "05" and (byte)0xAB gives "ab".
			StringBuffer buf = new StringBuffer(3);
			buf.append(Integer.toString((data & 0xF0) >> 4, 16));
			buf.append(Integer.toString(data & 0x0F, 16));
			return buf.toString();
		}

		/**
		 * Hex Stirng 변환
		 * 
		 * @param data
		 * @return String
		 */
		public static String toHexString(byte[] data) {
			// Output is twice the input length, two digits per byte, in the same form toBytes(str,
			// 16) parses back; an empty array gives an empty string.
			if (data == null)
				return null;
			StringBuffer buf = new StringBuffer();
			for (int loop = 0; loop < data.length; loop++) {
				buf.append(Integer.toString((data[loop] & 0xF0) >> 4, 16));
				buf.append(Integer.toString(data[loop] & 0x0F, 16));

			}
			return buf.toString();
		}

		/**
		 * Hex Stirng 변환
		 * 
		 * @param data
		 * @param off
		 * @param len
		 * @return String
		 */
		public static String toHexString(byte[] data, int off, int len) {
			// Covers data[off..off+len-1]; the range is not checked here, so it must lie inside
			// the array.
			if (data == null)
				return null;
			StringBuffer buf = new StringBuffer();
			for (int loop = off; loop < off + len; loop++) {
				buf.append(Integer.toString((data[loop] & 0xF0) >> 4, 16));
				buf.append(Integer.toString(data[loop] & 0x0F, 16));
			}
			return buf.toString();
		}

		/**
		 * 두개의 Byte 배열을 비교하여 byte의 값들이 같은지 비교
		 * 
		 * @param data1
		 * @param data2
		 * @return
		 */
		public static boolean equals(byte data1[], byte data2[]) {
			// The reference test also makes two null arguments equal; exactly one null returns
			// false.
			if (data1 == data2)
				return true;
			if ((data1 == null) || (data2 == null))
				return false;
			if (data1.length != data2.length)
				return false;
			for (int loop = 0; loop < data1.length; loop++) {
				if (data1[loop] != data2[loop]) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Sign을 제거한 값 리턴
		 * 
		 * @param b
		 * @return Sign을 제거한 byte
		 */
		public static int unsignedByte(byte b) {
			// Widens to int and keeps the low 8 bits, mapping -1 to 255.
			return b & 0xFF;
		}
	}
}
