package kr.co.telvonix.nim.chatting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.nim.JobTest;
import kr.co.telvonix.nim.R;
import stubs.StubData;

/** The messaging jobs of a chat room, each from the app's start with its step file under run/steps/. */
public class ChattingJobsTest extends JobTest {

    @Test
    public void roomShowsHistoryAndSendsTextEmojiAndSticker() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/chat-room.txt");
        List<StubData.Message> sent = data().room(501).messages.subList(3, 5);
        // the emoji travels in the app's wire form: its UTF-8 bytes in hex between 0x07 marks
        assertEquals("네 알겠습니다 \u0007f09f9880\u0007", sent.get(0).text);
        assertEquals("S", sent.get(1).type);
        assertEquals("수고하셨습니다", sent.get(1).extra);
    }

    /** A sticker sent today keeps the recent stickers of an earlier day for the next start. */
    @Test
    public void stickerSentTodayKeepsEarlierRecentStickers() throws Exception {
        account("01022220002", "stud1234!");
        SharedPreferencesUtil.putString("sticker_date_key", "[\"20240301\"]");
        SharedPreferencesUtil.putString("sticker_value_key", "[\"01_05\"]");
        run("run/steps/chat-room.txt");
        assertTrue(SharedPreferencesUtil.getString("sticker_value_key").contains("01_05"));
    }

    @Test
    public void historyPagesUpAfterTheRoomResumes() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/chat-paging.txt");
        // the page before the newest 50 came from the server
        assertNotNull(DatabaseManager.getDao().getDaoEventInfo().load("503$$$1"));
        // and the room stores that its history starts there (its first event seq)
        assertEquals(Long.valueOf(1), DatabaseManager.getDao().getDaoRoomInfo().load(503L).getFirstEventSeq());
    }

    @Test
    public void searchFindsAnOlderMessage() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/chat-search.txt");
    }

    @Test
    public void liveMessagesReadReceiptAndBusyNotice() throws Exception {
        account("01022220002", "stud1234!");
        // the step file up to the teacher's read on his other client
        List<String> lines = Files.readAllLines(Paths.get("run/steps/chat-live.txt"));
        run(null, lines.subList(0, lines.indexOf("peer 1001 read 501") + 1).toArray(new String[0]));
        // the read mark reaches the app: the reply (event 6) no longer counts the teacher as unread
        driver.waitFor(() -> Long.valueOf(6).equals(DatabaseManager.getDao().getDaoRoomUser().load("7001$$$501$$$1001").getEventSeq()) ? true : null,
                10000, "the teacher's read mark did not arrive");
    }

    @Test
    public void settingsSlideInvitesPutsOutAndLeaves() throws Exception {
        account("01055550005", "teach5678!");
        run("run/steps/chat-settings.txt");
        StubData.Room room = data().room(503);
        assertEquals("N", data().member(room, 1005).notice);
        assertTrue(data().member(room, 1004).joined);
        assertFalse(data().member(room, 1002).joined);
        assertFalse(data().member(room, 1005).joined);
    }

    @Test
    public void pushShowsNotificationAndBadgeAndOpensRoom() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/push.txt");
        // the room read, its notification goes and the badge keeps the other room's unread message
        driver.waitFor(() -> lastBadge() == 1 ? true : null, 10000, "the badge is not 1");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    private static int lastBadge() {
        int count = -1;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            count = "android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction()) ? intent.getIntExtra("badge_count", -1) : count;
        }
        return count;
    }

    @Test
    public void longTextPhotoAndFileMessages() throws Exception {
        account("01022220002", "stud1234!");
        Files.deleteIfExists(Paths.get("target/run/saved/study-plan.txt"));
        run("run/steps/chat-files.txt");
        List<StubData.Message> messages = data().room(501).messages;
        // the camera's photo went up and out first, from the user, as a file message
        assertEquals("F", messages.get(3).type);
        assertEquals(1002, messages.get(3).user);
        // the long text went up as a file and out as a long-text message with its first 250 characters
        StubData.Message longText = messages.get(messages.size() - 1);
        assertEquals("T", longText.type);
        assertEquals(253, longText.extra.length());
        // the text viewer shows it whole, and nothing after it
        assertEquals(String.join(" ", Collections.nCopies(30, "수학 숙제 질문입니다.")),
                ((TextView) driver.topActivity().findViewById(R.id.textview_main_text)).getText().toString());
        // the file saved where the user picked is the one the teacher sent
        assertArrayEquals(Files.readAllBytes(Paths.get("run/files/study-plan.txt")), Files.readAllBytes(Paths.get("target/run/saved/study-plan.txt")));
    }

    /** The file server can't be reached: saving the teacher's file ends with a message. */
    @Test
    public void fileThatCantBeFetchedShowsAMessage() throws Exception {
        account("01022220002", "stud1234!");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        data().version.put("DownloadURL", "localhost:" + closedPort + "/Common/FileDownload.aspx");
        runUntil("run/steps/chat-files.txt", "click chatting_view_action_text \"저장\"");
        steps("click chatting_view_action_text \"저장\"", "text 에러가 발생했습니다. 관리자에 문의하세요.");
    }

    @Test
    public void videoGoesUpWithItsLengthAndOpens() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/chat-video.txt");
        StubData.Message video = data().room(501).messages.get(3);
        assertEquals("V", video.type);
        assertEquals(1002, video.user);
        // the length read from the file went up with it, to the video upload URL
        assertEquals("12", web().received("/Common/VideoUpload.aspx").get(0).get("p_duration"));
        assertTrue(video.text, video.text.contains("\"Duration\":\"12\""));
    }
}
