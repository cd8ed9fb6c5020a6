/*
 * Masks every character of a password field as '●', with no delay for the character just typed.
 * The wrapper keeps the source length, so cursor and selection offsets still match the real text.
 */
package kr.co.telvonix.nim.util;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 입력한 글자도 바로 '●' 로 가리는 비밀번호 표시
 */
public class MyPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    private static class PasswordCharSequence implements CharSequence {
        private final CharSequence source;

        PasswordCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public char charAt(int index) {
            // The index is ignored; every position is masked.
            return '●';
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-ranges stay masked because the slice is wrapped again.
            return new PasswordCharSequence(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            // Builds the masked text, so string conversion returns only '●' characters.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length(); i++) {
                sb.append(charAt(i));
            }
            return sb.toString();
        }
    }
}
