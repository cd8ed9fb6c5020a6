/*
 * Gson parses the dashboard reply into the common resYN/resCode/resMsg fields from HttpAcaOneBase
 * plus jsonData, whose four lists hold attendance, unpaid charges, counsel records and timetable
 * slots. getType gives Gson this class, and callers reach the lists through getJsonData and the
 * public list fields. The nested types are static, so Gson can build each entry without an outer
 * instance.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

/**
 * ACA ONE 대시보드 응답 {"jsonData":{"attend":[],"unpaid":[],"counsel":[],"timetable":[]}}
 */
public class AcaOneDashBoarad extends HttpAcaOneBase {

    /**
     * Package-private and without a setter; Gson still fills it by reflection, and it is null when
     * the reply has no jsonData key.
     */
    AcaOneDashBoardInfo jsonData;

    public static Type getType() {
        return new TypeToken<AcaOneDashBoarad>() {
        }.getType();
    }

    public AcaOneDashBoardInfo getJsonData() {
        return jsonData;
    }

    public static class AcaOneDashBoardInfo {

        /**
         * Each list is null when its key is absent and empty for []; check for null before
         * iterating.
         */
        public List<AttendInfo> attend;
        public List<UnpaidInfo> unpaid;
        public List<CounselInfo> counsel;
        public List<TimeTableInfo> timetable;

        public static class AttendInfo {
            /**
             * Key names are camelCase here, unlike the lower-case keys in the register replies,
             * and must match these fields exactly.
             */
            String attendStatus;
            String className;

            public String getAttendStatus() {
                return attendStatus;
            }

            public String getClassName() {
                return className;
            }
        }

        public static class UnpaidInfo {
            /**
             * amount stays 0 when the key is missing.
             */
            int amount;
            String className;
            String chargeName;

            public int getAmount() {
                return amount;
            }

            public String getClassName() {
                return className;
            }

            public String getChargeName() {
                return chargeName;
            }
        }

        public static class CounselInfo implements Serializable {
            /**
             * CounselInfo alone among the four entry types implements Serializable.
             */
            int counselId;
            String counselDate;
            String counselContent;
            String writerName;

            public int getCounselId() {
                return counselId;
            }

            public String getCounselDate() {
                return counselDate;
            }

            public String getCounselContent() {
                return counselContent;
            }

            public String getWriterName() {
                return writerName;
            }
        }

        public static class TimeTableInfo {
            String className;
            String duration;
            /**
             * dayNo is a plain int, 0 when absent; the other timetable values are strings.
             */
            int dayNo;
            String startDate;

            public String getClassName() {
                return className;
            }

            public String getDuration() {
                return duration;
            }

            public int getDayNo() {
                return dayNo;
            }

            public String getStartDate() {
                return startDate;
            }
        }
    }
}
