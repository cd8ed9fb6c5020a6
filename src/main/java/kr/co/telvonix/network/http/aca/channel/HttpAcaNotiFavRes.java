/*
 * Parses the result of registering or removing a like: the item number, the like ID and the update
 * time, plus the inherited status code and error message.
 */
package kr.co.telvonix.network.http.aca.channel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HttpAcaNotiFavRes extends HttpAcaNotiBase {

    /**
     * A String here, while HttpAcaNotiItemInfo keeps ItemSEQ as a long; the field name also
     * differs in case, ItemSeq versus ItemSEQ, and under Gson's default naming that is a different
     * key.
     */
    private String ItemSeq = null;    //아이템 고유번호
    private String FavID = null;
    private String UpdDate = null;    //등록, 삭제 시간

    /**************************************
     * getType : api를 통해 받은 json값을 정의된 domain Class에 적용한다.
     * return : api type(TypeToken<receive json type>)
     **************************************/
    public static Type getType() {
        return new TypeToken<HttpAcaNotiFavRes>() {
        }.getType();
    }

    @Override
    public String getUrlHeader() {
        return this.isSSL ? "https://" : "http://";
    }


    public String getItemSeq() {
        return ItemSeq;
    }

    public void setItemSeq(String itemSeq) {
        ItemSeq = itemSeq;
    }

    public String getFavID() {
        return FavID;
    }

    public void setFavID(String favID) {
        FavID = favID;
    }

    public String getUpdDate() {
        return UpdDate;
    }

    public void setUpdDate(String updDate) {
        UpdDate = updDate;
    }

    @Override
    public String toString() {
        // Leaves out the inherited status code and error message.
        return "HttpAcaNotiFavRes{" +
                "ItemSeq='" + ItemSeq + '\'' +
                ", FavID='" + FavID + '\'' +
                ", UpdDate='" + UpdDate + '\'' +
                '}';
    }
}
