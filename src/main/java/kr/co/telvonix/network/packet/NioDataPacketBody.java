/*
 * Represents one body item laid out as a type byte, a 2-byte size and then the data, and converts
 * it to and from bytes. packing is the write path and sets size from the data, adding one byte for
 * the null terminator of CSTR_TYPE. The getters read received data and treat CSTR_TYPE data as
 * ending in that terminator.
 */
package kr.co.telvonix.network.packet;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.packet.base.AbstractNimMessage;
import kr.co.telvonix.network.packet.protocol.NioDataType;
import kr.co.telvonix.network.packet.util.NioDataTypeConverter;

// 본문 포맷: Type(1) + Size(2) + Data(Size)

public class NioDataPacketBody {

	private static final String LOG_TAG = NioDataPacketBody.class.getSimpleName();

	public NioDataType 						type;	// NIO데이터 타입
	public short 							size;
	public byte[] 							data;

	private NioDataPacketBody(){
		type = NioDataType.NONE;
		size = 0;
	}
		
	public static NioDataPacketBody getNewInstance(){
		NioDataPacketBody body = new NioDataPacketBody();
		body.type 		= NioDataType.NONE;
		body.size 		= 0;
		body.data 		= null;
		return body;
	}

	/**
	 * Valid only after packing, or after size was set to match data; the extra 3 covers the type
	 * byte and the size field.
	 */
	public short getPackingSize(){
		return (short)(size + 3);
	}
	
	public byte[] packing(ByteOrder order){
		
		// 문자열일 경우 Null(0x00)을 붙여서 사이즈를 넘겨주어야한다. 
		int 	 iPackSize 	= 0;
		
		// Example: CSTR_TYPE with data "AB" gives size 3 and a 6-byte result: type, size, 'A',
		// 'B', 0x00.
		if(type.equals(NioDataType.CSTR_TYPE)){
			iPackSize += 1;
		}
		
		// Null or empty data counts as zero bytes, so a CSTR_TYPE item without data packs to size
		// 1, holding only the terminator.
		if(data!=null && data.length > 0){ 
			iPackSize = (short) (iPackSize+ data.length);
		}

		size = (short)iPackSize;
		iPackSize += 3;
		
		ByteBuffer buffer = ByteBuffer.allocate((short)iPackSize);

		buffer.put(type.getValue());

		if(ByteOrder.BIG_ENDIAN != order){
			buffer.put(NioDataTypeConverter.shortToByte(NioDataTypeConverter.swapEndian(size)));
		}else{
			buffer.put(NioDataTypeConverter.shortToByte((size)));
		}		
		
		if(data!= null ){
			buffer.put(data);
		}
		
		if(type.equals(NioDataType.CSTR_TYPE)){
			buffer.put((byte)0x00);
		}
		
		buffer.flip();
		return buffer.array();
	}

	/**
	 * Drops the last byte, the terminator, when data is non-empty; an empty array yields an empty
	 * copy.
	 */
	public byte[] getStringDate(){
		byte[] result = null;

		if( data.length > 0 ) {
			result = new byte[data.length-1];
			System.arraycopy(data,0,result,0,data.length-1);
		} else {
			result = new byte[data.length];
			System.arraycopy(data,0,result,0,data.length);
		}

		return result;
	}

	private final String SPLIT_KEY = String.valueOf((char)8);
	/**
	 * Returns null for any type other than CSTR_TYPE; otherwise it strips the terminator, decodes
	 * UTF-8 and splits on SPLIT_KEY, the character with code 8.
	 */
	public String[] getArrayData(){

		try {
			if(type == NioDataType.CSTR_TYPE){
				byte[] temp = new byte[data.length-1];
				System.arraycopy(data,0,temp,0,data.length-1);
				String result = new String(temp,"UTF-8");
				return result.split(SPLIT_KEY);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(LOG_TAG, e);
		}
		
		return null;
	}
	
	/**
	 * Converts data and then swaps the int's byte order, the same decoding debugPacket uses for
	 * INT_TYPE.
	 */
	public int getIntData(){
		
		return NioDataTypeConverter.swapEndian(NioDataTypeConverter.byteToInt(data));
	} 
	
	public String getStrData(){
	
		try {
			// trim also removes a trailing 0x00, because String.trim strips characters at or below
			// U+0020 from both ends.
			return new String(data, "UTF-8").trim();
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, e);
		}
		
		return null;
	}
	
	/**
	 * Any failure while reading or matching the text yields N instead of an exception.
	 */
	public AbstractNimMessage.ENUM_TYPE_YN getTypeYN(){
		try{
			return AbstractNimMessage.ENUM_TYPE_YN.getTypeFromValue(getStrData());
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, e);
		}
		return AbstractNimMessage.ENUM_TYPE_YN.N;
	}

	@Override
	public String toString() {
		return "NvDataPacketBody [type=" + type + ", size=" + size + ", data=" + Arrays.toString(data) + "]";
	}


	/**
	 * Only CSTR_TYPE and INT_TYPE contents are decoded; the other types are logged with
	 * String.valueOf of the raw array.
	 */
	public static void debugPacket(NioDataPacketBody packetBody) {

		switch(packetBody.type){
		case BIN_TYPE:
			LogUtil.d(LOG_TAG, "BIN_TYPE : {}", String.valueOf(packetBody.data));
			break;
		case NONE:
			LogUtil.d(LOG_TAG, "NONE : {}", String.valueOf(packetBody.data));
			break;
		case CSTR_TYPE:
			try {
				String strResult = new String(packetBody.data, "UTF-8").trim();
				LogUtil.d(LOG_TAG, "CSTR_TYPE : {}", strResult);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case WSTR_TYPE:
			LogUtil.d(LOG_TAG, "WSTR_TYPE : {}", String.valueOf(packetBody.data));
			//TODO 웨어스트링
			break;
		case IUID_TYPE:
			LogUtil.d(LOG_TAG, "IUID_TYPE : {}", String.valueOf(packetBody.data));
			//TODO IUID
			break;
		case INT_TYPE:
			int intResult = NioDataTypeConverter.swapEndian(NioDataTypeConverter.byteToInt(packetBody.data));
			LogUtil.d(LOG_TAG, "INT_TYPE : {}", intResult);
			break;
		default:
			break;
		}
	}
	
}
