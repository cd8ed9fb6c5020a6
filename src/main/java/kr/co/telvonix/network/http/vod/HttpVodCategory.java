/*
 * Gson fills the result fields from HttpVodBase and a jsonData list of categories, each an id and
 * a name; getType supplies the class type for parsing.
 */
package kr.co.telvonix.network.http.vod;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * VOD 카테고리 목록 응답
 */
public class HttpVodCategory extends HttpVodBase {

    /**
     * Null when the reply has no jsonData key.
     */
    public ArrayList<VodCategory> jsonData = null;

    public static Type getType() {
        return new TypeToken<HttpVodCategory>() {
        }.getType();
    }

    public ArrayList<VodCategory> getJsonData() {
        return jsonData;
    }

    @Override
    public String toString() {
        return "HttpVodCategory{jsonData=" + jsonData + ", resCode=" + resCode + ", resMsg='" + resMsg + "'}";
    }

    public static class VodCategory implements Serializable {
        /**
         * id has no getter; callers read the public field.
         */
        public int id;
        public String name;

        public String getName() {
            return name;
        }
    }
}
