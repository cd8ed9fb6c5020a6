/*
 * Runs teacher scenarios as account 01011110001, which teacher() stores before each test. record
 * looks up one stub record by a single field. The photo-size test stops on the student-info screen
 * and hands its fragment a crop result directly.
 */
package kr.co.telvonix.nim.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;

import kr.co.telvonix.nim.JobTest;
import kr.co.telvonix.nim.R;

/** Teachers' jobs from the app's start as teacher 1001 (level A1), each with its step file under run/steps/. */
public class TeacherJobsTest extends JobTest {

    @Before
    public void teacher() {
        account("01011110001", "teach1234!");
    }

    /**
     * Returns the first record of the kind whose key field, read as a string, equals value, or
     * null if none matches. A record lacking the key throws here.
     */
    private static JsonObject record(String kind, String key, String value) {
        for (JsonObject record : data().records(kind)) {
            if (record.get(key).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void classManagementOpensAStudentOfTheChosenClass() throws Exception {
        run("run/steps/class-management.txt");
        // The first class-list request carries class type 11, and the screen on top was opened for
        // student 20001.
        assertEquals("11", web().received("/Request_classlist.aspx").get(0).get("classqqtypeid"));
        assertEquals("20001", driver.topActivity().getIntent().getStringExtra("STUDENT_ID"));
        // the student's phone under 학생 연락처, the parent's under 보호자 연락처
        shown(R.id.student_info_detail_student_phone_text, "01022220002");
        shown(R.id.student_info_detail_parent_phone_text, "01033330003");
    }

    @Test
    public void studentInfoKeepsTheNewPhotoAndTheBonus() throws Exception {
        run("run/steps/student-info.txt");
        assertTrue(record("studentphotos", "student", "20002").has("data"));
        assertEquals("10", record("students", "studentid", "20002").get("bonustotal").getAsString());
    }

    /** The crop screen hands back a picture over 10 MiB: refused before any upload. */
    @Test
    public void studentPhotoOverTenMegabytesIsNotUploaded() throws Exception {
        run("run/steps/class-management.txt");
        // Creates a file in the top activity's cache dir. setLength makes it 11L << 20 =
        // 11,534,336 bytes, above the 10 MiB limit, without writing any content.
        File big = new File(driver.topActivity().getCacheDir(), "big.jpg");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(11L << 20);
        }
        ((AcaActivityStudentInfo) driver.topActivity()).mFragmentMap.get(0).onActivityResult(203, Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", Uri.fromFile(big)));
        steps("text 파일사이즈가 너무 큽니다.");
        // The refusal must come before any request reaches the upload path.
        assertTrue(web().received("/Upload_Student_Image.aspx").isEmpty());
    }
}
