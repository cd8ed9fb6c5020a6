/*
 * Implements the packet crypto contract with AES256Cipher, keyed by getPublicEncryptionKey and
 * using the IV and cipher settings held in CryptoInfo. Every encryption path, including the login
 * one, ends in getEncryptionPacket(byte[], byte[]). getDecryptionPacket(IoBuffer) decrypts
 * incoming buffers with that same key. No state changes between calls, so the methods need no call
 * order.
 */
package kr.co.telvonix.bizlogic.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.telvonix.network.crypto.CryptoInfo;
import kr.co.telvonix.network.crypto.aria.AES256Cipher;
import kr.co.telvonix.network.packet.crypto.INIoPacketCrypto;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.mina.core.buffer.IoBuffer;

public class AESCrypto implements INIoPacketCrypto {

  byte[] iv = new byte[]{0x01, (byte) 0xC2, 0x03, 0x04, (byte) 0xA5, 0x06, (byte) 0xD7, (byte) 0xF8, (byte) 0xE9, 0x0A, (byte) 0xFB, 0x0C, 0x0D, 0x0E, 0x0F, 0x10};

  /**
   * Arrays.asList gives a fixed-size list, so callers cannot add or remove service types.
   */
  @Override public List<NioProtocol.SERVICE_TYPE> getBlockedServiceType() {
    return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN,
        NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL,
        NioProtocol.SERVICE_TYPE.SVC_TYPE_ERROR,
        NioProtocol.SERVICE_TYPE.SVC_TYPE_PING
    );
  }

  @Override public byte[] getPublicEncryptionKey() {
    // rand stays 0, so the returned key bytes are identical on every call; getBytes uses the
    // platform default charset.
    int rand = 0;
    return String.format("skfnxhtktmzp!7%04x?1fnvltidzmtm1", rand).getBytes();
  }

  @Override public byte[] getLoginEncryptionPacket(byte[] byteKey, byte[] data) {
    // The data argument is ignored: byteKey itself is encrypted under the public key.
    return getEncryptionPacket(getPublicEncryptionKey(), byteKey);
  }

  @Override public byte[] getLoginEncryptionKey(byte[] data) {
    return getPublicEncryptionKey();
  }

  @Override public byte[] getEncryptionPacket(byte[] data) {
    return getEncryptionPacket(getPublicEncryptionKey(), data);
  }

  @Override public byte[] getEncryptionPacket(byte[] byteKey, byte[] data) {
    try {
      // getDecryptionPacket reads the same CryptoInfo IV and cipher settings, so the two
      // directions stay matched only while both use them.
      return AES256Cipher
          .AES_Encode(data, byteKey, CryptoInfo.packetCryptoIvBytes, CryptoInfo.packetCryptoCipher);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (InvalidAlgorithmParameterException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    }
    // Any caught crypto exception is printed and yields an empty array instead of being thrown, so
    // callers see zero bytes on failure.
    return new byte[0];
  }

  @Override public IoBuffer getDecryptionPacket(IoBuffer ioBuffer) {
    // An empty buffer is returned unchanged without attempting decryption.
    if (!ioBuffer.hasRemaining()) {
      return ioBuffer;
    }

    int start = ioBuffer.position();
    int limit = ioBuffer.limit();
    int capacity = limit - start;
    byte[] encBytes = new byte[capacity];
    // Reads every remaining byte, leaving the input buffer's position at its limit.
    ioBuffer.get(encBytes);

    byte[] decBytes = null;
    byte[] key = getPublicEncryptionKey();
    try {
      decBytes = AES256Cipher.AES_Decode(encBytes, key, CryptoInfo.packetCryptoIvBytes, CryptoInfo.packetCryptoCipher);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (InvalidAlgorithmParameterException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    }
    // Unlike encryption, a failed decode is not swallowed: a caught exception leaves decBytes null
    // and ends in IllegalStateException.
    if (decBytes == null) {
      throw new IllegalStateException("packet decryption failed");
    }
    int decryptBufferLimit = decBytes.length;
    byte[] newDecryptBytes = new byte[decryptBufferLimit];
    System.arraycopy(decBytes, 0, newDecryptBytes, 0, decryptBufferLimit);

    // The result is a direct, auto-expanding buffer in the input's byte order. Resetting the
    // position to 0 after put leaves exactly the decrypted bytes readable: 48 encrypted bytes that
    // decode to 40 give 40 readable bytes.
    IoBuffer newBuffer = IoBuffer.allocate(decryptBufferLimit, true);
    newBuffer.setAutoExpand(true);
    newBuffer.order(ioBuffer.order());
    newBuffer.put(newDecryptBytes);
    newBuffer.position(0);
    return newBuffer;
  }

  @Override public byte[] getDecryptionPacket(byte[] data) {
    return new byte[0];
  }

  @Override public boolean isInitialize() {
    return false;
  }

  @Override public void initializeCryptoKey(String byteKey) {

  }
}
