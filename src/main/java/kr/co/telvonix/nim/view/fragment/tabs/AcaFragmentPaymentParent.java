/*
 * Hosts a payment child fragment below a header that shows the selected student's photo, name and
 * rank. initializeView calls initialPayment, which picks a student from the company's stored
 * student list, fills the header from the local user-sub-info record when one exists, passes the
 * student to AcaFragmentPayment as an argument and attaches that fragment to payment_main. When no
 * students are stored, requestUser and requestUserSync fetch them over HTTP one user at a time,
 * save the combined list and send the dashboard-move local broadcast. Tapping the header opens a
 * picker dialog; a pick updates the header, hands the student to the payment fragment and reloads
 * its list.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.BizApplication;
import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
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

public class AcaFragmentPaymentParent extends NvFragmentBase<NvActivityMainTabs> implements View.OnClickListener {
    /**
     * Read once in onCreate. It keys the stored student list and forms the prefix of local
     * user-sub-info keys.
     */
    private String companyCode          = null;

    private NvActivityMainTabs mMainTabsActivity;

    /**
     * Bound to the host activity in onCreate and used for every profile image loaded into
     * circleImageView.
     */
    public RequestManager mGlideRequestManager;

    private CircleImageView circleImageView;
    private RelativeLayout userSelectLayout;
    private TextView userNameText, userRankText;

    /**
     * The student shown in the header. initialPayment or setStudent sets it, and a dialog pick
     * replaces it; each time it is also passed on to acaFragmentPayment.
     */
    private HttpRegisterUserInfo.StudentInfo selectStudentInfo;
    private ArrayList<HttpRegisterUserInfo.StudentInfo> studentInfoList;

    public AcaFragmentPayment acaFragmentPayment;

    private String profileBaseUrl;

    /**
     * Position in the list given to requestUserSync of the user whose students are requested next.
     * requestUser resets it to 0, and each successful response advances it.
     */
    private int userSize = 0;

    /**
     * Collects students across the chained requests. requestUserSync creates it lazily, and it is
     * set back to null once saved, so the next chain starts empty.
     */
    private ArrayList<HttpRegisterUserInfo.StudentInfo> totalStudentInfoList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mGlideRequestManager = Glide.with(getActivity());
        companyCode = AppConfigStorage.getInstance().getCompanyCode();
        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

        // Created once per instance here, so initialPayment, loadPayList and refreshWebView all
        // act on this same child.
        acaFragmentPayment = new AcaFragmentPayment();
    }

    @Override
    public void onClick(View v) {
        // Only the student header is handled; a tap on it opens the picker.
        switch (v.getId()) {
            case R.id.dashboard_user_text_layout:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog lists users and has no buttons, so onButtonClicked stays empty; all work happens
     * in onListSelected.
     */
    public void showDialog () {
        FragmentManager fragmentManager = getFragmentManager();
        NvFragmentDialog dialog = new NvFragmentDialog();

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", "학생선택");
        bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
        bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_USER_LIST.getValue());
        bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());

        dialog.setArguments(bundle);
        dialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
            @Override
            public void onListSelected(int index, String userName, String item) {
                // The picked name is resolved within the current company. A null result leaves the
                // header and the payment view as they were.
                HttpRegisterUserInfo.StudentInfo studentInfo = AppConfigStorage.getInstance().getAcaUserInfoFromUserName(companyCode, userName);
                if (studentInfo != null) {
                    selectStudentInfo = studentInfo;
                    if(StringUtil.isNotEmpty(studentInfo.getMid())) {
                        // Local records are keyed as company code, EntityUtil.DELIMITER, mid; for
                        // company "C1" and mid "M7" the key is "C1" + DELIMITER + "M7". When a
                        // record is found, its user name and profile image are shown instead of
                        // the StudentInfo name.
                        EntUserSubInfo entUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER +  studentInfo.getMid());
                        if (entUserSubInfo != null) {
                            if (StringUtil.isNotEmpty(entUserSubInfo.getEntUserInfo().getProfileImage())) {
                                // The URL is profileBaseUrl followed by the stored image path. If
                                // the load fails, Glide shows the no-photo drawable.
                                mGlideRequestManager.load(profileBaseUrl + entUserSubInfo.getEntUserInfo().getProfileImage()).error(R.drawable.img_nophoto_35).into(circleImageView);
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
                    // The payment fragment gets the new student first, then its list is reloaded
                    // with the default list.aspx?p_t=MA path.
                    acaFragmentPayment.setStudentInfo(selectStudentInfo);
                    loadPayList("list.aspx?p_t=MA");
                }
            }

            @Override
            public void onButtonClicked(boolean isButton1) {

            }
        });
        dialog.show(fragmentManager, AcaFragmentDashBoardParents.class.getName());
    }

    @Override
    public void initializeView(View view) {
        circleImageView = (CircleImageView) view.findViewById(R.id.dashboard_user_image);
        userSelectLayout = (RelativeLayout) view.findViewById(R.id.dashboard_user_text_layout);
        // Routes header taps through onClick to showDialog.
        userSelectLayout.setOnClickListener(this);
        userNameText = (TextView) view.findViewById(R.id.dashboard_user_name_text);
        userRankText = (TextView) view.findViewById(R.id.dashboard_user_rank_text);

        // Runs only after the views above are bound, because initialPayment writes into
        // circleImageView, userNameText and userRankText.
        initialPayment();
    }

    @Override
    protected void onAttachActivity(NvActivityMainTabs activity) {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_tab_payment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the same student choice and header filling as initialPayment, but sets the student on
     * the existing payment fragment directly. It neither attaches the fragment nor requests users
     * when the list is empty.
     */
    public void setStudent() {
        if (companyCode != null) {
            studentInfoList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(companyCode);
        }

        // A null companyCode leaves studentInfoList as it was. A missing or empty list shows the
        // no-photo image and "-".
        if (studentInfoList != null && studentInfoList.size() > 0) {
            // Picks the first student whose mid is non-empty. If none has one, an earlier
            // selectStudentInfo is kept; otherwise the first entry is used.
            for (HttpRegisterUserInfo.StudentInfo info : studentInfoList) {
                if(StringUtil.isNotEmpty(info.getMid())) {
                    selectStudentInfo = info;
                    break;
                }
            }

            if (selectStudentInfo == null) {
                selectStudentInfo = studentInfoList.get(0);
            }

            if(StringUtil.isNotEmpty(selectStudentInfo.getMid())) {
                EntUserSubInfo entUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER +  selectStudentInfo.getMid());
                if (entUserSubInfo != null) {
                    if (StringUtil.isNotEmpty(entUserSubInfo.getEntUserInfo().getProfileImage())) {
                        mGlideRequestManager.load(profileBaseUrl + entUserSubInfo.getEntUserInfo().getProfileImage()).error(R.drawable.img_nophoto_35).into(circleImageView);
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

            acaFragmentPayment.setStudentInfo(selectStudentInfo);
        } else {
            circleImageView.setImageResource(R.drawable.img_nophoto_35);
            userNameText.setText("-");
        }
    }

    /**
     * Always attaches the payment fragment. Its arguments always carry the company code, and they
     * carry the selected student only when the stored list has entries.
     */
    public void initialPayment() {
        Bundle bundle = new Bundle();
        bundle.putString(AcaFragmentDashBoard.COMPANY_CODE, companyCode);
        if (companyCode != null) {
            studentInfoList = AppConfigStorage.getInstance().getCompanyAcaUserInfoList(companyCode);
        }

        if (studentInfoList != null && studentInfoList.size() > 0) {
            for (HttpRegisterUserInfo.StudentInfo info : studentInfoList) {
                if(StringUtil.isNotEmpty(info.getMid())) {
                    selectStudentInfo = info;
                    break;
                }
            }
            if (selectStudentInfo == null) {
                selectStudentInfo = studentInfoList.get(0);
            }

            if(StringUtil.isNotEmpty(selectStudentInfo.getMid())) {
                EntUserSubInfo entUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER +  selectStudentInfo.getMid());
                if (entUserSubInfo != null) {
                    if (StringUtil.isNotEmpty(entUserSubInfo.getEntUserInfo().getProfileImage())) {
                        mGlideRequestManager.load(profileBaseUrl + entUserSubInfo.getEntUserInfo().getProfileImage()).error(R.drawable.img_nophoto_35).into(circleImageView);
                    } else {
                        circleImageView.setImageResource(R.drawable.img_nophoto_35);
                    }
                    userNameText.setText(entUserSubInfo.getUserName());
                } else {
                    // Unlike the other branches, this one sets no image, so circleImageView keeps
                    // whatever it already shows.
                    userNameText.setText(selectStudentInfo.getName());
                }
            } else {
                circleImageView.setImageResource(R.drawable.img_nophoto_35);
                userNameText.setText(selectStudentInfo.getName());
            }

            userRankText.setText("학생");

            LogUtil.e(LOG_TAG, selectStudentInfo.toString());
            // The student goes in as an argument before the transaction below adds the fragment,
            // since setArguments is meant for a fragment that is not yet added.
            bundle.putSerializable(AcaFragmentPayment.STUDENT_INFO, selectStudentInfo);
            acaFragmentPayment.setArguments(bundle);
        } else {
            circleImageView.setImageResource(R.drawable.img_nophoto_35);
            userNameText.setText("-");
            // With no stored students, they are fetched instead. The result is saved and announced
            // by broadcast, not shown in this header.
            requestUser();
        }

        // Runs in both branches, so the payment fragment is attached even without a student.
        // commit() schedules the transaction rather than running it at once.
        getChildFragmentManager().beginTransaction().replace(R.id.payment_main, acaFragmentPayment).commit();
    }

    /**
     * Forwards to the payment fragment, which exists from onCreate on.
     */
    public void refreshWebView() {
        if(acaFragmentPayment != null) {
            acaFragmentPayment.refreshWebView();
        }
    }

    /**
     * The URL is passed through as given, either a path such as list.aspx?p_t=MA or a refreshUrl
     * from onActivityResult.
     */
    public void loadPayList(String url) {
        if(acaFragmentPayment != null) {
            acaFragmentPayment.loadPayList(url);
        }
    }

    /**
     * Finds active sub-info rows of the logged-in UserSeq whose Role is 35, 36 or 30; the where
     * calls are combined with AND, and whereOr adds one OR group. If the query fails, the list
     * stays empty and nothing is requested.
     */
    public void requestUser() {
        ArrayList<EntUserSubInfo> userSeqList = new ArrayList<>();

        try {
            QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            builder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            builder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));

            builder.whereOr(DaoUserSubInfo.Properties.Role.eq(35),
                    DaoUserSubInfo.Properties.Role.eq(36),
                    DaoUserSubInfo.Properties.Role.eq(30));

            userSeqList = (ArrayList<EntUserSubInfo>) builder.list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(userSeqList.size() > 0) {
            // Starts the chain at the first row.
            userSize = 0;
            requestUserSync(userSeqList);
        }
    }

    /**
     * Sends one request, for entUserSubInfos[userSize], and calls itself from the success callback
     * for the next index, so requests run one after another. With 3 rows: response 0 sets userSize
     * to 1 and requests row 1; response 1 sets it to 2 and requests row 2; response 2 sets it to
     * 3, which is not below 3, so the list is saved.
     */
    public void requestUserSync(ArrayList<EntUserSubInfo> entUserSubInfos) {
        if(totalStudentInfoList == null) {
            totalStudentInfoList = new ArrayList<>();
        }

        // Final so the callback can tag each returned student with the company of the row that
        // produced it.
        final String companyCode = entUserSubInfos.get(userSize).getCompanyCode();

        HttpContent httpContent = null;
        try {
            httpContent = RequestContents.getInstance().makeStudentInfoRequestBody(companyCode, String.valueOf(entUserSubInfos.get(userSize).getUserSeq()),
                    AppConfigStorage.getInstance().getNioLogin().Token);
        } catch (Exception e) {
            // If building the body with the login token throws, the body is built again with an
            // empty token.
            httpContent = RequestContents.getInstance().makeStudentInfoRequestBody(companyCode, String.valueOf(entUserSubInfos.get(userSize).getUserSeq()),
                    "");
            e.printStackTrace();
        }

        RequestHttpClient.getInstance().requestStudentInfoList(httpContent, new RequestUtil.onCallbackListener<HttpRegisterUserInfo>() {
            @Override
            public void onResult(HttpRegisterUserInfo data) {
                if (data != null) {
                    if (data.getStatus() == 0) {
                        List<HttpRegisterUserInfo.StudentInfo> studentInfoList = data.getStudentdata();
                        // The index advances on every successful response, with or without
                        // students. Any other outcome ends the chain and falls through to save
                        // what was collected so far.
                        userSize++;
                        if(studentInfoList != null && studentInfoList.size() > 0) {
                            for(HttpRegisterUserInfo.StudentInfo studentInfo : studentInfoList) {
                                studentInfo.setCompanyCode(companyCode);
                                totalStudentInfoList.add(studentInfo);
                            }
                        }

                        // Request the next user's students before saving the collected list
                        if(entUserSubInfos.size() > userSize) {
                            requestUserSync(entUserSubInfos);
                            return;
                        }
                    } else {
                        ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                    }
                } else {
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }

                // Saves only when something was collected. The whole list is written as JSON
                // through Gson and then cleared, and the broadcast goes through
                // LocalBroadcastManager on the application context.
                if(totalStudentInfoList.size() > 0) {
                    Gson gson = new Gson();
                    AppConfigStorage.getInstance().saveAcaUserInfoList(gson.toJson(totalStudentInfoList));

                    totalStudentInfoList = null;
                    LogUtil.e(LOG_TAG, "sendBroadCast BROADCAST_ACTION_DASHBOARD_MOVE");
                    Intent broadCastIntent = new Intent(BizConstants.BROADCAST_ACTION_DASHBOARD_MOVE);
                    LocalBroadcastManager.getInstance(BizApplication.getApplication()).sendBroadcast(broadCastIntent);
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                // Only shows a toast. The chain stops here, and the collected list is neither
                // saved nor cleared.
                ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Reloads the pay list from the returned "refreshUrl" extra. It falls back to
            // list.aspx?p_t=MA when the intent is null or the extra is empty.
            case 34578 :
                if (data != null) {
                    String url = data.getStringExtra("refreshUrl");

                    if (StringUtil.isNotEmpty(url)) {
                        loadPayList(url);
                    } else {
                        loadPayList("list.aspx?p_t=MA");
                    }
                } else {
                    loadPayList("list.aspx?p_t=MA");
                }

                break;
        }
    }
}
