/*
 * Response model for a student's attendance records: an integer status (-1 until set) and a list
 * of StudentInfo rows. Each row holds a class name, date, attendance state, reason and rCount as
 * strings. Beyond the plain accessors, each row maps its attendance state to an ARGB color for
 * display through Android's Color.parseColor. A TypeToken Type is provided for parsing into this
 * class.
 */
package kr.co.telvonix.network.http.aca.register;

import android.graphics.Color;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpAttendanceInfo extends HttpBaseDomain {

    private int status = -1;
    private ArrayList<StudentInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpAttendanceInfo>() {
        }.getType();
    }

    public String getUrlHeader() {
        if (isSSL)
            return "https://";
        else
            return "http://";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<StudentInfo> getStudentdata() {
        return studentdata;
    }

    public void setStudentdata(ArrayList<StudentInfo> studentdata) {
        this.studentdata = studentdata;
    }

    @Override
    public String toString() {
        return "HttpAttendanceInfo{" +
                "status=" + status +
                ", studentdata=" + studentdata +
                '}';
    }

    public class StudentInfo {

        private String classname = null;
        private String date = null;      //날짜
        /**
         * Text state read by getAttendanceColor; it is a separate field from the outer response's
         * int status.
         */
        private String status = null;    //출결 상태
        private String reason = null;    //사유
        private String rCount = null;

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getrCount() {
            return rCount;
        }

        public void setrCount(String rCount) {
            this.rCount = rCount;
        }

        /**
         * Compares the state text exactly against six fixed labels (attended, absent, late, left
         * early, make-up, scheduled) and returns that label's color. Any other text, including the
         * same word with extra spaces, gets opaque black. Color.parseColor turns a six-digit
         * "#rrggbb" into an int with full alpha, e.g. "#43a047" becomes 0xFF43A047.
         */
        public int getAttendanceColor() {

            if (getStatus().equals("출석"))
                return Color.parseColor("#43a047");
            else if (getStatus().equals("결석"))
                return Color.parseColor("#ff2828");
            else if (getStatus().equals("지각"))
                return Color.parseColor("#e0d11f");
            else if (getStatus().equals("조퇴"))
                return Color.parseColor("#00b8d4");
            else if (getStatus().equals("보강"))
                return Color.parseColor("#ba68c8");
            else if (getStatus().equals("예정"))
                return Color.parseColor("#edb201");
            else
                return Color.parseColor("#000000");
        }

        @Override
        public String toString() {
            return "StudentInfo{" +
                    "classname='" + classname + '\'' +
                    ", date='" + date + '\'' +
                    ", status='" + status + '\'' +
                    ", reason='" + reason + '\'' +
                    ", rCount='" + rCount + '\'' +
                    '}';
        }
    }
}
