/*
 * Response model for the academy-option requests. It holds an integer status that stays -1 until
 * set, supplies a Gson TypeToken Type for itself, and builds the URL scheme prefix from the isSSL
 * flag inherited from HttpBaseDomain.
 */
package kr.co.telvonix.network.http.aca.option;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpAcaOptionBase extends HttpBaseDomain {

    private int status = -1;

    public static Type getType() {
        return new TypeToken<HttpAcaOptionBase>() {
        }.getType();
    }

    public String getUrlHeader() {
        if (isSSL)
            return "https://";
        else
            return "http://";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "HttpAcaOptionBase{" +
                "status=" + status +
                '}';
    }
}
