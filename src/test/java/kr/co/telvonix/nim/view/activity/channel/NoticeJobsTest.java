package kr.co.telvonix.nim.view.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

import kr.co.telvonix.nim.JobTest;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.app.AppNotification;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentChannelList;
import stubs.web.WebServer;

/** The academy notices jobs from the app's start, each with its step file under run/steps/. */
public class NoticeJobsTest extends JobTest {

    private static JsonObject notice(String seq) {
        for (JsonObject notice : data().records("notices")) {
            if (notice.get("ItemSEQ").getAsString().equals(seq)) {
                return notice;
            }
        }
        return null;
    }

    @Test
    public void noticeIsLikedSavedAndAnotherDeleted() throws Exception {
        account("01011110001", "teach1234!");
        run("run/steps/notices.txt");
        assertEquals(1001, notice("301").getAsJsonArray("favs").get(3).getAsJsonObject().get("user").getAsLong());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "상담실.png").length() > 0);
        assertEquals("N", notice("202").get("ActiveYN").getAsString());
    }

    /** The user's like is the 4th, past the three likers shown: the notice shows it as his, and the tap takes it back. */
    @Test
    public void fourthLikeIsTakenBack() throws Exception {
        account("01011110001", "teach1234!");
        JsonObject like = new JsonObject();
        like.addProperty("user", 1001);
        like.addProperty("date", "2024-03-04 15:00:00");
        notice("301").getAsJsonArray("favs").add(like);
        runUntil("run/steps/notices.txt", "text 3명");
        steps("text 4명", "click channel_fav_view_layout", "text 3명");
        assertFalse(notice("301").getAsJsonArray("favs").toString().contains("1001"));
    }

    /** A pull to refresh whose request fails: the notices shown stay, and the list still scrolls to its end. */
    @Test
    public void failedRefreshKeepsTheNotices() throws Exception {
        account("01011110001", "teach1234!");
        run(null, "screen AcaActivitySplash", "click permission_popup_btn", "screen AcaActivityHome|NvActivityMainTabs 60",
                "click \"텔보닉스 수학학원\"", "screen NvActivityMainTabs", "click \"학원알림\"", "text 3월 학부모 상담 안내");
        WebServer.Handler list = web().on("/AcaNoti/ListApi.aspx", request -> null);
        try {
            NvActivityMainTabs tabs = (NvActivityMainTabs) driver.topActivity();
            ((AcaFragmentChannelList) tabs.mFragmentMap.get(tabs.getClassPosition(AcaFragmentChannelList.class))).onRefresh();
            steps("wait 1", "scroll channel_listview", "text 교재 배부 안내 (3)");
        } finally {
            web().on("/AcaNoti/ListApi.aspx", list);
        }
    }

    @Test
    public void noticeIsPostedWithPhotoAndEdited() throws Exception {
        account("01011110001", "teach1234!");
        run("run/steps/notice-post.txt");
        JsonObject posted = notice("302");
        assertEquals("[\"101\"]", posted.get("classes").toString());
        assertEquals("4월에는 연립방정식과 부등식을 배웁니다.", posted.get("Content").getAsString());
        assertEquals("302", data().records("noticefiles").get(2).get("item").getAsString());
    }

    /**
     * Photos that can't go up: one over 10 MB, then one whose upload fails. Each time the form opens again
     * with a message, and the next save posts the notice with the photo.
     */
    @Test
    public void failedPhotoLeavesTheFormOpenForAnotherSave() throws Exception {
        account("01011110001", "teach1234!");
        File big = File.createTempFile("scan", ".gif");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            raf.setLength(11L * 1024 * 1024);
        }
        runUntil("run/steps/notice-post.txt", "click editor_file_btn");
        steps("photo " + big.getPath(), "click editor_file_btn", "click \"사진 앨범\"", "screen NvActivityGallery", "click gallery_click_layout",
                "click view_title_right_view", "screen AcaActivityChannelInsert", "click view_title_right_view", "text 파일사이즈가 너무 큽니다.",
                "click channel_insert_delete_image");
        WebServer.Handler save = web().on("/AcaNoti/FileSave.aspx", request -> null);
        try {
            steps("click editor_file_btn", "click \"카메라\"", "pick stubs/data/notice_photo.png", "click view_title_right_view",
                    "text 에러가 발생했습니다. 관리자에 문의하세요.");
        } finally {
            web().on("/AcaNoti/FileSave.aspx", save);
        }
        steps("click view_title_right_view", "screen NvActivityMainTabs");
        List<JsonObject> notices = data().records("notices");
        List<JsonObject> files = data().records("noticefiles");
        assertEquals(notices.get(notices.size() - 1).get("ItemSEQ").getAsString(), files.get(files.size() - 1).get("item").getAsString());
    }

    /** A notice push taps through to the main tabs already open: the notice it names opens. */
    @Test
    public void noticeFromPushOnOpenTabsOpens() throws Exception {
        account("01011110001", "teach1234!");
        run(null, "screen AcaActivitySplash", "click permission_popup_btn", "screen AcaActivityHome|NvActivityMainTabs 60",
                "click \"텔보닉스 수학학원\"", "screen NvActivityMainTabs");
        driver.topActivity().startActivity(new Intent(driver.topActivity(), NvActivityMainTabs.class)
                .putExtra(AppNotification.ACA_CHANNEL_COMP_SEQ, "7001").putExtra(AppNotification.ACA_CHANNEL_ITEM_SEQ, "301"));
        steps("screen AcaActivityChannelDetail", "text 3월 셋째 주에 학부모 상담을 진행합니다. 원하시는 시간을 알려주세요.");
    }

    /** ACA365 build, the ACA365 academy's director: the ACA ONE posting screen posts the notice with its settings and photo. */
    @Test
    public void acaOneNoticeIsPostedWithSettingsAndPhoto() throws Exception {
        NimApplication.is365 = true;
        run("run/steps/acaone-notice.txt");
        JsonObject posted = notice("302");
        assertEquals("5월 휴원 안내", posted.get("Title").getAsString());
        assertEquals("5월 5일 어린이날은 휴원합니다.", posted.get("Content").getAsString());
        assertEquals("Y N Y", posted.get("TopYN").getAsString() + " " + posted.get("PushYN").getAsString() + " " + posted.get("ShowUserYN").getAsString());
        assertEquals("302", data().records("noticefiles").get(2).get("item").getAsString());
    }
}
