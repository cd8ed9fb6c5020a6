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

/** The buddy tab's jobs (teacher 1001), each from the app's start with its step file under run/steps/. */
public class BuddyJobsTest extends JobTest {

    @Test
    public void buddySearchFindsByInitialConsonants() throws Exception {
        account("01011110001", "teach1234!");
        run("run/steps/buddy-search.txt", "type search_edit_text ㅊㅅ");
        ExpandableListAdapter found = ((ExpandableListView) driver.topActivity().findViewById(R.id.buddy_listview)).getExpandableListAdapter();
        assertEquals(1, found.getGroupCount());
        assertEquals(1, found.getChildrenCount(0));
        assertEquals("최선생", ((EntUserSubInfo) found.getChild(0, 0)).getUserName());
    }

    @Test
    public void treePicksStaffForChat() throws Exception {
        account("01011110001", "teach1234!");
        run("run/steps/tree.txt");
        assertEquals("최선생님, 내일 회의 시간 알려주세요.", lastMessage(room(1001, 1005)));
    }

    @Test
    public void profileStartsChatInTheRoomWithThatUser() throws Exception {
        account("01011110001", "teach1234!");
        run("run/steps/profile-chat.txt");
        assertEquals("이학생, 숙제 잘했어요.", lastMessage(data().room(501)));
    }

    /** The room whose members are exactly these users. */
    static StubData.Room room(long... users) {
        for (StubData.Room room : data().rooms) {
            boolean all = room.members.size() == users.length;
            for (long user : users) {
                all &= data().member(room, user) != null;
            }
            if (all) {
                return room;
            }
        }
        throw new AssertionError("no room of " + Arrays.toString(users));
    }

    static String lastMessage(StubData.Room room) {
        return room.messages.get(room.messages.size() - 1).text;
    }
}
