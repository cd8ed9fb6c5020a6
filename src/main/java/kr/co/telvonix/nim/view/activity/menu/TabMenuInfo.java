/*
 * Describes one tab: the fragment class to show, its label, an optional icon resource, the View
 * built for it, and a flag for a pending data refresh.
 */
package kr.co.telvonix.nim.view.activity.menu;

import android.view.View;

import kr.co.telvonix.nim.NimApplication;

public class TabMenuInfo {

    private Class<?> clazz;

    private String tabName;

    private Integer iconResId;

    /**
     * Null until setMenu is called, so getMenu returns null for a tab whose view has not been set.
     */
    private View VwMenu;

    /**
     * Starts false and nothing in this class resets it, so code that sets it true must clear it.
     */
    private boolean ViewDataSetChanged = false;

    public boolean isViewDataSetChanged() {
        return ViewDataSetChanged;
    }

    public void setViewDataSetChanged(boolean viewDataSetChanged) {
        ViewDataSetChanged = viewDataSetChanged;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Resolves the string right away through the application's resources, so the stored label does
     * not follow a later locale change; a null id fails on unboxing and an unknown id makes
     * getString throw.
     */
    public void setTabNameResId(Integer tabNameResId) {
        this.tabName = NimApplication.getApplication().getResources().getString(tabNameResId);
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public void setIconResId(Integer iconResId) {
        this.iconResId = iconResId;
    }

    public void setMenu(View View){ this.VwMenu = View; }
    public View getMenu(){ return this.VwMenu; }
}
