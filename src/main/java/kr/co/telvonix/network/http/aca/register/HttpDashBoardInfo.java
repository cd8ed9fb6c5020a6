/*
 * Response model for a dashboard: an integer status (-1 until set), a registration date string, an
 * accumulated bonus total and a list of DashBoardInfo groups. Each group pairs an item type name
 * with an untyped list of items, so what each element holds depends on that type name. A TypeToken
 * Type is provided for parsing into this class.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpDashBoardInfo extends HttpBaseDomain {

    private int status = -1;
    private String resultdate = null;  //등록 일자
    /**
     * Kept as a double and 0.0 until set; format it before display, since toString and string
     * concatenation print forms like 1500.0.
     */
    private double bonustotal = 0.0;   //적립금
    /**
     * Null until setItemlist is called, so check before iterating.
     */
    private ArrayList<DashBoardInfo> itemlist = null;

    public static Type getType() {
        return new TypeToken<HttpDashBoardInfo>() {
        }.getType();
    }

    public String getUrlHeader() {
        if (isSSL)
            return "https://";
        else
            return "http://";
    }


    public ArrayList<DashBoardInfo> getItemlist() {
        return itemlist;
    }

    public void setItemlist(ArrayList<DashBoardInfo> itemlist) {
        this.itemlist = itemlist;
    }

    public String getResultdate() {
        return resultdate;
    }

    public void setResultdate(String resultdate) {
        this.resultdate = resultdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getBonustotal() {
        return bonustotal;
    }

    public void setBonustotal(double bonustotal) {
        this.bonustotal = bonustotal;
    }

    @Override
    public String toString() {
        return "HttpDashBoardInfo{" +
                "status=" + status +
                ", resultdate='" + resultdate + '\'' +
                ", bonustotal=" + bonustotal +
                ", itemlist=" + itemlist +
                '}';
    }

    public class DashBoardInfo {
        private String itemtype = null; // 정보 구분명
        /**
         * Elements are plain Object. Under Gson's default handling, JSON objects arrive as maps
         * and numbers as Double, so callers must cast or convert each element according to
         * itemtype.
         */
        private ArrayList<Object> item = null;

        public String getItemtype() {
            return itemtype;
        }

        public void setItemtype(String itemtype) {
            this.itemtype = itemtype;
        }

        public ArrayList<Object> getItem() {
            return item;
        }

        public void setItem(ArrayList<Object> item) {
            this.item = item;
        }

        @Override
        public String toString() {
            return "DashBoardInfo{" +
                    "item=" + item +
                    ", itemtype='" + itemtype + '\'' +
                    '}';
        }
    }
}
