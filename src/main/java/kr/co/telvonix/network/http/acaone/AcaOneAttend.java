/*
 * Holds an attendance response that Gson builds from JSON through the Type that getType returns.
 * jsonData is a list of AttendDay entries, and each entry has a day string and a list of Attend
 * records. Apart from field access, the only logic is getAttendanceColor, which turns a record's
 * status text into an Android colour int. AttendDay and Attend are inner (non-static) classes, so
 * each instance is tied to an enclosing instance of the class around it.
 */
package kr.co.telvonix.network.http.acaone;

import android.graphics.Color;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneAttend extends HttpAcaOneBase implements Serializable {

    /**
     * Gson fills this by field name, so the JSON key must be jsonData. When the key is absent the
     * field stays null, and getJsonData then returns null.
     */
    private ArrayList<AttendDay> jsonData;

    /**
     * An anonymous TypeToken subclass captures the full type for Gson, and each call builds a new
     * token object.
     */
    public static Type getType() {
        return new TypeToken<AcaOneAttend>() {
        }.getType();
    }

    public ArrayList<AttendDay> getJsonData() {
        return jsonData;
    }

    public void setJsonData(ArrayList<AttendDay> jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Prints the list through ArrayList.toString, which calls each AttendDay's toString in turn.
     */
    @Override
    public String toString() {
        return "AcaOneAttend{" +
                "jsonData=" + jsonData +
                '}';
    }

    /**
     * Groups Attend records under the attendDay string. Both fields are package-private, and Gson
     * still fills them by name.
     */
    public class AttendDay implements Serializable{
        String attendDay;
        ArrayList<Attend> attendList;

        public String getAttendDay() {
            return attendDay;
        }

        public void setAttendDay(String attendDay) {
            this.attendDay = attendDay;
        }

        public ArrayList<Attend> getAttendList() {
            return attendList;
        }

        public void setAttendList(ArrayList<Attend> attendList) {
            this.attendList = attendList;
        }

        /**
         * attendList is printed through ArrayList.toString, so each nested Attend is printed in
         * full by its own toString.
         */
        @Override
        public String toString() {
            return "AttendDay{" +
                    "attendDay='" + attendDay + '\'' +
                    ", attendList=" + attendList +
                    '}';
        }

        /**
         * One attendance entry. attendId is a primitive int, so a missing JSON value leaves it at
         * 0 rather than null, while the string fields read null.
         */
        public class Attend implements Serializable {
            int attendId;
            String classId;
            String className;
            String attendStatus;
            String attendKubun;
            String reason;

            /**
             * Maps the status text to an ARGB colour int: "출석" (present) gives #08B3D2, "지각"
             * (late) gives #FFCC00 and "결석" (absent) gives #9B46E6. Any other text, including an
             * empty string, gives the grey #999999. For example, parseColor("#999999") yields
             * 0xFF999999, because a six-digit form gets full alpha. attendStatus must not be null,
             * because equals is called on it.
             */
            public int getAttendanceColor() {
                if (getAttendStatus().equals("출석")) {
                    return Color.parseColor("#08B3D2");
                } else if (getAttendStatus().equals("지각")) {
                    return Color.parseColor("#FFCC00");
                } else if (getAttendStatus().equals("결석")) {
                    return Color.parseColor("#9B46E6");
                } else {
                    return Color.parseColor("#999999");
                }
            }

            public int getAttendId() {
                return attendId;
            }

            public void setAttendId(int attendId) {
                this.attendId = attendId;
            }

            public String getClassId() {
                return classId;
            }

            public void setClassId(String classId) {
                this.classId = classId;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public String getAttendStatus() {
                return attendStatus;
            }

            public void setAttendStatus(String attendStatus) {
                this.attendStatus = attendStatus;
            }

            public String getAttendKubun() {
                return attendKubun;
            }

            public void setAttendKubun(String attendKubun) {
                this.attendKubun = attendKubun;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            /**
             * Prints all six fields in declaration order, with strings quoted and attendId bare.
             */
            @Override
            public String toString() {
                return "Attend{" +
                        "attendId=" + attendId +
                        ", classId='" + classId + '\'' +
                        ", className='" + className + '\'' +
                        ", attendStatus='" + attendStatus + '\'' +
                        ", attendKubun='" + attendKubun + '\'' +
                        ", reason='" + reason + '\'' +
                        '}';
            }
        }
    }
}
