/*
 * Maps a response that adds no fields of its own: getType gives Gson the target type, and toString
 * prints the inherited resYN, resCode and resMsg.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneChangePwFromAuth extends HttpAcaOneBase {
    public static Type getType() {
        return new TypeToken<AcaOneChangePwFromAuth>() {
        }.getType();
    }

    @Override
    public String toString() {
        return "AcaOneChangePwFromAuth{" +
                "resYN='" + resYN + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                '}';
    }
}
