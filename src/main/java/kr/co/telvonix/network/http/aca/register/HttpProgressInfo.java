/*
 * Gson parses a progress-list reply into status and a studentdata list of ProgressInfo entries,
 * using the Type from getType; each entry's fields are filled from JSON keys with the same names.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

/**
 * 진도 목록 응답
 */
public class HttpProgressInfo extends HttpBaseDomain implements Serializable {

    /**
     * Stays -1 when the reply has no status key, because Gson keeps the initializer for absent
     * keys.
     */
    private int status = -1;
    /**
     * Null rather than an empty list when the reply has no studentdata key.
     */
    private ArrayList<ProgressInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpProgressInfo>() {
        }.getType();
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<ProgressInfo> getStudentdata() {
        return studentdata;
    }

    public static class ProgressInfo implements Serializable {

        /**
         * id is the only number in an entry and stays 0 when the key is absent, which a caller
         * cannot tell from a real 0.
         */
        private int id = 0;
        private String classname = null;
        private String regdate = null;
        private String subject = null;
        private String progress = null;
        private String material = null;
        private String test = null;
        private String homework = null;
        private String other = null;
        private String writer = null;
        /**
         * Like the other strings, null when its key is absent.
         */
        private String filename = null;

        public int getId() {
            return id;
        }

        public String getClassname() {
            return classname;
        }

        public String getRegdate() {
            return regdate;
        }

        public String getSubject() {
            return subject;
        }

        public String getProgress() {
            return progress;
        }

        public String getMaterial() {
            return material;
        }

        public String getTest() {
            return test;
        }

        public String getHomework() {
            return homework;
        }

        public String getOther() {
            return other;
        }

        public String getWriter() {
            return writer;
        }

        public String getFilename() {
            return filename;
        }
    }
}
