package kr.co.telvonix.bizlogic.util;

public class UpdateUtil {

    private static final String LOG_TAG = UpdateUtil.class.getSimpleName();

    /**
     * <pre>
     *  업데이트 필요 여부 확인 (현재는 항상 false 를 반환)
     * </pre>
     *  @param currentVersion   현재 버젼
     *  @param compareVersion   비교할 버젼
     *
     */
    public static boolean updataCheck(String currentVersion, String compareVersion) {
        // Both arguments are ignored; no update is ever reported.
        boolean check = false;

        return check;
    }
}
