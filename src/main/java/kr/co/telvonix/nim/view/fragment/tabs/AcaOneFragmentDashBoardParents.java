/*
 * Shows the parent dashboard tab: a header with the selected student's name and a child
 * AcaOneFragmentDashBoard set up for that student and the stored AcaOne login. onCreate reads the
 * company code, company info and login, and initializeView binds the header before calling
 * initializeDashBoard. That method picks a student from the company's stored list and attaches the
 * child. When nothing is stored, requestUser queries matching sub-infos and requestUserSync
 * fetches students for each one in turn. It then saves the merged list and broadcasts
 * BROADCAST_ACTION_DASHBOARD_MOVE. Tapping the header opens a student picker whose choice renames
 * the header and reloads the child.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.api.client.http.HttpContent;
import com.google.gson.Gson;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.acaone.AcaOneLogin;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaFragmentDashBoard;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaOneFragmentDashBoard;

public class AcaOneFragmentDashBoardParents extends NvFragmentBase<NvActivityMainTabs> implements View.OnClickListener
{
    private NvActivityMainTabs mMainTabsActivity;

    /**
     * Read once in onCreate; it keys the student list lookup, the sub-info keys (companyCode +
     * DELIMITER + mid) and the child's COMPANY_CODE argument.
     */
    private String companyCode = null;
    /**
     * Recreated on every initializeDashBoard call, so setStudent and the dialog listener need that
     * method to have run first.
     */
    public AcaOneFragmentDashBoard acaOneFragmentDashBoard;
    private EntCompanyInfo entCompanyInfo;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
    private SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy.MM.dd(E)", Locale.KOREA);
    /**
     * The only formatter used here; it turns today's date into the yyyy-MM-dd string passed to
     * requestDashBoard.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
    private AcaOneLogin acaOneLogin;
    /**
     * Null when companyCode is null or nothing is stored for the company.
     */
    private ArrayList<HttpRegisterUserInfo.StudentInfo> studentInfoList;
    private LinearLayout userSelectLayout;
    private TextView userNameText;
    /**
     * Once set, initializeDashBoard keeps it instead of choosing again; onClick treats null as
     * having no students and fetches them instead of opening the picker.
     */
    private HttpRegisterUserInfo.StudentInfo selectStudentInfo;
    /**
     * Index of the sub-info entry that the next requestUserSync call requests; requestUser resets
     * it to 0 before a chain starts.
     */
    private int userSize = 0;
    /**
     * Collects students across one chain of requests; it is created lazily and set back to null
     * after saving, so the next chain starts empty.
     */
    private ArrayList<HttpRegisterUserInfo.StudentInfo> totalStudentInfoList = null;
    /**
     * Stops requestUser from starting a second chain while one runs; onResult clears it when the
     * chain ends.
     */
    private boolean isRequestingUser = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        companyCode = AppConfigStorage.getInstance().getCompanyCode();
        // May be null at this point; initializeView then falls back to the activity's company
        // info.
        entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyCode);

        acaOneLogin = AcaStorage.getInstance().getAcaOneLogin();
    }


    @Override
    public int getLayoutResourceId()
    {
        return R.layout.main_tab_dashboard_parent2;
    }

    @Override
    protected void onAttachActivity(NvActivityMainTabs activity)
    {
        mMainTabsActivity = activity;
    }



    @Override
    public void initializeView(View v)
    {
        userSelectLayout = (LinearLayout)v.findViewById(R.id.dashboard_user_text_layout);
        userSelectLayout.setOnClickListener(this);
        userNameText = (TextView)v.findViewById(R.id.dashboard_user_name_text);

        if(entCompanyInfo == null && getActivity() != null && getActivity() instanceof NvActivityMainTabs)
        {
            NvActivityMainTabs activity = (NvActivityMainTabs) getActivity();
            entCompanyInfo = activity.getMyCompInfo();
        }

        initializeDashBoard();

    }

    /**
     * Builds a fresh child dashboard and its arguments, chooses the student, sets the header name,
     * and swaps the child into dashboard_main.
     */
    public void initializeDashBoard()
    {
        acaOneFragmentDashBoard = new AcaOneFragmentDashBoard();

        Bundle bundle = new Bundle();
        // The code is put even when null; the list lookup below only runs for a non-null code.
        bundle.putString(AcaFragmentDashBoard.COMPANY_CODE, companyCode);

        if(companyCode != null)
        {
            studentInfoList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(companyCode);
        }

        if(selectStudentInfo == null)
        {
            if(studentInfoList != null && studentInfoList.size() > 0)
            {
                boolean selectUser = false;
                for(HttpRegisterUserInfo.StudentInfo student : studentInfoList)
                {
                    // The first student with a mid wins; for [A without mid, B with mid], B is
                    // chosen, and only if no student has a mid does index 0 apply.
                    if (StringUtil.isNotEmpty(student.getMid()))
                    {
                        selectStudentInfo = student;
                        selectUser = true;
                        break;
                    }
                }

                if(!selectUser)
                {
                    selectStudentInfo = studentInfoList.get(0);
                }
            }
        }

        if(selectStudentInfo != null)
        {
            if(StringUtil.isNotEmpty(selectStudentInfo.getMid()))
            {
                // A sub-info stored under this company and mid supplies the display name; without
                // one, the student's own name is shown.
                EntUserSubInfo sub = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + selectStudentInfo.getMid());
                if (sub != null)
                {
                    userNameText.setText(sub.getUserName());
                }
                else
                {
                    userNameText.setText(selectStudentInfo.getName());
                }
            }
            else
            {
                userNameText.setText(selectStudentInfo.getName());
            }

            // Arguments are set only on this branch, so with no student the child is attached
            // without any.
            bundle.putSerializable(AcaOneFragmentDashBoard.ACAONE_LOGIN, acaOneLogin);
            bundle.putSerializable(AcaOneFragmentDashBoard.STUDENT_INFO, selectStudentInfo);
            acaOneFragmentDashBoard.setArguments(bundle);
        }
        else
        {
            userNameText.setText("-");
            // Shows a placeholder and starts fetching students; a later chain saves the list and
            // broadcasts.
            requestUser();
        }

        // replace rather than add, so a repeated call swaps out the previous child instead of
        // stacking another.
        getChildFragmentManager().beginTransaction().replace(R.id.dashboard_main, acaOneFragmentDashBoard).commit();
    }

    /**
     * Re-reads the stored list and always takes index 0, without the mid preference or sub-info
     * name lookup. It then pushes the student into the existing child and does nothing if the list
     * is empty.
     */
    public void setStudent()
    {
        if(companyCode != null)
        {
            studentInfoList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(companyCode);
        }

        if(studentInfoList != null && studentInfoList.size() > 0)
        {
            selectStudentInfo = studentInfoList.get(0);
            userNameText.setText(selectStudentInfo.getName());

           acaOneFragmentDashBoard.setStudentInfo(selectStudentInfo, acaOneLogin);
        }
    }

    /**
     * Sends one request for the entry at userSize and continues from the callback; it requires a
     * non-empty list and userSize below its size. With three entries, indexes 0, 1 and 2 are
     * requested in turn, and after the third success userSize is 3, so the collected students are
     * saved.
     */
    public void requestUserSync(final ArrayList<EntUserSubInfo> entUserSubInfoList)
    {
        LogUtil.e(LOG_TAG, "requestUserSync!!");

        if(totalStudentInfoList == null)
        {
            totalStudentInfoList = new ArrayList<HttpRegisterUserInfo.StudentInfo>();
        }

        // Shadows the field: each entry may belong to a different company, and the callback uses
        // this value to tag that entry's students.
        final String companyCode = entUserSubInfoList.get(userSize).getCompanyCode();

        HttpContent content;
        try {
            content = RequestContents.getInstance().makeStudentInfoRequestBody(companyCode,  String.valueOf(entUserSubInfoList.get(userSize).getUserSeq()), AppConfigStorage.getInstance().getNioLogin().Token );
        } catch ( Exception e) {
            // If reading the login token or building the body throws, the body is rebuilt with an
            // empty token and the request still goes out.
            content = RequestContents.getInstance().makeStudentInfoRequestBody(companyCode,  String.valueOf(entUserSubInfoList.get(userSize).getUserSeq()), "" );
            e.printStackTrace();
        }

        RequestHttpClient.getInstance().requestStudentInfoList(content, new RequestUtil.onCallbackListener<HttpRegisterUserInfo>()
        {

            @Override
            public void onResult(HttpRegisterUserInfo response)
            {

                    LogUtil.e(LOG_TAG, "requestStudentInfoList!!");

                    if (response != null)
                    {
                        // Only status 0 advances the chain; any other status or a null response
                        // ends it at this entry.
                        if (response.getStatus() == 0)
                        {
                            // The index advances for every successful response, with or without
                            // students, so an empty list does not end the chain.
                            userSize++;

                            if (response.getStudentdata() != null && response.getStudentdata().size() > 0)
                            {
                                List<HttpRegisterUserInfo.StudentInfo> list = response.getStudentdata();

                                if (list != null && list.size() > 0)
                                {
                                    for (HttpRegisterUserInfo.StudentInfo user : list)
                                    {
                                        // Tags each student with the entry's company, so the
                                        // merged list keeps where every student came from.
                                        user.setCompanyCode(companyCode);

                                        totalStudentInfoList.add(user);
                                    }
                                }
                            }

                            // More entries remain, so the next request is sent; the return skips
                            // the save below until the final callback.
                            if(entUserSubInfoList.size() > userSize) //유저 리스트 싱크 처리
                            {
                                requestUserSync(entUserSubInfoList);
                                return;
                            }
                        }
                        else
                        {
                            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                        }

                    }
                    else
                    {
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }

                // Reached only when the chain ends. The students collected so far, even after an
                // error, are saved as JSON only if there is at least one; the accumulator is then
                // cleared and a local broadcast is sent.
                isRequestingUser = false;
                if (totalStudentInfoList.size() > 0)
                {
                    Gson gson = new Gson();
                    String userInfoList = gson.toJson(totalStudentInfoList);

                    AppConfigStorage.getInstance().saveAcaUserInfoList(userInfoList);

                    totalStudentInfoList = null;

                    LogUtil.e(LOG_TAG, "sendBroadCast BROADCAST_ACTION_DASHBOARD_MOVE");
                    Intent intent = new Intent(BizConstants.BROADCAST_ACTION_DASHBOARD_MOVE);
                    LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                }
            }

            @Override
            public void onError(HttpErrorDomain error)
            {
                // A failed request only shows the toast; the chain stops at this entry and nothing
                // collected so far is saved.
                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            }
        });
    }

    /**
     * Finds the user's sub-info entries and starts the chain only if at least one exists and no
     * chain is already running.
     */
    public void requestUser()
    {
        LogUtil.e(LOG_TAG, "requestUser!!");

        ArrayList<EntUserSubInfo> entUserSubInfoList = new ArrayList<EntUserSubInfo>();

        try
        {
            QueryBuilder<EntUserSubInfo> subQb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            // These where calls are combined with AND; the whereOr below adds one more condition,
            // that Role is 35, 36 or 30.
            subQb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            subQb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            subQb.whereOr(DaoUserSubInfo.Properties.Role.eq(35), DaoUserSubInfo.Properties.Role.eq(36), DaoUserSubInfo.Properties.Role.eq(30));
            // If the query throws, the list stays empty and no request starts.
            entUserSubInfoList = (ArrayList<EntUserSubInfo>) subQb.list();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if(entUserSubInfoList.size() > 0 && !isRequestingUser)
        {
            isRequestingUser = true;
            userSize = 0;

            requestUserSync(entUserSubInfoList); //유저 정보 가져옴
        }
    }

    @Override
    public void onClick(View v)
    {
        // With no student selected, any click fetches students instead of opening the picker.
        if(selectStudentInfo == null)
        {
            requestUser();
            return;
        }

        if(v.getId() == R.id.dashboard_user_text_layout)
        {
            showDialog();
        }
    }

    /**
     * Opens a list dialog of students with no buttons, so a choice arrives only through
     * onListSelected.
     */
    public void showDialog()
    {
        final FragmentManager fm = getFragmentManager();
        NvFragmentDialog fragmentDialog = new NvFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", "학생선택");
        bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());

        bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_USER_LIST.getValue());
        bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());

        fragmentDialog.setArguments(bundle);;
        fragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener()
        {
            @Override
            public void onListSelected(int position, String listName, String studentId)
            {
                Calendar today = Calendar.getInstance();
                // The chosen row is matched by its display name within this company; no match
                // leaves the previous student selected.
                HttpRegisterUserInfo.StudentInfo studentInfo = AppConfigStorage.getInstance().getAcaUserInfoFromUserName(companyCode, listName);
                if(studentInfo != null)
                {
                    selectStudentInfo = studentInfo;

                    if(StringUtil.isNotEmpty(selectStudentInfo.getMid()))
                    {
                        EntUserSubInfo sub = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + selectStudentInfo.getMid());
                        if (sub != null)
                        {
                            userNameText.setText(sub.getUserName());
                        }
                        else
                        {
                            userNameText.setText(studentInfo.getName());
                        }
                    }
                    else
                    {
                        userNameText.setText(selectStudentInfo.getName());
                    }
                }
                // Runs even when the name lookup failed, refreshing the child with the current
                // student; the request uses the studentId from the dialog and the login's customer
                // status.
                acaOneFragmentDashBoard.setStudentInfo(selectStudentInfo, acaOneLogin);
                // Reloads the dashboard for the chosen studentId and today's date, formatted as
                // yyyy-MM-dd.
                acaOneFragmentDashBoard.requestDashBoard(studentId, sdf2.format(today.getTime()), acaOneLogin.getCustStatus());
            }

            @Override
            public void onButtonClicked(boolean isOk)
            {

            }
        });
        fragmentDialog.show(fm, AcaFragmentDashBoardParents.class.getName());
    }
}
