/*
 * Parses one post in detail: the post itself as HttpAcaNotiItemInfo, the users who liked it, its
 * attachments, and a string of the classes it is shown to. The class is declared Serializable, as
 * are the item, like and attachment types it holds.
 */
package kr.co.telvonix.network.http.aca.channel;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class HttpAcaNotiInfoDetail extends HttpAcaNotiBase implements Serializable {

    private HttpAcaNotiItemInfo ItemInfo = null;
    /**
     * Either list stays null if it is never set or is absent from the parsed data; both getters
     * hand back the stored list itself, not a copy.
     */
    private ArrayList<HttpAcaNotiFavInfo> FavList = null;
    private ArrayList<HttpAcaNotiAttInfo> AttList = null;
    /**
     * One String rather than a list, so splitting it into separate class names is up to the
     * caller.
     */
    private String ClassNames = null;        //게시물 공개 그룹 리스트

    /**************************************
     * getType : api를 통해 받은 json값을 정의된 domain Class에 적용한다.
     * return : api type(TypeToken<receive json type>)
     **************************************/
    public static Type getType() {
        return new TypeToken<HttpAcaNotiInfoDetail>() {
        }.getType();
    }

    @Override
    public String getUrlHeader() {
        return this.isSSL ? "https://" : "http://";
    }

    public HttpAcaNotiItemInfo getItemInfo() {
        return ItemInfo;
    }

    public void setItemInfo(HttpAcaNotiItemInfo itemInfo) {
        ItemInfo = itemInfo;
    }

    public ArrayList<HttpAcaNotiFavInfo> getFavList() {
        return FavList;
    }

    public void setFavList(ArrayList<HttpAcaNotiFavInfo> favList) {
        FavList = favList;
    }

    public ArrayList<HttpAcaNotiAttInfo> getAttList() {
        return AttList;
    }

    public void setAttList(ArrayList<HttpAcaNotiAttInfo> attList) {
        AttList = attList;
    }

    public String getClassNames() {
        return ClassNames;
    }

    public void setClassNames(String classNames) {
        ClassNames = classNames;
    }

    @Override
    public String toString() {
        return "HttpAcaNotiInfoDetail{" +
                "ItemInfo=" + ItemInfo +
                ", FavList=" + FavList +
                ", AttList=" + AttList +
                ", ClassNames='" + ClassNames + '\'' +
                '}';
    }
}
