/*
 * Holds the reply to a password change, decoded by Gson into the two string fields. getType
 * supplies the Type for decoding, and ERROR_CODE lists the status-code strings.
 */
package kr.co.telvonix.network.http.toktok;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpPasswordEdit extends HttpBaseDomain
{
	private String ErrorMessage = null;
	private String StatusCode = null;

	public static Type getType() {

		// The empty anonymous subclass is what keeps the full HttpPasswordEdit type available at
		// runtime for Gson.
		return new TypeToken<HttpPasswordEdit>(){}.getType();
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.ErrorMessage = errorMessage;
	}

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String statusCode) {
		this.StatusCode = statusCode;
	}

	@Override
	public String toString() {
		return "HttpPasswordEdit{" +
				"ErrorMessage='" + ErrorMessage + '\'' +
				", StatusCode='" + StatusCode + '\'' +
				'}';
	}

	/**
	 * Constants are matched against StatusCode as strings; for example, ERR_OK.getmValue() is "0".
	 */
	public enum ERROR_CODE {
		ERR_OK("0"), 		//정상처리
		ERR_PARAM("100"),	//파라미터 오류
		ERR_LOG_IN("200"),	//필수 로그인 필요
		ERR_AUTH("201"),	//권한 없음
		ERR_SYSTEM("300"),	//시스템모듈 오류
		ERR_DB("301"),		//DB  오류
		ERR_EXP("900"),		//예외 오류
		ERR_NO_END("901"),
		ERR_FAILED("999");			//기타 오류

		private String mValue = null;

		ERROR_CODE(String s)
		{
			mValue = s;
		}

		public String getmValue() {
			return mValue;
		}
	}

}
