/*
 * Holds per-category emoji settings and a reflection lookup of integer ids by field name.
 * EmojiAction instances are inner objects tied to an EmojiUtil and kept in emojiActionList, while
 * the static getResId works on its own.
 */
package kr.co.telvonix.nim.view.view.emoji;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EmojiUtil {

    private void initailizeEmoji(){

        new EmojiAction();

        emojiActionList.add(new EmojiAction());

    }


    /**
     * Settings for one category: items per page default to 6, emojiPrefix takes two %s arguments
     * and emojiAction takes one.
     */
    public class EmojiAction{
        private String emojiActionName;
        private String emojiName;
        private int pageItemCnt = 6;
        private int emojiCnt = 0; //해당 emojiAction 에 속한 아이템개수
        private String emojiPrefix = "sticker%s_%s.png";
        private String emojiAction = "sticker_cate%s";

        public String getEmojiActionName() {
            return emojiActionName;
        }

        public String getEmojiName() {
            return emojiName;
        }

        public String getEmojiAction() {
            return emojiAction;
        }

        public void setEmojiAction(String emojiAction) {
            this.emojiAction = emojiAction;
        }

        public int getEmojiCnt() {
            return emojiCnt;
        }

        public void setEmojiCnt(int emojiCnt) {
            this.emojiCnt = emojiCnt;
        }

        public String getEmojiPrefix() {
            return emojiPrefix;
        }

        public void setEmojiPrefix(String emojiPrefix) {
            this.emojiPrefix = emojiPrefix;
        }

        public int getPageItemCnt() {
            return pageItemCnt;
        }

        public void setPageItemCnt(int pageItemCnt) {
            this.pageItemCnt = pageItemCnt;
        }
    }

    /**
     * Reads a static int field named variableName from c; the Field passed as the target object is
     * ignored for static fields. A missing, non-static or non-int field prints the trace and
     * yields -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    List<EmojiAction> emojiActionList = new ArrayList<>();

}
