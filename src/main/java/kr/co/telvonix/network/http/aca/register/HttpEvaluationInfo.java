/*
 * Gson parses an evaluation-list reply into status and a studentdata list of EvaluationInfo
 * entries, using the Type from getType; each entry is filled field by field from JSON keys of the
 * same names.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

/**
 * 평가 목록 응답
 */
public class HttpEvaluationInfo extends HttpBaseDomain implements Serializable {

    /**
     * Stays -1 when the reply has no status key, because Gson keeps the initializer for absent
     * keys.
     */
    private int status = -1;
    /**
     * Null rather than an empty list when the reply has no studentdata key.
     */
    private ArrayList<EvaluationInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpEvaluationInfo>() {
        }.getType();
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<EvaluationInfo> getStudentdata() {
        return studentdata;
    }

    public static class EvaluationInfo implements Serializable {

        private String yymm = null;
        private String classname = null;
        private String title = null;
        private String item = null;
        private String comment = null;
        private String subject = null;
        /**
         * seq and position are the only numbers in an entry and stay 0 when missing; the strings
         * are left null.
         */
        private int seq = 0;
        private int position = 0;

        public String getYymm() {
            return yymm;
        }

        public String getClassname() {
            return classname;
        }

        public String getTitle() {
            return title;
        }

        public String getItem() {
            return item;
        }

        public String getComment() {
            return comment;
        }

        public String getSubject() {
            return subject;
        }

        public int getSeq() {
            return seq;
        }

        public int getPosition() {
            return position;
        }
    }
}
