/*
 * Holds a four-field identifier and packs it into 8 bytes in the order byGWID, byMuxID, dwUserIdx
 * (4 bytes), wConID (2 bytes).
 */
package kr.co.telvonix.network.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kr.co.telvonix.network.packet.util.NioDataTypeConverter;

public class NioIUID {

	public static final int SIZE	= 64;
	private static final String LOG_TAG = NioIUID.class.getSimpleName();

	public byte byGWID; 	// 게이트웨이 ID
	public byte byMuxID;
	public int dwUserIdx; 	// 사용자 식별자
	public short wConID; 	// 접속번호

	public static NioIUID getNewInstance(){
		NioIUID iuid = new NioIUID();
		iuid.byGWID = 0;
		iuid.byMuxID = 0;
		iuid.dwUserIdx = 0;
		iuid.wConID = 0;
		return iuid;
	}

	/**
	 * For any order other than big-endian, the int and short are byte-swapped before conversion;
	 * the two single bytes are written unchanged.
	 */
	public byte[] packing(ByteOrder order){
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.put(byGWID);
		buffer.put(byMuxID);
		if(ByteOrder.BIG_ENDIAN != order){
			buffer.put(NioDataTypeConverter.intToByte(NioDataTypeConverter.swapEndian(dwUserIdx)));
			buffer.put(NioDataTypeConverter.shortToByte(NioDataTypeConverter.swapEndian(wConID)));
		}else{
			buffer.put(NioDataTypeConverter.intToByte(dwUserIdx));
			buffer.put(NioDataTypeConverter.shortToByte((wConID)));
		}

		buffer.flip();
		return buffer.array();
	}
	
	@Override
	public String toString() {
		return "NvIUID [byGWID=" + byGWID + ", byMuxID=" + byMuxID + ", dwUserIdx=" + dwUserIdx + ", wConID=" + wConID + "]";
	}

	/**
	 * Must match the 8 bytes allocated in packing, because NioDataPacket adds this value into its
	 * header size.
	 */
	public short getPackingSize(){
		return 8;
	}
	
	
}
