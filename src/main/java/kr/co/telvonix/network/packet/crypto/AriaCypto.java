/*
 * Implements the packet crypto strategy with an ARIA cipher, held in a lazily created singleton.
 * The string, byte and IoBuffer methods delegate to ARIACipher. On InvalidKeyException they print
 * the stack trace and return null or an empty array instead of throwing. Login, logout,
 * inner-protocol and ping packets are listed as never decrypted, and the salted, login and
 * public-key methods return empty arrays.
 */
package kr.co.telvonix.network.packet.crypto;

import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.network.crypto.aria.ARIACipher;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * ARIA based packet crypto. Packets pass through unchanged while no cipher is set.
 *
 */
public class AriaCypto implements INIoPacketCrypto {

	private final String LOG_TAG = AriaCypto.class.getSimpleName();

	private static AriaCypto ourInstance;

	/**
	 * Created on the first call, with no locking.
	 */
	public static AriaCypto getInstance(){

		if(ourInstance == null){
			ourInstance = new AriaCypto();
		}

		return ourInstance;
	}


	private String CryptoKey = null;
	
	private ARIACipher cipher;

	private AriaCypto() {

	}

	/**
	 * Stores the key string only; isInitialize reads it.
	 */
	private void initialize(String argKey) throws InvalidKeyException{

		this.CryptoKey = argKey;
	}
	
	public String encrypted(String value) {

		if(cipher == null){
			return value;
		}

		try {
			return cipher.encryptString(value);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
		// Reached only when the cipher throws InvalidKeyException.
		return null;
	}
	
	public String decrypted(String value) {

		if(cipher == null){
			return value;
		}

		try {
			return cipher.decryptString(value);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	public List<NioProtocol.SERVICE_TYPE> getBlockedServiceType() {

		// Builds a new fixed-size list on every call; NioPacket skips decryption for these service
		// types.
		return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN,
				NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT,
				NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL,
				NioProtocol.SERVICE_TYPE.SVC_TYPE_PING);
	}

	@Override
	public void initializeCryptoKey(String argKey) {


		try {

			this.initialize(argKey);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] getEncryptionPacket(byte[] value) {
		try {

			if(cipher == null){
				return value;
			}

			return cipher.encrypt(value);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		return new byte[0];
	}

	@Override
	public IoBuffer getDecryptionPacket(IoBuffer ioBuff) {

		try {
			if(cipher == null){
				return ioBuff;
			}

			// Copies only the bytes from the current position up to the limit, so during NioPacket
			// parsing the headers already read are excluded and only the body is decrypted.
			byte[] src = new byte[ioBuff.remaining()];
			ioBuff.get(src);
			byte[] data = cipher.decrypt(src);
			IoBuffer ioBuffer = IoBuffer.allocate(data.length);
			// The source's byte order is copied so the body reads the same way; flip sets position
			// 0 and the limit to the decrypted length.
			ioBuffer.order(ioBuff.order());
			ioBuffer.put(data);
			ioBuffer.flip();

			return ioBuffer;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public byte[] getDecryptionPacket(byte[] value) {

		try {
			return cipher.decrypt(value);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		return new byte[0];
	}

	@Override
	public boolean isInitialize() {
		// True once initializeCryptoKey has received a non-null key.
		return this.CryptoKey != null ? true : false;
	}

	@Override
	public byte[] getEncryptionPacket(byte[] value, byte[] rndBytes) {
		return new byte[0];
	}

	@Override
	public byte[] getLoginEncryptionKey(byte[] publicKey) {
		return new byte[0];
	}

	@Override
	public byte[] getLoginEncryptionPacket(byte[] value, byte[] publicKey) {
		return new byte[0];
	}

	@Override
	public byte[] getPublicEncryptionKey() {
		return new byte[0];
	}

}
