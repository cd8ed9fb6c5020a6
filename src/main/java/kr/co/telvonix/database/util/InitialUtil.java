package kr.co.telvonix.database.util;

/**
 * 한글 음절을 초성으로 바꾼다(글자 수는 그대로, 한글 음절이 아닌 글자는 그대로).
 * 예: "홍길동a" -> "ㅎㄱㄷa"
 */
public class InitialUtil {

    private static final char[] CHOSUNG = {'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ',
            'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    public static String getDivideKorea(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= 0xAC00 && c <= 0xD7A3) {
                sb.append(CHOSUNG[(c - 0xAC00) / (21 * 28)]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 검색어의 초성 형태 */
    public static String getDivideSearchModel(String str) {
        return getDivideKorea(str);
    }
}
