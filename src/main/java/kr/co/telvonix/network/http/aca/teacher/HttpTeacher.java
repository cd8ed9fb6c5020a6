/*
 * Holds the fields for teacher queries and student lookups, plus a list of HttpTeacherData
 * entries. All values are strings except the list, and each stays null until set or parsed.
 * Several string flags change meaning when set to "1", as the field comments note. getType gives
 * Gson the Type for this class, and a fixed serialVersionUID keeps serialized forms compatible.
 */
package kr.co.telvonix.network.http.aca.teacher;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

// 선생님 정보
public class HttpTeacher extends HttpAcaTeacherBase implements Serializable {
    /**
     * Keep fixed unless the serialized form is meant to break.
     */
    private static final long serialVersionUID = 4035669267457479146L;

    private String userid = null;
    private String mid    = null;
    /**
     * A String holding "1" or "0" per the comment, so callers compare text, not numbers.
     */
    private String type   = null;   // 대표 1/ 선생님 0
    private String handphone = null;

    /**
     * Null until set; no format is checked here.
     */
    private String cid = null;   // 학원코드

    // 학생조회
    private String search = null;     //검색어
    /**
     * A free-form String with no check on its value.
     */
    private String unpaid = null;
    /**
     * Compared as text, so only the value "1" matches the case in the comment.
     */
    private String hide_phonenum  = null;     // 1인 경우 전화번호를 보여주지 않는다.
    /**
     * A String flag like the one above, and null when it was never set.
     */
    private String hide_address   =  null;    // 1인 경우 주소를 찍지 않는다.
    /**
     * Per its comment, "1" hides every number, which goes further than hide_phonenum alone.
     */
    private String hide_AllTelnum = null ;    //1인 경우 아무번호를 노출시키지 않는다.

    /**
     * A String, so the "1" case in the comment is text.
     */
    private String level = null; // 1 이면 미납여부 체크된 경우.
    private String acanum = null;

    /**
     * Null until set or parsed; the entries are HttpTeacherData objects.
     */
    private ArrayList<HttpTeacherData> teacherdata = null;

    /**
     * Static, so an instance getter named getType() could not coexist here with the same
     * signature.
     */
    public static Type  getType() {  return new TypeToken<HttpTeacher>(){}.getType(); }

    @Override
    public String  getUrlHeader() {
        return (isSSL) ? "https://" : "http://";
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Setter for type; reading it goes through getTeacherType instead.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the type field; the name avoids a clash with the static getType() above.
     */
    public String getTeacherType() {
        return type;
    }

    public String getHandphone() {
        return handphone;
    }

    public void setHandphone(String handphone) {
        this.handphone = handphone;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAcanum() {
        return acanum;
    }

    public void setAcanum(String acanum) {
        this.acanum = acanum;
    }

    public ArrayList<HttpTeacherData> getTeacherdata() {
        return teacherdata;
    }

    public void setTeacherdata(ArrayList<HttpTeacherData> teacherdata) {
        this.teacherdata = teacherdata;
    }

    public String getUnpaid() {
        return unpaid;
    }

    public void setUnpaid(String unpaid) {
        this.unpaid = unpaid;
    }

    public String getHide_phonenum() {
        return hide_phonenum;
    }

    public void setHide_phonenum(String hide_phonenum) {
        this.hide_phonenum = hide_phonenum;
    }

    public String getHide_address() {
        return hide_address;
    }

    public void setHide_address(String hide_address) {
        this.hide_address = hide_address;
    }

    public String getHide_AllTelnum() {
        return hide_AllTelnum;
    }

    public void setHide_AllTelnum(String hide_AllTelnum) {
        this.hide_AllTelnum = hide_AllTelnum;
    }

    @Override
    public String toString() {
        // Prints every field including handphone and the teacher list, so log output carries
        // contact numbers.
        return "HttpTeacher{" +
                "userid='" + userid + '\'' +
                ", mid='" + mid + '\'' +
                ", type='" + type + '\'' +
                ", handphone='" + handphone + '\'' +
                ", cid='" + cid + '\'' +
                ", search='" + search + '\'' +
                ", unpaid='" + unpaid + '\'' +
                ", hide_phonenum='" + hide_phonenum + '\'' +
                ", hide_address='" + hide_address + '\'' +
                ", hide_AllTelnum='" + hide_AllTelnum + '\'' +
                ", level='" + level + '\'' +
                ", acanum='" + acanum + '\'' +
                ", teacherdata=" + teacherdata +
                '}';
    }

    /**
     * Exposes the fixed serialization version id.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


}
