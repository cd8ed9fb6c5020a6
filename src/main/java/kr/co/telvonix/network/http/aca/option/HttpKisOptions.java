/*
 * Response model for a Kis payment check: a result flag, a message, and a list of KisStudentOption
 * entries with a student id, name and amount, all kept as strings. It extends HttpAcaOptionBase
 * for status and the scheme prefix. It supplies its own TypeToken Type so a parser builds this
 * subclass.
 */
package kr.co.telvonix.network.http.aca.option;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class HttpKisOptions extends HttpAcaOptionBase implements Serializable {
    private String kisResult = null;	//비회원 Kis 결제 가능여부
    private String resMsg = null;		//Kis 비회원에게 전달할 메시지
    /**
     * Null until set, so callers must check before iterating.
     */
    private ArrayList<KisStudentOption> studentList = null;

    /**
     * Hides HttpAcaOptionBase.getType(). The anonymous TypeToken subclass fixes HttpKisOptions as
     * its type argument, which is what lets the returned Type name this subclass.
     */
    public static Type getType() {
        return new TypeToken<HttpKisOptions>() {
        }.getType();
    }

    @Override
    public String getUrlHeader() {
        if (isSSL)
            return "https://";
        else
            return "http://";
    }

    public String getKisResult() {
        return kisResult;
    }

    public void setKisResult(String kisResult) {
        this.kisResult = kisResult;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public ArrayList<KisStudentOption> getStudentList() {
        return studentList;
    }

    public void setStudentList(ArrayList<KisStudentOption> studentList) {
        this.studentList = studentList;
    }

    @Override
    public String toString() {
        return "HttpKisOptions{" +
                "kisResult='" + kisResult + '\'' +
                ", resMsg='" + resMsg + '\'' +
                ", studentList=" + studentList +
                '}';
    }


    public class KisStudentOption implements Serializable {
        private String studentId = null;
        private String studentName = null;
        /**
         * The amount stays a string, so sums or comparisons need parsing first, and a non-numeric
         * value would only fail at that parsing step.
         */
        private String money = null;

        public String getStudentId() {
            return studentId;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        @Override
        public String toString() {
            return "KisStudentOption{" +
                    "studentId='" + studentId + '\'' +
                    ", studentName='" + studentName + '\'' +
                    ", money='" + money + '\'' +
                    '}';
        }
    }
}
