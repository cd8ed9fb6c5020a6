package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

/**
 * No serialVersionUID is declared, so the JVM derives one from the members and any change to them
 * alters it.
 */
public class HttpTaskAttachUploadInfo extends HttpBaseDomain implements Serializable {
    /**
     * -1 until assigned, so an unset status is not confused with 0.
     */
    private int status = -1;
    /**
     * Null until assigned; the getter and setter pass the same list reference, with no copy.
     */
    private ArrayList<TaskAttachUploadInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpTaskAttachUploadInfo>() {
        }.getType();
    }

    public String getUrlHeader() {
        if (isSSL) {
            return "https://";
        } else {
            return "http://";
        }
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<TaskAttachUploadInfo> getStudentdata() {
        return studentdata;
    }

    public void setStudentdata(ArrayList<TaskAttachUploadInfo> studentdata) {
        this.studentdata = studentdata;
    }

    @Override
    public String toString() {
        return "HttpTaskAttachUploadInfo{" +
                "status=" + status +
                ", studentdata=" + studentdata +
                '}';
    }

    /**
     * Two separate ints, id and student_file_id, both default to 0, so an unset entry shows id=0,
     * student_file_id=0, student_file=''.
     */
    public static class TaskAttachUploadInfo implements Serializable {
        private int id = 0;
        private int student_file_id = 0;
        private String student_file = "";

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStudent_file_id() {
            return student_file_id;
        }

        public void setStudent_file_id(int student_file_id) {
            this.student_file_id = student_file_id;
        }

        public String getStudent_file() {
            return student_file;
        }

        public void setStudent_file(String student_file) {
            this.student_file = student_file;
        }

        @Override
        public String toString() {
            return "TaskAttachUploadInfo{" +
                    "id=" + id +
                    ", student_file_id=" + student_file_id +
                    ", student_file='" + student_file + '\'' +
                    '}';
        }
    }
}
