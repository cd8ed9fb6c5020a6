/*
 * Runs NioPackets through the encoder and decoder of NioProtocolCodecFactory on a
 * ProtocolCodecSession, pulling results from the session's output queues in the encode and
 * decodeOne helpers. The tests check the exact frame bytes and decoding across split and merged
 * buffers. They also check how an unknown sub-service code is handled and that the packet body is
 * encrypted with the application's crypto. The last test round-trips a login password through
 * AES256Cipher.
 */
package kr.co.telvonix.network.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.network.AesNioApplication;
import kr.co.telvonix.network.crypto.CryptoInfo;
import kr.co.telvonix.network.crypto.aria.AES256Cipher;
import kr.co.telvonix.network.packet.NioDataPacketBody;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.base.AbstractNimMessage;
import kr.co.telvonix.network.packet.crypto.NioCypto;
import kr.co.telvonix.network.packet.message.NioPacketGenerator;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

/** Frames through the app's codec (NioProtocolCodecFactory) over a session that, like TCP, fragments. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AesNioApplication.class)
public class NioPacketCodecTest {

    /**
     * An empty anonymous subclass is enough to use the generator's packet-building methods.
     */
    private final NioPacketGenerator generator = new NioPacketGenerator() {};
    private final NioProtocolCodecFactory factory = new NioProtocolCodecFactory();
    /**
     * One session serves every encode and decode call in a test, so any bytes the decoder keeps
     * between calls stay in it.
     */
    private final ProtocolCodecSession session = new ProtocolCodecSession();

    {
        session.setTransportMetadata(new DefaultTransportMetadata("test", "tcp", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
    }

    @After
    public void closeDb() {
        DatabaseManager.getInstance().closeDbConnections();
    }

    /**
     * One encode call leaves one IoBuffer on the encoder output queue, and its remaining bytes are
     * copied out.
     */
    private byte[] encode(NioPacket packet) throws Exception {
        factory.getEncoder(session).encode(session, packet, session.getEncoderOutput());
        IoBuffer buf = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] bytes = new byte[buf.remaining()];
        buf.get(bytes);
        return bytes;
    }

    /**
     * The frame is passed in whole. The method returns the first decoded packet, or null if none
     * was produced.
     */
    private NioPacket decodeOne(byte[] frame) throws Exception {
        factory.getDecoder(session).decode(session, IoBuffer.wrap(frame), session.getDecoderOutput());
        return (NioPacket) session.getDecoderOutputQueue().poll();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so a byte of -1 prints as "ff" rather than
            // "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Test
    public void requestIsFramedAndReadBackWholeSplitOrTwoInOneBuffer() throws Exception {
        byte[] ping = encode(generator.getPing());
        assertEquals("4d49474c2c00000000000001000000001c00000063000100"
                + "00000000000000000000000000000000" + "00004100", hex(ping));

        NioPacket tokenSet = generator.getPushTokenSet("토큰");
        tokenSet.nioDataPacket.addPacketBody(generator.makeBodyData(7));
        byte[] frame = encode(tokenSet);
        // outer size, inner size, LOGIN(1)/PID_SET(5), then CSTR "A\0" as type 2, size 2 LE
        assertEquals(frame.length, frame[4] & 0xff);
        assertEquals(frame.length - 16, frame[16] & 0xff);
        assertEquals("01000500", hex(Arrays.copyOfRange(frame, 20, 24)));
        assertEquals("0202004100", hex(Arrays.copyOfRange(frame, 44, 49)));

        byte[] stream = new byte[ping.length + frame.length];
        System.arraycopy(ping, 0, stream, 0, ping.length);
        System.arraycopy(frame, 0, stream, ping.length, frame.length);
        ProtocolDecoder decoder = factory.getDecoder(session);
        // The first call receives everything except the last 5 bytes. The ping is complete and the
        // second frame is not, so exactly one packet comes out.
        decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(stream, 0, stream.length - 5)), session.getDecoderOutput());
        assertEquals(1, session.getDecoderOutputQueue().size());
        // The last 5 bytes complete the second frame, so the decoder must have kept its first part
        // from the previous call.
        decoder.decode(session, IoBuffer.wrap(Arrays.copyOfRange(stream, stream.length - 5, stream.length)), session.getDecoderOutput());

        NioPacket first = (NioPacket) session.getDecoderOutputQueue().poll();
        assertEquals(NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_PING_REQ, first.getSubServiceType());
        NioPacket second = (NioPacket) session.getDecoderOutputQueue().poll();
        assertEquals(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN, second.getServiceType());
        assertEquals(NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_LOGIN_PID_SET, second.getSubServiceType());
        List<NioDataPacketBody> bodies = second.nioDataPacket.getBodyList();
        // Body 0 is the "A" that getPushTokenSet adds before the token. Body 2 is the body added
        // afterwards with makeBodyData(7).
        assertEquals("A", bodies.get(0).getStrData());
        assertEquals("토큰", bodies.get(1).getStrData());
        assertEquals(7, bodies.get(2).getIntData());
    }

    @Test
    public void unknownPingSubTypeIsNotTakenForALoginReply() throws Exception {
        NioPacket ping = generator.getPing();
        byte[] frame = encode(ping);
        // Byte 22 is the sub-service code position within the four bytes at 20 to 24 checked
        // above.
        frame[22] = 10; // PING sub-service 10 does not exist; 10 is LOGIN_RES's code
        assertEquals(NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_SVC_NOT_FOUND, decodeOne(frame).getSubServiceType());
    }

    @Test
    public void bodyIsEncryptedWithTheAppCryptoAndStoredPasswordRoundTrips() throws Exception {
        byte[] frame = encode(generator.getCommandEvent().getEventRead("R100", 42, AbstractNimMessage.ENUM_TYPE_YN.Y));
        assertEquals(3, frame[43]);
        // The body starts at byte 44, right after the byte checked above.
        byte[] body = Arrays.copyOfRange(frame, 44, frame.length);
        // ISO_8859_1 maps each byte to one character, so a plaintext "R100" in the body would
        // appear as a substring.
        assertFalse(new String(body, StandardCharsets.ISO_8859_1).contains("R100"));
        byte[] key = NioCypto.getInstance().getNioPaketCypto().getPublicEncryptionKey();
        Cipher cipher = Cipher.getInstance(CryptoInfo.packetCryptoCipher);
        cipher.init(Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                new javax.crypto.spec.IvParameterSpec(CryptoInfo.packetCryptoIvBytes));
        // Decrypting with the packet key and IV from the app's crypto setup recovers the plaintext
        // body, checked on its first 8 bytes.
        assertEquals("0205005231303000", hex(Arrays.copyOfRange(cipher.doFinal(body), 0, 8)));

        // The decoder reverses the encryption itself and returns the three bodies in the order
        // they were built.
        NioPacket read = decodeOne(frame);
        assertEquals(NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_EVENT_READ_REQ, read.getSubServiceType());
        List<NioDataPacketBody> bodies = read.nioDataPacket.getBodyList();
        assertEquals("R100", bodies.get(0).getStrData());
        assertEquals(42, bodies.get(1).getIntData());
        assertEquals(AbstractNimMessage.ENUM_TYPE_YN.Y, bodies.get(2).getTypeYN());

        String passwordKey = "0123456789abcdef0123456789abcdef";
        // The password uses the login IV and cipher, not the packet ones. The encoded text must
        // not contain the plain characters, and decoding must return the original string,
        // including the Korean part.
        String stored = AES256Cipher.AES_Encode("비밀pw1!", passwordKey, CryptoInfo.loginCryptoIvBytes, CryptoInfo.loginCryptoCipher);
        assertFalse(stored.contains("pw1"));
        assertEquals("비밀pw1!", AES256Cipher.AES_Decode(stored, passwordKey, CryptoInfo.loginCryptoIvBytes, CryptoInfo.loginCryptoCipher));
    }
}
