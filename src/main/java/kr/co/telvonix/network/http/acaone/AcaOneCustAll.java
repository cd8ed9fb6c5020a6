/*
 * Maps a response whose jsonData is a list of UserInfo records, which Gson builds by field name
 * through getType. UserInfo is an inner field bag with public fields and matching accessors, so
 * callers may use either, and no value is derived or validated. This UserInfo adds custId,
 * tmpAdminYN and soleAdminYN beyond the UserInfo nested in AcaOneAuth, so the two classes are not
 * interchangeable.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneCustAll extends HttpAcaOneBase implements Serializable {
    /**
     * Gives Gson the full target type, and each call builds a fresh anonymous TypeToken.
     */
    public static Type getType() {
        return new TypeToken<AcaOneCustAll>() {
        }.getType();
    }

    /**
     * An inner class, so each instance is tied to an enclosing AcaOneCustAll. Gson fills it by
     * field name, so every field name must match its JSON key.
     */
    public class UserInfo implements Serializable {
        /**
         * custId, custNum, role, regUserId and freeDayCount are ints that read 0 when absent, and
         * the string fields read null.
         */
        public int custId;
        public int custNum;
        public String custName;
        public String custImg;
        public String nick;
        public String empYN;
        public int role;
        public String grade;
        public String adminYN;
        public int regUserId;
        public String startDate;
        public int freeDayCount;
        public String imageURL;
        public String acaStatus;
        public String custStatus;
        /**
         * tmpAdminYN and soleAdminYN have no accessors and are reached only as public fields.
         */
        public String tmpAdminYN;
        public String soleAdminYN;

        public int getCustId() {
            return custId;
        }

        public void setCustId(int custId) {
            this.custId = custId;
        }

        public int getCustNum() {
            return custNum;
        }

        public void setCustNum(int custNum) {
            this.custNum = custNum;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getCustImg() {
            return custImg;
        }

        public void setCustImg(String custImg) {
            this.custImg = custImg;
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

        public int getRegUserId() {
            return regUserId;
        }

        public void setRegUserId(int regUserId) {
            this.regUserId = regUserId;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public int getFreeDayCount() {
            return freeDayCount;
        }

        public void setFreeDayCount(int freeDayCount) {
            this.freeDayCount = freeDayCount;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }

        public String getAcaStatus() {
            return acaStatus;
        }

        public void setAcaStatus(String acaStatus) {
            this.acaStatus = acaStatus;
        }

        public String getCustStatus() {
            return custStatus;
        }

        public void setCustStatus(String custStatus) {
            this.custStatus = custStatus;
        }

        /**
         * Prints custId through custStatus in declaration order. The last two fields are not part
         * of the output.
         */
        @Override
        public String toString() {
            return "UserInfo{" +
                    "custId=" + custId +
                    ", custNum=" + custNum +
                    ", custName='" + custName + '\'' +
                    ", custImg='" + custImg + '\'' +
                    ", nick='" + nick + '\'' +
                    ", empYN='" + empYN + '\'' +
                    ", role=" + role +
                    ", grade='" + grade + '\'' +
                    ", adminYN='" + adminYN + '\'' +
                    ", regUserId=" + regUserId +
                    ", startDate='" + startDate + '\'' +
                    ", freeDayCount=" + freeDayCount +
                    ", imageURL='" + imageURL + '\'' +
                    ", acaStatus='" + acaStatus + '\'' +
                    ", custStatus='" + custStatus + '\'' +
                    '}';
        }
    }
    /**
     * Null when the response has no jsonData key. An empty JSON array gives an empty list instead.
     */
    public ArrayList<UserInfo> jsonData;

    public ArrayList<UserInfo> getJsonData() {
        return jsonData;
    }

    public void setJsonData(ArrayList<UserInfo> jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Prints the list through ArrayList.toString, which calls each UserInfo's toString.
     */
    @Override
    public String toString() {
        return "AcaOneCustAll{" +
                "jsonData=" + jsonData +
                '}';
    }
}
