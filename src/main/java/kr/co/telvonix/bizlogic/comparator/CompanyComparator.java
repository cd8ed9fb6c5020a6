/*
 * Sorts company records by name, putting names whose first character is not an ASCII letter before
 * names starting with A–Z or a–z. Within each of those two groups String.compareTo applies, so
 * uppercase sorts before lowercase.
 */
package kr.co.telvonix.bizlogic.comparator;

import java.util.Comparator;

import kr.co.telvonix.database.entity.EntCompanyInfo;

public class CompanyComparator implements Comparator<EntCompanyInfo> {

  @Override
  public int compare(EntCompanyInfo o1, EntCompanyInfo o2) {
    String leftName = o1.getCompanyName();
    String rightName = o2.getCompanyName();

    // Both names must be non-empty, or indexing [0] throws ArrayIndexOutOfBoundsException.
    Character leftFirstCh = leftName.toCharArray()[0];
    Character rightFirstCh = rightName.toCharArray()[0];

    if ((leftFirstCh >= 'A' && leftFirstCh <= 'Z' || leftFirstCh >= 'a' && leftFirstCh <= 'z') && (rightFirstCh >= 'A' && rightFirstCh <= 'Z' || rightFirstCh >= 'a' && rightFirstCh <= 'z')) {
      return leftName.compareTo(rightName);
    } else if (leftFirstCh >= 'A' && leftFirstCh <= 'Z' || leftFirstCh >= 'a' && leftFirstCh <= 'z') {
      // Example: "Acme" against "9Star" returns 1, so 9Star sorts first.
      return 1;
    } else if (rightFirstCh >= 'A' && rightFirstCh <= 'Z' || rightFirstCh >= 'a' && rightFirstCh <= 'z') {
      return -1;
    } else {
      return leftName.compareTo(rightName);
    }
  }
}
