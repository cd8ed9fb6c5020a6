/*
 * Holds the fields and helpers shared by the HTTP response types in this package: subclasses
 * inherit the per-instance isSSL flag and result string, and each declares its own static getType
 * for Gson parsing. The nested ERROR_TYPE enum maps a numeric code to a constant through
 * getTypeFromValue, and the static getErrorMessage maps that constant to Korean message text, so
 * the two are chained to go from a raw code to a message.
 */
package kr.co.telvonix.network.http.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.common.NetworkConstants;

public  abstract class HttpBaseDomain {

	/**
	 * Shared by every instance and subclass, and not final, so reassigning it changes the value
	 * everywhere at once.
	 */
	public static String COMPANY_GROUP_CODE = "ACA";

	/**
	 * Evaluated as each instance is constructed, so it takes NetworkConstants.isReal() at that
	 * moment; most subclasses' getUrlHeader choose the scheme from it.
	 */
	public boolean isSSL = NetworkConstants.isReal();
	public String result;


	/**
	 * Static methods are not overridden, so this returns the Type for HttpBaseDomain only; the
	 * anonymous TypeToken subclass is what captures the type argument.
	 */
	public static Type getType() {
		return new TypeToken<HttpBaseDomain>() {}.getType();
	}

	public static enum ERROR_TYPE {

		ERR_OK(0),
		ERR_PARAM(100),
		ERR_LOG_IN(200),
		ERR_AUTH(201),
		ERR_SYSTEM(300),
		ERR_DB(301),
		// Pab 코드 추가
		ERR_PAB_PHONE_NUM(401),
		ERR_PAB_DEVICE_ID(402),
		ERR_PAB_TOKEN_NUM(403),
		ERR_PAB_TOKEN_EXP(404),
		ERR_PAB_AUTH_INFO(405),
		ERR_PAB_SMS_NUM(406),

		//나머지는 클라이언트 오류처리
		ERR_EXP(900), // Exception 발생시
		ERR_NO_END(901), // 응답 종료 명시 안함
		ERR_FAILED(999);

		int value;

		private ERROR_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Checks value against each constant in turn, and any code not listed falls to ERR_FAILED:
		 * 402 yields ERR_PAB_DEVICE_ID, while 500 yields ERR_FAILED.
		 */
		public static ERROR_TYPE getTypeFromValue(int value) {
			if(ERROR_TYPE.ERR_OK.getValue() == value) {
				return ERROR_TYPE.ERR_OK;
			} else if(ERROR_TYPE.ERR_PARAM.getValue() == value) {
				return ERROR_TYPE.ERR_PARAM;
			} else if(ERROR_TYPE.ERR_LOG_IN.getValue() == value) {
				return ERROR_TYPE.ERR_LOG_IN;
			} else if(ERROR_TYPE.ERR_AUTH.getValue() == value) {
				return ERROR_TYPE.ERR_AUTH;
			} else if(ERROR_TYPE.ERR_SYSTEM.getValue() == value) {
				return ERROR_TYPE.ERR_SYSTEM;
			} else if(ERROR_TYPE.ERR_DB.getValue() == value) {
				return ERROR_TYPE.ERR_DB;
			} else if(ERROR_TYPE.ERR_PAB_PHONE_NUM.getValue() == value) {
				return ERROR_TYPE.ERR_PAB_PHONE_NUM;
			} else if(ERROR_TYPE.ERR_PAB_DEVICE_ID.getValue() == value) {
				return ERROR_TYPE.ERR_PAB_DEVICE_ID;
			} else if(ERROR_TYPE.ERR_PAB_TOKEN_NUM.getValue() == value) {
				return ERROR_TYPE.ERR_PAB_TOKEN_NUM;
			} else if(ERROR_TYPE.ERR_PAB_TOKEN_EXP.getValue() == value) {
				return ERROR_TYPE.ERR_PAB_TOKEN_EXP;
			} else if(ERROR_TYPE.ERR_PAB_AUTH_INFO.getValue() == value) {
				return ERROR_TYPE.ERR_PAB_AUTH_INFO;
			} else if(ERROR_TYPE.ERR_PAB_SMS_NUM.getValue() == value) {
				return ERROR_TYPE.ERR_PAB_SMS_NUM;
			} else if(ERROR_TYPE.ERR_EXP.getValue() == value) {
				return ERROR_TYPE.ERR_EXP;
			} else if(ERROR_TYPE.ERR_NO_END.getValue() == value) {
				return ERROR_TYPE.ERR_NO_END;
			} else {
				return ERROR_TYPE.ERR_FAILED;
			}
		}
	}

	/**
	 * ERR_PAB_AUTH_INFO and ERR_PAB_SMS_NUM break without assigning, so they keep this default
	 * text; ERR_OK gives null, which callers must handle, and a null type throws
	 * NullPointerException at the switch.
	 */
	public static String getErrorMessage(ERROR_TYPE type) {
		String message = "유효하지 않은 인증정보입니다";
		switch (type) {
			case ERR_OK:
				message = null;
				break;
			case ERR_PARAM:
				message = "요청 파라메터 오류";
				break;
			case ERR_LOG_IN:
				message = "해당 요청에 대한 인증을 실패했습니다";
				break;
			case ERR_AUTH:
				message = "해당 요청에 대한 권한이 없습니다";
				break;
			case ERR_SYSTEM:
				message = "시스템 오류 발생";
				break;
			case ERR_DB:
				message = "데이터베이스 오류 발생";
				break;
			case ERR_PAB_PHONE_NUM:
				message = "학원친구 초대를 받지 않는 휴대폰 번호입니다.\n재원중인 학원에 '학원친구 초대'를 요청하세요.";
				break;
			case ERR_PAB_DEVICE_ID:
				message = "잘못된 디바이스 정보";
				break;
			case ERR_PAB_TOKEN_NUM:
				message = "잘못된 인증토큰 정보";
				break;
			case ERR_PAB_TOKEN_EXP:
				message = "인증 시간이 만료되었습니다";
				break;
			case ERR_PAB_AUTH_INFO:
				break;
			case ERR_PAB_SMS_NUM:
				break;
			case ERR_EXP:
				message = "요청 실행중 예외 현상 발생";
				break;
			case ERR_NO_END:
				message = "응답이 지정되지 않음";
				break;
			case ERR_FAILED:
				message = "요청 실패 에러";
				break;
		}
		return message;
	}
}
