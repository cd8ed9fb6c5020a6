/*
 * Turns one complete frame into an NioPacket. The base decoder cuts the frame (header included)
 * from the stream and passes it here wrapped in its own buffer. Any parse error is logged and null
 * is returned.
 */
package kr.co.telvonix.network.codec;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.base.AbstractNimMessage;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class PacketMessageDecoder extends AbstractMessageDecoder {


	private final String LOG_TAG = PacketMessageDecoder.class.getSimpleName();


	/**
	 * Create a new PacketMessageDecoder object
	 */
	public PacketMessageDecoder() {
		// The base constructor ignores its argument, so 0 has no effect.
		super(0);
	}

	@Override
	protected AbstractNimMessage decodeBody(IoSession session, IoBuffer in) {

		NioPacket packet = null;
		try {
			// Resets the position to 0 so parsing starts at the frame's identifier.
			in.rewind();
			packet = NioPacket.getPacketFromIoBuffer(in);
			in.clear();
			return packet;

		} catch (Exception e) {
			LogUtil.e(LOG_TAG, e);
		}
		// On failure the null result still goes back to the base decoder, which writes it to the
		// output.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public void finishDecode(IoSession session, ProtocolDecoderOutput out) throws Exception {
		// Only logs; it emits no further messages at session end.
		LogUtil.e(LOG_TAG, "PacketMessageDecoder finishDecode " );
	}




}
