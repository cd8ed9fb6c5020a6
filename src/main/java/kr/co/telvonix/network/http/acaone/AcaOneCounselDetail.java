/*
 * Maps a response whose jsonData holds a single Counsel object, which Gson builds by field name
 * through getType. Counsel is a flat record: status and due date, student and class ids with
 * names, type and subject ids with names, two content texts, person names, two dates and two
 * update logs, each with a getter and setter. No value is derived, parsed or checked here, so
 * dates and logs stay exactly the strings sent in the JSON.
 */
package kr.co.telvonix.network.http.acaone;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import kr.co.telvonix.network.http.domain.HttpAcaOneBase;

public class AcaOneCounselDetail extends HttpAcaOneBase implements Serializable {
    /**
     * Gives Gson the full target type, and each call builds a fresh anonymous TypeToken.
     */
    public static Type getType() {
        return new TypeToken<AcaOneCounselDetail>() {
        }.getType();
    }

    /**
     * A single object, not a list. It is null when the key is absent, so callers must check it
     * before reading Counsel fields.
     */
    public Counsel jsonData;

    public Counsel getJsonData() {
        return jsonData;
    }

    public void setJsonData(Counsel jsonData) {
        this.jsonData = jsonData;
    }

    /**
     * Delegates to Counsel.toString for the nested object, and prints "null" when jsonData is
     * unset.
     */
    @Override
    public String toString() {
        return "AcaOneCounselDetail{" +
                "jsonData=" + jsonData +
                '}';
    }

    /**
     * An inner class, so each Counsel belongs to an enclosing AcaOneCounselDetail. Its fields are
     * package-private and Gson fills them by name, so each field name must match its JSON key
     * exactly.
     */
    public class Counsel implements Serializable {
        /**
         * status and dueDate are plain strings, and no format or set of values is enforced on them
         * here.
         */
        String status;
        String dueDate;
        /**
         * studentId and classId are ints set beside their name strings. A missing id reads 0 and a
         * missing name reads null, and nothing keeps an id and its name consistent.
         */
        int studentId;
        String studentName;
        /**
         * classId is an int here, while Attend in AcaOneAttend holds classId as a String, so the
         * two need converting before they can be compared.
         */
        int classId;
        String className;
        String targetGroupName;
        /**
         * counselTypeId and counselSubjectId each sit beside a name field. Each pair is filled
         * independently from the JSON, and the ints read 0 when absent.
         */
        int counselTypeId;
        String counselTypeName;
        int counselSubjectId;
        String counselSubjectName;
        /**
         * requestContent and counselContent are separate strings, each with its own last-update
         * log field below.
         */
        String requestContent;
        String counselContent;
        String writerName;
        String requestorName;
        /**
         * requestDate and counselDate are kept as raw strings, and no parsing or ordering check
         * happens in this class.
         */
        String requestDate;
        String counselDate;
        /**
         * secureType is an int code that this class never interprets. A missing value reads 0.
         */
        int secureType;
        /**
         * Both log fields are free strings, stored and returned as sent.
         */
        String requestLastUpdateLog;
        String counselLastUpdateLog;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDueDate() {
            return dueDate;
        }

        public void setDueDate(String dueDate) {
            this.dueDate = dueDate;
        }

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getTargetGroupName() {
            return targetGroupName;
        }

        public void setTargetGroupName(String targetGroupName) {
            this.targetGroupName = targetGroupName;
        }

        public int getCounselTypeId() {
            return counselTypeId;
        }

        public void setCounselTypeId(int counselTypeId) {
            this.counselTypeId = counselTypeId;
        }

        public String getCounselTypeName() {
            return counselTypeName;
        }

        public void setCounselTypeName(String counselTypeName) {
            this.counselTypeName = counselTypeName;
        }

        public int getCounselSubjectId() {
            return counselSubjectId;
        }

        public void setCounselSubjectId(int counselSubjectId) {
            this.counselSubjectId = counselSubjectId;
        }

        public String getCounselSubjectName() {
            return counselSubjectName;
        }

        public void setCounselSubjectName(String counselSubjectName) {
            this.counselSubjectName = counselSubjectName;
        }

        public String getRequestContent() {
            return requestContent;
        }

        public void setRequestContent(String requestContent) {
            this.requestContent = requestContent;
        }

        public String getCounselContent() {
            return counselContent;
        }

        public void setCounselContent(String counselContent) {
            this.counselContent = counselContent;
        }

        public String getWriterName() {
            return writerName;
        }

        public void setWriterName(String writerName) {
            this.writerName = writerName;
        }

        public String getRequestorName() {
            return requestorName;
        }

        public void setRequestorName(String requestorName) {
            this.requestorName = requestorName;
        }

        public String getRequestDate() {
            return requestDate;
        }

        public void setRequestDate(String requestDate) {
            this.requestDate = requestDate;
        }

        public String getCounselDate() {
            return counselDate;
        }

        public void setCounselDate(String counselDate) {
            this.counselDate = counselDate;
        }

        public int getSecureType() {
            return secureType;
        }

        public void setSecureType(int secureType) {
            this.secureType = secureType;
        }

        public String getRequestLastUpdateLog() {
            return requestLastUpdateLog;
        }

        public void setRequestLastUpdateLog(String requestLastUpdateLog) {
            this.requestLastUpdateLog = requestLastUpdateLog;
        }

        public String getCounselLastUpdateLog() {
            return counselLastUpdateLog;
        }

        public void setCounselLastUpdateLog(String counselLastUpdateLog) {
            this.counselLastUpdateLog = counselLastUpdateLog;
        }

        /**
         * Prints all twenty fields in declaration order, with strings quoted and ints bare, so
         * content and log text appear whole in the output.
         */
        @Override
        public String toString() {
            return "Counsel{" +
                    "status='" + status + '\'' +
                    ", dueDate='" + dueDate + '\'' +
                    ", studentId=" + studentId +
                    ", studentName='" + studentName + '\'' +
                    ", classId=" + classId +
                    ", className='" + className + '\'' +
                    ", targetGroupName='" + targetGroupName + '\'' +
                    ", counselTypeId=" + counselTypeId +
                    ", counselTypeName='" + counselTypeName + '\'' +
                    ", counselSubjectId=" + counselSubjectId +
                    ", counselSubjectName='" + counselSubjectName + '\'' +
                    ", requestContent='" + requestContent + '\'' +
                    ", counselContent='" + counselContent + '\'' +
                    ", writerName='" + writerName + '\'' +
                    ", requestorName='" + requestorName + '\'' +
                    ", requestDate='" + requestDate + '\'' +
                    ", counselDate='" + counselDate + '\'' +
                    ", secureType=" + secureType +
                    ", requestLastUpdateLog='" + requestLastUpdateLog + '\'' +
                    ", counselLastUpdateLog='" + counselLastUpdateLog + '\'' +
                    '}';
        }
    }
}
