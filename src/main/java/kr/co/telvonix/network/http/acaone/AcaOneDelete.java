/*
 * Maps a response that adds no fields of its own: Gson fills the inherited resYN, resCode and
 * resMsg through getType, and toString prints those three.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneDelete extends HttpAcaOneBase implements Serializable {
    public static Type getType() {
        return new TypeToken<AcaOneDelete>() {
        }.getType();
    }

    @Override
    public String toString() {
        return "AcaOneDelete{" +
                "resYN='" + resYN + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                '}';
    }
}
