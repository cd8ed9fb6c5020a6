/*
 * Holds the reply to a request for a phone verification code: a status, an AuthSEQ value and an
 * error message, all null until set or parsed. getType supplies the Gson Type for parsing into
 * this class, and getUrlHeader returns the scheme from the inherited isSSL flag.
 */
package kr.co.telvonix.network.http.aca.sms;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

// 휴대폰 인증번호 요청
public class HttpSmsRequest extends HttpBaseDomain {
    private String StatusCode    = null;
    /**
     * Kept as a String, so any numeric form the server sends is not checked or converted here.
     */
    private String AuthSEQ       = null;    // 조인시 인증번호
    private String ErrorMessage  = null;

    /**
     * Each class builds its own TypeToken, since a static method here is hidden rather than
     * overridden by subclasses.
     */
    public static Type  getType() {
        return new TypeToken<HttpSmsRequest>(){}.getType();
    }

    public  String  getUrlHeader() {
        return (isSSL) ? "https://" : "http://";
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public String getAuthSEQ() {
        return AuthSEQ;
    }

    public void setAuthSEQ(String authSEQ) {
        this.AuthSEQ = authSEQ; }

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

    @Override
    public String toString() {
        // Prints AuthSEQ, isSSL and StatusCode only, leaving ErrorMessage out of logs.
        return "HttpSmsRequest{" +
                "AuthSEQ='" + AuthSEQ + '\'' +
                ", isSSL=" + isSSL +
                ", StatusCode='" + StatusCode + '\'' +
                '}';
    }
}
