/*
 * Response model for exam results: an integer status (-1 until set) and a list of ExamInfo rows,
 * one per score record. Each row carries ids, class and subject names, exam categories, score,
 * full marks, ranks, averages, head counts and a teacher comment. The response and the inner row
 * class are both Serializable. Each row holds a reference to its enclosing HttpExamInfo, so
 * serializing one row writes the whole response with it. The class offers only accessors; no
 * scores or ranks are computed here.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpExamInfo extends HttpBaseDomain implements Serializable {
    /**
     * Fixed so instances written by one build can still be read after compatible changes to the
     * class; changing it makes previously serialized HttpExamInfo data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 103572512953861893L;
    private int status = -1;
    /**
     * Null until setStudentdata is called, so readers must check for null before iterating.
     */
    private ArrayList<ExamInfo> studentdata = null;

    public static Type getType() {
        return new TypeToken<HttpExamInfo>() {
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

    public ArrayList<ExamInfo> getStudentdata() {
        return studentdata;
    }

    public void setStudentdata(ArrayList<ExamInfo> studentdata) {
        this.studentdata = studentdata;
    }

    @Override
    public String toString() {
        return "HttpExamInfo{" +
                "status=" + status +
                ", studentdata=" + studentdata +
                '}';
    }

    /**
     * ExamInfo declares no serialVersionUID of its own, so its stream id is computed from the
     * class's current shape and changes whenever fields or methods are added or altered.
     */
    public class ExamInfo implements Serializable {

        private String date = null;                     //시험 일자
        /**
         * Numeric ids default to 0, so a 0 cannot be told apart from an id that was never set.
         */
        private int classid = 0;                        //반 아이디
        private String classname = null;                //반명
        private int studentid = 0;                      //학생 아이디
        private int examid = 0;                         //시험 아이디
        private String schoolgrade = null;              //학년
        private String grade = null;                    //학기
        private String skubun = null;                   //성적 구분
        private String subjectname = null;              //과목명
        private int esubjectid = 0;                     //과목 아이디
        private String kubun = null;                    //시험 구분
        /**
         * Full marks and score are floats: a score like 87.5 out of 100 is held exactly, but
         * values such as 0.1 are approximated, so round before display.
         */
        private float fpoint = 0.0f;                    //만점
        private int id = 0;                             //성적 아이디
        private String kind = null;                     //시험 분류
        /**
         * Ranks and head counts are plain ints taken as given; no method here relates a rank to
         * its count.
         */
        private int classgrade = 0;                     //반석차
        private int totgrade = 0;                       //총석차
        private float average = 0.0f;                   //득점 평균
        private float classaverage = 0.0f;
        private int classgradesum = 0;                  //분반수
        private int totgradesum = 0;                    //총인원
        private String opinion = null;                  //강사 코멘트
        private float point = 0.0f;                     //득점
        /**
         * Carried through as received; no method here reads or converts it.
         */
        private String npt = null;


        /**
         * The getters and setters below are direct field access with no validation or conversion,
         * so whoever fills the object must keep any ranges or pairings intact.
         */
        public int getClassid() {
            return classid;
        }

        public void setClassid(int classid) {
            this.classid = classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getSchoolgrade() {
            return schoolgrade;
        }

        public void setSchoolgrade(String schoolgrade) {
            this.schoolgrade = schoolgrade;
        }

        public String getSkubun() {
            return skubun;
        }

        public void setSkubun(String skubun) {
            this.skubun = skubun;
        }

        public float getAverage() {
            return average;
        }

        public void setAverage(float average) {
            this.average = average;
        }

        public int getClassgrade() {
            return classgrade;
        }

        public void setClassgrade(int classgrade) {
            this.classgrade = classgrade;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getEsubjectid() {
            return esubjectid;
        }

        public void setEsubjectid(int esubjectid) {
            this.esubjectid = esubjectid;
        }

        public int getExamid() {
            return examid;
        }

        public void setExamid(int examid) {
            this.examid = examid;
        }

        public float getFpoint() {
            return fpoint;
        }

        public void setFpoint(float fpoint) {
            this.fpoint = fpoint;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public String getKubun() {
            return kubun;
        }

        public void setKubun(String kubun) {
            this.kubun = kubun;
        }

        public String getNpt() {
            return npt;
        }

        public void setNpt(String npt) {
            this.npt = npt;
        }

        public String getOpinion() {
            return opinion;
        }

        public void setOpinion(String opinion) {
            this.opinion = opinion;
        }

        public float getPoint() {
            return point;
        }

        public void setPoint(float point) {
            this.point = point;
        }

        public int getStudentid() {
            return studentid;
        }

        public void setStudentid(int studentid) {
            this.studentid = studentid;
        }

        public String getSubjectname() {
            return subjectname;
        }

        public void setSubjectname(String subjectname) {
            this.subjectname = subjectname;
        }

        public int getTotgrade() {
            return totgrade;
        }

        public void setTotgrade(int totgrade) {
            this.totgrade = totgrade;
        }

        public float getClassaverage() {
            return classaverage;
        }

        public void setClassaverage(float classaverage) {
            this.classaverage = classaverage;
        }

        public int getClassgradesum() {
            return classgradesum;
        }

        public void setClassgradesum(int classgradesum) {
            this.classgradesum = classgradesum;
        }

        public int getTotgradesum() {
            return totgradesum;
        }

        public void setTotgradesum(int totgradesum) {
            this.totgradesum = totgradesum;
        }


        /**
         * Lists every field in declaration order, with strings quoted and numbers printed raw
         * (e.g. fpoint=100.0). Unset values therefore show as 'null' or 0 in logs.
         */
        @Override
        public String toString() {
            return "ExamInfo{" +
                    "date='" + date + '\'' +
                    ", classid=" + classid +
                    ", classname='" + classname + '\'' +
                    ", studentid=" + studentid +
                    ", examid=" + examid +
                    ", schoolgrade='" + schoolgrade + '\'' +
                    ", grade='" + grade + '\'' +
                    ", skubun='" + skubun + '\'' +
                    ", subjectname='" + subjectname + '\'' +
                    ", esubjectid=" + esubjectid +
                    ", kubun='" + kubun + '\'' +
                    ", fpoint=" + fpoint +
                    ", id=" + id +
                    ", kind='" + kind + '\'' +
                    ", classgrade=" + classgrade +
                    ", totgrade=" + totgrade +
                    ", average=" + average +
                    ", classaverage=" + classaverage +
                    ", classgradesum=" + classgradesum +
                    ", totgradesum=" + totgradesum +
                    ", opinion='" + opinion + '\'' +
                    ", point=" + point +
                    ", npt='" + npt + '\'' +
                    '}';
        }
    }
}
