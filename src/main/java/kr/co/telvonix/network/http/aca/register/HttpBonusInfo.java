/*
 * Gson parses a bonus-history reply into this object, using the Type from getType, and fills
 * status plus a studentdata list of BonusInfo entries, each with title, regdate, writer and point.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

/**
 * 상점 내역 응답
 */
public class HttpBonusInfo extends HttpBaseDomain implements Serializable {

    /**
     * Stays -1 when the reply has no status key, because Gson keeps field initializers for keys it
     * does not find.
     */
    private int status = -1;
    private ArrayList<BonusInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpBonusInfo>() {
        }.getType();
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<BonusInfo> getStudentdata() {
        return studentdata;
    }

    public static class BonusInfo implements Serializable {

        private String title = null;
        private String regdate = null;
        private String writer = null;
        private int point = 0;

        public String getTitle() {
            return title;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getWriter() {
            return writer;
        }

        public int getPoint() {
            return point;
        }
    }
}
