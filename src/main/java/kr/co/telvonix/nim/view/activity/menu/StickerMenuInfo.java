/*
 * Holds one sticker menu entry: an icon resource, a name, an optional array resource listing the
 * set's stickers, and a flag marking the recently-used entry.
 */
package kr.co.telvonix.nim.view.activity.menu;

public class StickerMenuInfo {

    private Integer iconResId;

    private String stickerName;

    /**
     * Stays null unless setStickerArrayRes is called, so getArrayRes returns null for entries
     * without a sticker array.
     */
    private Integer arrayRes;

    private boolean isLatestMenu = false;

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }

    /**
     * Named differently from its getter getArrayRes, but both use the arrayRes field.
     */
    public void setStickerArrayRes(Integer arrayRes) {
        this.arrayRes = arrayRes;
    }

    public Integer getArrayRes() {
        return arrayRes;
    }

    public boolean isLatestMenu() {
        return isLatestMenu;
    }

    public void setLatestMenu(boolean latestMenu) {
        isLatestMenu = latestMenu;
    }
}
