package kr.co.telvonix.nim.view.activity.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.telvonix.nim.JobTest;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentDashBoardParents;
import run.WebPage;
import stubs.web.WebServer;

/**
 * A student's and a parent's academy-life jobs, each from the app's start with its step file under
 * run/steps/ (student 1002 = the stand-in's student 20001 in academy 7001, 30001 in the ACA365 academy 7002).
 */
@Config(shadows = WebPage.class)
public class AcademyLifeJobsTest extends JobTest {

    /**
     * Stores the student login before the app starts; the stub maps it to user 1002.
     */
    private static void student() {
        account("01022220002", "stud1234!");
    }

    /**
     * For each request received on path, in arrival order, collects the value of key; a request
     * without the key adds null. For example, four dashboard requests give a four-element list.
     */
    private List<String> sent(String path, String key) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> form : web().received(path)) {
            values.add(form.get(key));
        }
        return values;
    }

    /**
     * Returns the first stub record of the kind whose key field, as a string, equals value, or
     * null if none matches.
     */
    private JsonObject record(String kind, String key, String value) {
        for (JsonObject record : data().records(kind)) {
            if (record.get(key).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void dashboardShowsTheDayAndMovesBetweenDays() throws Exception {
        student();
        run("run/steps/dashboard.txt");
        // Expects exactly four dashboard requests in this order: empty stype, b, f, then empty
        // again.
        assertEquals(List.of("", "b", "f", ""), sent("/dashboard.aspx", "stype"));
    }

    @Test
    public void attendanceAsksForEachMonthShown() throws Exception {
        student();
        // Stops at the first back line so the legend colour can be checked while the attendance
        // screen is on top.
        String[] rest = runUntil("run/steps/attendance.txt", "back");
        // the key's 출석 colour is the colour of a 출석 day's mark
        assertEquals(ContextCompat.getColor(driver.topActivity(), R.color.attendance_attendance),
                shown(R.id.attendace_detail_main_text, "출석").getCurrentTextColor());
        steps(rest);
        List<String> months = sent("/Request_Attend.aspx", "reqdate");
        // Expects three month requests. The first and third ask for the same month; the second
        // sorts lower, compared as strings.
        assertEquals(3, months.size());
        assertEquals(months.get(0), months.get(2));
        assertTrue(months.get(1).compareTo(months.get(0)) < 0);
    }

    @Test
    public void counselListAndDetail() throws Exception {
        student();
        run("run/steps/counsel.txt");
        // One counsel-list request, starting at 0.
        assertEquals(List.of("0"), sent("/Request_counsel.aspx", "startnum"));
    }

    @Test
    public void examListDetailAndDialog() throws Exception {
        student();
        run("run/steps/exams.txt");
        assertEquals(1, web().received("/Request_exam.aspx").size());
    }

    /** The academy's options hold an empty types list: the exam shows the ranks alone, and attendance opens. */
    @Test
    public void emptyOptionTypesShowRanksAloneAndAttendance() throws Exception {
        student();
        // Adds an empty types array to academy 7001's options before the app reads them.
        data().company("7001").acaOption.add("types", new JsonArray());
        // A null file with dashboardSteps runs the shared path and then the lines given here.
        run(null, dashboardSteps("click dashboard_list_header_all_btn \"성적\"", "screen AcaActivityExam",
                "click \"수학:92, 과학:85\"", "screen AcaActivityExamDetail", "text 2", "back", "back", "screen NvActivityMainTabs",
                "click dashboard_list_header_all_btn \"출결\"", "screen AcaActivityAttendance", "text 중2 수학 A반 (12회차)"));
    }

    @Test
    public void evaluationListDetailAndDialog() throws Exception {
        student();
        run("run/steps/evaluations.txt");
        assertEquals(1, web().received("/Request_Evaluation.aspx").size());
    }

    @Test
    public void evaluationWithoutAMonthOpens() throws Exception {
        student();
        // Every evaluation's month is emptied, so the row shows - and must still open.
        for (JsonObject evaluation : data().records("evaluations")) {
            evaluation.addProperty("yymm", "");
        }
        run(null, dashboardSteps("click dashboard_list_header_all_btn \"학습평가\"", "screen AcaActivityEvaluation",
                "click \"-\"", "screen AcaActivityEvaluationDetail", "text 월간 학습평가"));
    }

    @Test
    public void lectureReadBadgeIsSentBack() throws Exception {
        student();
        run("run/steps/lectures.txt");
        // Reading lecture 9011 sends its sid once to the badge service, and the stub records state
        // 1.
        assertEquals(List.of("9011"), sent("/update_badge.aspx", "sid"));
        assertEquals("1", record("lectures", "sid", "9011").get("state").getAsString());
    }

    @Test
    public void progressAttachmentIsDownloaded() throws Exception {
        student();
        run("run/steps/progress.txt");
        // One download request, of type C for id 801.
        assertEquals(List.of("C"), sent("/Download_File.aspx", "Type"));
        assertEquals(List.of("801"), sent("/Download_File.aspx", "id"));
    }

    @Test
    public void homeworkPhotoIsHandedInAndDeleted() throws Exception {
        student();
        run("run/steps/homework.txt");
        assertEquals(List.of("7011"), sent("/Upload_Student_File.aspx", "sid"));
        assertEquals(1, web().received("/Delete_Student_File.aspx").size());
        // After the delete, the stub holds no student files.
        assertTrue(data().records("studentfiles").isEmpty());
    }

    @Test
    public void homeworkRefusesAnEleventhFileAndAnOversizedOne() throws Exception {
        student();
        // Ten files for student 20001's homework 7011 fill the limit, so the submit button must
        // refuse an eleventh.
        for (int i = 1; i <= 10; i++) {
            JsonObject file = new JsonObject();
            file.addProperty("company", "7001");
            file.addProperty("student", "20001");
            file.addProperty("sid", "7011");
            file.addProperty("student_file_id", i);
            file.addProperty("student_file", "page" + i + ".jpg");
            data().records("studentfiles").add(file);
        }
        run(null, dashboardSteps("click dashboard_task_main_layout",
                "screen AcaActivityTaskDetail", "text page10.jpg", "click task_detail_submit_btn",
                "text 과제물은 최대 10개까지 제출 가능합니다."));

        // The files are cleared so the second part reaches the size check instead of the count
        // check.
        data().records("studentfiles").clear();
        File big = File.createTempFile("scan", ".jpg");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // 21L * 1024 * 1024 = 22,020,096 bytes is set as the file's length without writing
            // content.
            raf.setLength(21L * 1024 * 1024);
        }
        // driver.step runs one line at a time, starting with going back to the dashboard.
        driver.step("back");
        for (String line : new String[]{"click dashboard_task_main_layout", "screen AcaActivityTaskDetail", "click task_detail_submit_btn",
                "click \"사진 앨범\"", "pick " + big.getPath(), "text 파일사이즈가 너무 큽니다."}) {
            driver.step(line);
        }
        // Neither refusal may send an upload request.
        assertEquals(0, web().received("/Upload_Student_File.aspx").size());
    }

    /**
     * Returns the shared lines from splash, the permission popup, Home or the main tabs, the
     * academy and the dashboard's 출결 text, followed by more.
     */
    private static String[] dashboardSteps(String... more) {
        List<String> lines = new ArrayList<>(List.of("screen AcaActivitySplash", "click permission_popup_btn", "screen AcaActivityHome|NvActivityMainTabs 60",
                "click \"텔보닉스 수학학원\"", "screen NvActivityMainTabs", "text 출결"));
        lines.addAll(List.of(more));
        return lines.toArray(new String[0]);
    }

    @Test
    public void bonusHistory() throws Exception {
        student();
        run("run/steps/bonus.txt");
        assertEquals(List.of("0"), sent("/Request_Bonus.aspx", "startnum"));
    }

    @Test
    public void busStopsOfAPastDayAreNotAsked() throws Exception {
        student();
        run("run/steps/busstop.txt");
        // Only one bus-stop request is expected, because the past day chosen in the step file asks
        // for none.
        assertEquals(1, web().received("/Request_BusStop.aspx").size());
    }

    @Test
    public void diagnosisPageAndItsLocalErrorPage() throws Exception {
        student();
        run("run/steps/diagnosis.txt");
        // While this property names the test page's path, opening the page shows the app's local
        // could-not-load page. The property is cleared in finally.
        System.setProperty("stubs.missing", "/AcaWeb2/Eval/Test.aspx");
        try {
            driver.step("click dashboard_list_header_all_btn \"진단평가\"");
            driver.step("screen AcaActivityDiagnosis");
            driver.step("text 페이지를 불러올 수 없습니다.");
        } finally {
            System.clearProperty("stubs.missing");
        }
        // Two requests in all: one from the step file's visit and one from the failing visit.
        assertEquals(2, web().received("/AcaWeb2/Eval/Test.aspx").size());
    }

    @Test
    public void mobileTestPage() throws Exception {
        student();
        run("run/steps/mobiletest.txt");
        assertEquals(List.of("20001"), sent("/Examp/Index", "studentId"));
    }

    @Test
    public void tuitionPagesTakeNoPaymentAndTheListIsReloaded() throws Exception {
        student();
        run("run/steps/payment.txt");
        // Four list loads, and tuition 1 still has no payment date.
        assertEquals(4, web().received("/AcaWeb/pay/list.aspx").size());
        assertEquals("", record("tuition", "id", "1").get("paydate").getAsString());
    }

    @Test
    public void paymentHistoryPage() throws Exception {
        student();
        run("run/steps/payhistory.txt");
        assertEquals(List.of("paid_only"), sent("/AcaWeb/pay/list.aspx", "p_tab_type"));
    }

    @Test
    public void parentPicksTheChildOnTheDashboard() throws Exception {
        account("01033330003", "parent1234!");
        run("run/steps/dashboard-parent.txt");
        List<Map<String, String>> asked = web().received("/dashboard.aspx");
        // The last dashboard request is for the chosen child: member 1003, student 20001.
        assertEquals("1003", asked.get(asked.size() - 1).get("mid"));
        assertEquals("20001", asked.get(asked.size() - 1).get("studentid"));
    }

    /** An academy-news push for the ACA365 academy, tapped at Home in the messenger build: the 학원생활 page shows. */
    @Test
    public void newsPushOpensTheAcademyLifePage() throws Exception {
        account("01033330003", "parent1234!");
        // The push line delivers an academy-news push for company 7002 while Home is showing.
        // Tapping its notification must open the main tabs.
        run(null, "screen AcaActivitySplash", "click permission_popup_btn", "screen AcaActivityHome 60",
                "push TYPE=A TITLE=텔보닉스 영어학원 SENDER_NAME=박원장 SENDER_SEQ=1006 KEY_ID=7002 UNREAD_CNT=1 MESSAGE=새 학원 소식이 있습니다. PUSH_SEQ=2",
                "notification 새 학원 소식이 있습니다.", "screen NvActivityMainTabs");
        NvActivityMainTabs tabs = (NvActivityMainTabs) driver.topActivity();
        // The page shown is the one the view pager is on, and it must be the parents' dashboard
        // fragment.
        assertTrue(tabs.mFragmentMap.get(tabs.mViewPager.getCurrentItem()) instanceof AcaFragmentDashBoardParents);
    }

    @Test
    public void aca365DashboardAttendanceAndCounselling() throws Exception {
        NimApplication.is365 = true;
        run("run/steps/dashboard-365.txt");
        // The ACA365 dashboard asks for student 30001, asks once for the attendance calendar, and
        // asks twice for counsel 3.
        assertEquals(List.of("30001"), sent("/api/AcaLife/GetDashBoard", "studentId"));
        assertEquals(1, web().received("/api/AcaLife/GetAttendListForCalendar").size());
        assertEquals(List.of("3", "3"), sent("/api/AcaLife/GetCounselInfo", "counselId"));
    }

    /** The ACA365 dashboard's request fails: a message shows. */
    @Test
    public void aca365DashboardRequestFailureShowsAMessage() throws Exception {
        NimApplication.is365 = true;
        // A handler answering null makes the dashboard request fail, so the error message shows
        // where the amount would.
        WebServer.Handler dashboard = web().on("/api/AcaLife/GetDashBoard", request -> null);
        try {
            runUntil("run/steps/dashboard-365.txt", "text 200,000원");
            steps("text 에러가 발생했습니다. 관리자에 문의하세요.");
        } finally {
            web().on("/api/AcaLife/GetDashBoard", dashboard);
        }
    }

    /** The user leaves the ACA365 academy before its dashboard comes: the reply is dropped, and Home stays. */
    @Test
    public void aca365DashboardReplyAfterLeavingIsDropped() throws Exception {
        NimApplication.is365 = true;
        // A one-element array lets the lambda call the handler that on returns, which is the
        // stub's own. Each request therefore waits 2 seconds and then gets the stub's usual
        // answer.
        WebServer.Handler[] dashboard = new WebServer.Handler[1];
        dashboard[0] = web().on("/api/AcaLife/GetDashBoard", request -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // An interrupt is rethrown as an IOException, the checked exception the handler
                // may throw.
                throw new IOException(e);
            }
            return dashboard[0].handle(request);
        });
        try {
            runUntil("run/steps/dashboard-365.txt", "text 200,000원");
            // The test goes back to Home before the 2-second reply arrives and waits 3 seconds so
            // it comes in. Opening the academy again must then reach the main tabs as usual.
            steps("back", "screen AcaActivityHome", "wait 3", "click \"텔보닉스 영어학원\"", "screen NvActivityMainTabs");
        } finally {
            web().on("/api/AcaLife/GetDashBoard", dashboard[0]);
        }
    }
}
