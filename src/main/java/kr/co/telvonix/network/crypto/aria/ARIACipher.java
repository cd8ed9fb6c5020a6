package kr.co.telvonix.network.crypto.aria;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kr.co.telvonix.network.util.Base64;

public class ARIACipher {
	private static final int BLOCK_SIZE = 16;
	private ARIAEngine engine = null;
	
	/**
	 * Constructor
	 * 
	 * @param key
	 *            암호 키 문자열. MD5 해시로 키를 만든다.
	 * @throws InvalidKeyException
	 */
	public ARIACipher(String key) throws InvalidKeyException {
		init(createKey(key));
	}
	
	/**
	 * @param keyBytes
	 * @throws InvalidKeyException
	 */
	public ARIACipher(byte[] keyBytes) throws InvalidKeyException {
		init(keyBytes);
	}
	
	private void init(byte[] key) throws InvalidKeyException {
		engine = new ARIAEngine(key.length * 8);
		engine.setKey(key);
		engine.setupRoundKeys();
	}
	
	/**
	 * 주어진 문자열의 MD5 HashCode를 생성해낸다.
	 * 
	 * @param key
	 * @return
	 * @throws InvalidKeyException
	 */
	protected byte[] createKey(String key) throws InvalidKeyException {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(key.getBytes());
			return messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			throw new InvalidKeyException(e);
		}
	}
	
	/**
	 * bytes 를 암호화 한다.
	 * 
	 * @param bytes
	 *            원본 데이터
	 * @return 암호화 된 데이터
	 * @throws InvalidKeyException 
	 */
	public byte[] encrypt(byte[] bytes) throws InvalidKeyException {
		bytes = PKCS5Padding.pad(bytes, BLOCK_SIZE);
		byte[] encrypt = new byte[bytes.length];
        for(int i=0; i < bytes.length; i+=BLOCK_SIZE){
        	engine.encrypt(bytes, i, encrypt, i);
        }
        return encrypt;
	}
	
	/**
	 * bytes 를 복호화 한다.
	 * 
	 * @param bytes
	 *            암호화 된 데이터
	 * @return 복호화 된 데이터
	 * @throws InvalidKeyException 
	 */
	public byte[] decrypt(byte[] bytes) throws InvalidKeyException {
		byte[] decrypt = new byte[bytes.length];
        for(int i=0; i < bytes.length; i+=BLOCK_SIZE){
        	engine.decrypt(bytes, i, decrypt, i);
        }
        return PKCS5Padding.unpad(decrypt,BLOCK_SIZE);
	}
	
	/**
	 * 데이터를 암호화 하고 Base64 인코딩을 수행한다.
	 * CHARSET 지정
	 * 
	 * @param source
	 *            원본 데이터
	 * @return 변환된 데이터(Base64 encoded)
	 * @throws InvalidKeyException 
	 * @throws UnsupportedEncodingException 
	 */
	public String encryptString(String source, String charSet) throws InvalidKeyException, UnsupportedEncodingException {
		return Base64.encode(encrypt(source.getBytes(charSet)));
	}
	
	/**
	 * Base64 디코딩을 수행하고 데이터를 복호화 한다.
	 * CHARSET 지정
	 * 
	 * @param source
	 *            원본 데이터(Base64 encoded)
	 * @return 변환된 데이터
	 * @throws InvalidKeyException 
	 * @throws UnsupportedEncodingException 
	 */
	public String decryptString(String source, String charSet) throws InvalidKeyException, UnsupportedEncodingException {
		byte[] decrypted = decrypt(Base64.decode(source));
		return (decrypted == null) ? null : new String(decrypted, charSet);
	}

	/**
	 * 데이터를 암호화 하고 Base64 인코딩을 수행한다.
	 * 
	 * @param source
	 *            원본 데이터
	 * @return 변환된 데이터(Base64 encoded)
	 * @throws InvalidKeyException 
	 */
	public String encryptString(String source) throws InvalidKeyException {
		return Base64.encode(encrypt(source.getBytes()));
	}
	
	/**
	 * Base64 디코딩을 수행하고 데이터를 복호화 한다.
	 * 
	 * @param source
	 *            원본 데이터(Base64 encoded)
	 * @return 변환된 데이터
	 * @throws InvalidKeyException 
	 */
	public String decryptString(String source) throws InvalidKeyException {
		byte[] decrypted = decrypt(Base64.decode(source));
		return (decrypted == null) ? null : new String(decrypted);
	}
	
	public static void main(String[] args) {
		try { 
			ARIACipher cipher = new ARIACipher("hello");
			String source = "Auto-generated catch block";
			String encrypt = cipher.encryptString(source);
			System.out.println(encrypt);
			
			String decrypt = cipher.decryptString(encrypt);
			System.out.println(decrypt);
			
			System.out.println("check : " + source.equals(decrypt));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}
}
