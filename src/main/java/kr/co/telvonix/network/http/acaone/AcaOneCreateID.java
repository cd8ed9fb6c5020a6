/*
 * Maps a response that carries oneToken, userId and talkUserId on top of the inherited resYN,
 * resCode and resMsg. Gson fills the private fields by name through getType, and toString prints
 * all six.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneCreateID extends HttpAcaOneBase implements Serializable {
    public static Type getType() {
        return new TypeToken<AcaOneCreateID>() {
        }.getType();
    }

    public String getOneToken() {
        return oneToken;
    }

    public void setOneToken(String oneToken) {
        this.oneToken = oneToken;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTalkUserId() {
        return talkUserId;
    }

    public void setTalkUserId(int talkUserId) {
        this.talkUserId = talkUserId;
    }

    /**
     * These fields are private, so Gson reaches them by reflection while callers use the
     * accessors. The ints read 0 when absent.
     */
    private String oneToken;
    private int userId;
    private int talkUserId;

    @Override
    public String toString() {
        return "AcaOneCreateID{" +
                "oneToken='" + oneToken + '\'' +
                ", userId=" + userId +
                ", talkUserId=" + talkUserId +
                ", resYN='" + resYN + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                '}';
    }
}
