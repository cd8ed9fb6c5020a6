/*
 * Builds a two-tab menu for the student information screen: a student info tab, then an
 * academy-life dashboard tab. The dashboard's fragment class depends on whether AcaStorage reports
 * the stored company code as 365.
 */
package kr.co.telvonix.nim.view.activity.menu;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaFragmentDashBoard;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaOneFragmentDashBoard;
import kr.co.telvonix.nim.view.fragment.student.AcaFragmentStudentInfo;

/**
 * 탭메뉴를 출력하여주는 클래스
 */

public class StudentInfoMenuProvider implements ITabMenuProvider {

    /**
     * Neither tab gets an icon, so getIconResId returns null for both; each call builds a new
     * list.
     */
    @Override
    public List<TabMenuInfo> getTabMenuList() {
        List<TabMenuInfo> menuList = new ArrayList<TabMenuInfo>();

        // 학생 정보
        TabMenuInfo menu1 = new TabMenuInfo();
        menu1.setTabName("학생정보");
        menu1.setClazz(AcaFragmentStudentInfo.class);
        menuList.add(menu1);

        // is365Aca 여부에 따라 대시보드 분기
        if (AcaStorage.getInstance().is365Aca(AppConfigStorage.getInstance().getCompanyCode())) {
            // 365 대시보드
            TabMenuInfo menu2 = new TabMenuInfo();
            // Both branches use the same tab name and position; only the fragment class differs.
            menu2.setTabName("학원생활");
            menu2.setClazz(AcaOneFragmentDashBoard.class);
            menuList.add(menu2);
        } else {
            // 일반 대시보드
            TabMenuInfo menu2 = new TabMenuInfo();
            menu2.setTabName("학원생활");
            menu2.setClazz(AcaFragmentDashBoard.class);
            menuList.add(menu2);
        }

        return menuList;
    }
}
