/*
 * Callback that receives the name of a selected emoji.
 */
package kr.co.telvonix.nim.chatting;

public interface OnEmojiClickListener {
    public void onEmojiSelected(String emojiName);
}
