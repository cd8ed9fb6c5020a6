/*
 * Response model with four public string fields plus the resYN, resCode and resMsg fields
 * inherited from HttpAcaOneBase; getType supplies its reflection Type for Gson, and toString
 * prints all seven fields.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneFindIdName extends HttpAcaOneBase implements Serializable {

    public String loginId;
    public String userName;
    public String talkUserId;
    public String oneStatus;

    /**
     * The anonymous TypeToken subclass records AcaOneFindIdName as its type argument, so the
     * returned Type is the one Gson's fromJson accepts for this class.
     */
    public static Type getType() {
        return new TypeToken<AcaOneFindIdName>() {
        }.getType();
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTalkUserId() {
        return talkUserId;
    }

    public void setTalkUserId(String talkUserId) {
        this.talkUserId = talkUserId;
    }

    public String getOneStatus() {
        return oneStatus;
    }

    public void setOneStatus(String oneStatus) {
        this.oneStatus = oneStatus;
    }

    /**
     * Includes the inherited response fields, so a logged instance shows both the data and the
     * result code.
     */
    @Override
    public String toString() {
        return "AcaOneFindIdName{" +
                "loginId='" + loginId + '\'' +
                ", userName='" + userName + '\'' +
                ", talkUserId='" + talkUserId + '\'' +
                ", oneStatus='" + oneStatus + '\'' +
                ", resYN='" + resYN + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                '}';
    }
}
