/*
 * Sorts company records by name in descending order by swapping the operands of String.compareTo,
 * so "Beta" precedes "Alpha".
 */
package kr.co.telvonix.bizlogic.comparator;

import java.util.Comparator;

import kr.co.telvonix.database.entity.EntCompanyInfo;

public class CompanyOrderComparator implements Comparator<EntCompanyInfo> {

  @Override
  public int compare(EntCompanyInfo o1, EntCompanyInfo o2) {
    String leftName = o1.getCompanyName();
    String rightName = o2.getCompanyName();

    return rightName.compareTo(leftName);
  }
}
