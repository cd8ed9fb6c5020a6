/*
 * No-op crypto strategy: it blocks no service type, ignores the key and reports itself
 * uninitialized. Every byte-array method returns an empty array, and the IoBuffer decrypt returns
 * null.
 */
package kr.co.telvonix.network.packet.crypto;

import java.util.Collections;
import java.util.List;

import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.mina.core.buffer.IoBuffer;

public class DefaultCrypto implements INIoPacketCrypto {
    @Override
    public List<NioProtocol.SERVICE_TYPE> getBlockedServiceType() {
        // With an empty list, NioPacket's blocked check never excludes a service, so only the
        // packet's encryption flag decides whether decryption is attempted.
        return Collections.emptyList();
    }

    @Override
    public void initializeCryptoKey(String key) {

    }

    @Override
    public byte[] getEncryptionPacket(byte[] value, byte[] rndBytes) {
        return new byte[0];
    }

    @Override
    public byte[] getEncryptionPacket(byte[] value) {
        return new byte[0];
    }

    @Override
    public byte[] getPublicEncryptionKey() {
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
    public IoBuffer getDecryptionPacket(IoBuffer ioBuff) {
        return null;
    }

    @Override
    public byte[] getDecryptionPacket(byte[] value) {
        return new byte[0];
    }

    @Override
    public boolean isInitialize() {
        return false;
    }
}
