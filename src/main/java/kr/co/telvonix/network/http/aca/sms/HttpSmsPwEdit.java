/*
 * Carries the single StatusCode returned for a password change, parsed through the Type from
 * getType, with getUrlHeader choosing http or https from the inherited isSSL flag.
 */
package kr.co.telvonix.network.http.aca.sms;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

// 비밀번호 변경
public class HttpSmsPwEdit extends HttpBaseDomain {
    /**
     * Stays null when the parsed body has no StatusCode key.
     */
    private String StatusCode = null;

    public static Type getType() {
        return new TypeToken<HttpSmsPwEdit>(){}.getType();
    }

    public  String  getUrlHeader() {
        return (isSSL) ? "https://" : "http://";
    }

    public boolean isSSL() {
        return isSSL;
    }

    public void setIsSSL(boolean isSSL) {
        this.isSSL = isSSL;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }
}
