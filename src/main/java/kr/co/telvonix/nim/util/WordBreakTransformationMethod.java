package kr.co.telvonix.nim.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 공백과 '-' 를 줄바꿈 없는 문자로 바꿔 단어 단위가 아닌 글자 단위로 줄이 바뀌게 한다. (한글 이름 줄바꿈용)
 */
public class WordBreakTransformationMethod extends ReplacementTransformationMethod {
    private static WordBreakTransformationMethod instance;

    private static final char[] ORIGINAL = new char[]{' ', '-'};
    private static final char[] REPLACEMENT = new char[]{'\u00A0', '\u2011'};

    private WordBreakTransformationMethod() {
    }

    public static WordBreakTransformationMethod getInstance() {
        if (instance == null) {
            instance = new WordBreakTransformationMethod();
        }
        return instance;
    }

    @Override
    protected char[] getOriginal() {
        return ORIGINAL;
    }

    @Override
    protected char[] getReplacement() {
        return REPLACEMENT;
    }
}
