/*
 * Derives 16-byte keys from the session password in AppConfigStorage or from login key bytes,
 * truncating longer input and zero-padding shorter input. The packet methods do not transform
 * data: encryption returns an empty array, IoBuffer decryption returns null, and isInitialize is
 * always false.
 */
package kr.co.telvonix.bizlogic.crypto;

import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.packet.crypto.INIoPacketCrypto;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.mina.core.buffer.IoBuffer;

public class LocalCrypto implements INIoPacketCrypto {

  byte[] iv = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

  @Override public List<NioProtocol.SERVICE_TYPE> getBlockedServiceType() {
    return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN,
        NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL,
        NioProtocol.SERVICE_TYPE.SVC_TYPE_ERROR,
        NioProtocol.SERVICE_TYPE.SVC_TYPE_PING
    );
  }

  @Override public byte[] getPublicEncryptionKey() {
    // A null session password makes getBytes throw NullPointerException; the platform default
    // charset decides the byte length.
    byte[] sessionPwBytes = AppConfigStorage.getInstance().getSessionPw().getBytes();
    byte[] enckey;
    if (sessionPwBytes.length > 16) {
      enckey = new byte[16];
      System.arraycopy(sessionPwBytes, 0, enckey, 0, 16);
    } else {
      enckey = new byte[16];
      System.arraycopy(sessionPwBytes, 0, enckey, 0, sessionPwBytes.length);
    }
    return enckey;
  }

  @Override public byte[] getLoginEncryptionPacket(byte[] byteKey, byte[] data) {
    // The key comes from byteKey and byteKey is also the payload, but getEncryptionPacket here
    // returns an empty array.
    byte[] enckey = getLoginEncryptionKey(byteKey);
    return getEncryptionPacket(enckey, byteKey);
  }

  @Override public byte[] getLoginEncryptionKey(byte[] data) {
    byte[] encKey;
    // Example: 10 input bytes fill positions 0–9 and leave 6 zero bytes.
    if (data.length > 16) {
      encKey = new byte[16];
      System.arraycopy(data, 0, encKey, 0, 16);
    } else {
      encKey = new byte[16];
      System.arraycopy(data, 0, encKey, 0, data.length);
    }
    return encKey;
  }

  @Override public byte[] getEncryptionPacket(byte[] data) {
    return getEncryptionPacket(getPublicEncryptionKey(), data);
  }

  @Override public byte[] getEncryptionPacket(byte[] byteKey, byte[] data) {
    return new byte[0];
  }

  @Override public IoBuffer getDecryptionPacket(IoBuffer ioBuffer) {
    return null;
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
