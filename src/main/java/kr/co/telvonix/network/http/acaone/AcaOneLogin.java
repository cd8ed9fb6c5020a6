/*
 * Response model holding customer and user identifiers, a numeric role, several flag strings,
 * authorities both as a list of Auth items and as code strings, and a token string, on top of the
 * HttpAcaOneBase result fields. Every field is package-private and reached through getters and
 * setters. getType supplies the Type for Gson, and both this class and Auth implement
 * Serializable.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneLogin extends HttpAcaOneBase implements Serializable {

    /**
     * Package-private, so outside this package these are reachable only through the accessors
     * below, while Gson fills them by reflection regardless of visibility.
     */
    int custId;
    String custName;
    String custStatus;
    String custUserId;
    String nick;
    String empYN;  // 교직원 여부
    /**
     * Numeric ids stay 0 when the JSON omits them, since Java initializes int fields to 0 and Gson
     * leaves missing keys untouched.
     */
    int peopleId;
    int studentId; // 수강생 id
    int role;
    String grade;
    String adminYN;
    /**
     * authJson holds parsed Auth objects, while authCodes, menuCodes and svcCodes stay raw strings
     * whose format nothing in this class interprets.
     */
    ArrayList<Auth> authJson;
    String authCodes;
    String menuCodes;
    String svcCodes;
    String encToken;

    /**
     * Captures AcaOneLogin through an anonymous TypeToken subclass so callers get a Type to hand
     * to Gson.
     */
    public static Type getType() {
        return new TypeToken<AcaOneLogin>() {
        }.getType();
    }

    public int getCustId() {
        return custId;
    }

    public void setCustId(int custId) {
        this.custId = custId;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustStatus() {
        return custStatus;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    public String getCustUserId() {
        return custUserId;
    }

    public void setCustUserId(String custUserId) {
        this.custUserId = custUserId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getEmpYN() {
        return empYN;
    }

    public void setEmpYN(String empYN) {
        this.empYN = empYN;
    }

    public int getPeopleId() {
        return peopleId;
    }

    public void setPeopleId(int peopleId) {
        this.peopleId = peopleId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAdminYN() {
        return adminYN;
    }

    public void setAdminYN(String adminYN) {
        this.adminYN = adminYN;
    }

    public ArrayList<Auth> getAuthJson() {
        return authJson;
    }

    public void setAuthJson(ArrayList<Auth> authJson) {
        this.authJson = authJson;
    }

    public String getAuthCodes() {
        return authCodes;
    }

    public void setAuthCodes(String authCodes) {
        this.authCodes = authCodes;
    }

    public String getMenuCodes() {
        return menuCodes;
    }

    public void setMenuCodes(String menuCodes) {
        this.menuCodes = menuCodes;
    }

    public String getSvcCodes() {
        return svcCodes;
    }

    public void setSvcCodes(String svcCodes) {
        this.svcCodes = svcCodes;
    }

    public String getEncToken() {
        return encToken;
    }

    public void setEncToken(String encToken) {
        this.encToken = encToken;
    }

    @Override
    public String getResYN() {
        return resYN;
    }

    @Override
    public void setResYN(String resYN) {
        this.resYN = resYN;
    }

    @Override
    public int getResCode() {
        return resCode;
    }

    @Override
    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    @Override
    public String getResMsg() {
        return resMsg;
    }

    @Override
    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    /**
     * Prints the sixteen fields declared here but none of the inherited resYN, resCode or resMsg
     * values, unlike AcaOneFindIdName and the SMS models.
     */
    @Override
    public String toString() {
        return "AcaOneLogin{" +
                "custId=" + custId +
                ", custName='" + custName + '\'' +
                ", custStatus='" + custStatus + '\'' +
                ", custUserId='" + custUserId + '\'' +
                ", nick='" + nick + '\'' +
                ", empYN='" + empYN + '\'' +
                ", peopleId=" + peopleId +
                ", studentId=" + studentId +
                ", role=" + role +
                ", grade='" + grade + '\'' +
                ", adminYN='" + adminYN + '\'' +
                ", authJson=" + authJson +
                ", authCodes='" + authCodes + '\'' +
                ", menuCodes='" + menuCodes + '\'' +
                ", svcCodes='" + svcCodes + '\'' +
                ", encToken='" + encToken + '\'' +
                '}';
    }

    /**
     * Non-static inner class, so an Auth created with new needs an enclosing AcaOneLogin and keeps
     * a hidden reference to it; Java serialization of such an Auth writes that AcaOneLogin too.
     */
    public class Auth implements Serializable {

        public String code;
        public String name;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Used when authJson is printed, since ArrayList.toString calls it for each element.
         */
        @Override
        public String toString() {
            return "Auth{" +
                    "code='" + code + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
