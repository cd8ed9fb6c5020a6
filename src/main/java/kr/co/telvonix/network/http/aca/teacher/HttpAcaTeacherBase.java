/*
 * Base for the teacher response classes, adding an int status to HttpBaseDomain. Each teacher
 * class here declares its own static getType and overrides getUrlHeader.
 */
package kr.co.telvonix.network.http.aca.teacher;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpAcaTeacherBase extends HttpBaseDomain {

    /**
     * Starts at -1, and Gson leaves that value when the body has no status key.
     */
    private int status    = -1;

    /**
     * Static, so HttpAcaTeacherBase.getType() always yields this base type, never a subclass.
     */
    public static Type  getType() {  return new TypeToken<HttpAcaTeacherBase>(){}.getType(); }
    public  String  getUrlHeader() { return (isSSL) ? "https://" : "http://";  }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    @Override
    public String toString() {
        return "HttpAcaTeacherBase{" +
                "status=" + status +
                '}';
    }
}
