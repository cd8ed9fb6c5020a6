package kr.co.telvonix.network.crypto.aria;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

	/**
	 * <pre>
	 *   대칭키와 Initialization Vector를 이용해서 AES256알고리즘에 따라 String을 인코딩한다.
	 * </pre>
	 * 
	 * @param str
	 *            인코딩할 문자열
	 * @param key
	 *            대칭키 문자열
	 * @param Iv
	 *            Initialization Vector
	 * @param type
	 *            AES256 알고리즘의 유형
	 * @return 인코딩된 바이트 배열을 Base64로 인코딩한 문자열
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String AES_Encode(String str, String key, byte[] Iv, String type)
			throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		byte[] textBytes = str.getBytes("UTF-8");
		IvParameterSpec ivSpec = new IvParameterSpec(Iv);
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance(type);
		cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

		return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);

	}

	/**
	 * AES256알고리즘에 따라 Byte[]을 인코딩한다.
	 * @param str 인코딩할 Byte[]
	 * @param key 대칭키 Byte[]
	 * @param Iv Initialization Vector
	 * @param type AES256 알고리즘의 유형
	 * @return Byte[]
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static byte[] AES_Encode(byte[] str, byte[] key, byte[] Iv, String type) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		IvParameterSpec ivSpec = new IvParameterSpec(Iv);
		SecretKeySpec newKey = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance(type);
		cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

		return cipher.doFinal(str);

	}

	/**
	 * <pre>
	 * 대칭키와 Initialization Vector를 이용해서 AES256알고리즘에 따라 Base64로 인코딩된 String을 디코딩한다.
	 * </pre>
	 * 
	 * @param str
	 *            디코딩할 문자열
	 * @param key
	 *            대칭키 문자열
	 * @param Iv
	 *            Initialization Vector
	 * @param type
	 *            AES256 알고리즘의 유형
	 * @return 디코딩된 문자열
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String AES_Decode(String str, String key, byte[] Iv, String type)
			throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		byte[] textBytes = Base64.decode(str, Base64.DEFAULT);
		IvParameterSpec ivSpec = new IvParameterSpec(Iv);
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance(type);
		cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

		return new String(cipher.doFinal(textBytes),"UTF-8");

	}
	
	/**
	 * <pre>
	 * AES256알고리즘에 따라 암호화된 Byte[]을 디코딩한다.
	 * </pre>
	 * @param str 디코딩할 Byte[]
	 * @param key 대칭키 Byte[]
	 * @param Iv Initialization Vector
	 * @param type AES256 알고리즘의 유형
	 * @return Byte[]
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static byte[] AES_Decode(byte[] str, byte[] key, byte[] Iv, String type)
			throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		IvParameterSpec ivSpec = new IvParameterSpec(Iv);
		SecretKeySpec newKey = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance(type);
		cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);

		return cipher.doFinal(str);

	}

	/**
	 * QR코드 생성시 사용하기 위한 AES256 암호화 (Iv는 사용하지 않는다)
	 * 
	 * @param str
	 * @param key
	 * @param Iv
	 * @param type
	 * @return
	 * @throws java.io.UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String QRAES_Encode(String str, String key, byte[] Iv, String type)
			throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		byte[] textBytes = str.getBytes("UTF-8");
		IvParameterSpec ivSpec = new IvParameterSpec(Iv);
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance(type);
		cipher.init(Cipher.ENCRYPT_MODE, newKey);

		return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);

	}

	/**
	 * QR코드 생성시 사용하기 위한 AES256 복호화 (Iv는 사용하지 않는다)
	 * 
	 * @param str
	 * @param key
	 * @param Iv
	 * @param type
	 * @return
	 * @throws java.io.UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public static String QRAES_Decode(String str, String key, byte[] Iv, String type)
			throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		byte[] textBytes = Base64.decode(str, Base64.DEFAULT);
		IvParameterSpec ivSpec = new IvParameterSpec(Iv);
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher = Cipher.getInstance(type);
		cipher.init(Cipher.DECRYPT_MODE, newKey);

		return new String(cipher.doFinal(textBytes), "UTF-8");

	}

}
