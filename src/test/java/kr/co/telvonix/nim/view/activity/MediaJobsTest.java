/*
 * Runs the VOD, LIVE, web page and service notice jobs from the app's launch, with WebPage
 * installed as a shadow through Config. After each step file, it checks the parameters the web
 * server received for a path, the records the video upload added, or the stored notice state and
 * the Home badge.
 */
package kr.co.telvonix.nim.view.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.nim.JobTest;
import run.WebPage;
import kr.co.telvonix.nim.R;

/** VOD, LIVE, web page and service notices, each from the app's start with its step file under run/steps/. */
@Config(shadows = WebPage.class)
public class MediaJobsTest extends JobTest {

    @Test
    public void studentWatchesTheAcademyVideos() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/vod.txt");
        // received returns the parameter maps of the requests to that path; the first must carry
        // the student's id and academy number.
        Map<String, String> page = web().received("/vod").get(0);
        assertEquals("20001", page.get("studentId"));
        assertEquals("7001", page.get("custNum"));
    }

    @Test
    public void teacherUploadsAVideo() throws Exception {
        account("01011110001", "teach1234!");
        run("run/steps/vod-upload.txt");
        List<JsonObject> vods = data().records("vods");
        // The newest record is the last one in the list, so its title, category, teacher, size and
        // file name must be those of this upload.
        JsonObject added = vods.get(vods.size() - 1);
        assertEquals("중2 수학 2강 - 연립방정식", added.get("title").getAsString());
        assertEquals(1, added.get("category_id").getAsInt());
        assertEquals(1001, added.get("teacher").getAsInt());
        assertEquals(24048, added.get("fileSize").getAsInt());
        assertEquals("7001_1001_2.mp4", added.get("fileName").getAsString());
    }

    @Test
    public void uploadFormAsksForTitleVideoAndResolutionInTurn() throws Exception {
        // The form checks the title first, then the video, then the resolution, showing one
        // message for each missing field before it goes further.
        account("01011110001", "teach1234!");
        // the way to the form is the upload job's (teacherUploadsAVideo); nothing is sent without all three
        run(null, "screen AcaActivitySplash", "click permission_popup_btn", "screen AcaActivityHome|NvActivityMainTabs 60",
                "click \"텔보닉스 수학학원\"",
                "screen NvActivityMainTabs", "click \"학습동영상\"", "click vod_manage_upload_btn", "screen AcaActivityVodUpload",
                "click view_title_right_view", "text 제목을 입력하세요.",
                "type vod_upload_title_edit 보강", "click view_title_right_view", "text 동영상을 선택하세요.",
                "click vod_upload_btn", "choose run/media/lecture02.mp4", "click view_title_right_view", "text 해상도가 지정 되지 않았습니다.");
        // With any of the three missing, no request for an upload file name may reach the server.
        assertEquals(0, web().received("/api/VodAdmin/CheckAndGetUploadFileName").size());
    }

    @Test
    public void studentSeesTheLiveLessonsOfHisClasses() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/live.txt");
        // The LIVE page must be requested with this student's id.
        assertEquals("20001", web().received("/live").get(0).get("studentId"));
    }

    @Test
    public void settingsOpenTheTermsPage() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/web.txt");
        // The terms page opened from the settings must ask for the privacy policy type.
        assertEquals("policy_privacy", web().received("/Pub/terms.aspx").get(0).get("p_type"));
    }

    @Test
    public void readingTheNoticesClearsTheHomeBadge() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/notice.txt");
        // Reading the notices stores the last notice seq, "2", and hides the Home badge.
        assertEquals("2", AppConfigStorage.getInstance().getNoticeSeq());
        assertEquals(View.GONE, driver.topActivity().findViewById(R.id.home_slide_notice_badge).getVisibility());
    }
}
