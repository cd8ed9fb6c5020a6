package stubs.chat;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.crypto.AESCrypto;
import kr.co.telvonix.network.packet.protocol.NioDataType;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Stand-in for the academy's chat server: one frame of the app's socket protocol. Every field on the
 * wire is little-endian: a 16-byte outer header (identifier, total size, version), a 28-byte inner
 * header (size, service, sub-service, source and destination ids, message id, device and encryption
 * type) and body items (type byte, 16-bit size, data). Bodies the app sends with encryption type 3 are
 * decrypted with the app's own AESCrypto; replies go out plain (type 0).
 */
public class Frame {
    static final int IDENTIFIER = 0x4C47494D;
    static final int VERSION = 0x01000000;

    public int service;
    public int sub;
    /** the user the frame comes from (source id), e.g. the sender of a relayed message */
    public int srcUser;
    public short msgId;
    /** String for CSTR items, Integer for INT items, byte[] for other types */
    public final List<Object> items = new ArrayList<>();

    public Frame(int service, int sub, Object... items) {
        this.service = service;
        this.sub = sub;
        for (Object item : items) {
            this.items.add(item);
        }
    }

    public Frame add(Object item) {
        items.add(item);
        return this;
    }

    public String str(int index) {
        return index < items.size() ? String.valueOf(items.get(index)) : "";
    }

    public int num(int index) {
        return (Integer) items.get(index);
    }

    /** Reads one frame; null at the end of the stream. */
    public static Frame read(DataInputStream in) throws IOException {
        byte[] head = new byte[8];
        try {
            in.readFully(head);
        } catch (java.io.EOFException e) {
            return null;
        }
        ByteBuffer outer = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        if (outer.getInt() != IDENTIFIER) {
            throw new IOException("not a frame of the app's protocol");
        }
        byte[] rest = new byte[outer.getInt() - 8];
        in.readFully(rest);
        ByteBuffer buffer = ByteBuffer.wrap(rest).order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(8 + 4);
        Frame frame = new Frame(buffer.getShort() & 0xffff, buffer.getShort() & 0xffff);
        buffer.position(buffer.position() + 2);
        frame.srcUser = buffer.getInt();
        buffer.position(buffer.position() + 2 + 8);
        frame.msgId = buffer.getShort();
        buffer.get();
        byte encType = buffer.get();
        byte[] body = new byte[buffer.remaining()];
        buffer.get(body);
        if (encType == 3 && body.length > 0) {
            body = decrypt(body);
        }
        ByteBuffer items = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        while (items.hasRemaining()) {
            byte type = items.get();
            byte[] data = new byte[items.getShort()];
            items.get(data);
            if (type == NioDataType.CSTR_TYPE.getValue()) {
                int length = data.length > 0 && data[data.length - 1] == 0 ? data.length - 1 : data.length;
                frame.items.add(new String(data, 0, length, StandardCharsets.UTF_8));
            } else if (type == NioDataType.INT_TYPE.getValue()) {
                frame.items.add(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).getInt());
            } else {
                frame.items.add(data);
            }
        }
        return frame;
    }

    /** The app's packet cipher (AESCrypto), also used for the login password. */
    static byte[] decrypt(byte[] data) {
        IoBuffer plain = new AESCrypto().getDecryptionPacket(IoBuffer.wrap(data));
        byte[] result = new byte[plain.remaining()];
        plain.get(result);
        return result;
    }

    public byte[] encode() {
        ByteBuffer body = ByteBuffer.allocate(bodySize()).order(ByteOrder.LITTLE_ENDIAN);
        for (Object item : items) {
            if (item instanceof Integer) {
                body.put(NioDataType.INT_TYPE.getValue()).putShort((short) 4).putInt((Integer) item);
            } else {
                byte[] text = String.valueOf(item).getBytes(StandardCharsets.UTF_8);
                body.put(NioDataType.CSTR_TYPE.getValue()).putShort((short) (text.length + 1)).put(text).put((byte) 0);
            }
        }
        int inner = 28 + body.capacity();
        ByteBuffer frame = ByteBuffer.allocate(16 + inner).order(ByteOrder.LITTLE_ENDIAN);
        frame.putInt(IDENTIFIER).putInt(16 + inner).putInt(VERSION).putShort((short) 0).putShort((short) 0);
        frame.putInt(inner).putShort((short) service).putShort((short) sub);
        frame.put((byte) 0).put((byte) 0).putInt(srcUser).putShort((short) 0);
        frame.put((byte) 0).put((byte) 0).putInt(0).putShort((short) 0);
        frame.putShort(msgId).put((byte) 'S').put((byte) 0);
        frame.put(body.array());
        return frame.array();
    }

    int bodySize() {
        int size = 0;
        for (Object item : items) {
            size += 3 + (item instanceof Integer ? 4 : String.valueOf(item).getBytes(StandardCharsets.UTF_8).length + 1);
        }
        return size;
    }

    @Override
    public String toString() {
        return service + "/" + sub + " " + items;
    }
}
