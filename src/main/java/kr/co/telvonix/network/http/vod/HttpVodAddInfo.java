/*
 * Parses the VOD registration reply into only the resYN, resCode and resMsg fields inherited from
 * HttpVodBase; toString prints all three.
 */
package kr.co.telvonix.network.http.vod;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * VOD 정보 등록 응답
 */
public class HttpVodAddInfo extends HttpVodBase {

    public static Type getType() {
        return new TypeToken<HttpVodAddInfo>() {
        }.getType();
    }

    @Override
    public String toString() {
        return "HttpVodAddInfo{resYN='" + resYN + "', resCode=" + resCode + ", resMsg='" + resMsg + "'}";
    }
}
