package kr.co.telvonix.bizlogic.util.korean;

/**
 * Finds a search pattern in a text the way Korean search boxes do: a pattern character that is an
 * initial consonant (초성, e.g. 'ㅎ') matches any Hangul syllable starting with it ('한', '하'),
 * every other character matches only itself; "ㅎㅁ" and "한ㅁ" are found in "대한민국".
 */
public class KoreanTextMatcher {

    private static final char HANGUL_FIRST = '\uAC00';
    private static final char HANGUL_LAST = '\uD7A3';
    /**
     * The 19 initial consonants in syllable order (syllable index / 588).
     */
    private static final String CHOSEONG = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    private final String pattern;

    public KoreanTextMatcher(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Searches the pattern anywhere in text; a null text or pattern never matches.
     */
    public KoreanTextMatch match(String text) {
        if (text == null || pattern == null) {
            return new KoreanTextMatch(false);
        }
        for (int start = 0; start + pattern.length() <= text.length(); start++) {
            int i = 0;
            while (i < pattern.length() && matches(pattern.charAt(i), text.charAt(start + i))) {
                i++;
            }
            if (i == pattern.length()) {
                return new KoreanTextMatch(true);
            }
        }
        return new KoreanTextMatch(false);
    }

    private static boolean matches(char p, char t) {
        if (p == t) {
            return true;
        }
        int choseong = CHOSEONG.indexOf(p);
        return choseong >= 0 && t >= HANGUL_FIRST && t <= HANGUL_LAST && (t - HANGUL_FIRST) / 588 == choseong;
    }

    /**
     * Result of one search.
     */
    public static class KoreanTextMatch {
        private final boolean success;

        KoreanTextMatch(boolean success) {
            this.success = success;
        }

        public boolean success() {
            return success;
        }
    }
}
