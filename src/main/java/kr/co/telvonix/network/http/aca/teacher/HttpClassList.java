/*
 * Wraps a list of class entries whose element type is ClassInfo nested in
 * HttpRegisterUserInfo.StudentInfo, so changes to that type change what this list holds. Gson
 * parses into it through getType, and the class is Serializable with a fixed version id.
 */
package kr.co.telvonix.network.http.aca.teacher;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;

// 학생 & 선생님 수강과목(반) 리스트
public class HttpClassList extends HttpAcaTeacherBase implements Serializable {
    private static final long serialVersionUID = -2278690432666336286L;
    /**
     * Private and null by default, and read through getClasslist only.
     */
    private ArrayList<HttpRegisterUserInfo.StudentInfo.ClassInfo> classlist = null;

    public static Type  getType() {  return new TypeToken<HttpClassList>(){}.getType(); }

    @Override
    public String  getUrlHeader() {
        return (isSSL) ? "https://" : "http://";
    }

    public ArrayList<HttpRegisterUserInfo.StudentInfo.ClassInfo> getClasslist() {
        return classlist;
    }

    public void setClasslist(ArrayList<HttpRegisterUserInfo.StudentInfo.ClassInfo> classlist) {
        this.classlist = classlist;
    }

    @Override
    public String toString() {
        // The label reads "HttpClass", not the full class name, so log searches must use that
        // text.
        return "HttpClass{" +
                "classlist=" + classlist +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
