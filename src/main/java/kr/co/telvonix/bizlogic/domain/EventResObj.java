/*
 * Plain holder for a room event result: room sequence, room sync date, standard sequence and
 * direction, and request count, with a toString that wraps roomSeq and roomSyncDate in single
 * quotes.
 */
package kr.co.telvonix.bizlogic.domain;

import java.util.Date;

public class EventResObj {
    public Long roomSeq = null;

    /**
     * toString prints it through Date.toString inside quotes.
     */
    public Date roomSyncDate = null;

    /**
     * The int fields start at -1 and the object fields at null until a caller assigns them.
     */
    public int standardSeq = -1;
    // 방향
    public int standardDirect = -1;

    public int reqCount = -1;

    @Override
    public String toString()
    {
        return "EventResObj{"
                + "roomSeq='"
                + roomSeq
                + '\''
                + ", roomSyncDate='"
                + roomSyncDate
                + '\''
                + ", standardSeq="
                + standardSeq
                + ", standardDirect="
                + standardDirect
                + ", reqCount="
                + reqCount
                + '}';
    }
}
