package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

/**
 * Declares Serializable with no serialVersionUID, so the JVM computes one from the class members,
 * and adding or removing a member changes it.
 */
public class HttpTaskAttachDeleteInfo extends HttpBaseDomain implements Serializable {
    /**
     * -1 until assigned, so a status never set can be told apart from 0.
     */
    private int status = -1;
    /**
     * Elements are TaskAttachDeleteInfo entries; null until assigned, and the setter stores the
     * caller's list itself.
     */
    private ArrayList<TaskAttachDeleteInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpTaskAttachDeleteInfo>() {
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

    public ArrayList<TaskAttachDeleteInfo> getStudentdata() {
        return studentdata;
    }

    public void setStudentdata(ArrayList<TaskAttachDeleteInfo> studentdata) {
        this.studentdata = studentdata;
    }

    @Override
    public String toString() {
        return "HttpTaskAttachDeleteInfo{" +
                "status=" + status +
                ", studentdata=" + studentdata +
                '}';
    }

    /**
     * Unlike the outer fields, defaults are 0 and "" rather than null, so an unset entry prints
     * student_file_id=0, student_file=''.
     */
    public static class TaskAttachDeleteInfo implements Serializable {
        private int student_file_id = 0;
        private String student_file = "";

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
            return "TaskAttachDeleteInfo{" +
                    "student_file_id=" + student_file_id +
                    ", student_file='" + student_file + '\'' +
                    '}';
        }
    }
}
