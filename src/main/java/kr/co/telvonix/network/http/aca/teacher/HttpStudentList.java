/*
 * Wraps a list of StudentMinInfo entries, each holding a student's id, name, phone number,
 * specialty and a move1 flag. Gson parses into the outer class through getType, and fills each
 * entry through the nested static class. Both types are Serializable with fixed version ids, so
 * their fields should only change with care.
 */
package kr.co.telvonix.network.http.aca.teacher;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

// 선생님 - 학생 리스트
public class HttpStudentList extends HttpAcaTeacherBase implements Serializable {
    /**
     * Fixed so stored instances stay readable across compatible field changes.
     */
    private static final long serialVersionUID = 3302192311442274112L;

    /**
     * Null when the body has no studentdata key, so callers must check it before iterating.
     */
    private ArrayList<StudentMinInfo> studentdata = null; // 학생정보

    public static Type  getType() {  return new TypeToken<HttpStudentList>(){}.getType(); }
    @Override
    public String  getUrlHeader() {
        return (isSSL) ? "https://" : "http://";
    }


    public ArrayList<StudentMinInfo> getStudentdata() {
        return studentdata;
    }

    public void setStudentdata(ArrayList<StudentMinInfo> studentdata) {
        this.studentdata = studentdata;
    }

    @Override
    public String toString() {
        return "HttpStudentList{" +
                "studentdata=" + studentdata +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Static so Gson can build entries without an outer instance, and Serializable so the list can
     * be serialized with the outer object.
     */
    public static class StudentMinInfo implements Serializable {
        private static final long serialVersionUID = 1297411838831608511L;
        private String studentid    = null; // 학생아이디
        private String studentname  = null; // 학생이름
        private String handphone    = null; // 핸드폰번호
        private String specialty    = null; // 특기
        /**
         * -1 stays when the key is missing, so it is neither the 0 nor the 1 case described on the
         * right.
         */
        private int move1           = -1;   // 필터링 여부 0 이면 필터링 학생    1 이면 필터링 안된 학생

        public String getStudentid() {
            return studentid;
        }

        public void setStudentid(String studentid) {
            this.studentid = studentid;
        }

        public String getStudentname() {
            return studentname;
        }

        public void setStudentname(String studentname) {
            this.studentname = studentname;
        }

        public String getHandphone() {
            return handphone;
        }

        public void setHandphone(String handphone) {
            this.handphone = handphone;
        }

        public String getSpecialty() {
            return specialty;
        }

        public void setSpecialty(String specialty) {
            this.specialty = specialty;
        }

        public int getMove1() {
            return move1;
        }

        public void setMove1(int move1) {
            this.move1 = move1;
        }

        @Override
        public String toString() {
            // The output includes handphone, so printed instances carry phone numbers.
            return "StudentMinInfo{" +
                    "studentid='" + studentid + '\'' +
                    ", studentname='" + studentname + '\'' +
                    ", handphone='" + handphone + '\'' +
                    ", specialty='" + specialty + '\'' +
                    ", move1=" + move1 +
                    '}';
        }
    }

}
