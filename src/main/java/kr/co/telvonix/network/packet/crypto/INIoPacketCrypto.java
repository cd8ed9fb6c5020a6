/*
 * Defines the packet crypto strategy that NioCypto supplies to the parser: service types exempt
 * from decryption, key setup, plain, salted and login encryption, public-key retrieval, and
 * decryption of either an IoBuffer or a byte array.
 */
package kr.co.telvonix.network.packet.crypto;

import java.util.List;

import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.mina.core.buffer.IoBuffer;

public interface INIoPacketCrypto {

    public List<NioProtocol.SERVICE_TYPE> getBlockedServiceType();

    public void initializeCryptoKey(String key);

    public byte[] getEncryptionPacket(byte[] value, byte[] rndBytes);

    public byte[] getEncryptionPacket(byte[] value);

    public byte[] getPublicEncryptionKey();

    public byte[] getLoginEncryptionKey(byte[] publicKey);

    public byte[] getLoginEncryptionPacket(byte[] value, byte[] publicKey);

    public IoBuffer getDecryptionPacket(IoBuffer ioBuff);

    public byte[] getDecryptionPacket(byte[] value);

    public boolean isInitialize();
}
