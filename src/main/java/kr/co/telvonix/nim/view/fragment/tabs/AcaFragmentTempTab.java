/*
 * Shows a placeholder tab whose message depends on whether the logged-in user's active sub-info
 * record for the current company is flagged as an employee. initializeView builds a parameterised
 * greenDAO query once, joined to user info on UserSeq, binds the company code and the login
 * UserSeq, and expects one row. If no row matches, it shows an error toast and finishes the host
 * activity.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.base.NvFragmentBase;

public class AcaFragmentTempTab extends NvFragmentBase<NvActivityMainTabs> implements View.OnClickListener {

    private NvActivityMainTabs mMainTabsActivity;
    private EntUserSubInfo myUserSubInfo = null;

    private TextView tempText;
    private ImageView tempImageView;

    private SimpleDateFormat sdf        = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);

    @Override
    protected void onAttachActivity(NvActivityMainTabs activity) {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_tab_temp;
    }

    /**
     * Built on the first initializeView and reused afterwards. Parameters 0 and 1 hold the company
     * code and the user seq.
     */
    private Query<EntUserSubInfo> myEntUserSubInfoQuery;
    private List<HttpRegisterUserInfo.StudentInfo> studentInfoList;

    @Override
    public void initializeView(View view) {
        tempText = (TextView) view.findViewById(R.id.main_tab_temp_text);
        tempImageView = (ImageView) view.findViewById(R.id.main_tab_temp_image);

        final String companyCode = AppConfigStorage.getInstance().getCompanyCode();
        if (myEntUserSubInfoQuery == null) {
            QueryBuilder<EntUserSubInfo> entUserSubInfoQueryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            // The null values only reserve parameter slots. The order of these where calls fixes
            // the indices 0 and 1 used by setParameter below.
            entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
            entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
            entUserSubInfoQueryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            // The join keeps only sub-info rows that have an EntUserInfo with the same UserSeq.
            entUserSubInfoQueryBuilder.join(DaoUserSubInfo.Properties.UserSeq, EntUserInfo.class, DaoUserInfo.Properties.UserSeq);
            myEntUserSubInfoQuery = entUserSubInfoQueryBuilder.build();
        }
        myEntUserSubInfoQuery.setParameter(0, companyCode);
        try {
            // The login UserSeq is converted to Integer to match the column; if the conversion
            // throws, the error is only printed.
            myEntUserSubInfoQuery.setParameter(1, Integer.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }
        myEntUserSubInfoQuery.list();

        // unique() returns null when no row matches, and greenDAO throws when more than one
        // matches.
        myUserSubInfo = myEntUserSubInfoQuery.unique();
        if (myUserSubInfo == null) {
            ToastUtil.showToast("오류가 발생했습니다. 관리자에 문의하세요.");
            // A missing record ends the whole host activity, not just this tab.
            getActivity().finish();
            return;
        }

        // The employee flag picks which of the two "in preparation" messages is shown.
        if (myUserSubInfo.getEmployee_YN()) {
            tempText.setText("직원/강사용 기능이 준비 중에 있습니다.");
        } else {
            tempText.setText("학적부 기능이 준비 중에 있습니다.");
        }
    }
}
