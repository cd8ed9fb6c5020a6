/*
 * Groups the static nested UnpaidInfo entry, which Gson fills with money, itemname and date; the
 * outer class has no fields or methods of its own, and money stays 0 when absent.
 */
package kr.co.telvonix.network.http.aca.register;

import java.io.Serializable;

/**
 * 대시보드 미납 항목
 */
public class HttpUnpaidInfo {

    public static class UnpaidInfo implements Serializable {

        private int money = 0;
        private String itemname = null;
        private String date = null;

        public int getMoney() {
            return money;
        }

        public String getItemname() {
            return itemname;
        }

        public String getDate() {
            return date;
        }
    }
}
