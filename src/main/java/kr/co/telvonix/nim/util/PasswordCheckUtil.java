/*
 * Validates a password, returning a Korean message for the first rule it breaks or "success", and
 * separately detects runs of consecutive or repeated characters.
 */
package kr.co.telvonix.nim.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordCheckUtil {

    /**
     * 비밀번호는 8자리 이상, 20자리 이하로 영문과 숫자, 특수문자로 구성되어야 한다.
     * @param passswrd
     * @return
     */
    public static String passwordValidator(String passswrd){

        // Requires at least one ASCII letter, one digit and one of !@$%^&*, with 8 to 20
        // characters in all: "abc12345" fails for lack of a special character, while "abc1234!"
        // passes.
        final String pwPattern = "^((?=.*[a-zA-Z])(?=.*[0-9])(?=.*[!@$%^&*]).{8,20})$";

        final Pattern patt = Pattern.compile(pwPattern);
        final Matcher match = patt.matcher(passswrd);


        // Checks run in the order space, length, pattern, so the first broken rule picks the
        // message; only the ASCII space counts as blank here.
        if(spaceCheck(passswrd)) return "비밀번호에 공백문자를 허용하지 않습니다.";
        if(passswrd.length() < 8 || passswrd.length() > 20) return "비밀번호는 8자 이상, 20자 이하로 구성하세요.";
        if(!match.find()) return "비밀번호는 영문과 숫자, 특수문자(!@$%^&*)를 \n조합하여 "
                + "8자 이상 20자 이하여야 합니다.";

        return "success";
    }

    public static boolean spaceCheck (String src){

        for (int i = 0; i < src.length(); i++) {
            if (src.charAt(i) == ' ') {
                return true;
            }
        }
        return false;
    }

    /**
     * 연속되거나 반복되는 문자가 있는지 체크
     * @param src
     * @return
     */
    public static boolean continueNumberCheck(String src){

        char prev = 0;
        char chord = 0;
        // Starting at MAX_VALUE means the first pair can never match, so a run needs four
        // characters with the same step of -1, 0 or +1: "2222", "1234" and "dcba" return true,
        // "123" does not.
        int diff = Integer.MAX_VALUE;
        int recent = 0;
        int matchCount = 0;

        for (int i = 0; i < src.length(); i++) {

            chord = src.charAt(i);

            if(i > 0) {
                diff = prev - chord;

                // A larger step leaves matchCount alone but stores itself in recent, so the next
                // in-range step cannot equal it and the count resets to zero.
                if (diff > -2 && diff < 2) {
                    if (diff == recent) {//연속할 경우(22222 같은 케이스 처리)
                        matchCount++;
                    } else {
                        matchCount = 0;
                    }

                    if (matchCount > 1) {
                        return true;
                    }
                }
            }
            recent = diff;
            prev = chord;
        }

        return false;
    }
}
