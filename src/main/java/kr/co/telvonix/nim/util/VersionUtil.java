package kr.co.telvonix.nim.util;

/**
 * "1.2.3" 형식의 버전 비교
 */
public class VersionUtil {

    /**
     * @return 1 : newVersion 이 더 높음 (업데이트 있음), -1 : currentVersion 이 더 높음, 0 : 같음.
     *         빈 자리는 0 으로, 숫자가 아닌 자리는 숫자만 읽어 비교한다.
     */
    public static int compare(String currentVersion, String newVersion) {
        String[] current = currentVersion.split("\\.");
        String[] next = newVersion.split("\\.");
        int length = Math.max(current.length, next.length);
        for (int i = 0; i < length; i++) {
            int c = i < current.length ? toNumber(current[i]) : 0;
            int n = i < next.length ? toNumber(next[i]) : 0;
            if (n > c) {
                return 1;
            } else if (n < c) {
                return -1;
            }
        }
        return 0;
    }

    private static int toNumber(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        return Integer.parseInt(digits);
    }
}
