/*
 * Builds a fixed, ordered list of four school-register menu entries, each pairing a Korean label
 * with a drawable icon resource.
 */
package kr.co.telvonix.nim.view.activity.menu;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.nim.R;

/**
 * 메뉴 목록을 출력하여주는 클래스
 */

public class SchoolRegisterProvider {
    /**
     * Returns a new list on every call, so a caller can change it without affecting later calls;
     * the order is attendance, progress, make-up class, assignment.
     */
    public List<SchoolRegisterMenuInfo> getSchoolRegisterMenuList() {
        List<SchoolRegisterMenuInfo> menuList = new ArrayList<SchoolRegisterMenuInfo>();

        // 출결
        SchoolRegisterMenuInfo menu1 = new SchoolRegisterMenuInfo();
        menu1.setMenuName("출결");
        menu1.setIconResId(R.drawable.ic_mymenu01);
        menuList.add(menu1);
        // 진도
        SchoolRegisterMenuInfo menu2 = new SchoolRegisterMenuInfo();
        menu2.setMenuName("진도");
        menu2.setIconResId(R.drawable.ic_mymenu02);
        menuList.add(menu2);
        // 보강
        SchoolRegisterMenuInfo menu3 = new SchoolRegisterMenuInfo();
        menu3.setMenuName("보강");
        menu3.setIconResId(R.drawable.ic_mymenu03);
        menuList.add(menu3);
        // 과제
        SchoolRegisterMenuInfo menu4 = new SchoolRegisterMenuInfo();
        menu4.setMenuName("과제");
        menu4.setIconResId(R.drawable.ic_mymenu04);
        menuList.add(menu4);

        return menuList;
    }
}
