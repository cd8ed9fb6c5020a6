package kr.co.telvonix.bizlogic.util;

/**
 * Null-safe string ordering for list sorting (yymm, subject and class names); null sorts first.
 */
public class ComparatorUtil {

    public static int compare(String lhs, String rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : -1;
        }
        if (rhs == null) {
            return 1;
        }
        return lhs.compareTo(rhs);
    }
}
