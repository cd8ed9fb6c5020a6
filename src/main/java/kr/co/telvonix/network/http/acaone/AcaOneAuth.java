/*
 * Carries an account response that Gson builds by field name through getType. It fills the public
 * fields declared at the end of the class, such as oneToken, loginId, userId and the talk login
 * values. Callers may read these fields directly or through the accessors, which read and write
 * the same fields. getHandPhone2 is the only method that derives a value: it builds a hyphenated
 * phone number from handPhone. The nested UserInfo class is a separate field bag with its own
 * accessors and toString.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneAuth extends HttpAcaOneBase implements Serializable {
    /**
     * Gives Gson the full target type, and each call builds a fresh anonymous TypeToken.
     */
    public static Type getType() {
        return new TypeToken<AcaOneAuth>() {
        }.getType();
    }
    /**
     * Prints every account field except authKey. authKey has no getter or setter either, so it is
     * reached only as a public field.
     */
    @Override
    public String toString() {
        return "AcaOneAuth{" +
                "oneToken='" + oneToken + '\'' +
                ", loginId='" + loginId + '\'' +
                ", userId=" + userId +
                ", talkUserId=" + talkUserId +
                ", talkLoginId='" + talkLoginId + '\'' +
                ", talkLoginTk='" + talkLoginTk + '\'' +
                ", userName='" + userName + '\'' +
                ", handPhone='" + handPhone + '\'' +
                ", realNameYN='" + realNameYN + '\'' +
                ", pwYN='" + pwYN + '\'' +
                ", termsYN='" + termsYN + '\'' +
                ", loginDateTime='" + loginDateTime + '\'' +
                ", sleepDateTime='" + sleepDateTime + '\'' +
                ", userStatus='" + userStatus + '\'' +
                '}';
    }
    public String getTalkLoginId() {
        return talkLoginId;
    }

    public void setTalkLoginId(String talkLoginId) {
        this.talkLoginId = talkLoginId;
    }

    public String getTalkLoginTk() {
        return talkLoginTk;
    }

    public void setTalkLoginTk(String talkLoginTk) {
        this.talkLoginTk = talkLoginTk;
    }

    public String getOneToken() {
        return oneToken;
    }

    public void setOneToken(String oneToken) {
        this.oneToken = oneToken;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Returns 0 when the response had no userId, since the field is a primitive int. getTalkUserId
     * behaves the same way.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTalkUserId() {
        return talkUserId;
    }

    public void setTalkUserId(int talkUserId) {
        this.talkUserId = talkUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHandPhone() {
        return handPhone;
    }

    /**
     * Returns handPhone with hyphens. It returns the value unchanged when StringUtil.isNotEmpty
     * rejects it or when it has fewer than 10 characters, so "010123456" comes back as is. Inputs
     * longer than 11 characters take the same cut at 8 as 11-digit numbers, so "010123456789"
     * becomes "010-1234-56789". The characters are never checked to be digits.
     */
    public String getHandPhone2() {
        if (StringUtil.isNotEmpty(getHandPhone())){
            if (getHandPhone().length() >= 10){
                // Puts the first hyphen after the three-character prefix. str is then one
                // character longer than handPhone, which is why the cut positions below count that
                // hyphen.
                String str = getHandPhone().subSequence(0,3) + "-" + getHandPhone().substring(3, getHandPhone().length());
                // Cuts at index 8 (prefix, hyphen, four characters), or at index 7 for 10 digits.
                // 11 digits give "010-1234-5678", while 10 digits give "011-123-4567".
                int cut = getHandPhone().length() == 10 ? 7 : 8;
                // Inserts the second hyphen at the cut and keeps the rest of str after it, so the
                // result is two characters longer than handPhone.
                return str.subSequence(0,cut) + "-" + str.substring(cut, str.length());
            }else{
                // With nine or fewer characters no hyphen pattern applies, so the raw value is
                // returned.
                return getHandPhone();
            }
        }else{
            // This branch covers whatever StringUtil.isNotEmpty rejects, and the value is handed
            // back untouched.
            return getHandPhone();
        }
    }

    public void setHandPhone(String handPhone) {
        this.handPhone = handPhone;
    }

    public String getRealNameYN() {
        return realNameYN;
    }

    public void setRealNameYN(String realNameYN) {
        this.realNameYN = realNameYN;
    }

    public String getPwYN() {
        return pwYN;
    }

    public void setPwYN(String pwYN) {
        this.pwYN = pwYN;
    }

    public String getTermsYN() {
        return termsYN;
    }

    public void setTermsYN(String termsYN) {
        this.termsYN = termsYN;
    }

    public String getLoginDateTime() {
        return loginDateTime;
    }

    public void setLoginDateTime(String loginDateTime) {
        this.loginDateTime = loginDateTime;
    }

    public String getSleepDateTime() {
        return sleepDateTime;
    }

    public void setSleepDateTime(String sleepDateTime) {
        this.sleepDateTime = sleepDateTime;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * A nested field bag whose public fields can also be reached through the accessors below. As
     * an inner class, each instance belongs to an enclosing AcaOneAuth, and Gson maps its fields
     * by name.
     */
    public class UserInfo implements Serializable {
        public int custNum;
        public String custName;
        public String custImg;
        public String nick;
        public String empYN;
        /**
         * role, regUserId and freeDayCount are ints, so they read 0 when unset. The remaining
         * fields are strings that read null.
         */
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
         * Prints all fourteen fields in declaration order, with strings quoted and ints bare.
         */
        @Override
        public String toString() {
            return "UserInfo{" +
                    "custNum=" + custNum +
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
    }

    /**
     * These fields are public, so callers can use them with or without the accessors. Gson maps
     * them by field name, so renaming one changes which JSON key fills it. The int ids stay 0 when
     * their keys are absent.
     */
    public String oneToken;
    public String loginId;
    public int userId;
    public int talkUserId;
    public String talkLoginId;
    public String talkLoginTk;
    public String userName;
    public String handPhone;
    public String realNameYN;
    public String pwYN;
    public String termsYN;
    public String loginDateTime;
    public String sleepDateTime;
    public String authKey;
    public String userStatus;
}
