/*
 * Common VOD response with a result flag, code and message, whose URL prefix is fixed to HTTPS.
 */
package kr.co.telvonix.network.http.vod;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpVodBase extends HttpBaseDomain {
    public String resYN = null;
    /**
     * -1 means no code was received.
     */
    public int resCode = -1;
    public String resMsg = null;

    public static Type getType() {
        return new TypeToken<HttpVodBase>(){}.getType();
    }

    public String getUrlHeader() {
        return "https://";
    }
}
