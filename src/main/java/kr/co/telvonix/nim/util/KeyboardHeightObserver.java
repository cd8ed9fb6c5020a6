package kr.co.telvonix.nim.util;

public interface KeyboardHeightObserver {
    /**
     * Called when the keyboard height has changed.
     */
    public void onKeyboardHeightChanged(int height, int orientation);
}
