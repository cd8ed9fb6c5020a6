/*
 * Shows academies the logged-in user has been invited to and lets the user answer each one.
 * loadInvitationList reads the user's active sub-info rows from the local greenDAO database, loads
 * each row's company by its code, and keeps only active companies in the waiting status. The
 * adapter binds these to rows with accept and refuse buttons. A button press only sends the status
 * request; the list changes when the matching response reaches resData, which rebuilds it from the
 * database.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * 받은 초대함. 가입 대기(W) 중인 학원을 보여주고 수락(Y) 또는 거절(N)을 서버에 보낸다.
 * 학원 응답이 오면 목록을 다시 읽고, 닫을 때는 홈이 목록을 다시 읽도록 RESULT_OK 를 돌려준다.
 */
public class AcaActivityInvitations extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener {

    private ListView listView;
    private TextView emptyText;

    @Override
    public int getLayoutResourceId() {
        return R.layout.invitation_main;
    }

    @Override
    public void initializeView() {
        setTitle("받은 초대함");
        // Set up front so every way out, whether the back key or the title button, returns
        // RESULT_OK.
        setResult(RESULT_OK);
        listView = (ListView) findViewById(R.id.invitation_listview);
        emptyText = (TextView) findViewById(R.id.invitation_empty_text);
        loadInvitationList();
    }

    public void loadInvitationList() {
        List<EntCompanyInfo> companyList = new ArrayList<>();
        try {
            // The two where calls are combined with AND, selecting active rows that belong to the
            // current user.
            QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            builder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            builder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            for (EntUserSubInfo entUserSubInfo : builder.list()) {
                // Loaded by primary key, so a row whose company is not stored locally comes back
                // null and is skipped.
                EntCompanyInfo companyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(entUserSubInfo.getCompanyCode());
                // Boolean.TRUE.equals, and calling equals on the enum value, make a null flag or a
                // null status count as not matching instead of throwing.
                if (companyInfo != null && Boolean.TRUE.equals(companyInfo.getActive_YN())
                        && EntCompanyInfo.COMPANY_STATUS_TYPE.WAIT.getValue().equals(companyInfo.getCompanyStatus())) {
                    companyList.add(companyInfo);
                }
            }
        } catch (Exception e) {
            // Any failure, such as missing login data, is only printed, and the companies gathered
            // so far are still shown.
            e.printStackTrace();
        }
        // A new adapter is set on every reload, so the list always mirrors the latest database
        // read.
        listView.setAdapter(new InvitationAdapter(companyList));
        emptyText.setVisibility(companyList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class InvitationAdapter extends ArrayAdapter<EntCompanyInfo> {

        InvitationAdapter(List<EntCompanyInfo> companyList) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(AcaActivityInvitations.this, 0, companyList);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.home_edit_list_row, parent, false);
            }
            // Rows are recycled, so the text, the image and both click listeners are reset for
            // every position to point at the current company.
            final EntCompanyInfo comp = getItem(position);
            ((TextView) view.findViewById(R.id.home_edit_row_company_name_text)).setText(comp.getCompanyName());
            // The image address is the profile root from the version info followed by the
            // company's image name; a failed load shows the default institute picture.
            mGlideRequestManager.load(AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot() + comp.getConpanyImage())
                    .error(R.drawable.institutelist_img).into((ImageView) view.findViewById(R.id.home_edit_row_imageview));

            Button acceptBtn = (Button) view.findViewById(R.id.home_edit_row_image_change_btn);
            Button refuseBtn = (Button) view.findViewById(R.id.home_edit_row_withdrawal_btn);
            // The row layout is shared with another screen, so the accept button is made visible
            // and both labels are set here.
            acceptBtn.setVisibility(View.VISIBLE);
            acceptBtn.setText("수락");
            refuseBtn.setText("거절");
            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No local update happens here; the list refreshes only after the server reply
                    // triggers resData.
                    NetworkMaster.getInstance().requestApiCompanyStatusUpd(comp.getCompanyCode(), EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue());
                }
            });
            refuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetworkMaster.getInstance().requestApiCompanyStatusUpd(comp.getCompanyCode(), EntCompanyInfo.COMPANY_STATUS_TYPE.NO.getValue());
                }
            });
            return view;
        }
    }

    @Override
    public void resData(ResponseResult responseResult) {
        // Other responses within the registered service types are ignored.
        if (responseResult.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ACA_COMP_RES) {
            loadInvitationList();
        }
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // Responses of these service types are delivered to this screen's resData.
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA, NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT);
    }

    @Override
    public void error(NioError nioError) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                // Only the left button is handled, and finishing returns the RESULT_OK set in
                // initializeView.
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView editText) {
            }
        };
    }
}
