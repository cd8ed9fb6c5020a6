/*
 * Builds a tab that shows the signed-in user's HttpTeacher permission panel and routes taps on its
 * entries. initializeView loads the user's local sub-info row and asks AppConfigStorage for an
 * HttpTeacher record for that user and company. The record's search flag, class data and cid
 * decide which of three entries are visible. If none is visible, the empty panel is shown instead.
 * onClick reads the fields initializeView sets, so it relies on initializeView having run. While
 * acaOpenLayout is visible, onClick serves only the dial and notice texts.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.AcaActivityStudentSearch;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityClassManagement;
import kr.co.telvonix.nim.view.base.NvFragmentBase;

/**
 * Description : 관리
 */

public class AcaFragmentManagement extends NvFragmentBase<NvActivityMainTabs> implements View.OnClickListener {

    /**
     * Read from AppConfigStorage in initializeView and used as the first part of the sub-info row
     * key.
     */
    private String companyCode = null;

    /**
     * Set in onAttachActivity; initializeView reads its company info to decide on the overlay and
     * skips that check while it is null.
     */
    private NvActivityMainTabs mMainTabsActivity;
    /**
     * Null when no record exists for this user and company; the panel then stays empty and onClick
     * tries the lookup again.
     */
    private HttpTeacher httpTeacher;
    /**
     * The signed-in user's local row; stays null if the database lookup threw or found nothing.
     */
    private EntUserSubInfo myEntUserSubInfo;

    /**
     * While this overlay is visible, onClick handles only the dial and notice texts and ignores
     * the three panel entries.
     */
    public RelativeLayout acaOpenLayout;

    /**
     * Package started by the call entry; when it cannot be launched, its store page is opened
     * instead.
     */
    public static String ACA_PACKAGE = "kr.co.aca2000.acamobile";

    @Override
    public void onClick(View v) {

        // The early return means the panel entries do nothing while the overlay is up.
        if (acaOpenLayout.getVisibility() == View.VISIBLE) {
            if (v.getId() == R.id.aca_call_text) {
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-0000"));
                startActivity(call);
            } else if (v.getId() == R.id.aca_notice_text) {
                Intent browse_intent = new Intent(Intent.ACTION_VIEW);
                browse_intent.setData(Uri.parse("http://notice.example/Bbs/NoticeItem.aspx?p_item_seq=1"));
                startActivity(browse_intent);
            }
            return;
        }
        // Retries the lookup that found nothing in initializeView. This reads myEntUserSubInfo, so
        // it depends on the local row having loaded.
        if (httpTeacher == null) {
            httpTeacher = AppConfigStorage.getInstance().getCompanyAcaTeacher(String.valueOf(myEntUserSubInfo.getUserSeq()),
                    myEntUserSubInfo.getCompanyCode());
        }

        if (v.getId() == R.id.main_tab_management_call_aca_layout) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity.
            final Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(ACA_PACKAGE);
            if (launchIntent != null) {
                launchIntent.setAction(Intent.ACTION_VIEW);
                startActivity(launchIntent);
            } else {
                // market: URIs need a store app. If none handles them, ActivityNotFoundException
                // falls through to the https store page.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ACA_PACKAGE)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + ACA_PACKAGE)));
                }
            }
        } else if (v.getId() == R.id.main_tab_management_class_student_search_layout) {
            // Both screens get the record under the extra key "HttpTeacher"; with no record the
            // tap does nothing.
            if (httpTeacher != null) {
                Intent intent = new Intent(getActivity(), AcaActivityClassManagement.class);
                intent.putExtra("HttpTeacher", httpTeacher);
                // CLEAR_TOP reuses an instance already in the task, clearing the activities above
                // it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        } else if (v.getId() == R.id.main_tab_management_student_search_layout) {
            if (httpTeacher != null) {
                Intent intent = new Intent(getActivity(), AcaActivityStudentSearch.class);
                intent.putExtra("HttpTeacher", httpTeacher);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onAttachActivity(NvActivityMainTabs context) {
        mMainTabsActivity = context;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_tab_management;
    }

    @Override
    public void initializeView(View view) {

        // The row key is companyCode, then EntityUtil.DELIMITER, then the login UserSeq. For
        // company C and user 7 it is C, the delimiter, then 7.
        companyCode = AppConfigStorage.getInstance().getCompanyCode();

        // Any exception from the lookup is swallowed, leaving myEntUserSubInfo null so the
        // fallback branch below runs.
        try {
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (myEntUserSubInfo != null) {
            LogUtil.e(LOG_TAG, myEntUserSubInfo.toString());
            httpTeacher = AppConfigStorage.getInstance().getCompanyAcaTeacher(String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getCompanyCode());
        } else {
            LogUtil.e(LOG_TAG, "myEntUserSubInfo = null!!");
        }

        RelativeLayout studentSearchDetail = (RelativeLayout) view.findViewById(R.id.main_tab_management_student_search_layout);
        studentSearchDetail.setOnClickListener(this);

        RelativeLayout classDetail = (RelativeLayout) view.findViewById(R.id.main_tab_management_class_student_search_layout);
        classDetail.setOnClickListener(this);

        RelativeLayout callAca = (RelativeLayout) view.findViewById(R.id.main_tab_management_call_aca_layout);
        callAca.setOnClickListener(this);

        acaOpenLayout = (RelativeLayout) view.findViewById(R.id.aca_open_layout);

        TextView call = view.findViewById(R.id.aca_call_text);
        call.setOnClickListener(this);

        TextView notice = view.findViewById(R.id.aca_notice_text);
        notice.setOnClickListener(this);

        // The overlay is shown only when the company's open option is exactly "N"; otherwise the
        // layout keeps its own default visibility.
        if (mMainTabsActivity != null && mMainTabsActivity.getMyCompInfo() != null && mMainTabsActivity.getMyCompInfo().getAcaOpenOption().equals("N")) {
            acaOpenLayout.setVisibility(View.VISIBLE);
        }

        // A record exists, so the permission panel is shown and each entry is gated by one field
        // of the record.
        if (httpTeacher != null) {
            RelativeLayout emptyLayout = (RelativeLayout)view.findViewById(R.id.main_tab_management_empty_layout);
            emptyLayout.setVisibility(View.GONE);

            LinearLayout authorityLayout = (LinearLayout)view.findViewById(R.id.main_tab_management_authority_layout);
            authorityLayout.setVisibility(View.VISIBLE);

            TextView name = (TextView) view.findViewById(R.id.main_tab_management_teacher_name_text);
            name.setText(httpTeacher.getUserid());

            TextView tel = (TextView) view.findViewById(R.id.main_tab_management_teacher_type_text);
            tel.setText(httpTeacher.getTeacherType());

            TextView type = (TextView) view.findViewById(R.id.main_tab_management_teacher_phone_text);
            type.setText(httpTeacher.getHandphone());

            RelativeLayout studentSearchLayout = view.findViewById(R.id.main_tab_management_student_search_layout);
            // Only the exact value "Y" shows student search; any other value hides it.
            if (httpTeacher.getSearch().equals("Y")) {
                studentSearchLayout.setVisibility(View.VISIBLE);
            } else {
                studentSearchLayout.setVisibility(View.GONE);
            }

            // The class entry needs a non-null, non-empty teacher data list.
            if (httpTeacher.getTeacherdata() != null) {
                if (httpTeacher.getTeacherdata().size() > 0) {
                    classDetail.setVisibility(View.VISIBLE);
                } else {
                    classDetail.setVisibility(View.GONE);
                }
            } else {
                classDetail.setVisibility(View.GONE);
            }

            // The call entry needs a non-empty cid.
            if (StringUtil.isNotEmpty(httpTeacher.getCid()))
                callAca.setVisibility(View.VISIBLE);
                 else
                    callAca.setVisibility(View.GONE);

            // When all three entries end up hidden, the empty panel comes back. A record with no
            // permissions therefore looks the same as no record.
            if ((studentSearchLayout.getVisibility() == View.GONE) && (classDetail.getVisibility() == View.GONE)
                && (callAca.getVisibility() == View.GONE)) {

                emptyLayout.setVisibility(View.VISIBLE);
                authorityLayout.setVisibility(View.GONE);
            }
        } else {

            // Without a record the user's own name, rank and phone from the local row are still
            // shown, but the panel is always empty.
            if (myEntUserSubInfo != null) {
                TextView name = (TextView) view.findViewById(R.id.main_tab_management_teacher_name_text);
                name.setText(myEntUserSubInfo.getUserName());

                TextView rank = (TextView) view.findViewById(R.id.main_tab_management_teacher_type_text);
                rank.setText(myEntUserSubInfo.getRank());

                TextView type = (TextView) view.findViewById(R.id.main_tab_management_teacher_phone_text);
                type.setText(myEntUserSubInfo.getHp_Number());
            }

            RelativeLayout emptyLayout = (RelativeLayout)view.findViewById(R.id.main_tab_management_empty_layout);
            emptyLayout.setVisibility(View.VISIBLE);

            LinearLayout authorityLayout = (LinearLayout)view.findViewById(R.id.main_tab_management_authority_layout);
            authorityLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing; all setup happens in initializeView.
     */
    public void initialize() {
    }
}
