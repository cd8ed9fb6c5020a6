/*
 * Models a response that lists classes of one type. getType lets Gson parse it into ClassType and
 * a list of ClassInfo entries, each with an ID, a name and a checked flag, while the status fields
 * come from HttpAcaNotiBase.
 */
package kr.co.telvonix.network.http.aca.channel;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class HttpAcaNotiClass extends HttpAcaNotiBase {

    private String ClassType = null;
    /**
     * Stays null when nothing sets it, so callers must check before iterating; the getter hands
     * back this same list object, not a copy.
     */
    private ArrayList<ClassInfo> ClassTList = null;

    /**************************************
     * getType : api를 통해 받은 json값을 정의된 domain Class에 적용한다.
     * return : api type(TypeToken<receive json type>)
     **************************************/
    public static Type getType() {
        return new TypeToken<HttpAcaNotiClass>() {
        }.getType();
    }

    @Override
    public String getUrlHeader() {
        return this.isSSL ? "https://" : "http://";
    }

    public String getClassType() {
        return ClassType;
    }

    public void setClassType(String classType) {
        ClassType = classType;
    }

    public ArrayList<ClassInfo> getClassTList() {
        return ClassTList;
    }

    public void setClassTList(ArrayList<ClassInfo> classTList) {
        ClassTList = classTList;
    }

    @Override
    public String toString() {
        // The inherited status code and error message are left out of this text.
        return "HttpAcaNotiClass{" +
                "ClassType='" + ClassType + '\'' +
                ", ClassTList=" + ClassTList +
                '}';
    }

    /**
     * Static nested, so it can be created and deserialized without an enclosing HttpAcaNotiClass
     * instance.
     */
    public static class ClassInfo implements Serializable {

        /**
         * Fixed so that Java serialization of ClassInfo stays compatible when the class is
         * recompiled.
         */
        private static final long serialVersionUID = 4999331846262766463L;

        private String ID = null;
        private String Name = null;
        /**
         * Public, yet also reachable through isChecked and setChecked; it starts false on every
         * new instance.
         */
        public boolean checked = false;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public String toString() {
            return "ClassInfo{" +
                    "ID='" + ID + '\'' +
                    ", Name='" + Name + '\'' +
                    ", checked=" + checked +
                    '}';
        }

        public static long getSerialVersionUID() {
            return serialVersionUID;
        }
    }
}
