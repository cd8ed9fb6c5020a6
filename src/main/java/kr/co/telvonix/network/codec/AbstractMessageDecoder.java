package kr.co.telvonix.network.codec;

import java.nio.BufferUnderflowException;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.packet.base.AbstractNimMessage;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.demux.MessageDecoder;
import org.apache.mina.filter.codec.demux.MessageDecoderResult;

/**
 * AbstractMessageDecoder - MessageDecoder 구현체 공통작업에 대한 Logic Handler (직접 구현하는 것을 권장하지 않는다)
 */
public abstract class AbstractMessageDecoder implements MessageDecoder {

	private static final String LOG_TAG = AbstractMessageDecoder.class.getSimpleName();

	public static boolean LOG_ON = false;

	private int mIdentifierPosition = 0;

	/**
	 * Create a new AbstractMessageDecoder object
	 * 
	 * @param type
	 *            protocol type
	 */
	protected AbstractMessageDecoder(int type) {//NO PMD
	}

	/**
	 * {@inheritDoc}
	 */
	public MessageDecoderResult decodable(IoSession session, IoBuffer buf) {
		try {
			// 헤더 길이(identifier 4 + packet size 4)
			if (buf.remaining() < NetworkConstants.HEADER_LEN) {
				return MessageDecoderResult.NEED_DATA;
			}
			// Sets the byte order that decode's getInt calls rely on. It must match the encoder's
			// order.
			buf.order(NioProtocol.SERVER_BYTE_ORDER);
			// Restarts the identifier scan offset for this buffer.
			mIdentifierPosition = 0;

			return MessageDecoderResult.OK;
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, e);
			return MessageDecoderResult.NOT_OK;
		}
	}

	private synchronized boolean checkIdentifier(IoBuffer buf) {
		int identi = 0;
		mIdentifierPosition = buf.position();

		while (buf.hasRemaining()) {
			// identifier 부족하면
			if (buf.remaining() < NetworkConstants.IDENTIFIER_LEN) {
				return false;
			}

			identi = buf.getInt();

			if (NioProtocol.PACKET_IDENTIFIER == identi) {
				if (LOG_ON) {
					LogUtil.e(LOG_TAG, "Header read! ok , remaining : {}", buf.remaining());
				}
				return true;
			}

			// On a miss, the counter grows and the read moves to mIdentifierPosition, so
			// successive misses retry each offset after the scan start in turn.
			buf.position(++mIdentifierPosition);
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized MessageDecoderResult decode(IoSession session, IoBuffer buf, ProtocolDecoderOutput out) throws Exception {
		try {
			if (LOG_ON) {
				LogUtil.e(LOG_TAG, "result decoder! ok limit = {}", buf.limit());
			}
			// Every call scans from the start of the buffer.
			buf.rewind();

			byte[] buff = null;

			do {
				try {
					// 헤더 부족하면 ?
					if (buf.remaining() < NetworkConstants.HEADER_LEN) {
						if (LOG_ON) {
							LogUtil.e(LOG_TAG, "NetworkConstants.HEADER_LEN 부족 {} ", buf.remaining());
						}
						return MessageDecoderResult.NEED_DATA;
					}

					// identifier check
					if (false == checkIdentifier(buf)) {
						if (LOG_ON) {
							LogUtil.e(LOG_TAG, "not found identifier");
						}
						return MessageDecoderResult.NEED_DATA;
					}

					// After the identifier, the 4-byte length field must still be present.
					if (buf.remaining() < NetworkConstants.SIZE_LEN) {
						if (LOG_ON) {
							LogUtil.e(LOG_TAG, "Packet size 부족  ", buf.remaining());
						}
						return MessageDecoderResult.NEED_DATA;
					}

					int packetLen = buf.getInt();

					// packet size는 헤더(identifier 4 + packet size 4)를 포함한다
					if (packetLen < NetworkConstants.HEADER_LEN) {
						if (LOG_ON) {
							LogUtil.e(LOG_TAG, "Invalid packet size {}", packetLen);
						}
						return MessageDecoderResult.NOT_OK;
					}

					// identifier와 packet size 앞으로 되돌린다
					buf.position(buf.position() - NetworkConstants.HEADER_LEN);

					if (buf.remaining() < packetLen) {
						if (LOG_ON) {
							LogUtil.e(LOG_TAG, "Packet Data 부족 ", buf.remaining());
						}
						return MessageDecoderResult.NEED_DATA;
					}

					buff = new byte[packetLen];
					buf.get(buff);

					// decodeBody can return null, and that null is written out as is.
					Object packet = decodeBody(session, IoBuffer.wrap(buff));

					out.write(packet);

					// Pushes each packet to the next filter at once, so one buffer holding several
					// frames delivers them one by one.
					out.flush(session.getFilterChain().getNextFilter("codec"), session);

				} catch (BufferUnderflowException bufex) {
					LogUtil.e(LOG_TAG, bufex);
					return MessageDecoderResult.NOT_OK;
				}
			} while (buf.hasRemaining());

			if (LOG_ON) {
				LogUtil.e(LOG_TAG, "result decoder! finish!");
			}

			return MessageDecoderResult.OK;
		} catch (Exception ioe) {
			LogUtil.e(LOG_TAG, ioe);
			return MessageDecoderResult.NOT_OK;
		}
	}

	/**
	 * decode body
	 * 
	 * @param session
	 *            IoSession
	 * @param in
	 *            IoBuffer
	 * @return AbstractMessage 비즈니스 ProtocolCodecFactory 구현체에서 상속받아 구현하는 것을 권장합
	 */

	protected abstract AbstractNimMessage decodeBody(IoSession session, IoBuffer in);

}
