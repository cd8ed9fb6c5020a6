/*
 * Response type whose transient result field hides the inherited one, so Gson skips it;
 * getUrlHeader picks the scheme from isSSL.
 */
package kr.co.telvonix.network.http.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HttpCrashLog extends HttpBaseDomain{

	private transient String result = null;

	public static Type getType() {
		return new TypeToken<HttpCrashLog>() {}.getType();
	}

	public String getUrlHeader() {
		if(isSSL) {
			return "https://";
		} else {
			return "http://";
		}
	}
}
