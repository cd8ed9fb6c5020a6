/*
 * Builds the main screen's tabs in order: group, chat, an optional academy-life tab, and academy
 * notice. The optional tab depends on two database lookups keyed by the stored company code: the
 * logged-in user's active sub-user record, and the active company record with status YES. Any
 * exception in those lookups is printed, and whichever record was not yet read stays null. The
 * user's role string, NimApplication.is365 and the company's service type then choose the fragment
 * class behind the third tab.
 */
package kr.co.telvonix.nim.view.activity.menu;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentChannelList;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentDashBoardParents;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentManagement;
import kr.co.telvonix.nim.view.fragment.tabs.AcaOneFragmentDashBoardParents;
import kr.co.telvonix.nim.view.fragment.tabs.NvFragmentBuddyList;
import kr.co.telvonix.nim.view.fragment.tabs.NvFragmentRoomList;

/**
 * 탭메뉴를 출력하여주는 클래스
 */
public class TabMenuProvider implements ITabMenuProvider {
    @Override
    public List<TabMenuInfo> getTabMenuList() {
        List<TabMenuInfo> menuList = new ArrayList<TabMenuInfo>();

        // 그룹
        TabMenuInfo menu1 = new TabMenuInfo();
        menu1.setTabName("그룹");
        menu1.setClazz(NvFragmentBuddyList.class);
        menu1.setIconResId(R.drawable.menu_buddy);
        menuList.add(menu1);
        // 대화
        TabMenuInfo menu2 = new TabMenuInfo();
        menu2.setTabName("대화");
        menu2.setClazz(NvFragmentRoomList.class);
        menu2.setIconResId(R.drawable.menu_chat);
        menuList.add(menu2);

        // Read once and used in both queries, so the user and company lookups refer to the same
        // company.
        String company_code = AppConfigStorage.getInstance().getCompanyCode();

        EntUserSubInfo entUserSubInfo = null;
        EntCompanyInfo entCompanyInfo = null;

        try {
            // 유저 정보
            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(company_code));
            // If getNioLogin returns null, the exception is absorbed by the catch below and no
            // third tab is added.
            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            // An inner join on UserSeq, so a sub-user row with no matching EntUserInfo row is not
            // found and gets no third tab.
            qb.join(DaoUserSubInfo.Properties.UserSeq, EntUserInfo.class, DaoUserInfo.Properties.UserSeq);
            // greenDAO's unique() returns null on no match and throws when more than one row
            // matches; the catch then leaves both records null.
            entUserSubInfo = qb.unique();

            // 회사 서비스 타입 조회
            QueryBuilder<EntCompanyInfo> qbCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
            qbCompanyInfo.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
            qbCompanyInfo.where(DaoCompanyInfo.Properties.CompanyStatus.eq(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue()));
            qbCompanyInfo.where(DaoCompanyInfo.Properties.CompanyCode.eq(company_code));

            // Null when no active company with status YES matches; roles 30, 35 and 36 then fall
            // back to the standard parents dashboard.
            entCompanyInfo = qbCompanyInfo.unique();
        }catch (Exception e){e.printStackTrace();}

        // With no sub-user record the list has three tabs: group, chat and notice.
        if (entUserSubInfo != null) {
            // 학생관리 or 대시보드
            TabMenuInfo menu3 = new TabMenuInfo();
            menu3.setTabName("학원생활");
            menu3.setIconResId(R.drawable.menu_dashboard);

            // Roles 30, 35 and 36 get a parents dashboard class. Every other role, or no role,
            // gets AcaFragmentManagement. The role string is parsed as an integer once for each
            // comparison.
            if (entUserSubInfo.getRole() != null && (Integer.parseInt(entUserSubInfo.getRole()) == 35 || Integer.parseInt(entUserSubInfo.getRole()) == 36 || Integer.parseInt(entUserSubInfo.getRole()) == 30)) {
                // Role 이 35, 36, 30 이면 학부모 대시보드 화면을 그린다.

                // 회사 서비스 타입에 따라서 대시보드 구분 삽입.
                if(NimApplication.is365 && entCompanyInfo != null) {
                    // Only the exact service type ACA365 selects the 365 dashboard; for example
                    // role "35", is365 true and "ACA365" gives AcaOneFragmentDashBoardParents,
                    // while "ACA" gives AcaFragmentDashBoardParents.
                    if (entCompanyInfo.getSvcType().equals("ACA365")) {
                        menu3.setClazz(AcaOneFragmentDashBoardParents.class);
                    } else {
                        menu3.setClazz(AcaFragmentDashBoardParents.class);
                    }
                } else{
                    // Reached when NimApplication.is365 is false or no company record was found.
                    menu3.setClazz(AcaFragmentDashBoardParents.class);
                }
            } else {
                // 일반 유저가 로그인했을 경우 학생관리 값 선책
                menu3.setClazz(AcaFragmentManagement.class);
            }
            // Added at index 2, between chat and notice.
            menuList.add(menu3);
        }

        // 학원알림
        TabMenuInfo menu4 = new TabMenuInfo();
        menu4.setTabName("학원알림");
        menu4.setClazz(AcaFragmentChannelList.class);
        menu4.setIconResId(R.drawable.menu_channel);

        // Notice is always last, at index 2 or 3 depending on whether the academy-life tab was
        // added.
        menuList.add(menu4);

        return menuList;
    }
}
