/*
 * Parses a notice list response: ItemList holds one HttpAcaNotiItemInfo per post, next to the
 * inherited status code and error message.
 */
package kr.co.telvonix.network.http.aca.channel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HttpAcaNotiInfo extends HttpAcaNotiBase {

    /**
     * Null until it is set or filled by parsing; the getter returns this same list, so changes
     * made through it alter this object.
     */
    private ArrayList<HttpAcaNotiItemInfo> ItemList = null;

    /**************************************
     * getType : api를 통해 받은 json값을 정의된 domain Class에 적용한다.
     * return : api type(TypeToken<receive json type>)
     **************************************/
    public static Type getType() {
        return new TypeToken<HttpAcaNotiInfo>() {
        }.getType();
    }

    @Override
    public String getUrlHeader() {
        return this.isSSL ? "https://" : "http://";
    }

    public ArrayList<HttpAcaNotiItemInfo> getItemList() {
        return ItemList;
    }

    public void setItemList(ArrayList<HttpAcaNotiItemInfo> itemList) {
        ItemList = itemList;
    }

    @Override
    public String toString() {
        // Prints only the item list, not the status fields.
        return "HttpAcaNotiInfo{" +
                "ItemList=" + ItemList +
                '}';
    }
}
