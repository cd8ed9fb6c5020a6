package kr.co.telvonix.nim.chatting.process;

import java.util.Comparator;

import kr.co.telvonix.database.entity.EntEventInfo;

/**
 * Events with a send time sort after those without; otherwise falls back to ascending event sequence.
 */
public class EventComparator implements Comparator<EntEventInfo> {

    @Override
    public int compare(EntEventInfo lhs, EntEventInfo rhs) {
        if (lhs.getEventSendTime() != null && rhs.getEventSendTime() == null)
            return 1;
        else if (lhs.getEventSendTime() == null && rhs.getEventSendTime() != null)
            return -1;
        else {
            // Equal sequence numbers compare as 0.
            if (lhs.getEventSeq() > rhs.getEventSeq())
                return 1;
            else if (lhs.getEventSeq() < rhs.getEventSeq())
                return -1;
            else
                return 0;
        }
    }
}
