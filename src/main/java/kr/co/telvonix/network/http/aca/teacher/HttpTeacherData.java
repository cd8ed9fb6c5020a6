/*
 * Gson fills this teacher class entry field by field from JSON keys of the same names; every value
 * but id is a string.
 */
package kr.co.telvonix.network.http.aca.teacher;

import java.io.Serializable;

/**
 * 선생님 담당 반 정보 (HttpTeacher.teacherdata 항목)
 */
public class HttpTeacherData implements Serializable {

    /**
     * -1 marks a missing id, since Gson leaves the initializer when the key is absent.
     */
    private int id = -1;
    private String name = null;
    private String schoolgrade = null;
    private String grade = null;
    private String classid = null;
    private String classname = null;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchoolgrade() {
        return schoolgrade;
    }

    public String getGrade() {
        return grade;
    }

    public String getClassid() {
        return classid;
    }

    public String getClassname() {
        return classname;
    }
}
