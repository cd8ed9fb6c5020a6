/*
 * Encodes an NioPacket by writing its packed bytes, in the server byte order, into the
 * auto-expanding buffer supplied by the base encoder. Packing errors are logged and rethrown as
 * IllegalStateException. A static helper renders a byte array as lowercase hex.
 */
package kr.co.telvonix.network.codec;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

public class PacketMessageEncoder<T extends NioPacket> extends AbstractMessageEncoder<T>{

	private static final String LOG_TAG = PacketMessageEncoder.class.getSimpleName();

	public PacketMessageEncoder() {
			// Type 1 is stored by the base encoder.
			super(1);
	}

	@Override
	protected void encodeBody(IoSession session, T packet, IoBuffer out) {
		try {
			out.put(packet.packing(NioProtocol.SERVER_BYTE_ORDER));
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, e);
			throw new IllegalStateException("Failed to pack packet", e);
		}
	}

	/**
	 * Returns null for a null or empty array, and "" if any exception occurs.
	 */
	public static String byteArrayToHex(byte[] ba)
	{
		try
		{
			if (ba == null || ba.length == 0) {
				return null;
			}

			StringBuffer sb = new StringBuffer(ba.length * 2);
			String hexNumber;
			for (int x = 0; x < ba.length; x++)
			{
				// Masking with 0xff makes the byte non-negative and the leading "0" pads single
				// digits; the last two characters are kept. For -1, 255 gives "0ff", so "ff" is
				// kept; for 10, "0a" is kept whole.
				hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

				sb.append(hexNumber.substring(hexNumber.length() - 2));
			}
			return sb.toString();

		}
		catch(Exception e){
			LogUtil.e(LOG_TAG, e);
		}

		return "";
	}




}
