/*
 * Holds a response that reports its error through ERROR_CODE and ERROR_TEXT rather than StatusCode
 * and ErrorMessage, with getType for Gson parsing.
 */
package kr.co.telvonix.network.http.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HttpUwayBase extends HttpBaseDomain {
	private String ERROR_CODE = null;
	private String ERROR_TEXT = null;

	public static Type getType() {
		return new TypeToken<HttpUwayBase>() {}.getType();
	}

	// Getter & Setter
	public String getERROR_CODE() {
		return ERROR_CODE;
	}

	public void setERROR_CODE(String ERROR_CODE) {
		this.ERROR_CODE = ERROR_CODE;
	}

	public String getERROR_TEXT() {
		return ERROR_TEXT;
	}

	public void setERROR_TEXT(String ERROR_TEXT) {
		this.ERROR_TEXT = ERROR_TEXT;
	}

	@Override
	public String toString() {
		return "HttpUwayBase{" +
				"ERROR_CODE='" + ERROR_CODE + '\'' +
				", ERROR_TEXT='" + ERROR_TEXT + '\'' +
				'}';
	}

	public String getUrlHeader() {
		return "http://";
	}
}
