/*
 * Holds the list of bonus items, each a title and a point value, both as strings. Gson parses into
 * it through the Type from getType. The outer class and BonusItem are both Serializable with fixed
 * serialVersionUID values, and getUrlHeader picks the scheme from the inherited isSSL flag.
 */
package kr.co.telvonix.network.http.aca.teacher;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

// 선생님 - 상벌점 항목
public class HttpBonusList extends HttpAcaTeacherBase implements Serializable {
    /**
     * Kept fixed so serialized data stays readable.
     */
    private static final long serialVersionUID = -1458198595754028844L;
    /**
     * Null until set or parsed, and left null when the body has no bonusitem key.
     */
    public ArrayList<BonusItem> bonusitem = null;  // 상벌점

    public static Type  getType() {  return new TypeToken<HttpBonusList>(){}.getType(); }

    @Override
    public String  getUrlHeader() {
        return (isSSL) ? "https://" : "http://";
    }

    public ArrayList<BonusItem> getBonusitem() {
        return bonusitem;
    }

    public void setBonusitem(ArrayList<BonusItem> bonusitem) {
        this.bonusitem = bonusitem;
    }

    @Override
    public String toString() {
        return "HttpBonusList{" +
                "bonusitem=" + bonusitem +
                '}';
    }

    /**
     * Exposes the private constant through a static getter.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Static nested type, so Gson can create it without an outer instance, and Serializable so the
     * list can be serialized.
     */
    public static class BonusItem implements Serializable {
        private static final long serialVersionUID = -382880643787843332L;
        public String title = null;     // 상벌점 항목
        /**
         * A String, so any number parsing and its failures are left to the caller.
         */
        public String point = null;		// 상벌점 점수

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        @Override
        public String toString() {
            return "BonusItem{" +
                    "title='" + title + '\'' +
                    ", point='" + point + '\'' +
                    '}';
        }

        /**
         * Returns BonusItem's own constant, not the outer class's.
         */
        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }
}
