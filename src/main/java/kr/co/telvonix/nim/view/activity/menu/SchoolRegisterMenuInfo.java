/*
 * Plain holder for one menu entry's display name and icon resource id, filled through two setters.
 */
package kr.co.telvonix.nim.view.activity.menu;

/**
 * 학적부 메뉴 항목(이름과 아이콘).
 */
public class SchoolRegisterMenuInfo {

    private String menuName;

    private int iconResId;

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
