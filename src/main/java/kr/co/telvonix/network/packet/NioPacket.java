/*
 * Models one wire packet: a header of three ints and two shorts, followed by a NioDataPacket, with
 * conversion in both directions. getPacketFromIoBuffer reads the header and the data-packet
 * header, including the source and destination IUIDs. It may then decrypt the rest through the
 * strategy held by NioCypto, and finally splits what remains into type/size/data bodies. packing
 * asks the NioDataPacket for its bytes first, because the total size written into the header
 * depends on the body length.
 */
package kr.co.telvonix.network.packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.packet.base.AbstractNimMessage;
import kr.co.telvonix.network.packet.crypto.NioCypto;
import kr.co.telvonix.network.packet.protocol.NioDataType;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.network.packet.util.NioDataTypeConverter;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <h2>Nio Packet</h2><br>
 * Actual packet structure in communication, including header<br>
 *
 */
public class NioPacket extends AbstractNimMessage{
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -6699401996854625406L;

	private static final String LOG_TAG = NioPacket.class.getSimpleName();
	
	/**
	 * Header fields are public and written directly by the factory and the parser; dwSize is the
	 * length of the whole packet, header included.
	 */
	public int 				dwIdentifier;
	public int 				dwSize;
	public int 				dwProcVer;
	public short 			wReserved1;
	public short 			wReserved2;
	public NioDataPacket	nioDataPacket;
	
	/**
	 * Falls back to the error type when no data packet is attached; getSubServiceType below does
	 * the same with the sub-service error type.
	 */
	public NioProtocol.SERVICE_TYPE getServiceType(){
		
		if(nioDataPacket != null){
			
			return nioDataPacket.m_wServiceType;
		}
		
		return NioProtocol.SERVICE_TYPE.SVC_TYPE_ERROR;
	}

	public NioProtocol.SUB_SERVICE_TYPE getSubServiceType(){

		if(nioDataPacket != null){

			return nioDataPacket.m_wSubServiceType;
		}

		return NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ERROR;
	}

	/**
	 * <h1>Try to make basic Packet</h1><br>
	 * 
	 * @return basic NioPacket
	 */
	public static NioPacket getNewInstance() {
		
		NioPacket packet = new NioPacket();
		packet.dwIdentifier 	= NioProtocol.PACKET_IDENTIFIER;
		// Left at 0 here; packing computes it from the body length.
		packet.dwSize 			= 0;
		packet.dwProcVer 		= NioProtocol.IM_PROTOCOL_VER;
		packet.wReserved1 		= 0;
		packet.wReserved2 		= 0;
		packet.nioDataPacket 	= NioDataPacket.getNewInstance();
		
		
		return packet;
	}
	
	/**
	 * <h1>Try to get Packet Instance from IoBuffer</h1><br>
	 * 
	 * @param ioBuffer IoBuffer
	 * @return Success : return to NioPacket Object | Failure : return to null
	 */
	public static NioPacket getPacketFromIoBuffer(IoBuffer ioBuffer) {

		// Starting from a default packet gives every nested object an instance to fill, but on any
		// failure the caller receives null, not a partly filled packet.
		NioPacket 	packet = NioPacket.getNewInstance();
	
		// This switches the caller's buffer in place, so it stays in server byte order after this
		// call.
		ioBuffer.order(NioProtocol.SERVER_BYTE_ORDER);
		
		try {
			packet.dwIdentifier			= ioBuffer.getInt();
			packet.dwSize				= ioBuffer.getInt();
			
			// Clamping the limit to the declared size means hasRemaining in the body loop stops at
			// this packet's end; if limit rejects the value, the exception is caught below and
			// null is returned.
			if(ioBuffer.limit() != packet.dwSize){
				ioBuffer.limit(packet.dwSize);
			}
			
			packet.dwProcVer 			= ioBuffer.getInt();
			// The reserved shorts are swapped again after being read in server order, unlike every
			// other field.
			packet.wReserved1			= NioDataTypeConverter.swapEndian(ioBuffer.getShort());
			packet.wReserved2			= NioDataTypeConverter.swapEndian(ioBuffer.getShort());
			
			packet.nioDataPacket.m_dwPacketSize			= ioBuffer.getInt();
			short wService 								= ioBuffer.getShort();
			packet.nioDataPacket.m_wServiceType			= NioProtocol.SERVICE_TYPE.getTypeFromValue(wService);
			short wSubService 							= ioBuffer.getShort();
			// The sub-service is resolved together with the service type already decoded above,
			// not from the raw value alone.
			packet.nioDataPacket.m_wSubServiceType		= NioProtocol.SUB_SERVICE_TYPE.getTypeFromValue(packet.nioDataPacket.m_wServiceType, wSubService);
			// Each IUID takes 8 bytes, read as byte, byte, int, short; the source comes first,
			// then the destination.
			packet.nioDataPacket.m_srcIUID.byGWID 		= ioBuffer.get();
			packet.nioDataPacket.m_srcIUID.byMuxID 		= ioBuffer.get();
			packet.nioDataPacket.m_srcIUID.dwUserIdx 	= ioBuffer.getInt();
			packet.nioDataPacket.m_srcIUID.wConID 		= ioBuffer.getShort();	
			
			if(wService == NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL.getValue()){
				if(wSubService == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_CONNRES.getValue()){

				}
			}
			packet.nioDataPacket.m_destIUID.byGWID 		= ioBuffer.get();
			packet.nioDataPacket.m_destIUID.byMuxID 	= ioBuffer.get();
			packet.nioDataPacket.m_destIUID.dwUserIdx 	= ioBuffer.getInt();
			packet.nioDataPacket.m_destIUID.wConID 		= ioBuffer.getShort();
			packet.nioDataPacket.m_wMsgID 				= ioBuffer.getShort();
			packet.nioDataPacket.m_wDevType				= ioBuffer.get();
			packet.nioDataPacket.m_wEncType				= ioBuffer.get();

			// Check the packet encrypt
			if(NioCypto.getInstance().getNioPaketCypto() != null){
				// Decryption happens only when a strategy is present, the service type is not on
				// its blocked list, and the encryption flag equals the crypto constant.
				if(!NioCypto.getInstance().getNioPaketCypto().getBlockedServiceType().contains(packet.nioDataPacket.m_wServiceType)
						&& packet.nioDataPacket.m_wEncType == NetworkConstants.CRYPTO_TYPE){
					// The buffer is replaced by whatever the strategy returns, and the body loop
					// reads from that; it must therefore start at the first body byte.
					ioBuffer = NioCypto.getInstance().getNioPaketCypto().getDecryptionPacket(ioBuffer);
				}
			}

			// Each body is a 1-byte type, a 2-byte size and size bytes of data, so a body of size
			// 3 consumes 1 + 2 + 3 = 6 bytes. A negative size or one larger than what remains
			// throws, and the whole packet becomes null.
			while (ioBuffer.hasRemaining()) {
				NioDataPacketBody body = NioDataPacketBody.getNewInstance();
				byte hdr 			= ioBuffer.get();
				body.type 			= NioDataType.getTypeFromValue(hdr);
				body.size 			= ioBuffer.getShort();
				byte[] bodyData 	= new byte[body.size];
				ioBuffer.get(bodyData);
				body.data = bodyData;
				packet.nioDataPacket.addPacketBody(body);
			}
		
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, e);
			packet = null;
		} 

		return packet;		
	}
	
	public byte[] packing(ByteOrder byteOrderServerEndian) {
		
		// The body is packed first because its length fixes dwSize; as a side effect, this method
		// overwrites the dwSize field.
		byte[] byDataBodyBuffer = nioDataPacket.packing(byteOrderServerEndian);
		
		// body plus the 16 byte header
		dwSize = byDataBodyBuffer.length + NioProtocol.DEF_SOCK_HEADER_SIZE;
		
		// Example: a 40-byte body plus the 16-byte header gives dwSize 56 and a buffer allocated
		// to exactly 56 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocate(dwSize);
		
		// Big-endian values are converted as they are; for any other order, each value is swapped
		// before conversion.
		if (ByteOrder.BIG_ENDIAN == byteOrderServerEndian) {
			byteBuffer.put(NioDataTypeConverter.intToByte(dwIdentifier));
			byteBuffer.put(NioDataTypeConverter.intToByte(dwSize));
			byteBuffer.put(NioDataTypeConverter.intToByte(dwProcVer));
			byteBuffer.put(NioDataTypeConverter.shortToByte(wReserved1));
			byteBuffer.put(NioDataTypeConverter.shortToByte(wReserved2));
		} else {
			byteBuffer.put(NioDataTypeConverter.intToByte(NioDataTypeConverter.swapEndian(dwIdentifier)));
			byteBuffer.put(NioDataTypeConverter.intToByte(NioDataTypeConverter.swapEndian(dwSize)));
			byteBuffer.put(NioDataTypeConverter.intToByte(NioDataTypeConverter.swapEndian(dwProcVer)));
			byteBuffer.put(NioDataTypeConverter.shortToByte(NioDataTypeConverter.swapEndian(wReserved1)));
			byteBuffer.put(NioDataTypeConverter.shortToByte(NioDataTypeConverter.swapEndian(wReserved2)));
		}
		
		byteBuffer.put(byDataBodyBuffer);
		((Buffer) byteBuffer).flip();
		
		// array() returns the whole backing array, which is dwSize bytes long.
		return byteBuffer.array();
	}
	
	/**
	 * Logs only the header fields, not the data packet.
	 */
	public void debugPacket() {
		
		LogUtil.d(LOG_TAG, "dwIdentifier : {}", dwIdentifier);
		LogUtil.d(LOG_TAG, "dwSize : {}", dwSize);
		LogUtil.d(LOG_TAG, "dwProcVer : {}", dwProcVer);
		LogUtil.d(LOG_TAG, "wReserved1 : {}", wReserved1);
		LogUtil.d(LOG_TAG, "wReserved2 : {}", wReserved2);
		LogUtil.d(LOG_TAG, "SERVER_BYTE_ORDER : {}", NioProtocol.SERVER_BYTE_ORDER);
	}

	@Override
	public String toString() {
		return "NvPacket [dwIdentifier=" + dwIdentifier + ", dwSize=" + dwSize
				+ ", dwProcVer=" + dwProcVer + ", wReserved1=" + wReserved1
				+ ", wReserved2=" + wReserved2 + ", dataPacket=" + nioDataPacket + "]";
	}
	
}
