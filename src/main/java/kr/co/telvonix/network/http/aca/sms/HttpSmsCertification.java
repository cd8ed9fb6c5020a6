/*
 * Holds the outcome of a phone code check as plain string fields, each null until a setter or a
 * Gson parse fills it. getType hands Gson the Type to parse a response body into this class.
 * getUrlHeader picks the URL scheme from the isSSL flag inherited from HttpBaseDomain.
 */
package kr.co.telvonix.network.http.aca.sms;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

// 휴대폰 인증번호 입력 및 최초 비밀번호 설정
public class HttpSmsCertification extends HttpBaseDomain {
    private String StatusCode  = null;
    private String UserSEQ     = null;
    private String UserName    = null;
    private String PwExistYN   = null;
    private String ErrorMessage = null;

    /**
     * The anonymous TypeToken subclass captures HttpSmsCertification as a Type, which is the form
     * Gson's fromJson accepts.
     */
    public static Type  getType() {
        return new TypeToken<HttpSmsCertification>(){}.getType();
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

    public boolean isSSL() {
        return isSSL;
    }

    /**
     * Writes the inherited flag that getUrlHeader reads, so set it before building the URL.
     */
    public void setIsSSL(boolean isSSL) {
        this.isSSL = isSSL;
    }

    public String getPwExistYN() {
        return PwExistYN;
    }

    public void setPwExistYN(String pwExistYN) {
        PwExistYN = pwExistYN;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserSEQ() {
        return UserSEQ;
    }

    public void setUserSEQ(String userSEQ) {
        UserSEQ = userSEQ;
    }


    @Override
    public String toString() {
        // Prints isSSL and four of the response fields, but leaves out ErrorMessage.
        return "HttpSmsCertification{" +
                "isSSL=" + isSSL +
                ", StatusCode='" + StatusCode + '\'' +
                ", UserSEQ='" + UserSEQ + '\'' +
                ", UserName='" + UserName + '\'' +
                ", PwExistYN='" + PwExistYN + '\'' +
                '}';
    }
}
