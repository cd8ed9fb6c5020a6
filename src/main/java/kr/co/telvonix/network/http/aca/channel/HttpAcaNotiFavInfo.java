/*
 * Holds one user's like entry: user number, name, image, grade, withdrawal flag and registration
 * date, with plain getters and setters. It neither extends HttpAcaNotiBase nor has a getType, so
 * it carries no status fields; HttpAcaNotiInfoDetail keeps a list of it.
 */
package kr.co.telvonix.network.http.aca.channel;

import java.io.Serializable;

public class HttpAcaNotiFavInfo implements Serializable {

    /**
     * -1 marks a user number that was never set.
     */
    private long UserSEQ = -1;                //좋아요(등록한)유저번호
    private String UserName = null;        //좋아요(등록한)유저명
    private String UserImage = null;        //좋아요(등록한)유저 이미지
    private String UserGrade = null;        //좋아요(등록한)유저 등급
    /**
     * Kept as the raw "Y"/"N" string; nothing here turns it into a boolean.
     */
    private String UserM_YN = null;        //사용자 탈퇴여부(Y 탈퇴, N 회원)
    /**
     * The date is kept as text, so any parsing or formatting is left to the caller.
     */
    private String RegDate = null;            //좋아요 등록일


    public long getUserSEQ() {
        return UserSEQ;
    }

    public void setUserSEQ(long userSEQ) {
        UserSEQ = userSEQ;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getUserGrade() {
        return UserGrade;
    }

    public void setUserGrade(String userGrade) {
        UserGrade = userGrade;
    }

    public String getRegDate() {
        return RegDate;
    }

    public void setRegDate(String regDate) {
        RegDate = regDate;
    }

    public String getUserM_YN() {
        return UserM_YN;
    }

    public void setUserM_YN(String userM_YN) {
        UserM_YN = userM_YN;
    }

    @Override
    public String toString() {
        return "HttpAcaNotiFavInfo{" +
                "UserSEQ=" + UserSEQ +
                ", UserName='" + UserName + '\'' +
                ", UserImage='" + UserImage + '\'' +
                ", UserGrade='" + UserGrade + '\'' +
                ", UserM_YN='" + UserM_YN + '\'' +
                ", RegDate='" + RegDate + '\'' +
                '}';
    }
}
