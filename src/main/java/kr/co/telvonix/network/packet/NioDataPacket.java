/*
 * Builds an outgoing message and turns it into one byte array: a fixed header followed by the
 * packed body items. Callers get an instance from getNewInstance, fill the header fields, add
 * items with addPacketBody, then call packing. packing packs each item and joins them. It encrypts
 * the joined body unless the body is empty or its service type is in the cipher's blocked set,
 * then writes the header with the final length. packing also overwrites m_dwPacketSize, m_wEncType
 * and m_wDevType, so those fields hold the values from the last call.
 */
package kr.co.telvonix.network.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.packet.crypto.NioCypto;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.network.packet.util.NioDataTypeConverter;

// 내부통신 프로토콜 패킷
public class NioDataPacket {

	private static final String LOG_TAG = NioDataPacket.class.getSimpleName();

	/**
	 * Total bytes of header plus body as written; packing recomputes it, so any value set
	 * beforehand is ignored.
	 */
	public int 								m_dwPacketSize; // 패킷전체길이

	public NioProtocol.SERVICE_TYPE			m_wServiceType;
	public NioProtocol.SUB_SERVICE_TYPE		m_wSubServiceType;

	public NioIUID 							m_srcIUID;
	public NioIUID 							m_destIUID;
	public short 							m_wMsgID;		//본문메시지의 종류를 구분함.
	public byte 							m_wDevType;		//장치 정보 (65 고정)
	public byte 							m_wEncType;		//본문 암호화 정보(0: 암호화 안됨, 3: 암호화)
	List<NioDataPacketBody> bodyList;						// 내부 통신 프로토콜 본문

	public List<NioDataPacketBody> getBodyList() {
		return bodyList;
	}

	/**
	 * Both IUIDs are zeroed and the body list is empty and mutable, so addPacketBody can be called
	 * at once.
	 */
	public static NioDataPacket getNewInstance(){
		NioDataPacket body = new NioDataPacket();
		body.m_dwPacketSize		= 0;
		body.m_wServiceType		= NioProtocol.SERVICE_TYPE.SVC_TYPE_CUSTOM_KEY;
		body.m_wSubServiceType	= NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_CUSTOM_KEY;

		body.m_srcIUID		= NioIUID.getNewInstance();
		body.m_destIUID		= NioIUID.getNewInstance();
		
		body.m_wMsgID		= 0;
		body.m_wDevType 	= 65;
		body.m_wEncType		= 0;	// 0: 암호화 안됨
		body.bodyList		= new ArrayList<>();
		return body;
	}
	
	public void addPacketBody(NioDataPacketBody body){
		bodyList.add(body);
	}
	
	/**
	 * The header is 28 bytes: 12 fixed bytes plus two 8-byte IUIDs. Example: one CSTR item holding
	 * "AB" packs to 6 bytes, so an unencrypted packet is 34 bytes long.
	 */
	public byte[] packing(ByteOrder order){

		byte[] srcIUID		= m_srcIUID.packing(order);
		byte[] destIUID		= m_destIUID.packing(order);
		
		// 헤더: 패킷길이(4) + 서비스타입(2) + 서브서비스타입(2) + 메시지ID(2) + 장치타입(1) + 암호화타입(1) + IUID 2개
		int 	iHeaderSize = m_srcIUID.getPackingSize() + m_destIUID.getPackingSize() + 12;

		List<byte[]> bodyPackList 	= new ArrayList<>();
		int 	 	 iBodySize 		= 0;
		for(int i=0; i<bodyList.size(); i++){
			NioDataPacketBody nvDataPacketBody = bodyList.get(i);
			byte[] body = nvDataPacketBody.packing(order);
			// This is read after packing the item because that call rewrites the item's size
			// field, which getPackingSize depends on.
			iBodySize += nvDataPacketBody.getPackingSize();
			bodyPackList.add(body);
		}

		// 본문암호화 데이터
		ByteBuffer bodyBuffer =  ByteBuffer.allocate(iBodySize);

		for(int i=0; i<bodyPackList.size(); i++){
			bodyBuffer.put(bodyPackList.get(i));
		}
		
		byte[] bodyData = null;

		// The encryption flag is chosen here on every call, so a m_wEncType set by the caller
		// beforehand has no effect.
		if(iBodySize > 0 && ((NioCypto.getInstance().getNioPaketCypto().getBlockedServiceType().contains(m_wServiceType)==false))){
			bodyData = NioCypto.getInstance().getNioPaketCypto().getEncryptionPacket(bodyBuffer.array());
			m_wEncType = NetworkConstants.CRYPTO_TYPE;
		}else{
			bodyData = bodyBuffer.array();
			m_wEncType = 0;
		}

		m_wDevType = 65;
	
		// Uses the length of the bytes actually written, which after encryption may differ from
		// iBodySize.
		m_dwPacketSize = iHeaderSize + bodyData.length;
		ByteBuffer buffer = ByteBuffer.allocate(m_dwPacketSize);

		// For any order other than big-endian, each multi-byte value is swapped before conversion;
		// single bytes and the IUIDs, already packed with the same order, are written as they are.
		if(ByteOrder.BIG_ENDIAN != order){
			buffer.put(NioDataTypeConverter.intToByte(NioDataTypeConverter.swapEndian(m_dwPacketSize)));				// dwPacketSize

			buffer.put(NioDataTypeConverter.shortToByte(NioDataTypeConverter.swapEndian(m_wServiceType.getValue())));	// wServiceType
			buffer.put(NioDataTypeConverter.shortToByte(NioDataTypeConverter.swapEndian(m_wSubServiceType.getValue())));	// wSubServiceType
		}else{
			buffer.put(NioDataTypeConverter.intToByte((m_dwPacketSize)));					// dwPacketSize
			buffer.put(NioDataTypeConverter.shortToByte(m_wServiceType.getValue()));	// wServiceType
			buffer.put(NioDataTypeConverter.shortToByte(m_wSubServiceType.getValue()));	// wSubServiceType
		}

		buffer.put(srcIUID);									// source IUID
		buffer.put(destIUID);									// dest IUID

		if(ByteOrder.BIG_ENDIAN != order){
			buffer.put(NioDataTypeConverter.shortToByte(NioDataTypeConverter.swapEndian(m_wMsgID)));	// wMsgID
		}else{
			buffer.put(NioDataTypeConverter.shortToByte(m_wMsgID));				// wMsgID
		}

		buffer.put(m_wDevType);		// wDevType
		buffer.put(m_wEncType); 	// wEncType  (0: 암호화 안됨, 3: 암호화)

		buffer.put(bodyData);

		// array() returns the whole backing array regardless of flip; the array is fully filled
		// because the buffer was sized to exactly m_dwPacketSize.
		buffer.flip();
		return buffer.array();

	}

	
	/**
	 * Logs the header fields and both IUIDs, source first, but not the body items.
	 */
	public void debugPacket(){
		LogUtil.d(LOG_TAG, "m_dwPacketSize {}", m_dwPacketSize);
		LogUtil.d(LOG_TAG, "m_wServiceType {}", m_wServiceType + "(" + m_wServiceType.getValue() + ")");
	
		LogUtil.d(LOG_TAG, "m_wSubServiceType {}", m_wSubServiceType + "(" + m_wSubServiceType.getValue() + ")");

		LogUtil.d(LOG_TAG, "byGWID : {}", m_srcIUID.byGWID);
		LogUtil.d(LOG_TAG, "byMuxID : {}", m_srcIUID.byMuxID);
		LogUtil.d(LOG_TAG, "dwUserIdx : {}", m_srcIUID.dwUserIdx);
		LogUtil.d(LOG_TAG, "wConID : {}", m_srcIUID.wConID);

		LogUtil.d(LOG_TAG, "byGWID : {}", m_destIUID.byGWID);
		LogUtil.d(LOG_TAG, "byMuxID : {}", m_destIUID.byMuxID);
		LogUtil.d(LOG_TAG, "dwUserIdx : {}", m_destIUID.dwUserIdx);
		LogUtil.d(LOG_TAG, "wConID : {}", m_destIUID.wConID);

		
		LogUtil.d(LOG_TAG, "wMsgID : {}", m_wMsgID);
		
		LogUtil.d(LOG_TAG, "m_wDevType : {}", m_wDevType);
		LogUtil.d(LOG_TAG, "wEncType : {}", m_wEncType);
		
	}

	@Override
	public String toString() {
		return "NvDataPacket [m_dwPacketSize=" + m_dwPacketSize + ", m_wServiceType=" + m_wServiceType + ", m_wSubServiceType=" + m_wSubServiceType
				+ ", m_srcIUID=" + m_srcIUID + ", m_destIUID=" + m_destIUID + ", bodyList=" + bodyList + "]";
	}
	
	

	
}
