/*
 * Sorts user sub-info records ascending by user name using case-sensitive String.compareTo; a null
 * name throws NullPointerException.
 */
package kr.co.telvonix.bizlogic.comparator;

import java.util.Comparator;

import kr.co.telvonix.database.entity.EntUserSubInfo;

public class UserNameComparator implements Comparator<EntUserSubInfo> {

  @Override
  public int compare(EntUserSubInfo o1, EntUserSubInfo o2) {
    String leftName = o1.getUserName();
    String rightName = o2.getUserName();

    return leftName.compareTo(rightName);
  }
}
