/*
 * Sorts group records ascending by group name using case-sensitive String.compareTo; a null name
 * throws NullPointerException.
 */
package kr.co.telvonix.bizlogic.comparator;

import java.util.Comparator;

import kr.co.telvonix.database.entity.EntGroupInfo;

public class GroupNameComparator implements Comparator<EntGroupInfo> {

  @Override
  public int compare(EntGroupInfo o1, EntGroupInfo o2) {
    String leftName = o1.getGroupName();
    String rightName = o2.getGroupName();

    return leftName.compareTo(rightName);
  }
}
