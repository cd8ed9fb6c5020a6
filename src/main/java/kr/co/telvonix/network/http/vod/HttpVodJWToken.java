/*
 * Token response shaped like HttpVodJWAuthToken, but the token sits in a field named jwToken, so
 * under Gson's default naming it reads the JSON key jwToken rather than jwAuthToken. The result
 * flag, code, message, people id and AccessToken list keep the same defaults, and the scheme
 * prefix is fixed to HTTPS.
 */
package kr.co.telvonix.network.http.vod;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpVodJWToken extends HttpBaseDomain implements Serializable {
    public String resYN = null;
    /**
     * -1 stays when no resCode is parsed.
     */
    public int resCode = -1;
    public String resMsg = null;
    public int peopleId = -1;
    public String jwToken = null;
    /**
     * Null when the key is absent, so callers must check before iterating.
     */
    public ArrayList<AccessToken> jsonData = null;

    public static Type getType() {
        return new TypeToken<HttpVodJWToken>() {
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

    public int getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(int peopleId) {
        this.peopleId = peopleId;
    }

    public String getJwToken() {
        return jwToken;
    }

    public void setJwToken(String jwToken) {
        this.jwToken = jwToken;
    }

    /**
     * Hands back the held list itself, not a copy.
     */
    public ArrayList<AccessToken> getJsonData() {
        return jsonData;
    }

    public void setJsonData(ArrayList<AccessToken> jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    public String toString() {
        return "HttpVodJWToken{" +
                "resYN='" + resYN + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                ", peopleId=" + peopleId +
                ", jwToken='" + jwToken + '\'' +
                ", jsonData=" + jsonData +
                '}';
    }

    public String getUrlHeader() {
        return "https://";
    }
}
