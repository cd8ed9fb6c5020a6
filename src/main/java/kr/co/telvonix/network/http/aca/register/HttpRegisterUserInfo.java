/*
 * Models a decoded server reply made of a status code and a list of student records, where each
 * record holds personal and school text fields and a nested list of classes. getType supplies the
 * generic Type that Gson's fromJson needs to build this class, and getUrlHeader picks the URL
 * scheme from the isSSL flag inherited from HttpBaseDomain. The reply, StudentInfo and ClassInfo
 * hold only plain values and lists, and none of their methods checks or links one field to
 * another.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpRegisterUserInfo extends HttpBaseDomain {
    /**
     * Fixed so the serialized form stays readable after compatible edits; StudentInfo and
     * ClassInfo declare none, so the JVM computes theirs from their current members.
     */
    private static final long serialVersionUID = -2793811232317678767L;

    /**
     * Starts at -1 rather than the int default of 0, so an instance whose status was never
     * assigned reads back -1.
     */
    private int status = -1;
    /**
     * Null until assigned, so callers must handle null as well as an empty list; the setter keeps
     * the passed list itself and the getter returns that same list, so changes through either
     * reference show up here.
     */
    private ArrayList<StudentInfo> studentdata = null;

    /**
     * The anonymous TypeToken subclass captures HttpRegisterUserInfo as a runtime Type, and a new
     * token is built on each call.
     */
    public static Type getType() {
        return new TypeToken<HttpRegisterUserInfo>() {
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

    public ArrayList<StudentInfo> getStudentdata() {
        return studentdata;
    }

    public void setStudentdata(ArrayList<StudentInfo> studentdata) {
        this.studentdata = studentdata;
    }

    @Override
    public String toString() {
        // ArrayList.toString calls StudentInfo.toString on each element, so one call renders the
        // whole nested tree; a null list prints as studentdata=null.
        return "HttpRegisterUserInfo{" +
                "studentdata=" + studentdata +
                ", status=" + status +
                '}';
    }

    /**
     * Static nested record, so it can be created without an enclosing reply. Numeric-looking
     * values such as bonustotal and zipcode are kept as text and never parsed here.
     */
    public static class StudentInfo implements Serializable {
        private String name = null;
        private String studentid = null;
        private String mid = null;
        private String schoolname = null;
        private String schoolyear = null;
        private String phonehome = null;
        private String handphone = null;
        private String specialty = null;
        private String sex = null;
        private String zipcode = null;
        private String guaddr = null;
        private String doaddr = null;
        private String bonustotal = null;
        private ArrayList<ClassInfo> classinfo = null;
        private String cardnum = null;
        private String companyCode = null;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getStudentid() {
            return studentid;
        }

        public void setStudentid(String studentid) {
            this.studentid = studentid;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public void setSchoolname(String schoolname) {
            this.schoolname = schoolname;
        }

        public String getSchoolyear() {
            return schoolyear;
        }

        public void setSchoolyear(String schoolyear) {
            this.schoolyear = schoolyear;
        }

        public String getPhonehome() {
            return phonehome;
        }

        public void setPhonehome(String phonehome) {
            this.phonehome = phonehome;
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

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        public String getGuaddr() {
            return guaddr;
        }

        public void setGuaddr(String guaddr) {
            this.guaddr = guaddr;
        }

        public String getDoaddr() {
            return doaddr;
        }

        public void setDoaddr(String doaddr) {
            this.doaddr = doaddr;
        }

        public String getBonustotal() {
            return bonustotal;
        }

        public void setBonustotal(String bonustotal) {
            this.bonustotal = bonustotal;
        }

        public ArrayList<ClassInfo> getClassinfo() {
            return classinfo;
        }

        public void setClassinfo(ArrayList<ClassInfo> classinfo) {
            this.classinfo = classinfo;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public String getCardnum() {
            return cardnum;
        }

        public void setCardnum(String cardnum) {
            this.cardnum = cardnum;
        }

        @Override
        public String toString() {
            // Quotes each String field without escaping, so a null field and the text "null" both
            // print as name='null'; classinfo prints unquoted through ClassInfo.toString.
            return "StudentInfo{" +
                    "name='" + name + '\'' +
                    ", studentid='" + studentid + '\'' +
                    ", mid='" + mid + '\'' +
                    ", schoolname='" + schoolname + '\'' +
                    ", schoolyear='" + schoolyear + '\'' +
                    ", phonehome='" + phonehome + '\'' +
                    ", handphone='" + handphone + '\'' +
                    ", specialty='" + specialty + '\'' +
                    ", sex='" + sex + '\'' +
                    ", zipcode='" + zipcode + '\'' +
                    ", guaddr='" + guaddr + '\'' +
                    ", doaddr='" + doaddr + '\'' +
                    ", bonustotal='" + bonustotal + '\'' +
                    ", classinfo=" + classinfo +
                    ", cardnum='" + cardnum + '\'' +
                    ", companyCode='" + companyCode + '\'' +
                    '}';
        }

        /**
         * Static, so from outside it is named HttpRegisterUserInfo.StudentInfo.ClassInfo.
         */
        public static class ClassInfo implements Serializable {
            private String classid = null;
            private String classname = null;

            public String getClassid() {
                return classid;
            }

            public void setClassid(String classid) {
                this.classid = classid;
            }

            public String getClassname() {
                return classname;
            }

            public void setClassname(String classname) {
                this.classname = classname;
            }

            @Override
            public String toString() {
                return "ClassInfo{" +
                        "classid='" + classid + '\'' +
                        ", classname='" + classname + '\'' +
                        '}';
            }
        }
    }
}
