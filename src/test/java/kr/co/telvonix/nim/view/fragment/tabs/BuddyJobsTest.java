/*
 * Runs three buddy-tab scenarios, each logged in as account 01055550005. The search scenario is
 * checked in the buddy list's adapter; the chat scenarios are checked in the stub server's rooms.
 * The helpers room and lastMessage are shared with RoomJobsTest, which imports them statically.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Arrays;

import org.junit.Test;

import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.nim.JobTest;
import kr.co.telvonix.nim.R;
import stubs.StubData;

/** The buddy tab's jobs (teacher 1005, in two academies), each from the app's start with its step file under run/steps/. */
public class BuddyJobsTest extends JobTest {

    @Test
    public void buddySearchFindsByInitialConsonants() throws Exception {
        account("01055550005", "teach5678!");
        run("run/steps/buddy-search.txt", "type search_edit_text ㄱㅅ");
        ExpandableListAdapter found = ((ExpandableListView) driver.topActivity().findViewById(R.id.buddy_listview)).getExpandableListAdapter();
        // Typing ㄱㅅ must leave exactly one group holding one buddy, 김선생, whose syllables start
        // with the consonants ㄱ and ㅅ.
        assertEquals(1, found.getGroupCount());
        assertEquals(1, found.getChildrenCount(0));
        assertEquals("김선생", ((EntUserSubInfo) found.getChild(0, 0)).getUserName());
    }

    @Test
    public void treePicksStaffForChat() throws Exception {
        account("01055550005", "teach5678!");
        run("run/steps/tree.txt");
        assertEquals("김선생님, 내일 회의 시간 알려주세요.", lastMessage(room(1005, 1001)));
    }

    @Test
    public void profileStartsChatWithThatUser() throws Exception {
        account("01055550005", "teach5678!");
        run("run/steps/profile-chat.txt");
        assertEquals("이학생, 과학 숙제 잘했어요.", lastMessage(room(1005, 1002)));
    }

    /** The room whose members are exactly these users. */
    static StubData.Room room(long... users) {
        for (StubData.Room room : data().rooms) {
            // A room matches only when its member count equals the number of ids and each id is
            // among its members. So room(1005, 1001) skips a three-member room that also holds
            // both. Members who left still count toward the size.
            boolean all = room.members.size() == users.length;
            for (long user : users) {
                all &= data().member(room, user) != null;
            }
            if (all) {
                return room;
            }
        }
        // Throwing here fails the test at once rather than handing null to lastMessage.
        throw new AssertionError("no room of " + Arrays.toString(users));
    }

    static String lastMessage(StubData.Room room) {
        // Takes the last entry of the list, which may also be a notice or a deleted message; a
        // room with no messages throws IndexOutOfBoundsException.
        return room.messages.get(room.messages.size() - 1).text;
    }
}
