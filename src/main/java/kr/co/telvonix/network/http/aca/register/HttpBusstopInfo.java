/*
 * Response model for school bus stop records: an integer status (-1 until set) and a list of
 * BusStop rows. Each row holds boarding state, vehicle, day, time and rider name as strings. Each
 * row maps its boarding state to a display color. The data list starts as an empty list rather
 * than null.
 */
package kr.co.telvonix.network.http.aca.register;

import android.graphics.Color;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpBusstopInfo extends HttpBaseDomain {

    private int status = -1;
    /**
     * Starts empty, unlike the null-initialised lists in the sibling responses; setData replaces
     * the reference instead of adding to this list.
     */
    private ArrayList<BusStop> data = new ArrayList<>();

    public static Type getType() {
        return new TypeToken<HttpBusstopInfo>() {
        }.getType();
    }

    public String getUrlHeader() {
        if (isSSL)
            return "https://";
        else
            return "http://";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<BusStop> getData() {
        return data;
    }

    public void setData(ArrayList<BusStop> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HttpBusstopInfo{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }

    public class BusStop {
        /**
         * Fields start as empty strings, so a row whose state was never set reaches
         * getBusstopColor with "" and gets the grey fallback.
         */
        private String vStatus = "";  //탑승 상태
        private String vehicle_name = ""; //차량 이름
        private String day_name = "";  //요일 이름
        private String stop_hr = ""; //승하차 시간
        private String riding_name = ""; //탑승자 이름


        public String getvStatus() {
            return vStatus;
        }

        public void setvStatus(String vStatus) {
            this.vStatus = vStatus;
        }

        public String getVehicle_name() {
            return vehicle_name;
        }

        public void setVehicle_name(String vehicle_name) {
            this.vehicle_name = vehicle_name;
        }

        public String getDay_name() {
            return day_name;
        }

        public void setDay_name(String day_name) {
            this.day_name = day_name;
        }

        public String getStop_hr() {
            return stop_hr;
        }

        public void setStop_hr(String stop_hr) {
            this.stop_hr = stop_hr;
        }

        public String getRiding_name() {
            return riding_name;
        }

        public void setRiding_name(String riding_name) {
            this.riding_name = riding_name;
        }

        @Override
        public String toString() {
            return "BusStop{" +
                    "vStatus='" + vStatus + '\'' +
                    ", vehicle_name='" + vehicle_name + '\'' +
                    ", day_name='" + day_name + '\'' +
                    ", stop_hr='" + stop_hr + '\'' +
                    ", riding_name='" + riding_name + '\'' +
                    '}';
        }

        /**
         * Tests the boarding state text in order. The two not-boarding labels share one color, and
         * the two same-day-only labels share another. Plain arrival and plain departure each have
         * their own color. Anything else, including "", gets "#757575". For example, "당일하원만"
         * matches the second test and returns 0xFF43A047.
         */
        public int getBusstopColor() {

            if (getvStatus().equals("등원미탑승") || getvStatus().equals("하원미탑승"))
                return Color.parseColor("#ba68c8");
            else if (getvStatus().equals("당일등원만") || getvStatus().equals("당일하원만"))
                return Color.parseColor("#43a047");
            else if (getvStatus().equals("등원"))
                return Color.parseColor("#9466fe");
            else if (getvStatus().equals("하원"))
                return Color.parseColor("#4db6ac");
            else
                return Color.parseColor("#757575");
        }
    }
}
