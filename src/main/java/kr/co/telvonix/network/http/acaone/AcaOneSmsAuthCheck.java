/*
 * Response model wrapping a nested AcaOneSmsAuthUserInfo in jsonData next to the HttpAcaOneBase
 * result fields; Gson builds the nested object from the JSON object under the jsonData key.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneSmsAuthCheck extends HttpAcaOneBase implements Serializable {

    /**
     * Null when the response carries no jsonData, so callers of getJsonData can receive null.
     */
    private AcaOneSmsAuthUserInfo jsonData;

    public AcaOneSmsAuthUserInfo getJsonData() {
        return jsonData;
    }

    public void setJsonData(AcaOneSmsAuthUserInfo jsonData) {
        this.jsonData = jsonData;
    }

    public static Type getType() {
        return new TypeToken<AcaOneSmsAuthCheck>() {
        }.getType();
    }

    @Override
    public String toString() {
        return "AcaOneSmsAuthCheck{" +
                "jsonData=" + jsonData +
                ", resYN='" + resYN + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                '}';
    }
}
