/*
 * Token response for VOD access, holding the result flag, code and message plus a people id, an
 * auth token string and a list of AccessToken entries, filled by Gson through the Type from
 * getType. It repeats the HttpVodBase result fields instead of extending that class, and its
 * scheme prefix is fixed to HTTPS.
 */
package kr.co.telvonix.network.http.vod;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpVodJWAuthToken extends HttpBaseDomain implements Serializable {
    public String resYN = null;
    public int resCode = -1;
    public String resMsg = null;
    /**
     * -1 stays when the response carries no peopleId.
     */
    public int peopleId = -1;
    public String jwAuthToken = null;
    /**
     * Null rather than empty when the key is absent, so check before iterating.
     */
    public ArrayList<AccessToken> jsonData = null;

    public static Type getType() {
        return new TypeToken<HttpVodJWAuthToken>() {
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

    public String getJwAuthToken() {
        return jwAuthToken;
    }

    public void setJwAuthToken(String jwAuthToken) {
        this.jwAuthToken = jwAuthToken;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show up in this object.
     */
    public ArrayList<AccessToken> getJsonData() {
        return jsonData;
    }

    public void setJsonData(ArrayList<AccessToken> jsonData) {
        this.jsonData = jsonData;
    }

    @Override
    public String toString() {
        return "HttpVodJWAuthToken{" +
                "resYN='" + resYN + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                ", peopleId=" + peopleId +
                ", jwAuthToken='" + jwAuthToken + '\'' +
                ", jsonData=" + jsonData +
                '}';
    }

    public String getUrlHeader() {
        return "https://";
    }
}
