/*
 * Adds a fileName to the base VOD result; toString prints it together with the inherited result
 * fields.
 */
package kr.co.telvonix.network.http.vod;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HttpVodFileName extends HttpVodBase {
    public String fileName = null;

    public static Type getType() {
        return new TypeToken<HttpVodFileName>() {
        }.getType();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "HttpVodFileName{" +
                "fileName='" + fileName + '\'' +
                ", resYN='" + resYN + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                '}';
    }

    /**
     * Returns the same fixed prefix as HttpVodBase, so the scheme stays HTTPS even if the parent's
     * version changes.
     */
    @Override
    public String getUrlHeader() {
        return "https://";
    }
}
