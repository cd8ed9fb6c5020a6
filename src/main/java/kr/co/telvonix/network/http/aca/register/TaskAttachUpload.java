/*
 * Maps a JSON reply with a "status" string and a "studentdata" array of upload entries, each with
 * an id, a file id and a file name. Every field carries @Expose and @SerializedName, so Gson
 * matches it by the given key and keeps it even when configured to handle only exposed fields.
 */
package kr.co.telvonix.network.http.aca.register;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class TaskAttachUpload {

    /**
     * A String here, so a status of "0" must be compared as text, not as a number.
     */
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * An array, not a list; it stays null unless assigned.
     */
    @Expose
    @SerializedName("studentdata")
    private AttachUpload[] studentdata;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public AttachUpload[] getStudentdata() {
        return studentdata;
    }

    public void setStudentdata(AttachUpload[] studentdata) {
        this.studentdata = studentdata;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array and calls AttachUpload.toString on each
        // element, so an unset array does not throw here.
        return "TaskAttachUpload{" +
                "status='" + status + '\'' +
                ", studentdata=" + Arrays.toString(studentdata) +
                '}';
    }

    /**
     * Non-static inner class: each instance holds a reference to an enclosing TaskAttachUpload, so
     * code outside must create it as outer.new AttachUpload().
     */
    public class AttachUpload {
        @Expose
        @SerializedName("id")
        private int id;
        @Expose
        @SerializedName("student_file")
        private String student_file;
        @Expose
        @SerializedName("student_file_id")
        private int student_file_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStudent_file_id() {
            return student_file_id;
        }

        public void setStudent_file_id(int student_file_id) {
            this.student_file_id = student_file_id;
        }

        public String getStudent_file() {
            return student_file;
        }

        public void setStudent_file(String student_file) {
            this.student_file = student_file;
        }

        @Override
        public String toString() {
            return "AttachUpload{" +
                    "id=" + id +
                    ", student_file_id=" + student_file_id +
                    ", student_file='" + student_file + '\'' +
                    '}';
        }
    }
}
