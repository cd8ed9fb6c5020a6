/*
 * Plain data holder for three strings, ID, talkUserId and RegDate, used as the nested jsonData of
 * AcaOneSmsAuthCheck; it has no base class and no getType of its own.
 */
package kr.co.telvonix.network.http.acaone;

import java.io.Serializable;

public class AcaOneSmsAuthUserInfo implements Serializable {

    public String ID;
    public String talkUserId;
    public String RegDate;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTalkUserId() {
        return talkUserId;
    }

    public void setTalkUserId(String talkUserId) {
        this.talkUserId = talkUserId;
    }

    public String getRegDate() {
        return RegDate;
    }

    /**
     * The parameter is lower-case regDate, so the bare RegDate assignment targets the field;
     * renaming the parameter to RegDate would make it assign to itself.
     */
    public void setRegDate(String regDate) {
        RegDate = regDate;
    }

    @Override
    public String toString() {
        return "AcaOneSmsAuthUserInfo{" +
                "ID='" + ID + '\'' +
                ", talkUserId='" + talkUserId + '\'' +
                ", RegDate='" + RegDate + '\'' +
                '}';
    }
}
