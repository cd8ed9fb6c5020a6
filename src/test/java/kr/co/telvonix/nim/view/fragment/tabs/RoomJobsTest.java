/*
 * Runs room-tab scenarios, each logged in as account 01022220002, and checks the app's local
 * settings and the stub server's rooms afterwards. The last scenario gives its steps inline
 * instead of a step file.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import static kr.co.telvonix.nim.view.fragment.tabs.BuddyJobsTest.lastMessage;
import static kr.co.telvonix.nim.view.fragment.tabs.BuddyJobsTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.nim.JobTest;

/** The room tab's jobs (student 1002), each from the app's start with its step file under run/steps/. */
public class RoomJobsTest extends JobTest {

    @Test
    public void roomListPinsMutesRenamesAndLeaves() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/room-list.txt");
        // The pin is kept in the app's own settings, not in the stub data, so it is read from
        // AppConfigStorage by academy code and room number as strings.
        assertTrue(AppConfigStorage.getInstance().isRoomPin("7001", "501"));
        // Muting shows up on the server as the member's notice flag turning from its default Y to
        // N.
        assertEquals("N", data().member(data().room(501), 1002).notice);
        assertEquals("수학 A반 질문방", data().room(502).name);
        // Leaving only clears joined and keeps the member in the list, so member() still finds it
        // here.
        assertFalse(data().member(data().room(502), 1002).joined);
    }

    @Test
    public void roomEditLeavesRoom() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/room-edit.txt");
        assertFalse(data().member(data().room(502), 1002).joined);
        // Room 501 must keep the student, so the edit left only the chosen room.
        assertTrue(data().member(data().room(501), 1002).joined);
    }

    @Test
    public void pickedPartnersGetNewRooms() throws Exception {
        account("01022220002", "stud1234!");
        run("run/steps/room-create.txt");
        assertEquals("최선생님, 과학 숙제 질문 있습니다.", lastMessage(room(1002, 1005)));
        // room() needs the exact member set, so this three-person room is told apart from the
        // one-to-one room checked above.
        assertEquals("선생님들, 보강 일정 문의드립니다.", lastMessage(room(1002, 1001, 1005)));
    }

    /** A 1:1 room keeps its name; the picker wants at least one partner. */
    @Test
    public void renameOfOneToOneRoomAndEmptyPickAreRefused() throws Exception {
        account("01022220002", "stud1234!");
        // With no step file, these steps run in the order given. The run itself is the whole
        // check: it fails if a screen or text does not appear. The final screen step requires the
        // picker to still be open after the refused empty pick.
        run(null, "screen AcaActivitySplash", "click permission_popup_btn", "screen AcaActivityHome 60",
                "click \"텔보닉스 수학학원\"", "screen NvActivityMainTabs", "click \"대화\"",
                "longclick \"김선생\"", "click \"대화방 이름 설정\"", "text 해당 방은 이름변경이 불가능합니다.",
                "click room_chat_btn", "screen NvActivityChattingAdd", "click view_title_right_view", "text 대화상대를 선택하세요.",
                "screen NvActivityChattingAdd");
    }
}
