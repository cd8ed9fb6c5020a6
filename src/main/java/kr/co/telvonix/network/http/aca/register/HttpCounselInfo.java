/*
 * Gson fills this counsel-list reply through the Type from getType: a status code and a
 * studentdata list of CounselInfo entries whose fields are all strings copied as sent.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

/**
 * 상담 목록 응답
 */
public class HttpCounselInfo extends HttpBaseDomain implements Serializable {

    /**
     * Stays -1 when the reply has no status key, because Gson keeps field initializers for keys it
     * does not find.
     */
    private int status = -1;
    /**
     * Null, not an empty list, when the reply has no studentdata key, so callers check before
     * iterating.
     */
    private ArrayList<CounselInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpCounselInfo>() {
        }.getType();
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<CounselInfo> getStudentdata() {
        return studentdata;
    }

    public static class CounselInfo implements Serializable {

        /**
         * Every field stays null when its key is missing; Gson matches keys to these field names
         * exactly, such as kubun1 and sdate.
         */
        private String date = null;
        private String kubun1 = null;
        private String ctype = null;
        private String subject = null;
        private String content = null;
        private String sdate = null;
        private String pname = null;

        public String getDate() {
            return date;
        }

        public String getKubun1() {
            return kubun1;
        }

        public String getCtype() {
            return ctype;
        }

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }

        public String getSdate() {
            return sdate;
        }

        public String getPname() {
            return pname;
        }
    }
}
