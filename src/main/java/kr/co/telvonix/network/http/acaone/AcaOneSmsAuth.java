/*
 * Response model adding one string, authId, to the HttpAcaOneBase result fields; getType gives its
 * Gson Type and toString prints authId with the three result fields.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneSmsAuth extends HttpAcaOneBase {

    /**
     * Stays null when the response JSON has no authId key.
     */
    public String authId;

    public static Type getType() {
        return new TypeToken<AcaOneSmsAuth>() {
        }.getType();
    }

    @Override
    public String toString() {
        return "AcaOneSmsAuth{" +
                "authId='" + authId + '\'' +
                ", resYN='" + resYN + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                '}';
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }
}
