/*
 * Hosts the parent dashboard tab. It picks a student from the per-company list held in
 * AppConfigStorage, shows that student's photo and name in the header, and embeds an
 * AcaFragmentDashBoard child that renders the dashboard for that student. initializeView calls
 * initializeDashBoard, which builds the child with the company code and chosen student as
 * arguments and commits it into dashboard_main. When no stored student list exists, requestUser
 * loads the account's active sub-accounts from the local database, and requestUserSync fetches
 * students for each one in turn, saves the merged list as JSON and broadcasts
 * BROADCAST_ACTION_DASHBOARD_MOVE. Tapping the header opens a student picker whose choice
 * refreshes the header and asks the child to reload.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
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
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.fragment.dashboard.AcaFragmentDashBoard;
import kr.co.telvonix.nim.view.view.widget.CircleImageView;

public class AcaFragmentDashBoardParents extends NvFragmentBase<NvActivityMainTabs> implements View.OnClickListener {

    private NvActivityMainTabs mMainTabsActivity;
    /**
     * Child dashboard created by initializeDashBoard; setStudent and the picker callback call
     * methods on it, so they rely on initializeDashBoard having run first.
     */
    public AcaFragmentDashBoard acaFragmentDashBoard;

    private TextView userNameText;
    private TextView userRankText;

    private CircleImageView circleImageView;
    private RelativeLayout userSelectLayout;
    private RelativeLayout acaOpenLayout;

    public RequestManager mGlideRequestManager;
    /**
     * Read once in onCreate; keys the stored student list and every DB lookup. When it is null the
     * stored list is not read, and the code falls through to the empty-list branch unless a list
     * was already loaded.
     */
    private String companyCode = null;
    private EntCompanyInfo entCompanyInfo;
    /**
     * Student whose dashboard is shown. onClick treats null as "no students loaded yet" and starts
     * requestUser instead of handling the tap.
     */
    private HttpRegisterUserInfo.StudentInfo selectStudentInfo;

    /**
     * sdf gives the compact date sent to requestDashBoard, and sdf4 gives the dotted date with a
     * Korean weekday shown as the day text.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
    private SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy.MM.dd(E)", Locale.KOREA);

    /**
     * Index into the list passed to requestUserSync of the sub-account to fetch next. requestUser
     * resets it to 0, and each reply with status 0 advances it by one.
     */
    private int userSize = 0;
    /**
     * Accumulates students across all replies of one sync chain. It is created lazily and set back
     * to null after a successful save, so the next chain starts empty.
     */
    private ArrayList<HttpRegisterUserInfo.StudentInfo> totalStudentInfoList = null;
    /**
     * Set by requestUser before a sync chain starts, so a second chain is not started while one is
     * running; onResult clears it once the chain stops.
     */
    private boolean userSyncing = false;
    private ArrayList<HttpRegisterUserInfo.StudentInfo> studentInfoList;

    /**
     * Prefix joined directly to each profile image file name to form the URL Glide loads.
     */
    private String profileBaseUrl;

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_tab_dashboard_parent;
    }

    @Override
    protected void onAttachActivity(NvActivityMainTabs activity) {
        mMainTabsActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A single Glide request manager tied to the activity, reused for every profile image load
        // in this fragment.
        mGlideRequestManager = Glide.with(getActivity());
        companyCode = AppConfigStorage.getInstance().getCompanyCode();

        // Can return null when the company is not stored locally; initializeView then falls back
        // to the activity's company info.
        entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyCode);

        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();
    }

    @Override
    public void initializeView(View rootView) {
        circleImageView = rootView.findViewById(R.id.dashboard_user_image);
        userSelectLayout = rootView.findViewById(R.id.dashboard_user_text_layout);
        userSelectLayout.setOnClickListener(this);

        userNameText = rootView.findViewById(R.id.dashboard_user_name_text);
        userRankText = rootView.findViewById(R.id.dashboard_user_rank_text);
        acaOpenLayout = rootView.findViewById(R.id.aca_open_layout);

        // 로컬 DB에 회사 정보가 없으면 메인 액티비티의 정보를 사용한다.
        if(entCompanyInfo == null && getActivity() != null && getActivity() instanceof NvActivityMainTabs) {
            NvActivityMainTabs mainActivity = (NvActivityMainTabs) getActivity();
            entCompanyInfo = mainActivity.getMyCompInfo();
        }

        if (entCompanyInfo != null) {
            // An AcaOpenOption of "N" reveals acaOpenLayout. While it is visible, onClick serves
            // only the call and notice links and no longer opens the student picker.
            if(entCompanyInfo.getAcaOpenOption().equals("N")) {
                acaOpenLayout.setVisibility(View.VISIBLE);
            }
        }

        TextView callTextView = rootView.findViewById(R.id.aca_call_text);
        callTextView.setOnClickListener(this);

        TextView noticeTextView = rootView.findViewById(R.id.aca_notice_text);
        noticeTextView.setOnClickListener(this);

        // Runs after the header views are bound, because initializeDashBoard writes the image and
        // name into them.
        initializeDashBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reloads the student list and refreshes the header and the existing child, without recreating
     * it. The first student with a non-empty mid wins. If none has one, the current selection
     * stays, or the first entry is used when nothing was selected yet. For example, the list [A
     * (empty mid), B (mid "7")] selects B.
     */
    public void setStudent() {
        if (companyCode != null) {
            studentInfoList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(companyCode);
        }
        if (studentInfoList != null && studentInfoList.size() > 0) {

            for (HttpRegisterUserInfo.StudentInfo studentInfo : studentInfoList) {
                if (StringUtil.isNotEmpty(studentInfo.getMid())) {
                    selectStudentInfo = studentInfo;
                    break;
                }
            }
            // 적용 될 객체가 없다면 첫번째 객체를 넣는다.
            if (selectStudentInfo == null) {
                selectStudentInfo = studentInfoList.get(0);
            }

            if (StringUtil.isNotEmpty(selectStudentInfo.getMid())) {
                // The DB key is companyCode + DELIMITER + mid. A matching row supplies the profile
                // image and user name; otherwise the name from the list entry is shown with the
                // placeholder image.
                EntUserSubInfo entUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + selectStudentInfo.getMid());
                if (entUserSubInfo != null) {
                    if (StringUtil.isNotEmpty(entUserSubInfo.getEntUserInfo().getProfileImage())) {
                        // Loads profileBaseUrl + file name; if the load fails, Glide shows the
                        // placeholder drawable instead.
                        mGlideRequestManager
                                .load(profileBaseUrl + entUserSubInfo.getEntUserInfo().getProfileImage())
                                .error(R.drawable.img_nophoto_35)
                                .into(circleImageView);
                    } else {
                        circleImageView.setImageResource(R.drawable.img_nophoto_35);
                    }
                    userNameText.setText(entUserSubInfo.getUserName());
                } else {
                    circleImageView.setImageResource(R.drawable.img_nophoto_35);
                    userNameText.setText(selectStudentInfo.getName());
                }
            } else {
                circleImageView.setImageResource(R.drawable.img_nophoto_35);
                userNameText.setText(selectStudentInfo.getName());
            }

            userRankText.setText("학생");
            acaFragmentDashBoard.setStudentInfo(selectStudentInfo);
        } else {
            // With a missing or empty list only the header is reset to placeholders; the child
            // keeps its current student.
            circleImageView.setImageResource(R.drawable.img_nophoto_35);
            userNameText.setText("-");
        }
    }

    /**
     * Creates a fresh child and replaces whatever is in dashboard_main, so each call discards the
     * previous child. Student choice and header filling follow the same rules as setStudent, but
     * the student reaches the child through its arguments rather than setStudentInfo.
     */
    public void initializeDashBoard() {
        acaFragmentDashBoard = new AcaFragmentDashBoard();

        Bundle bundle = new Bundle();

        // 회사 코드
        bundle.putString(AcaFragmentDashBoard.COMPANY_CODE, companyCode);

        if (companyCode != null) {
            studentInfoList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(companyCode);
        }
        if (studentInfoList != null && studentInfoList.size() > 0) {

            for (HttpRegisterUserInfo.StudentInfo studentInfo : studentInfoList) {
                if (StringUtil.isNotEmpty(studentInfo.getMid())) {
                    selectStudentInfo = studentInfo;
                    break;
                }
            }
            // 적용 될 객체가 없다면 첫번째 객체를 넣는다.
            if (selectStudentInfo == null) {
                selectStudentInfo = studentInfoList.get(0);
            }

            if (StringUtil.isNotEmpty(selectStudentInfo.getMid())) {
                EntUserSubInfo entUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + selectStudentInfo.getMid());
                if (entUserSubInfo != null) {
                    if (StringUtil.isNotEmpty(entUserSubInfo.getEntUserInfo().getProfileImage())) {
                        mGlideRequestManager
                                .load(profileBaseUrl + entUserSubInfo.getEntUserInfo().getProfileImage())
                                .error(R.drawable.img_nophoto_35)
                                .into(circleImageView);
                    } else {
                        circleImageView.setImageResource(R.drawable.img_nophoto_35);
                    }
                    userNameText.setText(entUserSubInfo.getUserName());
                } else {
                    // Unlike the other branches, the image is not reset here when no DB row
                    // matches, so whatever the view already shows stays.
                    userNameText.setText(selectStudentInfo.getName());
                }
            } else {
                circleImageView.setImageResource(R.drawable.img_nophoto_35);
                userNameText.setText(selectStudentInfo.getName());
            }

            userRankText.setText("학생");

            bundle.putSerializable(AcaFragmentDashBoard.STUDENT_INFO, selectStudentInfo);

            // Arguments are attached only in this branch. In the empty-list branch the child is
            // added without arguments, and requestUser starts the server sync.
            acaFragmentDashBoard.setArguments(bundle);
        } else {
            circleImageView.setImageResource(R.drawable.img_nophoto_35);
            userNameText.setText("-");
            requestUser();
        }
        // The child is committed in both branches, so dashboard_main always holds the new child
        // once the transaction runs.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.dashboard_main, acaFragmentDashBoard)
                .commit();
    }


    /**
     * Opens the "학생선택" picker with the ACA_USER_LIST content and no buttons. On a pick, the
     * callback puts the child into its progress state, sets today's date text, refreshes the
     * header for the matching student and asks the child to load that student's dashboard for
     * today.
     */
    public void showDialog() {
        FragmentManager fm = getFragmentManager();
        NvFragmentDialog selectDialog = new NvFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", "학생선택");
        bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
        bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_USER_LIST.getValue());
        bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
        selectDialog.setArguments(bundle);
        selectDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
            @Override
            public void onListSelected(int position, String selectedValue, String selectedCode) {
                // 해당 대시보드 페이지 요청 하기
                acaFragmentDashBoard.progressLayout();

                Calendar date = Calendar.getInstance();
                acaFragmentDashBoard.setDayText(sdf4.format(date.getTime()));
                // Looks the student up by the selected display value. If nothing matches,
                // selectStudentInfo and the header keep their previous values, while the dashboard
                // is still requested for selectedCode.
                HttpRegisterUserInfo.StudentInfo studentInfo = AppConfigStorage.getInstance().getAcaUserInfoFromUserName(companyCode, selectedValue);
                if (studentInfo != null) {
                    selectStudentInfo = studentInfo;

                    if (StringUtil.isNotEmpty(studentInfo.getMid())) {
                        EntUserSubInfo entUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + studentInfo.getMid());
                        if (entUserSubInfo != null) {
                            if (StringUtil.isNotEmpty(entUserSubInfo.getEntUserInfo().getProfileImage())) {
                                mGlideRequestManager
                                        .load(profileBaseUrl + entUserSubInfo.getEntUserInfo().getProfileImage())
                                        .error(R.drawable.img_nophoto_35)
                                        .into(circleImageView);
                            } else {
                                circleImageView.setImageResource(R.drawable.img_nophoto_35);
                            }
                            userNameText.setText(entUserSubInfo.getUserName());
                        } else {
                            circleImageView.setImageResource(R.drawable.img_nophoto_35);
                            userNameText.setText(studentInfo.getName());
                        }
                    } else {
                        circleImageView.setImageResource(R.drawable.img_nophoto_35);
                        userNameText.setText(studentInfo.getName());
                    }
                }
                acaFragmentDashBoard.setStudentInfo(selectStudentInfo);
                // The date goes out in the compact yyyyMMdd form, with an empty string as the
                // third argument.
                acaFragmentDashBoard.requestDashBoard(selectedCode, sdf.format(date.getTime()), "");
            }

            @Override
            public void onButtonClicked(boolean isPositiveBtn) {
            }
        });
        selectDialog.show(fm, AcaFragmentDashBoardParents.class.getName());
    }

    // 전체 유저의 정보를 가져와서 저장 한다.
    public void requestUserSync(final ArrayList<EntUserSubInfo> userList) {
        LogUtil.e(LOG_TAG, "requestUserSync!!");
        if (totalStudentInfoList == null) {
            totalStudentInfoList = new ArrayList<>();
        }

        // Handles one sub-account per call. userSize picks the entry, and onResult calls this
        // method again for the next one, so requests run strictly one after another. For example,
        // with three accounts, successful replies move userSize from 0 to 1, 2 and then 3, which
        // ends the chain.
        final String companyId = userList.get(userSize).getCompanyCode();

        HttpContent requestBody = null;
        // If building the body with the login token throws, for instance because no login is
        // stored, the body is built again with an empty token.
        try {
            requestBody = RequestContents.getInstance().
                    makeStudentInfoRequestBody(
                            companyId, String.valueOf(userList.get(userSize).getUserSeq()), AppConfigStorage.getInstance().getNioLogin().Token);

        } catch (Exception e) {
            requestBody = RequestContents.getInstance().makeStudentInfoRequestBody(companyId, String.valueOf(userList.get(userSize).getUserSeq()), "");
            e.printStackTrace();
        }

        RequestHttpClient.getInstance().requestStudentInfoList(requestBody, new RequestUtil.onCallbackListener<HttpRegisterUserInfo>() {
            @Override
            public void onResult(HttpRegisterUserInfo result) {
                LogUtil.e(LOG_TAG, "requestStudentInfoList!!");
                if (result != null) {
                    // 정상적으로 수신이 완료 되었다면
                    if (result.getStatus() == 0) {
                        // 리스트 데이터가 존재한다면
                        List<HttpRegisterUserInfo.StudentInfo> studentList = result.getStudentdata();
                        // The index only advances on status 0. A non-zero status or a null result
                        // shows a toast and ends the chain, and whatever was collected so far is
                        // still saved below.
                        userSize++;
                        if (studentList != null && studentList.size() > 0)
                            for (HttpRegisterUserInfo.StudentInfo studentInfo : studentList) {
                                // Each student is tagged with the company of the sub-account it
                                // came from, since the merged list spans accounts.
                                studentInfo.setCompanyCode(companyId);
                                totalStudentInfoList.add(studentInfo);
                            }
                        if (userList.size() > userSize) {
                            requestUserSync(userList);
                            // The early return makes the save and broadcast below happen only
                            // once, in the reply that ends the chain.
                            return;
                        }
                    } else {
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }
                } else {
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }

                userSyncing = false;
                // When no student came back at all, nothing is saved or broadcast, and the
                // accumulator is left as it is.
                if (totalStudentInfoList.size() > 0) {
                    Gson gson = new Gson();
                    AppConfigStorage.getInstance().saveAcaUserInfoList(gson.toJson(totalStudentInfoList));

                    // 만들어진 객체를 null처리 한다.
                    totalStudentInfoList = null;
                    LogUtil.e(LOG_TAG, "sendBroadCast BROADCAST_ACTION_DASHBOARD_MOVE");
                    Intent intent = new Intent(BizConstants.BROADCAST_ACTION_DASHBOARD_MOVE);
                    // Sent through the app-wide LocalBroadcastManager, so receivers in this
                    // process learn that fresh student data is stored.
                    LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(intent);
                }
            }

            @Override
            public void onError(HttpErrorDomain errorDomain) {
                // Shows the toast only; it neither advances userSize nor clears userSyncing.
                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            }
        });
    }

    // 로컬에 아이들 정보가 존재하지 않을대 초기 요청을 한다.
    public void requestUser() {
        LogUtil.e(LOG_TAG, "requestUser!!");
        if (userSyncing) {
            return;
        }
        // Starts empty, so a failing query leaves the size at 0 and no sync starts.
        ArrayList<EntUserSubInfo> entUserSubInfo = new ArrayList<>();
        try {
            QueryBuilder queryBuilder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            // active_yn
            queryBuilder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            // 해당 계정
            queryBuilder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            // Combined by AND with the two conditions above: active rows of the logged-in user
            // whose role is 35, 36 or 30.
            queryBuilder.whereOr(DaoUserSubInfo.Properties.Role.eq(35), DaoUserSubInfo.Properties.Role.eq(36), DaoUserSubInfo.Properties.Role.eq(30));
            entUserSubInfo = (ArrayList<EntUserSubInfo>) queryBuilder.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (entUserSubInfo.size() > 0) {
            // The index and flag are set before the first request, because requestUserSync reads
            // userSize immediately.
            userSize = 0;
            userSyncing = true;
            requestUserSync(entUserSubInfo);
        }
    }

    @Override
    public void onClick(View view) {
        // While no student is selected, any tap starts a sync attempt instead of its normal
        // action.
        if (selectStudentInfo == null) {
            requestUser();
            return;
        }

        // With acaOpenLayout visible, only the call and notice texts respond and header taps are
        // ignored. Otherwise only the header responds, by opening the picker.
        if (acaOpenLayout.getVisibility() == View.VISIBLE) {
            if (view.getId() == R.id.aca_call_text) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-0000")));

            } else if (view.getId() == R.id.aca_notice_text) {
                // ACTION_VIEW with the notice page URI lets the system open it in a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://notice.example/Bbs/NoticeItem.aspx?p_item_seq=1"));
                startActivity(intent);
            }
        } else {
            if (view.getId() == R.id.dashboard_user_text_layout) {
                showDialog();

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
