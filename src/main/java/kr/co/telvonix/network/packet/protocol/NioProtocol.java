/*
 * Defines the constants, code enums and lookups that turn numeric packet fields into typed values.
 * It covers buffer and header sizes, a packet identifier built at class load, a charset name and a
 * byte order, then enums for main service codes, sub-service codes, packet priority and error
 * codes. Decoding runs in order: SERVICE_TYPE.getTypeFromValue resolves the main code, and that
 * result picks the branch in SUB_SERVICE_TYPE.getTypeFromValue, because sub codes repeat across
 * services. Error codes go through ERROR_TYPE.getTypeFromValue and then getErrorMessage for
 * display text. The fallback lookups write unmatched codes into the value field of shared enum
 * constants, so those fields change at run time.
 */
package kr.co.telvonix.network.packet.protocol;

import java.nio.ByteOrder;

public class NioProtocol
{
		private static final String LOG_TAG								= NioProtocol.class.getSimpleName();

	/**
	 * Sized as one default packet plus one header: 4096 + 16 = 4112 bytes, the same sum as
	 * DEF_PACKET_SIZE + DEF_SOCK_HEADER_SIZE.
	 */
	public static final int SOCK_SEND_BUFFER_SIZE						= 1024*4 + 16;
	/**
	 * Same 4112 bytes as the send buffer, so one full packet with its header fits in either
	 * direction.
	 */
	public static final int SOCK_RECV_BUFFER_SIZE						= 1024*4 + 16;
	public static final int DEF_PACKET_SIZE 							= 4096;
	public static final int DEF_SOCK_HEADER_SIZE 						= 16;
	public static final int USERID_LEN 									= 64;
	
	/**
	 * Not final, but the static block below reads it only once at class load, so assigning it
	 * later leaves PACKET_IDENTIFIER unchanged.
	 */
	private static String PACKET_IDENTIFIER_NAME								= "LGIM";
	/**
	 * Blank final; its only assignment is in the static block, computed from
	 * PACKET_IDENTIFIER_NAME.
	 */
	public static final int PACKET_IDENTIFIER;
	
	// 식별자 문자열의 각 문자 코드를 16진수로 이어 붙여 정수로 변환
	static
	{
		String str = "";
		
		for( int i = 0; i < PACKET_IDENTIFIER_NAME.length(); i++ )
		{
			// %02X pads each character code to at least two upper-case hex digits, and a character
			// above 0xFF would give more digits and shift everything after it. Example with a name
			// "AB": 'A' gives "41", 'B' gives "42", and str becomes "4142".
			str +=  String.format( "%02X",(int)PACKET_IDENTIFIER_NAME.charAt(i) ).trim();
		}
		
		// Parses the joined digits as base 16, so "4142" would become 0x4142. Four characters give
		// eight digits, and parseInt throws NumberFormatException when they exceed
		// Integer.MAX_VALUE, for example when the first character is 0x80 or higher. That
		// exception would surface as an ExceptionInInitializerError when the class loads.
		PACKET_IDENTIFIER = Integer.parseInt( str , 16 );
	}
	
	/**
	 * A standard charset name that Java charset lookups accept.
	 */
	public static final String LANGUAGE												= "UTF-8";

	
	/**
	 * 서버 endien 타입..
	 */
	public static final ByteOrder SERVER_BYTE_ORDER							= ByteOrder.LITTLE_ENDIAN;		
	

	
	/** 
	 * 상태 메시지 길이.
	 */
	public static final int STATUSMSG_LEN 									= 200;

	
	/**
	 * Only the top byte is set: 0x01000000 equals 16777216.
	 */
	public static final int IM_PROTOCOL_VER									= 0x01000000;
	
	/**
	 * Seven I/O states with no attached codes, so only names and ordinals tell them apart, and
	 * reordering them changes ordinal() results.
	 */
	public enum IOType {
		IOInitialize, IORead, IOWrite, IOKeepAlive, IOClose, IOIdle, IOCommand 
	}
	
	/**
	 * Service 타입 설정(메인 타입)..
	 */
	public enum SERVICE_TYPE
	{
		/**
		 * Codes are not in declaration order and some are far apart (0, 1000, 9998, 9999), so the
		 * lookups compare values and never ordinals.
		 */
		SVC_TYPE_LOGIN((short)1)
		,SVC_TYPE_LOGOUT((short)2)
		,SVC_TYPE_STATUS((short)3)
		,SVC_TYPE_INFO((short)30)
		
		,SVC_TYPE_SYNC_INIT((short)89)
		,SVC_TYPE_SYNC_COMP((short)88)
		,SVC_TYPE_SYNC_ACA_GROUP((short)85)
		,SVC_TYPE_SYNC_ROOM((short)83)
		
		,SVC_TYPE_OPTION((short)90)
		,SVC_TYPE_QUERY_DATA((short)91)

		,SVC_TYPE_PING((short)99)
		,SVC_TYPE_ROOM((short)10)
		,SVC_TYPE_EVENT((short)20)
		,SVC_TYPE_INNERPROTOCOL((short)1000)	
		,SVC_TYPE_LOCAL_MESSAGE((short)9998)
		,SVC_TYPE_ERROR((short)9999)
		,SVC_TYPE_CUSTOM_KEY((short)0)
		,SVC_TYPE_SERVICE((short)92)
		,SVC_TYPE_ACA((short)50)
		;
		
		/**
		 * Public and non-final: getTypeFromValue overwrites it on SVC_TYPE_CUSTOM_KEY, and any
		 * caller can change it on any constant.
		 */
		public short value;
		SERVICE_TYPE(short value)
		{
			this.value	= value;
		}
		public short getValue()
		{
			return value;
		}
		
		
		/**
		 * Compares the code against each named constant in a fixed order and returns the first
		 * match. The checked codes are all distinct, so the order does not change the result.
		 * Example: 89 returns SVC_TYPE_SYNC_INIT and 99 returns SVC_TYPE_PING. SVC_TYPE_CUSTOM_KEY
		 * is never compared, so its current value cannot match here.
		 */
		public static SERVICE_TYPE getTypeFromValue(short value)
		{
			if( SVC_TYPE_PING.getValue() == value )
			{
				return SVC_TYPE_PING;
			}
			else if( SVC_TYPE_LOGIN.getValue() == value )
			{
				return SVC_TYPE_LOGIN;
			}	
			else if( SVC_TYPE_LOGOUT.getValue() == value )
			{
				return SVC_TYPE_LOGOUT;
			}
			else if( SVC_TYPE_STATUS.getValue() == value )
			{
				return SVC_TYPE_STATUS;
			}	
			else if( SVC_TYPE_INFO.getValue() == value )
			{
				return SVC_TYPE_INFO;
			}	
			else if( SVC_TYPE_INNERPROTOCOL.getValue() == value )
			{
				return SVC_TYPE_INNERPROTOCOL;
			}	
			else if( SVC_TYPE_SYNC_INIT.getValue() == value )
			{
				return SVC_TYPE_SYNC_INIT;
			}			
			else if( SVC_TYPE_SYNC_COMP.getValue() == value )
			{
				return SVC_TYPE_SYNC_COMP;
			}			
			else if( SVC_TYPE_SYNC_ACA_GROUP.getValue() == value )
			{
				return SVC_TYPE_SYNC_ACA_GROUP;
			}	
			else if( SVC_TYPE_EVENT.getValue() == value )
			{
				return SVC_TYPE_EVENT;
			}	
			else if( SVC_TYPE_ROOM.getValue() == value )
			{
				return SVC_TYPE_ROOM;
			}	
			
			else if( SVC_TYPE_OPTION.getValue() == value )
			{
				return SVC_TYPE_OPTION;
			}	
			else if( SVC_TYPE_SYNC_ROOM.getValue() == value )
			{
				return SVC_TYPE_SYNC_ROOM;
			}	
			else if( SVC_TYPE_QUERY_DATA.getValue() == value )
			{
				return SVC_TYPE_QUERY_DATA;
			}	
			else if( SVC_TYPE_SERVICE.getValue() == value )
			{
				return SVC_TYPE_SERVICE;
			}
			else if( SVC_TYPE_ACA.getValue() == value )
			{
				return SVC_TYPE_ACA;
			}
			else if( SVC_TYPE_LOCAL_MESSAGE.getValue() == value )
			{
				return SVC_TYPE_LOCAL_MESSAGE;
			}
			else if( SVC_TYPE_ERROR.getValue() == value )
			{
				return SVC_TYPE_ERROR;
			}
			else
			{
				// Every unmatched code lands here, including 0 and, for example, 77. The code is
				// stored in the shared constant so callers can read it back with getValue, and it
				// stays there until another write replaces it.
				SVC_TYPE_CUSTOM_KEY.value	= value;
				return SVC_TYPE_CUSTOM_KEY;
			}		
		}
	}
	
	
	/**
	 * Service 타입 설정(서브 타입)..
	 */
	public enum SUB_SERVICE_TYPE
	{	
		// 동기화 서비스.
		 SSVC_TYPE_SYNC_INIT_REQ		((short)1)
		,SSVC_TYPE_SYNC_INIT_RES		((short)10)
		
		// COMP 동기화
		,SSVC_TYPE_SYNC_COMP_REQ		((short)1)		// 모든 정보 요청
		,SSVC_TYPE_SYNC_COMP_DATA		((short)2)
		,SSVC_TYPE_SYNC_COMP_RES		((short)10)		
		
		// ACA 그룹 동기화
		,SSVC_TYPE_SYNC_ACA_GROUP_REQ			((short)1)		// 모든 정보 요청
		,SSVC_TYPE_SYNC_ACA_GROUP_DATA			((short)2)
		,SSVC_TYPE_SYNC_ACA_GROUP_U_DATA			((short)3)
		,SSVC_TYPE_SYNC_ACA_BIZ_TIME				((short)5)		// 영업 시간 동기화		
		,SSVC_TYPE_SYNC_ACA_GROUP_RES			((short)10)		
		
		
		// 방 동기화
		,SSVC_TYPE_SYNC_ROOM_REQ		((short)1)		// 방 동기화 요청.
		,SSVC_TYPE_SYNC_ROOM_DATA		((short)2)		// 방 매 건별 동기화.
		,SSVC_TYPE_SYNC_ROOM_USER2		((short)4)
		,SSVC_TYPE_SYNC_ROOM_BIZ_TIME	((short)5)		// 방 업무 시간
		,SSVC_TYPE_SYNC_ROOM_RES		((short)10)
		
		// 인증 서비스.
		,SSVC_TYPE_LOGIN_REQ			((short)1)
		,SSVC_TYPE_LOGIN_RES			((short)10)
		,SSVC_TYPE_LOGIN_PID_SET	((short)5)
		,SSVC_TYPE_DUP_COMPANY ((short)101)
		
		// 로그아웃 서비스
		,SSVC_TYPE_LOGOUT_REQ			((short)1)
		,SSVC_TYPE_LOGOUT_RES			((short)10)
		
		// 상태 서비스
		,SSVC_TYPE_STATUS_REQ			((short)1)
		,SSVC_TYPE_STATUS_RES			((short)10)
		,SSVC_TYPE_STATUS_NOTI		((short)3)
		
		// 정보 조회 서비스
		,SSVC_TYPE_INFO_USER_REQ		((short)1)
		,SSVC_TYPE_INFO_USER_RES		((short)10)		
		,SSVC_TYPE_INFO_USER_NOTI		((short)9)
		
		// 정보 설정 서비스
		,SSVC_TYPE_INFO_SET_BUSY_REQ		((short)61)
		,SSVC_TYPE_INFO_SET_BUSY_RES		((short)62)
		
		// 정보 조회 서비스
		,SSVC_TYPE_INFO_GET_BUSY_REQ		((short)63)
		,SSVC_TYPE_INFO_GET_BUSY_RES		((short)64)
		
		// 방 생성/초대 요청
		,SSVC_TYPE_ROOM_OPEN_REQ		((short)1)
		,SSVC_TYPE_ROOM_OPEN_RES		((short)10)
		,SSVC_TYPE_ROOM_INVITE_REQ		((short)11)
		,SSVC_TYPE_ROOM_INVITE_RES		((short)20)
		,SSVC_TYPE_ROOM_INVITE_NOTI		((short)19)
		
		// 방 정보 요청
		,SSVC_TYPE_ROOM_INFO_REQ		((short)21)
		,SSVC_TYPE_ROOM_INFO_ROOM		((short)22)
		,SSVC_TYPE_ROOM_INFO_USER2		((short)24)
		,SSVC_TYPE_ROOM_INFO_BIZ_TIME	((short)25)
		,SSVC_TYPE_ROOM_INFO_RES		((short)30)
		
		// 방 정보 업데이트
		,SSVC_TYPE_ROOM_UPD_REQ			((short)31)
		,SSVC_TYPE_ROOM_UPD_RES			((short)40)
		
		// 방 나가기
		,SSVC_TYPE_ROOM_EXIT_REQ		((short)51)
		,SSVC_TYPE_ROOM_EXIT_RES		((short)60)
		,SSVC_TYPE_ROOM_EXIT_NOTI		((short)59)
		
		// 이벤트 정보 요청
		,SSVC_TYPE_EVENT_INFO_REQ		((short)1)
		,SSVC_TYPE_EVENT_INFO_DATA		((short)2)
		,SSVC_TYPE_EVENT_HIDE_DATA		((short)3)			// 숨긴 이벤트 번호
		,SSVC_TYPE_EVENT_INFO_RES		((short)10)		
		
		// 이벤트 전송
		,SSVC_TYPE_EVENT_SEND_REQ		((short)11)
		,SSVC_TYPE_EVENT_SEND_RES		((short)20)
		,SSVC_TYPE_EVENT_SEND_NOTI		((short)19)
		
		// 이벤트 읽음
		,SSVC_TYPE_EVENT_READ_REQ		((short)21)
		,SSVC_TYPE_EVENT_READ_RES		((short)30)
		,SSVC_TYPE_EVENT_READ_NOTI		((short)29)
		
		// 이벤트 삭제
		,SSVC_TYPE_EVENT_DEL_REQ		((short)31)
		,SSVC_TYPE_EVENT_DEL_RES		((short)40)
		
		// 사용자 정보 쿼리
		,SSVC_TYPE_QUERY_DATA_USER_REQ		((short)1)
		,SSVC_TYPE_QUERY_DATA_USER_RES		((short)10)		
		
		
		// 사용자 비밀번호 설정
		,SSVC_TYPE_USER_PW_SET_REQ			( (short)11)
		,SSVC_TYPE_USER_PW_SET_RES			( (short)20)
	    		
		// PIN 요청
		,SSVC_TYPE_PIN_REQ							( (short)21)
		,SSVC_TYPE_PIN_RES							( (short)30)
		
		// 핑
		,SSVC_TYPE_PING_REQ				((short)1)
 		,SSVC_TYPE_PING_RES				((short)2)

 		// 내부 프로토콜 REQ
		,SSVC_TYPE_INNERPROTOCOL_REQ	((short)1)

 		// 내부 프로토콜 (연결 요청/응답)
		,SSVC_TYPE_CONNREQ			((short)1)
		,SSVC_TYPE_CONNRES			((short)2)

		// 오류 및 연결 상태
		,SSVC_TYPE_ERROR							((short)1000)
		,SSVC_TYPE_DISCONNECTED					((short)101)
		,SSVC_TYPE_CONNECTED						((short)102)
	 	,SSVC_TYPE_SVC_NOT_FOUND				((short)9999)
		,SSVC_TYPE_ERROR_REP									( (short)1002)
		
		// 옵션 조회/변경
		,SSVC_TYPE_OPTION_VIEW_REQ		((short)1)
		,SSVC_TYPE_OPTION_VIEW_RES		((short)10)		
		,SSVC_TYPE_OPTION_UPD_REQ		((short)11)		
		,SSVC_TYPE_OPTION_UPD_RES		((short)20)
		
		// 로컬 메시지
		,SSVC_TYPE_TIMEOUT		((short)9998)
		,SSVC_TYPE_ECHO		((short)9999)
		,SSVC_TYPE_CUSTOM_KEY((short)0)
		
		// ACA
		,SSVC_TYPE_ACA_COMP_REQ		((short)1)
		,SSVC_TYPE_ACA_COMP_RES		((short)10)
		,SSVC_TYPE_ACA_REVISION_REQ		((short)21)
		,SSVC_TYPE_ACA_REVISION_RES		((short)30)
		,SSVC_TYPE_ACA_TREE_REQ		((short)31)
		,SSVC_TYPE_ACA_TREE_GROUP		((short)32)
		,SSVC_TYPE_ACA_TREE_USER		((short)33)
		,SSVC_TYPE_ACA_TREE_RES		((short)40)
		;
		
		/**
		 * Public and non-final like SERVICE_TYPE.value; getTypeFromValue overwrites it on
		 * SSVC_TYPE_CUSTOM_KEY and SSVC_TYPE_SVC_NOT_FOUND. Values repeat across groups (1 and 10
		 * appear many times), so a value alone does not identify a constant.
		 */
		public short value;
		
		SUB_SERVICE_TYPE(short value)
		{
			this.value = value;
		}
		public short getValue()
		{
			return value;
		}
		

		/**
		 * Resolves a sub code within the group chosen by the main service type, since the same
		 * number means different things under different services. Example: (SVC_TYPE_ROOM, 10)
		 * gives SSVC_TYPE_ROOM_OPEN_RES, while (SVC_TYPE_EVENT, 10) gives
		 * SSVC_TYPE_EVENT_INFO_RES.
		 */
		public static SUB_SERVICE_TYPE getTypeFromValue( SERVICE_TYPE sType , short value )
		{
			// error type 처리.
			if(  SSVC_TYPE_ERROR.getValue() == value )
			{
				return SSVC_TYPE_ERROR;
			}
			// The 1000 check above runs before the switch, so value 1000 maps to SSVC_TYPE_ERROR
			// for every service type. Even a null sType returns that result without reaching the
			// switch, while any other value with a null sType throws NullPointerException here.
			switch( sType )
			{
				// Within each case the codes are compared in turn, and a miss leaves through break
				// to the not-found return after the switch.
				case SVC_TYPE_PING :
				{
					if( SSVC_TYPE_PING_REQ.getValue() == value )
					{
						return SSVC_TYPE_PING_REQ;
					}
					else if( SSVC_TYPE_PING_RES.getValue() == value )
					{
						return SSVC_TYPE_PING_RES;
					}
				}break;
				// Four login codes are checked here. Example: (SVC_TYPE_LOGIN, 5) returns
				// SSVC_TYPE_LOGIN_PID_SET, and (SVC_TYPE_LOGIN, 101) returns
				// SSVC_TYPE_DUP_COMPANY.
				case SVC_TYPE_LOGIN :
				{
					if( SSVC_TYPE_LOGIN_REQ.getValue() == value )
					{
						return SSVC_TYPE_LOGIN_REQ;
					}
					else if( SSVC_TYPE_LOGIN_RES.getValue() == value )
					{
						return SSVC_TYPE_LOGIN_RES;
					}
					else if( SSVC_TYPE_LOGIN_PID_SET.getValue() == value )
					{
						return SSVC_TYPE_LOGIN_PID_SET;
					}
					else if( SSVC_TYPE_DUP_COMPANY.getValue() == value )
					{
						return SSVC_TYPE_DUP_COMPANY;
					}
				}break;
				case SVC_TYPE_LOGOUT :
				{
					if( SSVC_TYPE_LOGOUT_REQ.getValue() == value )
					{
						return SSVC_TYPE_LOGOUT_REQ;
					}
					else if( SSVC_TYPE_LOGOUT_RES.getValue() == value )
					{
						return SSVC_TYPE_LOGOUT_RES;
					}
				}break;
				case SVC_TYPE_STATUS :
				{
					if( SSVC_TYPE_STATUS_REQ.getValue() == value )
					{
						return SSVC_TYPE_STATUS_REQ;
					}
					else if( SSVC_TYPE_STATUS_RES.getValue() == value )
					{
						return SSVC_TYPE_STATUS_RES;
					}
					else if( SSVC_TYPE_STATUS_NOTI.getValue() == value )
					{
						return SSVC_TYPE_STATUS_NOTI;
					}
				}break;		
				
				// The busy set and get codes 61 to 64 share this group with the user info codes 1,
				// 10 and 9.
				case SVC_TYPE_INFO :
				{
					if( SSVC_TYPE_INFO_USER_REQ.getValue() == value )
					{
						return SSVC_TYPE_INFO_USER_REQ;
					}
					else if( SSVC_TYPE_INFO_USER_RES.getValue() == value )
					{
						return SSVC_TYPE_INFO_USER_RES;
					}
					else if( SSVC_TYPE_INFO_USER_NOTI.getValue() == value )
					{
						return SSVC_TYPE_INFO_USER_NOTI;
					}
					else if( SSVC_TYPE_INFO_SET_BUSY_REQ.getValue() == value )
					{
						return SSVC_TYPE_INFO_SET_BUSY_REQ;
					}
					else if( SSVC_TYPE_INFO_SET_BUSY_RES.getValue() == value )
					{
						return SSVC_TYPE_INFO_SET_BUSY_RES;
					}
					else if( SSVC_TYPE_INFO_GET_BUSY_REQ.getValue() == value )
					{
						return SSVC_TYPE_INFO_GET_BUSY_REQ;
					}
					else if( SSVC_TYPE_INFO_GET_BUSY_RES.getValue() == value )
					{
						return SSVC_TYPE_INFO_GET_BUSY_RES;
					}
				}break;		
				
				
				// Under this service, 1 returns SSVC_TYPE_CONNREQ and 2 returns SSVC_TYPE_CONNRES.
				// SSVC_TYPE_INNERPROTOCOL_REQ also holds 1, but this branch returns the connection
				// constant for it.
				case SVC_TYPE_INNERPROTOCOL :
				{
					if( SSVC_TYPE_CONNREQ.getValue() == value )
					{
						return SSVC_TYPE_CONNREQ;
					}
					else if( SSVC_TYPE_CONNRES.getValue() == value )
					{
						return SSVC_TYPE_CONNRES;
					}
				}break;				

				case SVC_TYPE_SYNC_ACA_GROUP :
				{
					if( SSVC_TYPE_SYNC_ACA_GROUP_REQ.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ACA_GROUP_REQ;
					}
					else if( SSVC_TYPE_SYNC_ACA_GROUP_DATA.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ACA_GROUP_DATA;
					}
					else if( SSVC_TYPE_SYNC_ACA_GROUP_U_DATA.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ACA_GROUP_U_DATA;
					}
					else if( SSVC_TYPE_SYNC_ACA_BIZ_TIME.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ACA_BIZ_TIME;
					}
					else if( SSVC_TYPE_SYNC_ACA_GROUP_RES.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ACA_GROUP_RES;
					}
					
				}break;								
				
				case SVC_TYPE_SYNC_INIT :
				{
					if( SSVC_TYPE_SYNC_INIT_REQ.getValue() == value )
					{	
						return SSVC_TYPE_SYNC_INIT_REQ;
					}
					else if( SSVC_TYPE_SYNC_INIT_RES.getValue() == value )
					{	
						return SSVC_TYPE_SYNC_INIT_RES;
					}
				}break;

				
				case SVC_TYPE_SYNC_COMP :
				{
					if( SSVC_TYPE_SYNC_COMP_REQ.getValue() == value )
					{	
						return SSVC_TYPE_SYNC_COMP_REQ;
					}
					else if( SSVC_TYPE_SYNC_COMP_DATA.getValue() == value )
					{
						return SSVC_TYPE_SYNC_COMP_DATA;
					}
					else if( SSVC_TYPE_SYNC_COMP_RES.getValue() == value )
					{	
						return SSVC_TYPE_SYNC_COMP_RES;
					}
				}break;				

				// Code 10 is tested before 2, 4 and 5; the order does not matter because the
				// values inside this group differ.
				case SVC_TYPE_SYNC_ROOM :
				{
					if( SSVC_TYPE_SYNC_ROOM_REQ.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ROOM_REQ;
					}
					else if( SSVC_TYPE_SYNC_ROOM_RES.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ROOM_RES;
					}
					else if( SSVC_TYPE_SYNC_ROOM_DATA.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ROOM_DATA;
					}
					else if( SSVC_TYPE_SYNC_ROOM_USER2.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ROOM_USER2;
					}
					
					else if( SSVC_TYPE_SYNC_ROOM_BIZ_TIME.getValue() == value )
					{
						return SSVC_TYPE_SYNC_ROOM_BIZ_TIME;
					}
					
				}break;	
				
				// Twelve event codes are matched: 1 to 3 and 10 for info, 11, 19 and 20 for send,
				// 21, 29 and 30 for read, and 31 and 40 for delete.
				case SVC_TYPE_EVENT :
				{
					if( SSVC_TYPE_EVENT_INFO_REQ.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_INFO_REQ;
					}
					else if( SSVC_TYPE_EVENT_INFO_DATA.getValue() == value )
					{
						return SSVC_TYPE_EVENT_INFO_DATA;
					}
					else if( SSVC_TYPE_EVENT_HIDE_DATA.getValue() == value )
					{
						return SSVC_TYPE_EVENT_HIDE_DATA;
					}
					else if( SSVC_TYPE_EVENT_INFO_RES.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_INFO_RES;
					}
					else if( SSVC_TYPE_EVENT_SEND_REQ.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_SEND_REQ;
					}
					else if( SSVC_TYPE_EVENT_SEND_RES.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_SEND_RES;
					}
					else if( SSVC_TYPE_EVENT_SEND_NOTI.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_SEND_NOTI;
					}
					else if( SSVC_TYPE_EVENT_READ_REQ.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_READ_REQ;
					}
					else if( SSVC_TYPE_EVENT_READ_RES.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_READ_RES;
					}
					else if( SSVC_TYPE_EVENT_READ_NOTI.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_READ_NOTI;
					}
					else if( SSVC_TYPE_EVENT_DEL_REQ.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_DEL_REQ;
					}
					else if( SSVC_TYPE_EVENT_DEL_RES.getValue() == value )
					{	
						return SSVC_TYPE_EVENT_DEL_RES;
					}
				}break;					
				
				// Fifteen room codes are matched here. The business-time code 25 is checked last,
				// so (SVC_TYPE_ROOM, 25) walks the whole chain before returning
				// SSVC_TYPE_ROOM_INFO_BIZ_TIME.
				case SVC_TYPE_ROOM :
				{
					if( SSVC_TYPE_ROOM_OPEN_REQ.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_OPEN_REQ;
					}
					else if( SSVC_TYPE_ROOM_OPEN_RES.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_OPEN_RES;
					}
					else if( SSVC_TYPE_ROOM_INVITE_REQ.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_INVITE_REQ;
					}
					else if( SSVC_TYPE_ROOM_INVITE_RES.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_INVITE_RES;
					}
					else if( SSVC_TYPE_ROOM_INVITE_NOTI.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_INVITE_NOTI;
					}
					else if( SSVC_TYPE_ROOM_INFO_REQ.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_INFO_REQ;
					}
					else if( SSVC_TYPE_ROOM_INFO_ROOM.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_INFO_ROOM;
					}
					else if( SSVC_TYPE_ROOM_INFO_USER2.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_INFO_USER2;
					}
					else if( SSVC_TYPE_ROOM_INFO_RES.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_INFO_RES;
					}
					else if( SSVC_TYPE_ROOM_UPD_REQ.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_UPD_REQ;
					}
					else if( SSVC_TYPE_ROOM_UPD_RES.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_UPD_RES;
					}
					else if( SSVC_TYPE_ROOM_EXIT_REQ.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_EXIT_REQ;
					}
					else if( SSVC_TYPE_ROOM_EXIT_RES.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_EXIT_RES;
					}
					else if( SSVC_TYPE_ROOM_EXIT_NOTI.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_EXIT_NOTI;
					}
					else if( SSVC_TYPE_ROOM_INFO_BIZ_TIME.getValue() == value )
					{	
						return SSVC_TYPE_ROOM_INFO_BIZ_TIME;
					}
				}break;					

				// The custom main type accepts every value: the value is written into the shared
				// SSVC_TYPE_CUSTOM_KEY, which is returned. This case returns directly and never
				// reaches the not-found fallback.
				case SVC_TYPE_CUSTOM_KEY :
				{
					SSVC_TYPE_CUSTOM_KEY.value = value;
					return SSVC_TYPE_CUSTOM_KEY;
				}
				case SVC_TYPE_OPTION :
				{
					if( SSVC_TYPE_OPTION_VIEW_REQ.getValue() == value )
					{
						return SSVC_TYPE_OPTION_VIEW_REQ;
					}
					else if( SSVC_TYPE_OPTION_VIEW_RES.getValue() == value )
					{
						return SSVC_TYPE_OPTION_VIEW_RES;
					}
					else if( SSVC_TYPE_OPTION_UPD_REQ.getValue() == value )
					{
						return SSVC_TYPE_OPTION_UPD_REQ;
					}
					else if( SSVC_TYPE_OPTION_UPD_RES.getValue() == value )
					{
						return SSVC_TYPE_OPTION_UPD_RES;
					}

				}break;
				// Password setting uses 11 and 20 and the PIN uses 21 and 30, so codes 1 and 10
				// are not matched under this service and fall through to not-found.
				case SVC_TYPE_SERVICE :
				{
					if( SSVC_TYPE_USER_PW_SET_REQ.getValue() == value )
					{
						return SSVC_TYPE_USER_PW_SET_REQ;
					}
					else if( SSVC_TYPE_USER_PW_SET_RES.getValue() == value )
					{
						return SSVC_TYPE_USER_PW_SET_RES;
					}
					else if( SSVC_TYPE_PIN_REQ.getValue() == value )
					{
						return SSVC_TYPE_PIN_REQ;
					}
					else if( SSVC_TYPE_PIN_RES.getValue() == value )
					{
						return SSVC_TYPE_PIN_RES;
					}
				}break;
				case SVC_TYPE_QUERY_DATA :
				{
					if( SSVC_TYPE_QUERY_DATA_USER_REQ.getValue() == value )
					{
						return SSVC_TYPE_QUERY_DATA_USER_REQ;
					}
					else if( SSVC_TYPE_QUERY_DATA_USER_RES.getValue() == value )
					{
						return SSVC_TYPE_QUERY_DATA_USER_RES;
					}

				}break;
				
				case SVC_TYPE_ACA :
				{
					if( SSVC_TYPE_ACA_COMP_REQ.getValue() == value )
					{
						return SSVC_TYPE_ACA_COMP_REQ;
					}
					else if( SSVC_TYPE_ACA_COMP_RES.getValue() == value )
					{
						return SSVC_TYPE_ACA_COMP_RES;
					}
					else if( SSVC_TYPE_ACA_REVISION_REQ.getValue() == value )
					{
						return SSVC_TYPE_ACA_REVISION_REQ;
					}
					else if( SSVC_TYPE_ACA_REVISION_RES.getValue() == value )
					{
						return SSVC_TYPE_ACA_REVISION_RES;
					}
					else if( SSVC_TYPE_ACA_TREE_REQ.getValue() == value )
					{
						return SSVC_TYPE_ACA_TREE_REQ;
					}
					else if( SSVC_TYPE_ACA_TREE_GROUP.getValue() == value )
					{
						return SSVC_TYPE_ACA_TREE_GROUP;
					}
					else if( SSVC_TYPE_ACA_TREE_USER.getValue() == value )
					{
						return SSVC_TYPE_ACA_TREE_USER;
					}
					else if( SSVC_TYPE_ACA_TREE_RES.getValue() == value )
					{
						return SSVC_TYPE_ACA_TREE_RES;
					}

				}break;
				// 9998 gives SSVC_TYPE_TIMEOUT and 9999 gives SSVC_TYPE_ECHO.
				// SSVC_TYPE_SVC_NOT_FOUND also starts at 9999, but it is not returned for that
				// code here.
				case SVC_TYPE_LOCAL_MESSAGE :
				{
					if( SSVC_TYPE_TIMEOUT.getValue() == value )
					{
						return SSVC_TYPE_TIMEOUT;
					}
					else if( SSVC_TYPE_ECHO.getValue() == value )
					{
						return SSVC_TYPE_ECHO;
					}
				}break;
				// Reached only for SVC_TYPE_ERROR, the one main type without its own case; the
				// unmatched code is kept in the not-found constant.
				default :
				{
					SSVC_TYPE_SVC_NOT_FOUND.value = value;
					return SSVC_TYPE_SVC_NOT_FOUND;
				}
			}
			
			// A known service with an unmatched code ends here after break. Example:
			// (SVC_TYPE_PING, 3) stores 3 in SSVC_TYPE_SVC_NOT_FOUND, replacing its declared 9999
			// until the next write.
			SSVC_TYPE_SVC_NOT_FOUND.value = value;
			return SSVC_TYPE_SVC_NOT_FOUND;			
		}

	
		/**
		 * Declared inside SUB_SERVICE_TYPE, so outside code refers to it as
		 * NioProtocol.SUB_SERVICE_TYPE.PACKET_PRIORITY.
		 */
		public enum PACKET_PRIORITY
		{
			PRIORITY_NORMAL(0), 		//일반 메시지 
			PRIORITY_FILE(1);			// 파일 전송  		
	
			/**
			 * Private and set only by the constructor, so unlike the service enums its value
			 * cannot be changed after load.
			 */
			private int value;
			
			PACKET_PRIORITY(int value)
			{
				this.value	= value;
			}
			
			public int getValue()
			{
				return value;
			}

			/**
			 * Only 0 maps to PRIORITY_NORMAL; every other int, such as 1, 5 or -1, maps to
			 * PRIORITY_FILE.
			 */
			public static PACKET_PRIORITY getTypeFromValue(int value)
			{
				if( PRIORITY_NORMAL.getValue() == value )
				{
					return PRIORITY_NORMAL;
				}else
				{
					return PRIORITY_FILE;
				}
			}
		}
	}

	/**
	 * protocol의 error type
	 */
	public enum ERROR_TYPE
	{
		 /**
		  * Codes are not sorted: 13 and 14 are declared after 1000, and the catch-all ERROR is
		  * 9999.
		  */
		 ERRCD_FORCE_CLOSE      (1)		//강제 접속 종료
		,ERRCD_PROTOCOL         (2)		//프로토콜 불일치
		,ERRCD_VERSION          (3)		//클라이언트 버전 불일치
		,ERRCD_DID              (4)		//디바이스 ID 불일치
		,ERRCD_IDPW             (5)		//로그인 아이디 이나 패스워드 오류
		,ERRCD_DUPLICATE        (6)		//중복로그인 - ID & DeviceID
		,ERRCD_TOKEN            (7)		//지정 시간이 초과된 토큰
		
	  	,ERRCD_FAILED			(100)	//요청 처리를 실패했습니다
	  	,ERRCD_DATABASE			(101)	//데이터베이스 처리를 실패했습니다
	  	,ERRCD_EXCESS			(102)	//초과처리 요청을 실패했습니다
	  	,ERRCD_NEED_AUTH		(103)	//인증정보 요청을 실패했습니다
        ,ERRCD_AUTH_DENY        (1000)	//인증거부(로그인거부)
        ,ERRCD_LOGIN_ERROR		(13)	//로그인에러
        
        ,ERRCD_LOGIN_IDnPW_ERROR (14)	//로그인 오류
	  	
	  	,ERROR(9999)					//error
		;

		/**
		 * Package-private and non-final, but nothing in this class assigns it after construction.
		 */
		int value;
		
		ERROR_TYPE(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}
		
		/**
		 * Unknown codes map to ERROR, as do gaps such as 8 or 104, and 9999 reaches ERROR through
		 * the final else, not through its own check. Unlike the service lookups, this one changes
		 * no constant.
		 */
		public static NioProtocol.ERROR_TYPE getTypeFromValue(int value)
		{
			if( NioProtocol.ERROR_TYPE.ERRCD_FORCE_CLOSE.getValue() == value )
					return NioProtocol.ERROR_TYPE.ERRCD_FORCE_CLOSE;
			else if( NioProtocol.ERROR_TYPE.ERRCD_PROTOCOL.getValue() == value )
					return NioProtocol.ERROR_TYPE.ERRCD_PROTOCOL;
			else if( NioProtocol.ERROR_TYPE.ERRCD_VERSION.getValue() == value )
					return NioProtocol.ERROR_TYPE.ERRCD_VERSION;
			else if( NioProtocol.ERROR_TYPE.ERRCD_DID.getValue() == value )
					return NioProtocol.ERROR_TYPE.ERRCD_DID;
			else if( NioProtocol.ERROR_TYPE.ERRCD_IDPW.getValue() == value )
					return NioProtocol.ERROR_TYPE.ERRCD_IDPW;
			else if( NioProtocol.ERROR_TYPE.ERRCD_DUPLICATE.getValue() == value )
					return NioProtocol.ERROR_TYPE.ERRCD_DUPLICATE;
			else if( NioProtocol.ERROR_TYPE.ERRCD_TOKEN.getValue() == value )
					return NioProtocol.ERROR_TYPE.ERRCD_TOKEN;
			else if( NioProtocol.ERROR_TYPE.ERRCD_FAILED.getValue() == value )
				return NioProtocol.ERROR_TYPE.ERRCD_FAILED;
			else if( NioProtocol.ERROR_TYPE.ERRCD_DATABASE.getValue() == value )
				return NioProtocol.ERROR_TYPE.ERRCD_DATABASE;
			else if( NioProtocol.ERROR_TYPE.ERRCD_EXCESS.getValue() == value )
				return NioProtocol.ERROR_TYPE.ERRCD_EXCESS;
			else if( NioProtocol.ERROR_TYPE.ERRCD_NEED_AUTH.getValue() == value )
				return NioProtocol.ERROR_TYPE.ERRCD_NEED_AUTH;
			else if( NioProtocol.ERROR_TYPE.ERRCD_AUTH_DENY.getValue() == value )
				return NioProtocol.ERROR_TYPE.ERRCD_AUTH_DENY;
			else if( NioProtocol.ERROR_TYPE.ERRCD_LOGIN_ERROR.getValue() == value )
				return NioProtocol.ERROR_TYPE.ERRCD_LOGIN_ERROR;
			
			else if( NioProtocol.ERROR_TYPE.ERRCD_LOGIN_IDnPW_ERROR.getValue() == value )
				return NioProtocol.ERROR_TYPE.ERRCD_LOGIN_IDnPW_ERROR;
			else
					return NioProtocol.ERROR_TYPE.ERROR;		
		}
	}


	/**
	 * Maps an error type to its display message. Each of the fifteen constants has a case, so the
	 * null from default is returned only if a constant is added without one. A null type throws
	 * NullPointerException at the switch.
	 */
	public static String getErrorMessage( ERROR_TYPE type )
	{
		String msg = null;
		
		switch ( type )
		{
			case ERRCD_AUTH_DENY :		msg 	= "요청을 처리할 권한이 없습니다"; break;
			case ERRCD_DATABASE :		msg 	= "데이터 처리를 실패했습니다"; break;
			case ERRCD_DID :				msg 	= "인증되지않은 기기입니다."; break;
			case ERRCD_DUPLICATE :		msg 	= "다른 디바이스에서 로그인했습니다"; break;
			case ERRCD_EXCESS :			msg 	= "최대치 넘음"; break;
			case ERRCD_FAILED :			msg 	= "요청 처리를 실패했습니다"; break;
			case ERRCD_FORCE_CLOSE :	msg 	= "서버측에서 연결을 종료했습니다"; break;
			// ERRCD_IDPW (5) falls through to share the credentials message with
			// ERRCD_LOGIN_IDnPW_ERROR (14).
			case ERRCD_IDPW :
			case ERRCD_LOGIN_IDnPW_ERROR :		
									msg 	= "로그인 아이디 또는 패스워드가 일치하지않습니다."; break;
			case ERRCD_NEED_AUTH :		msg 	= "인증이 필요한 요청입니다."; break;
			// This message and the two after it contain a newline, so they display on two lines.
			case ERRCD_PROTOCOL :		msg 	= "통신 프로토콜이 일치하지않습니다\n(최신 프로그램으로 업데이트 해주세요)"; break;
			case ERRCD_TOKEN :			msg 	= "인증 토큰이 만료되었습니다.\n다시 로그인해주세요."; break;
			case ERRCD_VERSION :			msg 	= "클라이언트 버전이 일치하지않습니다\n(최신 프로그램으로 업데이트 해주세요)"; break;
			// ERRCD_LOGIN_ERROR (13) gets the already-logged-in-elsewhere text, not the
			// credentials text used for 14.
			case ERRCD_LOGIN_ERROR :			msg 	= "다른 디바이스에 로그인되어있습니다."; break;
			case ERROR :					msg 	= "알수없는 오류가 발생했습니다."; break;
			default :					break;
		}
		
		// Null only when the default branch ran; every other path sets a non-empty message.
		return msg;
	}
}
