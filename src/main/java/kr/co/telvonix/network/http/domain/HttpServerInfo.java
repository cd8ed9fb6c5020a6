/*
 * Holds a response of status code, error message and ServerIP, with getType for Gson parsing and a
 * scheme helper driven by isSSL.
 */
package kr.co.telvonix.network.http.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HttpServerInfo extends HttpBaseDomain {

	private String StatusCode = null;
	private String ErrorMessage = null;
	private String ServerIP = null;

	public static Type getType() {
		return new TypeToken<HttpServerInfo>() {}.getType();
	}

	public String getUrlHeader() {
		if(isSSL) {
			return "https://";
		} else {
			return "http://";
		}
	}

	public java.lang.String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(java.lang.String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public boolean isSSL() {
		return isSSL;
	}

	/**
	 * Replaces the value taken from NetworkConstants.isReal() at construction, which changes what
	 * getUrlHeader returns afterwards.
	 */
	public void setIsSSL(boolean isSSL) {
		this.isSSL = isSSL;
	}

	public String getServerIP() {
		return ServerIP;
	}

	public void setServerIP(String serverIP) {
		ServerIP = serverIP;
	}

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(java.lang.String statusCode) {
		StatusCode = statusCode;
	}

	/**
	 * Unlike the other response types' toString, this one includes the inherited isSSL flag.
	 */
	@Override
	public String toString() {
		return "HttpServerInfo{" +
				"ErrorMessage='" + ErrorMessage + '\'' +
				", isSSL=" + isSSL +
				", StatusCode='" + StatusCode + '\'' +
				", ServerIP='" + ServerIP + '\'' +
				'}';
	}
}
