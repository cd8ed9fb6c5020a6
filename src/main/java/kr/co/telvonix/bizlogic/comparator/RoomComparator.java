/*
 * Sorts rooms by lastEventDate with the most recent first: a later time returns -1, an equal time
 * 0, and an earlier time 1.
 */
package kr.co.telvonix.bizlogic.comparator;

import java.util.Comparator;

import kr.co.telvonix.database.entity.EntRoomInfo;

public class RoomComparator implements Comparator<EntRoomInfo> {

  @Override
  public int compare(EntRoomInfo o1, EntRoomInfo o2) {
    if (o1.getLastEventDate().getTime() > o2.getLastEventDate().getTime()) {
      return -1;
    }
    return o1.getLastEventDate().getTime() == o2.getLastEventDate().getTime() ? 0 : 1;
  }
}
