/*
 * Carries a list of per-student bonus totals to send. Each StudentBonusInfo pairs a student id
 * with a total, both as strings. The class and its nested type are Serializable, and getType gives
 * Gson the Type that parses into this class.
 */
package kr.co.telvonix.network.http.aca.teacher;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

// 선생님 - 상벌점 전송
public class HttpBonusInsert extends HttpAcaTeacherBase implements Serializable {
    /**
     * Fixed so instances serialized before a field change can still be read, as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -1057301373028317860L;
    /**
     * Public and null by default; callers must handle a missing list, since toString prints "null"
     * in that case.
     */
    public ArrayList<StudentBonusInfo> studentdata = null;

    public static Type  getType() {  return new TypeToken<HttpBonusInsert>(){}.getType(); }
    @Override
    public String  getUrlHeader() {
        return (isSSL) ? "https://" : "http://";
    }

    public ArrayList<StudentBonusInfo> getStudentdata() {
        return studentdata;
    }

    public void setStudentdata(ArrayList<StudentBonusInfo> studentdata) {
        this.studentdata = studentdata;
    }

    @Override
    public String toString() {
        return "HttpBonusInsert{" +
                "studentdata=" + studentdata +
                '}';
    }

    /**
     * Static and Serializable so a list of these can be serialized along with the outer object.
     */
    public static class StudentBonusInfo implements Serializable {
        private static final long serialVersionUID = 8487205567083991652L;
        public String studentid  = null;
        /**
         * Held as a String, so no numeric range or sign is enforced here.
         */
        public String bonustotal = null;


        public String getStudentid() {
            return studentid;
        }

        public void setStudentid(String studentid) {
            this.studentid = studentid;
        }

        public String getBonustotal() {
            return bonustotal;
        }

        public void setBonustotal(String bonustotal) {
            this.bonustotal = bonustotal;
        }

        @Override
        public String toString() {
            return "StudentBonusInfo{" +
                    "studentid='" + studentid + '\'' +
                    ", bonustotal='" + bonustotal + '\'' +
                    '}';
        }
    }
}
