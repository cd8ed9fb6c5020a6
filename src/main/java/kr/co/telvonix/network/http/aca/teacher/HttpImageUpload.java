/*
 * Holds a student id and a file name for a student image upload, both strings and null until set.
 * getType gives Gson this class's Type. Unlike most teacher classes here, it does not implement
 * Serializable.
 */
package kr.co.telvonix.network.http.aca.teacher;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

// 선생님 - 학생 이미지 업로드
public class HttpImageUpload extends HttpAcaTeacherBase {
    /**
     * Null unless set or parsed.
     */
    private String studentid   = null;      // 학생아이디
    /**
     * Holds the file name only, not the file content.
     */
    private String studentfile = null;      // 파일명

    public static Type  getType() {  return new TypeToken<HttpImageUpload>(){}.getType(); }
    @Override
    public String  getUrlHeader() {
        return (isSSL) ? "https://" : "http://";
    }

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentfile() {
        return studentfile;
    }

    public void setStudentfile(String studentfile) {
        this.studentfile = studentfile;
    }


    @Override
    public String toString() {
        return "HttpImageUpload{" +
                "studentid='" + studentid + '\'' +
                ", studentfile='" + studentfile + '\'' +
                '}';
    }
}
