/*
 * Response model for lecture session records: an integer status (-1 until set) and a list of
 * LectureInfo rows. Every row field, including ids, dates and start/end times, is kept as a
 * string. Each row maps its attendance text to a display color and treats a missing value like a
 * scheduled one. The response and its rows are Serializable, with a fixed serialVersionUID only on
 * the outer class.
 */
package kr.co.telvonix.network.http.aca.register;

import android.graphics.Color;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpLectureInfo extends HttpBaseDomain implements Serializable {

    /**
     * Fixed stream id; altering it makes earlier serialized HttpLectureInfo data unreadable, with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4654629703281941764L;
    private int status = -1;
    /**
     * Null until setStudentdata is called, so check before iterating.
     */
    private ArrayList<LectureInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpLectureInfo>() {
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

    public ArrayList<LectureInfo> getStudentdata() {
        return studentdata;
    }

    public void setStudentdata(ArrayList<LectureInfo> studentdata) {
        this.studentdata = studentdata;
    }

    @Override
    public String toString() {
        return "HttpLectureInfo{" +
                "status=" + status +
                ", studentdata=" + studentdata +
                '}';
    }

    /**
     * Inner class: each row holds an implicit reference to its HttpLectureInfo, and serializing a
     * row also writes that enclosing response. With no serialVersionUID of its own, its stream id
     * follows the class's current shape.
     */
    public class LectureInfo implements Serializable {
        /**
         * All fields are strings and null until set, so ids and times need parsing before
         * arithmetic or numeric sorting; compared as text, "10" sorts before "9".
         */
        private String id = null;
        private String sid = null;
        private String state = null;
        private String sdate = null;
        private String classname = null;
        private String att = null;
        private String kubun = null;
        private String subject = null;
        private String ssubject = null;
        private String roomname = null;
        private String peoplename = null;
        private String reason = null;
        private String content = null;
        private String stime = null;
        private String etime = null;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getAtt() {
            return att;
        }

        public void setAtt(String att) {
            this.att = att;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getEtime() {
            return etime;
        }

        public void setEtime(String etime) {
            this.etime = etime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getKubun() {
            return kubun;
        }

        public void setKubun(String kubun) {
            this.kubun = kubun;
        }

        public String getPeoplename() {
            return peoplename;
        }

        public void setPeoplename(String peoplename) {
            this.peoplename = peoplename;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getRoomname() {
            return roomname;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }

        public String getSdate() {
            return sdate;
        }

        public void setSdate(String sdate) {
            this.sdate = sdate;
        }

        public String getSsubject() {
            return ssubject;
        }

        public void setSsubject(String ssubject) {
            this.ssubject = ssubject;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }


        /**
         * Returns a color for the attendance text, where scheduled ("예정"), attended ("참석") and
         * absent ("불참") each have their own. The null check lets a missing value skip the
         * comparisons instead of calling equals on null.
         */
        public int getLectureAttColor() {
            if (getAtt() != null) {
                if (getAtt().equals("예정"))
                    return Color.parseColor("#ffc107");
                else if (getAtt().equals("참석"))
                    return Color.parseColor("#5684c3");
                else if (getAtt().equals("불참"))
                    return Color.parseColor("#ff4d4d");
            }
            // Reached for null or any unmatched text, and uses the same "#ffc107" as scheduled, so
            // an unknown value looks scheduled. For example, att "결석" is not one of the three
            // labels and lands here.
            return Color.parseColor("#ffc107");
        }

        /**
         * Prints att first, then the remaining fields in declaration order, each quoted, so an
         * unset field shows as 'null'.
         */
        @Override
        public String toString() {
            return "LectureInfo{" +
                    "att='" + att + '\'' +
                    ", id='" + id + '\'' +
                    ", sid='" + sid + '\'' +
                    ", state='" + state + '\'' +
                    ", sdate='" + sdate + '\'' +
                    ", classname='" + classname + '\'' +
                    ", kubun='" + kubun + '\'' +
                    ", subject='" + subject + '\'' +
                    ", ssubject='" + ssubject + '\'' +
                    ", roomname='" + roomname + '\'' +
                    ", peoplename='" + peoplename + '\'' +
                    ", reason='" + reason + '\'' +
                    ", content='" + content + '\'' +
                    ", stime='" + stime + '\'' +
                    ", etime='" + etime + '\'' +
                    '}';
        }
    }

}
