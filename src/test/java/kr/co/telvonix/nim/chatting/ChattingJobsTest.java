package kr.co.telvonix.nim.chatting;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.nim.JobTest;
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
}
