/*
 * Gson parses a task-list reply into status and a studentdata list of TaskInfo entries via the
 * Type from getType. Entries are mostly read-only; state, student_file and student_file_id also
 * have setters, so a caller can change those three after parsing while the rest keep the parsed
 * values.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

/**
 * 과제 목록 응답
 */
public class HttpTaskInfo extends HttpBaseDomain implements Serializable {

    /**
     * -1 when the reply carries no status key, since Gson keeps the initializer.
     */
    private int status = -1;
    /**
     * Null rather than empty when the studentdata key is missing.
     */
    private ArrayList<TaskInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpTaskInfo>() {
        }.getType();
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<TaskInfo> getStudentdata() {
        return studentdata;
    }

    public static class TaskInfo implements Serializable {

        private String kubun = null;
        /**
         * sid and id default to 0 when their keys are absent.
         */
        private int sid = 0;
        private int id = 0;
        private String classname = null;
        private String startdate = null;
        private String duedate = null;
        private String subject = null;
        private String title = null;
        private String content = null;
        private String comment = null;
        private String filename = null;
        private String state = null;
        private String student_file = null;
        /**
         * Field names such as student_file and student_file_id must match the JSON keys exactly
         * for Gson to fill them.
         */
        private int student_file_id = 0;

        public String getKubun() {
            return kubun;
        }

        public int getSid() {
            return sid;
        }

        public int getId() {
            return id;
        }

        public String getClassname() {
            return classname;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getDuedate() {
            return duedate;
        }

        public String getSubject() {
            return subject;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getComment() {
            return comment;
        }

        public String getFilename() {
            return filename;
        }

        public String getState() {
            return state;
        }

        public String getStudent_file() {
            return student_file;
        }

        public int getStudent_file_id() {
            return student_file_id;
        }

        /**
         * Changes only this in-memory entry; nothing in this class sends the change anywhere.
         */
        public void setState(String state) {
            this.state = state;
        }

        public void setStudent_file(String student_file) {
            this.student_file = student_file;
        }

        public void setStudent_file_id(int student_file_id) {
            this.student_file_id = student_file_id;
        }
    }
}
