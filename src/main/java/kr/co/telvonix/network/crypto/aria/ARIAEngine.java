/*
 * Wraps BouncyCastle's ARIA block cipher at a fixed key size of 128, 192 or 256 bits. The
 * constructor checks the size, and setKey stores a copy cut to that size. setupRoundKeys must then
 * initialise the separate encrypt and decrypt engines before encrypt or decrypt can process a
 * 16-byte block.
 */
package kr.co.telvonix.network.crypto.aria;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * ARIA 블록 암호 (RFC 5794, 16 byte 블록). BouncyCastle 의 ARIAEngine 으로 처리한다.
 */
public class ARIAEngine {

	private final int keyBits;
	private byte[] key;
	private final org.bouncycastle.crypto.engines.ARIAEngine encEngine = new org.bouncycastle.crypto.engines.ARIAEngine();
	private final org.bouncycastle.crypto.engines.ARIAEngine decEngine = new org.bouncycastle.crypto.engines.ARIAEngine();

	public ARIAEngine(int keyBits) throws InvalidKeyException {
		if (keyBits != 128 && keyBits != 192 && keyBits != 256) {
			throw new InvalidKeyException("keyBits " + keyBits);
		}
		this.keyBits = keyBits;
	}

	public void setKey(byte[] key) throws InvalidKeyException {
		// A longer key is accepted and only its first keyBits/8 bytes are used. For example, a
		// 32-byte key with keyBits 128 keeps 16 bytes.
		if (key == null || key.length * 8 < keyBits) {
			throw new InvalidKeyException("key too short");
		}
		this.key = new byte[keyBits / 8];
		System.arraycopy(key, 0, this.key, 0, this.key.length);
	}

	public void setupRoundKeys() throws InvalidKeyException {
		if (key == null) {
			throw new InvalidKeyException("no key");
		}
		// The engines keep the key they were given here, so a later setKey has no effect until
		// this method runs again.
		encEngine.init(true, new KeyParameter(key));
		decEngine.init(false, new KeyParameter(key));
	}

	public void encrypt(byte[] in, int inOff, byte[] out, int outOff) throws InvalidKeyException {
		encEngine.processBlock(in, inOff, out, outOff);
	}

	public void decrypt(byte[] in, int inOff, byte[] out, int outOff) throws InvalidKeyException {
		decEngine.processBlock(in, inOff, out, outOff);
	}
}
