/*
 * Describes one post: its ids, title and content, author details, like count, dates, Y/N flags and
 * at most one attachment. Most getters return the stored value unchanged, but getTitle and
 * getContent pass the text through EmoticonUtil and return an empty string when nothing is stored.
 * It does not extend HttpAcaNotiBase, so it has no status fields; it is used both in
 * HttpAcaNotiInfo's list and as HttpAcaNotiInfoDetail's item.
 */
package kr.co.telvonix.network.http.aca.channel;

import java.io.Serializable;

import kr.co.telvonix.network.util.EmoticonUtil;

public class HttpAcaNotiItemInfo implements Serializable {

    /**
     * -1 and null are starting values; a field that is never set, or is absent from the parsed
     * data, keeps them.
     */
    private long ItemSEQ = -1;                //아이템 고유번호
    private String CompCode = null;        //회사 고유번호
    private String Title = null;            //게시물 제목
    /**
     * Kept as the raw string; nothing here checks it against the three values listed.
     */
    private String ClassType = null; //Notice : 매니저 글, Class : 그룹글, My : 개인글
    private long UserSEQ = -1;                //작성자 유저번호
    private String UserName = null;        //작성자 유저명
    private String UserImage = null;        //작성자 유저 이미지
    private String UserGrade = null;        //작성자 유저 등급
    private String UserM_YN = null;        //사용자 탈퇴여부(Y 탈퇴, N 회원)
    private String Content = null;            //게시물 내용
    /**
     * -1 means the count was never set, which is distinct from a real count of zero.
     */
    private int FavCnt = -1;                //좋아요 수
    private String ReadDate = null;        //읽은시간
    private String UpdDate = null;        //갱신일
    private String RegDate = null;            //등록일
    private String TopYN = null;            //탑고정(Y 고정, N 없음)
    private String ShowUserYN = null;        //홈에서 등록유저 공개유무(Y,N)
    private String ActiveYN = null;        //게시물 삭제 여부(Y,N)
    /**
     * A single object rather than a list; it stays null when no attachment is set.
     */
    private HttpAcaNotiAttInfo AttInfo = null;    //첨부파일(무조건 1개만 첨부 가능)

    public String getClassType() {
        return ClassType;
    }

    public void setClassType(String classType) {
        ClassType = classType;
    }

    public long getItemSEQ() {
        return ItemSEQ;
    }

    public void setItemSEQ(long itemSEQ) {
        ItemSEQ = itemSEQ;
    }

    public String getCompCode() {
        return CompCode;
    }

    public void setCompCode(String compCode) {
        CompCode = compCode;
    }

    public String getTitle() {
        // getBytes encodes the title in the platform default charset, and those bytes go to the
        // shared EmoticonUtil instance, whose returned string is what callers get; a null title
        // yields "" rather than null.
        if (Title != null) {
            return EmoticonUtil.getInstance().stringByReplacingWithEmoticon(Title.getBytes());
        } else {
            return "";
        }
    }

    /**
     * Stores the raw title; the conversion happens only when it is read back through getTitle.
     */
    public void setTitle(String title) {
        Title = title;
    }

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

    public String getUserM_YN() {
        return UserM_YN;
    }

    public void setUserM_YN(String userM_YN) {
        UserM_YN = userM_YN;
    }

    public String getContent() {
        if(Content!=null){
            // Same conversion as getTitle: the stored content's bytes in the default charset go
            // through EmoticonUtil, and null content becomes "".
            return EmoticonUtil.getInstance().stringByReplacingWithEmoticon(Content.getBytes());
        } else {
            return "";
        }
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getFavCnt() {
        return FavCnt;
    }

    public void setFavCnt(int favCnt) {
        FavCnt = favCnt;
    }

    public String getReadDate() {
        return ReadDate;
    }

    public void setReadDate(String readDate) {
        ReadDate = readDate;
    }

    public String getUpdDate() {
        return UpdDate;
    }

    public void setUpdDate(String updDate) {
        UpdDate = updDate;
    }

    public String getRegDate() {
        return RegDate;
    }

    public void setRegDate(String regDate) {
        RegDate = regDate;
    }

    public String getTopYN() {
        return TopYN;
    }

    public void setTopYN(String topYN) {
        TopYN = topYN;
    }

    public String getActiveYN() {
        return ActiveYN;
    }

    public void setActiveYN(String activeYN) {
        ActiveYN = activeYN;
    }

    public HttpAcaNotiAttInfo getAttInfo() {
        return AttInfo;
    }

    public void setAttInfo(HttpAcaNotiAttInfo attInfo) {
        AttInfo = attInfo;
    }

    public String getShowUserYN() {
        return ShowUserYN;
    }

    public void setShowUserYN(String showUserYN) {
        ShowUserYN = showUserYN;
    }

    @Override
    public String toString() {
        // Prints the raw Title and Content fields, not the converted text that the getters return.
        return "HttpAcaNotiItemInfo{" +
                "ItemSEQ=" + ItemSEQ +
                ", CompCode='" + CompCode + '\'' +
                ", Title='" + Title + '\'' +
                ", ClassType='" + ClassType + '\'' +
                ", UserSEQ=" + UserSEQ +
                ", UserName='" + UserName + '\'' +
                ", UserImage='" + UserImage + '\'' +
                ", UserGrade='" + UserGrade + '\'' +
                ", UserM_YN='" + UserM_YN + '\'' +
                ", Content='" + Content + '\'' +
                ", FavCnt=" + FavCnt +
                ", ReadDate='" + ReadDate + '\'' +
                ", UpdDate='" + UpdDate + '\'' +
                ", RegDate='" + RegDate + '\'' +
                ", TopYN='" + TopYN + '\'' +
                ", ShowUserYN='" + ShowUserYN + '\'' +
                ", ActiveYN='" + ActiveYN + '\'' +
                ", AttInfo=" + AttInfo +
                '}';
    }
}
