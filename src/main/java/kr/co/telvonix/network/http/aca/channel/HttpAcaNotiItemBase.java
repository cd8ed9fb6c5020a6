/*
 * Parses a response that names one post by ItemSEQ, kept as a String, together with the inherited
 * status code and error message; getType supplies the Gson type for it.
 */
package kr.co.telvonix.network.http.aca.channel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class HttpAcaNotiItemBase extends HttpAcaNotiBase {

    private String ItemSEQ = null;        //아이템 고유번호

    /**************************************
     * getType : api를 통해 받은 json값을 정의된 domain Class에 적용한다.
     * return : api type(TypeToken<receive json type>)
     **************************************/
    public static Type getType() {
        return new TypeToken<HttpAcaNotiItemBase>() {
        }.getType();
    }

    @Override
    public String getUrlHeader() {
        return this.isSSL ? "https://" : "http://";
    }

    public String getItemSEQ() {
        return ItemSEQ;
    }

    public void setItemSEQ(String itemSEQ) {
        ItemSEQ = itemSEQ;
    }

    @Override
    public String toString() {
        // Prints only ItemSEQ; the status code and error message are left out.
        return "HttpAcaNotiItemBase{" +
                "ItemSEQ='" + ItemSEQ + '\'' +
                '}';
    }
}
