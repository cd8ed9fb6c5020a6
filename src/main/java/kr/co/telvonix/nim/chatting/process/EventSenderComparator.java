/*
 * Orders events by ascending MSG_ID only, ignoring send time and event sequence, so two events
 * with the same ID compare as equal.
 */
package kr.co.telvonix.nim.chatting.process;

import java.util.Comparator;

import kr.co.telvonix.database.entity.EntEventInfo;

public class EventSenderComparator implements Comparator<EntEventInfo> {

    @Override
    public int compare(EntEventInfo lhs, EntEventInfo rhs) {
        if (lhs.getMSG_ID() > rhs.getMSG_ID())
            return 1;
        else if (lhs.getMSG_ID() < rhs.getMSG_ID())
            return -1;
        else
            return 0;
    }
}
