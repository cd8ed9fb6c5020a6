/*
 * Base for ACA ONE replies: Gson fills resYN, resCode and resMsg in every reply that extends this
 * class, and getType lets Gson parse a reply into only these fields.
 */
package kr.co.telvonix.network.http.domain;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * ACA ONE 응답 공통 필드 {"resYN","resCode","resMsg"}. resCode 가 없으면 -1.
 */
public class HttpAcaOneBase extends HttpBaseDomain {

    /**
     * The fields are public and also have setters, so callers can read or change them either way.
     */
    public String resYN = null;
    public int resCode = -1;
    public String resMsg = null;

    public static Type getType() {
        return new TypeToken<HttpAcaOneBase>() {
        }.getType();
    }

    public String getResYN() {
        return resYN;
    }

    public void setResYN(String resYN) {
        this.resYN = resYN;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }
}
