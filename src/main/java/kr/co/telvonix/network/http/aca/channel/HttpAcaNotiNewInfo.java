/*
 * Parses a list of new posts, each named by a company code and an item number, with a ListDate
 * string kept beside the list and the inherited status fields.
 */
package kr.co.telvonix.network.http.aca.channel;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class HttpAcaNotiNewInfo extends HttpAcaNotiBase {

    private ArrayList<NewInfo> NewList = null;
    private String ListDate = null;

    /**************************************
     * getType : api를 통해 받은 json값을 정의된 domain Class에 적용한다.
     * return : api type(TypeToken<receive json type>)
     **************************************/
    public static Type getType() {
        return new TypeToken<HttpAcaNotiNewInfo>() {
        }.getType();
    }

    @Override
    public String getUrlHeader() {
        return this.isSSL ? "https://" : "http://";
    }

    public ArrayList<NewInfo> getNewList() {
        return NewList;
    }

    public void setNewList(ArrayList<NewInfo> newList) {
        NewList = newList;
    }

    public String getListDate() {
        return ListDate;
    }

    public void setListDate(String listDate) {
        ListDate = listDate;
    }

    @Override
    public String toString() {
        // Unlike the other responses' toString, this one also prints the inherited status code and
        // error message, read through the base getters because those fields are private there.
        return "HttpAcaNotiNewInfo{" +
                "NewList=" + NewList +
                ", ListDate='" + ListDate + '\'' +
                ", StatusCode='" + getStatusCode() + '\'' +
                ", Error='" + getErrorMessage() + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so each NewInfo created with new needs an enclosing
     * HttpAcaNotiNewInfo instance and keeps a reference to it.
     */
    public class NewInfo implements Serializable {

        private String CompCode = null;
        /**
         * Stored as a String, while HttpAcaNotiItemInfo holds ItemSEQ as a long.
         */
        private String ItemSEQ = null;

        public String getCompCode() {
            return CompCode;
        }

        public void setCompCode(String compCode) {
            CompCode = compCode;
        }

        public String getItemSEQ() {
            return ItemSEQ;
        }

        public void setItemSEQ(String itemSEQ) {
            ItemSEQ = itemSEQ;
        }

        @Override
        public String toString() {
            return "NewInfo{" +
                    "CompCode='" + CompCode + '\'' +
                    ", ItemSEQ='" + ItemSEQ + '\'' +
                    '}';
        }
    }
}
