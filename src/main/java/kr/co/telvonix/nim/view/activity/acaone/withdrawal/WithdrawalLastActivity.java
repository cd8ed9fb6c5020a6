/*
 * Final withdrawal screen: it lists the companies the logged-in user is actively subscribed to
 * and, on confirmation, asks the server to delete the account. initializeView binds the views and
 * checks the cached customer list for any admin entry. From that it picks one of two partly
 * coloured notice texts and shows either the button row or the subscription panel, then calls
 * loadCompanyList. loadCompanyList builds two cached greenDAO queries, reads the user's active
 * subscription rows, looks up each matching active company and inflates one numbered row per
 * company. Next opens a confirm dialog whose positive choice sends the delete request, and a
 * success dialog then leads into logout.
 */
package kr.co.telvonix.nim.view.activity.acaone.withdrawal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.api.client.http.UrlEncodedContent;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telvonix.bizlogic.comparator.CompanyComparator;
import kr.co.telvonix.bizlogic.comparator.CompanyOrderComparator;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.http.acaone.AcaOneCustAll;
import kr.co.telvonix.network.http.acaone.AcaOneDelete;
import kr.co.telvonix.network.http.acaone.AcaOneError;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class WithdrawalLastActivity extends NvActivityBase implements NvImplementTitle,
        OnActivityPacketResultListener, View.OnClickListener{

    private static final String LOG_TAG = WithdrawalLastActivity.class.getSimpleName();

    /**
     * Container to which loadCompanyList appends one inflated row per company.
     */
    private LinearLayout compListView;
    /**
     * Made visible only when no company row was produced.
     */
    private RelativeLayout emptyLayout;
    private TextView infoText;
    private LinearLayout btnLayout, infoLayout;
    /**
     * Rebuilt on every loadCompanyList call. It holds the active companies in display order after
     * both sorts.
     */
    private ArrayList<EntCompanyInfo> companyInfoList;
    /**
     * Built once on first use, with placeholder status and company-code parameters that are
     * overwritten before each lookup, so the same query object serves every subscription.
     */
    private Query<EntCompanyInfo> companyInfoQuery;

    /**
     * Built once, with a placeholder user-sequence parameter that is set from the login data
     * before each run.
     */
    private Query<EntUserSubInfo> entUserSubInfoQuery;

    /**
     * Set to true in initializeView if any cached customer entry is flagged admin. Nothing in this
     * class sets it back to false.
     */
    private boolean isAdmin = false;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_withdrawal_last;
    }

    @Override
    public void resData(ResponseResult responseResult) {

    }

    @Override
    public void initializeView() {
        setTitle(getString(R.string.withdrawal_membership)); /* 타이틀설정 common-id. 뒤로가기, 검색, 닫기 등 필요한 타이틀 최초명을 설정합니다. */

        compListView = findViewById(R.id.withdral_last_comp_list_layout);
        emptyLayout = findViewById(R.id.withdral_last_comp_empty_layout);
        infoText = findViewById(R.id.withdrawal_last_info_text);
        btnLayout = findViewById(R.id.withdrawal_last_btn_layout);
        infoLayout = findViewById(R.id.withdrawal_last_subscription_layout);

        findViewById(R.id.pw_check_cancel_btn).setOnClickListener(this);
        findViewById(R.id.pw_check_next_btn).setOnClickListener(this);

        // The loop scans every entry rather than stopping at the first match. A single entry with
        // adminYN "Y" marks the whole screen as admin. The flag then chooses the subscription
        // notice and hides the button row.
        for (AcaOneCustAll.UserInfo user : AcaStorage.getInstance().getAcaOneCustAll().getJsonData()) {
            if (user.adminYN.equals("Y")) {
                isAdmin = true;
            }
        }

        // Both notice branches share this one foreground span, which colours a slice of the chosen
        // text.
        int textColor = Color.parseColor("#FE4A4A");
        ForegroundColorSpan textSpan = new ForegroundColorSpan(textColor);

        if (isAdmin) {
            // The coloured range runs from the first line break up to, but not including, the
            // first occurrence of the keyword. For example, a text with the break at index 10 and
            // the keyword at index 24 gets indices 10 through 23 coloured, the break included.
            int spannStartPos = getString(R.string.acaone_withdrawal_subscription_info1).indexOf("\n");
            int spannEndPos = getString(R.string.acaone_withdrawal_subscription_info1).indexOf("회원탈퇴");
            Spannable subInfoStr = new SpannableString(getString(R.string.acaone_withdrawal_subscription_info1));
            if (spannStartPos >= 0) { // "\n" 문자가 없으면 -1을 뱉기 때문에
                subInfoStr.setSpan(textSpan, spannStartPos, spannEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            infoText.setText(subInfoStr);
            // Admins get the subscription notice panel with the button row hidden, and non-admins
            // get the reverse.
            btnLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        } else {
            int spannStartPos = getString(R.string.acaone_withdrawal_info1).indexOf("\n");
            int spannEndPos = getString(R.string.acaone_withdrawal_info1).indexOf("되어");
            Spannable infoStr = new SpannableString(getString(R.string.acaone_withdrawal_info1));
            if (spannStartPos >= 0) { // "\n" 문자가 없으면 -1을 뱉기 때문에
                infoStr.setSpan(textSpan, spannStartPos, spannEndPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            infoText.setText(infoStr);
            btnLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
        }

        // Runs after the notice is set up. loadCompanyList only appends rows and never clears the
        // container, so calling it a second time would add the rows again below the first set.
        loadCompanyList();
    }

    private void loadCompanyList() {
        List<EntUserSubInfo> subInfoList;
        if (entUserSubInfoQuery == null) {
            // The where clauses are ANDed together. Slot 0 holds the active flag, and eq(null)
            // only reserves slot 1 for the user sequence, which is filled below before the query
            // runs.
            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(null));
            entUserSubInfoQuery = qb.build();
        }

        try {
            // UserSeq is parsed from a string. If parsing or the login lookup throws, the stack
            // trace is printed and slot 1 keeps its previous value, which is null on the first
            // run.
            entUserSubInfoQuery.setParameter(1, Integer.valueOf(AppConfigStorage.getInstance().getNioLogin().UserSeq));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts empty, so the lookup loop below does nothing when the user has no active
        // subscription rows.
        subInfoList = new ArrayList<>();
        if (entUserSubInfoQuery.list().size() > 0) {
            subInfoList = entUserSubInfoQuery.list();
        }

        if (companyInfoQuery == null) {
            // Slot 0 is the active flag, slot 1 the status and slot 2 the company code. The two
            // eq(null) clauses only reserve slots that are set just before each lookup.
            QueryBuilder<EntCompanyInfo> companyInfoQueryBuilder = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
            companyInfoQueryBuilder.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
            companyInfoQueryBuilder.where(DaoCompanyInfo.Properties.CompanyStatus.eq(null));
            companyInfoQueryBuilder.where(DaoCompanyInfo.Properties.CompanyCode.eq(null));
            companyInfoQuery = companyInfoQueryBuilder.build();
        }

        companyInfoList = new ArrayList<>();
        EntCompanyInfo compInfo;

        // The status is set once for every lookup, and only the company code in slot 2 changes
        // inside the loop.
        companyInfoQuery.setParameter(1, EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue());

        for (EntUserSubInfo subInfo : subInfoList) {
            // Each subscription is matched to at most one company. A code with no active company
            // gives null from unique() and is skipped, so the final list can be shorter than the
            // subscription list.
            companyInfoQuery.setParameter(2, subInfo.getCompanyCode());
            compInfo = companyInfoQuery.unique();
            if (compInfo != null) {
                companyInfoList.add(compInfo);
            }
        }

        if (companyInfoList != null) {
            if (companyInfoList.size() > 0) {
                // Collections.sort is stable. Sorting by CompanyOrderComparator first and then by
                // CompanyComparator therefore keeps the first order among companies that the
                // second comparator treats as equal.
                Collections.sort(companyInfoList, new CompanyOrderComparator());
                Collections.sort(companyInfoList, new CompanyComparator());
                // Row numbers are 1-based, so the first company in sorted order shows 1 and the
                // third shows 3.
                for (int i = 0; i < companyInfoList.size(); i++) {
                    // The row is inflated without a parent because addView attaches it right
                    // after.
                    @SuppressLint("InflateParams") View item = LayoutInflater.from(getActivity()).inflate(R.layout.acaone_withdrawal_list, null, false);
                    ((TextView) item.findViewById(R.id.withdrawal_number_text)).setText(String.valueOf(i+1));
                    ((TextView) item.findViewById(R.id.withdrawal_comp_name_text)).setText(companyInfoList.get(i).getCompanyName());
                    compListView.addView(item);
                }
            } else {
                // This empty-state panel is shown when no subscription matched an active company,
                // and the list container stays empty.
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /* 공용 타이틀 인터페이스 함수 구현 */
    @Override
    public String getRightBtnText() {
        return null;
    }
    @Override
    public String getRightBtnText2() {
        return null;
    }
    @Override
    public String getLeftBtnText() {
        return null;
    }
    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;/* 백버튼 노출 */
    }
    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;/* 우측버튼 미노출 */
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        // A back tap closes the screen. The right side has no button, so its branch does nothing.
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                } else if (type == NvViewTitle.TYPE.RIGHT) {
                }
            }

            @Override
            public void onSearch(TextView textView) {}
        };
    }
    @Override
    public boolean getSearchMode() {
        return false;
    }
    @Override
    public boolean getBarcodeMode() {
        return false;
    }
    /* 공용 공용 타이틀 관련 end */

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // Declares logout as the only packet service type this screen handles. Packet failures go
        // to error(), which shows a toast.
        return Arrays.asList(
                NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT
        );
    }

    @Override
    public void error(NioError error) {
        ToastUtil.showToast(error.getErrorMessage());
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen without contacting the server. Next only opens a confirmation
        // dialog, and the delete request is sent from that dialog's positive button.
        switch (v.getId()) {
            case R.id.pw_check_cancel_btn:
                finish();
                break;
            case R.id.pw_check_next_btn:
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                        .setMessage(getString(R.string.acaone_withdrawal_alert_message))
                        .setPositiveButton(getString(R.string.withdrawal_membership), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The delete request is form-encoded from the stored login id, the
                                // password and the current auth's one-token, all read from
                                // AcaStorage at the moment of the tap.
                                Map<String, String> data = new HashMap<String, String>();
                                data.put("loginId", AcaStorage.getInstance().getAcaOneID());
                                data.put("loginPw", AcaStorage.getInstance().getAcaOnePW());
                                data.put("oneToken", AcaStorage.getInstance().getAcaOneAuth().getOneToken());

                                RequestHttpClient.getInstance().requestAcaOneDelete(new UrlEncodedContent(data), new AcaRequestUtil.onCallbackListener<AcaOneDelete>() {
                                    @Override
                                    public void onResult(AcaOneDelete data) {
                                        // A null result counts as no server response. Only the
                                        // connection message is toasted, and no dialog appears.
                                        if (data == null) {
                                            ToastUtil.showToast(getString(R.string.can_not_connect_server));
                                            return;
                                        }
                                        // Any non-zero resCode is a failure. The message looked up
                                        // for resCode and the server's resMsg are passed to the
                                        // two-argument getErrorMessage, and its result is shown in
                                        // a dismissible dialog that leaves the user on this
                                        // screen.
                                        if (data.resCode != 0) {
                                            new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                                                    .setMessage(AcaOneError.ERROR_TYPE.getErrorMessage(AcaOneError.ERROR_TYPE.getErrorMessage(data.getResCode()), data.getResMsg()))
                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .setCancelable(true)
                                                    .create().show();
                                        } else {
                                            // On success the dialog cannot be cancelled, so its
                                            // button is the only way out, and that button starts
                                            // the logout request.
                                            new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                                                    .setMessage(getString(R.string.acaone_withdrawal_alert_message2))
                                                    .setPositiveButton(getString(R.string.withdrawal_membership), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            NetworkMaster.getInstance().requestApiLogout();
                                                        }
                                                    })
                                                    .setCancelable(false)
                                                    .create().show();
                                        }
                                    }

                                    @Override
                                    public void onError(HttpErrorDomain error) {

                                    }
                                });
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            // The negative choice only closes the dialog, and no delete request is
                            // sent.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true);
                alert.create().show();
                break;
        }
    }
}
