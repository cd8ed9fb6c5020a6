/*
 * Implements the packet crypto contract through the native CNSCryptoJNI library, keyed by the
 * session password from AppConfigStorage. Outgoing data goes through getEncryptionPacket, whose
 * output is sized by the library's expected-length call. Incoming IoBuffers are decrypted into a
 * new buffer cut to the plain length the library reports. Key material is always truncated or
 * zero-padded to 16 bytes. isInitialize reports whether a session password exists, which
 * getPublicEncryptionKey dereferences.
 */
package kr.co.telvonix.bizlogic.crypto;

import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.packet.crypto.INIoPacketCrypto;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

import wellevel.crypto.CNSCryptoJNI;

import org.apache.mina.core.buffer.IoBuffer;

public class CNSCrypto implements INIoPacketCrypto {

  byte[] iv = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

  @Override public List<NioProtocol.SERVICE_TYPE> getBlockedServiceType() {
    return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN,
        NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL,
        NioProtocol.SERVICE_TYPE.SVC_TYPE_ERROR,
        NioProtocol.SERVICE_TYPE.SVC_TYPE_PING
    );
  }

  @Override public byte[] getPublicEncryptionKey() {
    // A 20-byte password keeps only its first 16 bytes; "abc" becomes 3 bytes followed by 13
    // zeros.
    byte[] sessionPwBytes = AppConfigStorage.getInstance().getSessionPw().getBytes();
    byte[] key;
    if (sessionPwBytes.length > 16) {
      key = new byte[16];
      System.arraycopy(sessionPwBytes, 0, key, 0, 16);
    } else {
      key = new byte[16];
      System.arraycopy(sessionPwBytes, 0, key, 0, sessionPwBytes.length);
    }
    return key;
  }

  @Override public byte[] getLoginEncryptionPacket(byte[] byteKey, byte[] data) {
    // The key is the first 16 bytes of byteKey, and byteKey itself is the plaintext; data is not
    // used.
    byte[] key = getLoginEncryptionKey(byteKey);
    return getEncryptionPacket(key, byteKey);
  }

  @Override public byte[] getLoginEncryptionKey(byte[] data) {
    byte[] key;
    if (data.length > 16) {
      key = new byte[16];
      System.arraycopy(data, 0, key, 0, 16);
    } else {
      key = new byte[16];
      System.arraycopy(data, 0, key, 0, data.length);
    }
    return key;
  }

  @Override public byte[] getEncryptionPacket(byte[] data) {
    return getEncryptionPacket(getPublicEncryptionKey(), data);
  }

  @Override public byte[] getEncryptionPacket(byte[] byteKey, byte[] data) {
    CNSCryptoJNI cnsCryptoJNI = new CNSCryptoJNI();
    // The output array is sized by the library for this plaintext length before encrypting.
    int encryptedSize = cnsCryptoJNI.cnsCryptoGetExpectEncSize(data.length);
    byte[] enc = new byte[encryptedSize];
    // Any nonzero status counts as failure and is thrown. getDecryptionPacket passes the same
    // constants and iv, so change both together.
    if (cnsCryptoJNI
        .cnsCryptoEncryptData(byteKey, data, enc, 0x116, 0x133, iv, 0x02) != 0) {
      LogUtil.d("cnsCryptoEncryptData", "cnsCryptoEncryptData fail : {}", StringUtil.byteArrayToHex(enc));
      throw new IllegalStateException("cnsCryptoEncryptData fail");
    } else {
      LogUtil.d("cnsCryptoEncryptData", "cnsCryptoEncryptData success : {}", StringUtil.byteArrayToHex(enc));
    }

    return enc;
  }

  @Override public IoBuffer getDecryptionPacket(IoBuffer ioBuffer) {
    if (!ioBuffer.hasRemaining()) {
      return ioBuffer;
    }

    int start = ioBuffer.position();
    int limit = ioBuffer.limit();
    int capacity = limit - start;
    byte[] encBytes = new byte[capacity];
    ioBuffer.get(encBytes);

    CNSCryptoJNI cnsCryptoJNI = new CNSCryptoJNI();
    // The ciphertext length serves as an upper bound for the plain output.
    byte[] dec = new byte[capacity];
    if (cnsCryptoJNI.cnsCryptoDecryptData(
        getPublicEncryptionKey(),
        encBytes,
        dec,
        0x116,
        0x133,
        iv,
        0x02) != 0) {
      LogUtil.d("cnsCryptoDecryptData", "cnsCryptoDecryptData fail : {}", StringUtil.byteArrayToHex(dec));
      throw new IllegalStateException("cnsCryptoDecryptData fail");
    } else {
      LogUtil.d("GetPlainDataLen", "GetPlainDataLen success : {}", cnsCryptoJNI.GetPlainDataLen());
      LogUtil.d("cnsCryptoDecryptData", "cnsCryptoDecryptData success : {}", StringUtil.byteArrayToHex(dec));
    }
    // GetPlainDataLen is read from the same JNI instance after decrypting and gives the real
    // length: a 32-byte ciphertext with 20 plain bytes yields a 20-byte buffer.
    int decryptBufferSize = cnsCryptoJNI.GetPlainDataLen();
    byte[] decryptBufferForResizeBuffer = new byte[decryptBufferSize];
    System.arraycopy(dec, 0, decryptBufferForResizeBuffer, 0, decryptBufferSize);

    // The returned direct buffer keeps the input's byte order and starts at position 0.
    IoBuffer newBuffer = IoBuffer.allocate(decryptBufferSize, true);
    newBuffer.setAutoExpand(true);
    newBuffer.order(ioBuffer.order());
    newBuffer.put(decryptBufferForResizeBuffer);
    newBuffer.position(0);
    return newBuffer;
  }

  @Override public byte[] getDecryptionPacket(byte[] data) {
    return new byte[0];
  }

  @Override public boolean isInitialize() {
    // True once a session password is stored; without one, getPublicEncryptionKey throws
    // NullPointerException.
    return AppConfigStorage.getInstance().getSessionPw() != null;
  }

  @Override public void initializeCryptoKey(String byteKey) {
  }
}
