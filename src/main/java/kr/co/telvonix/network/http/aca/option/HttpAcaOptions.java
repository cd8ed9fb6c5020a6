/*
 * Response model for academy options: a list of AcaOption entries, each carrying an academy
 * number, a list of string maps, a list of ExamOption code/name pairs and a Kis membership flag.
 * It inherits status and the scheme prefix from HttpAcaOptionBase. It adds its own TypeToken Type
 * so a parser builds this subclass rather than the base. The nested classes are inner
 * (non-static), so each instance holds a reference to its enclosing object.
 */
package kr.co.telvonix.network.http.aca.option;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class HttpAcaOptions extends HttpAcaOptionBase implements Serializable {

    /**
     * Null until setData is called, so readers must check for null before iterating.
     */
    private ArrayList<AcaOption> data = null;

    /**
     * Hides the base getType rather than overriding it: a static method is chosen by the class
     * named at the call, so callers must write HttpAcaOptions.getType() to get this subclass's
     * Type.
     */
    public static Type getType() {
        return new TypeToken<HttpAcaOptions>() {
        }.getType();
    }

    @Override
    public String getUrlHeader() {
        if (isSSL)
            return "https://";
        else
            return "http://";
    }

    public ArrayList<AcaOption> getData() {
        return data;
    }

    public void setData(ArrayList<AcaOption> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "HttpAcaOptions{" +
                "data=" + data +
                '}';
    }

    /**
     * AcaOption and ExamOption are inner classes of Serializable types, so serializing one also
     * writes its enclosing instance through the implicit outer reference.
     */
    public class AcaOption implements Serializable {
        private String acanum = null; //학원 번호
        /**
         * Each element is a plain string-to-string map, so values are read by key name rather than
         * through typed getters.
         */
        private ArrayList<Map<String, String>> types = null; //유형
        private ArrayList<ExamOption> examoption = null;
        public String KisYN = null; //Kis 가맹업체 유무

        public String getAcanum() {
            return acanum;
        }

        public void setAcanum(String acanum) {
            this.acanum = acanum;
        }

        /**
         * Treats a missing flag as "N", so callers get either "N" or the stored text and never
         * null; toString still shows the raw field, which may print as null.
         */
        public String getKisYN() {
            return KisYN == null ? "N" : KisYN;
        }

        public void setKisYN(String kisYN) {
            KisYN = kisYN;
        }

        public ArrayList<Map<String, String>> getTypes() {
            return types;
        }

        public void setTypes(ArrayList<Map<String, String>> types) {
            this.types = types;
        }

        public ArrayList<ExamOption> getExamoption() {
            return examoption;
        }

        public void setExamoption(ArrayList<ExamOption> examoption) {
            this.examoption = examoption;
        }

        @Override
        public String toString() {
            return "AcaOption{" +
                    "acanum='" + acanum + '\'' +
                    ", types=" + types +
                    ", examoption=" + examoption +
                    ", KisYN='" + KisYN + '\'' +
                    '}';
        }

        public class ExamOption implements Serializable {
            /**
             * Starts at -1 until a code is set.
             */
            private int item_code = -1;    //항목코드
            private String item_name = null;    //항목명

            public int getItem_code() {
                return item_code;
            }

            public void setItem_code(int item_code) {
                this.item_code = item_code;
            }

            public String getItem_name() {
                return item_name;
            }

            public void setItem_name(String item_name) {
                this.item_name = item_name;
            }

            @Override
            public String toString() {
                return "ExamOption{" +
                        "item_code=" + item_code +
                        ", item_name='" + item_name + '\'' +
                        '}';
            }
        }

        /**
         * Holds three display flags kept as text; compare them as strings, since nothing here
         * converts them to booleans.
         */
        public class Types {
            private String showgradesum = null;    //성적표시 여부
            private String unpaidyn = null;        //미납 표시 여부
            private String isTicket = null;        //정액권 여부

            public String getUnpaidyn() {
                return unpaidyn;
            }

            public void setUnpaidyn(String unpaidyn) {
                this.unpaidyn = unpaidyn;
            }

            public String getShowgradesum() {
                return showgradesum;
            }

            public void setShowgradesum(String showgradesum) {
                this.showgradesum = showgradesum;
            }

            public String getIsTicket() {
                return isTicket;
            }

            public void setIsTicket(String isTicket) {
                this.isTicket = isTicket;
            }

            @Override
            public String toString() {
                return "Types{" +
                        "showgradesum='" + showgradesum + '\'' +
                        ", unpaidyn='" + unpaidyn + '\'' +
                        ", isTicket='" + isTicket + '\'' +
                        '}';
            }
        }
    }
}
