package kr.co.telvonix.nim.util;

/**
 * 색인(초성) 검색용 문자열 비교. 한글 음절은 초성 자음으로도 일치한다.
 */
public class StringMatcher {

    private static final char HANGUL_BEGIN = 0xAC00;
    private static final char HANGUL_END = 0xD7A3;
    /** 초성 19자 (유니코드 음절 순서) */
    private static final char[] INITIALS = {
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
            'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };

    /**
     * value 안에 keyword 가 이어서 나타나면 true. keyword 의 초성 자음은 value 의 같은 초성 음절과 일치하고,
     * 영문은 대소문자를 가리지 않는다. 예) match("김철수", "ㅊ") == true, match("1반", "1") == true
     */
    public static boolean match(String value, String keyword) {
        if (value == null || keyword == null || keyword.length() > value.length()) {
            return false;
        }
        for (int start = 0; start + keyword.length() <= value.length(); start++) {
            int j = 0;
            while (j < keyword.length() && matchChar(value.charAt(start + j), keyword.charAt(j))) {
                j++;
            }
            if (j == keyword.length()) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchChar(char value, char keyword) {
        if (isInitialSound(keyword) && isHangul(value)) {
            return getInitialSound(value) == keyword;
        }
        return Character.toLowerCase(value) == Character.toLowerCase(keyword);
    }

    private static boolean isHangul(char c) {
        return c >= HANGUL_BEGIN && c <= HANGUL_END;
    }

    private static boolean isInitialSound(char c) {
        for (char initial : INITIALS) {
            if (initial == c) {
                return true;
            }
        }
        return false;
    }

    private static char getInitialSound(char c) {
        return INITIALS[(c - HANGUL_BEGIN) / (21 * 28)];
    }
}
