/*
 * Shows the signed-in account's login id, user name and phone from the auth object cached in
 * AcaStorage, and offers buttons to change name, phone or password and to withdraw. initializeView
 * fills the screen from the cache first, then sends a fresh login request with the stored id and
 * password, and redraws when a valid reply arrives. The change buttons open
 * MyAccountChangeActivity through a result launcher; an OK result carries back a new auth object,
 * which replaces the field and redraws the screen. Only the auth part is ever refreshed: the
 * customer list is read once from storage and reused on every redraw.
 */
package kr.co.telvonix.nim.view.activity.acaone.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.api.client.http.UrlEncodedContent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.http.acaone.AcaOneCustAll;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.acaone.withdrawal.WithdrawalConsentActivity;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class MyAccountActivity extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener, View.OnClickListener {

    private final static String LOG_TAG = MyAccountActivity.class.getSimpleName();
    /**
     * Registered in onCreate because the Activity Result API needs registration before the
     * activity is started; onClick launches the change screens through it.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Auth data currently on screen, replaced by the cache, the login reply or the change-screen
     * result; onClick puts it into every outgoing bundle.
     */
    private AcaOneAuth acaOneAuth = null;
    /**
     * Customer list used only for the admin check; none of the refresh paths replaces it.
     */
    private AcaOneCustAll acaOneCustAll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled result, or an OK result without data, leaves the screen as
                        // it was.
                        if(result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() != null) {
                                Intent intent = result.getData();
                                // Expects the returned intent to hold a "BUNDLE" extra with an
                                // "AcaOneAuth" entry, as onClick sends it.
                                Bundle bundle = intent.getBundleExtra("BUNDLE");
                                acaOneAuth = (AcaOneAuth) bundle.getSerializable("AcaOneAuth");

                                ToastUtil.showToast(getString(R.string.toast_change_user_info_text));
                                // Passes the existing customer list, so the admin layout and
                                // hidden buttons stay as they were.
                                initialAcaOneAuth(acaOneAuth, acaOneCustAll);
                            }
                        }
                    }
                });
    }
    
    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_myaccount_info_layout;
    }

    @Override
    public void initializeView() {
        
        setTitle(getString(R.string.my_account_info));

        acaOneAuth = AcaStorage.getInstance().getAcaOneAuth();
        acaOneCustAll = AcaStorage.getInstance().getAcaOneCustAll();

        // If either cached object is missing, the method returns before the refresh request and
        // before any click listener is set, so the buttons and toggle do nothing.
        if(acaOneAuth == null || acaOneCustAll == null) return;

        // Fills the screen from the cache so it shows data before the network reply comes back.
        initialAcaOneAuth(acaOneAuth, acaOneCustAll);

        requestAcaOneLogin(AcaStorage.getInstance().getAcaOneID(), AcaStorage.getInstance().getAcaOnePW());

        ((Button) findViewById(R.id.acaone_myaccount_name_change_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.acaone_myaccount_phone_change_btn)).setOnClickListener(this);
        ((Button) findViewById(R.id.acaone_myaccount_pw_change_btn)).setOnClickListener(this);

        ((ToggleButton) findViewById(R.id.acaone_myaccount_push_toggle)).setChecked(AcaStorage.getInstance().getAcaPushYn());
        ((ToggleButton) findViewById(R.id.acaone_myaccount_push_toggle)).setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.acaone_myaccount_withdrawal_btn)).setOnClickListener(this);
    }

    /**
     * Stores both objects in the fields, then decides admin mode from the customer list. The loop
     * stops at the first entry whose adminYN is "Y": for entries "N","Y" it breaks on the second,
     * shows the admin layout and hides the name and phone buttons. A non-empty list with no "Y"
     * changes no visibility, and an empty list hides the admin layout. No branch makes the buttons
     * visible again, so once hidden they stay hidden on later redraws.
     */
    private void initialAcaOneAuth(AcaOneAuth authData, AcaOneCustAll custAllData) {
        acaOneAuth = authData;
        acaOneCustAll = custAllData;

        if(custAllData.getJsonData().size() > 0) {
            boolean isAdminYN = false;

            // 관리자 계정이면 이름과 전화번호를 바꾸지 못하도록 하기 위해 관리자 계정인지 여부를 가져온다.
            for(AcaOneCustAll.UserInfo userInfo : custAllData.getJsonData()) {
                if(userInfo.getAdminYN().equals("Y")) {
                    isAdminYN = true;
                    break;
                }
            }

            if(isAdminYN) {
                findViewById(R.id.acaone_myaccount_info_admin_layout).setVisibility(View.VISIBLE);

                ((Button) findViewById(R.id.acaone_myaccount_name_change_btn)).setVisibility(View.GONE);
                ((Button) findViewById(R.id.acaone_myaccount_phone_change_btn)).setVisibility(View.GONE);
            }
        }
        else {
            findViewById(R.id.acaone_myaccount_info_admin_layout).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.myaccount_info_id_text)).setText(authData.getLoginId());
        ((TextView) findViewById(R.id.acaone_myaccount_name_text)).setText(authData.getUserName());
        ((TextView) findViewById(R.id.acaone_myaccount_phone_text)).setText(authData.getHandPhone2());
    }

    @Override
    public void resData(ResponseResult result) {

    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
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
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView tv) {

            }
        };
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    /**
     * Lists the service types this screen takes responses for; only logout is listed.
     */
    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT);
    }

    /**
     * Any error reported through the packet listener is shown as a toast with its message.
     */
    @Override
    public void error(NioError resErr) {
        ToastUtil.showToast(resErr.getErrorMessage());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {

        // Built before the branch so each target screen gets the auth object currently shown.
        Bundle bundle = new Bundle();
        bundle.putSerializable("AcaOneAuth", acaOneAuth);

        // The three change buttons differ only in ChangeType ("NAME", "PHONE" or "PW"); each
        // result comes back to the launcher callback in onCreate.
        if(v.getId() == R.id.acaone_myaccount_name_change_btn) {
            Intent intent = new Intent(getActivity(), MyAccountChangeActivity.class);
            bundle.putString("ChangeType", "NAME");
            intent.putExtra("BUNDLE", bundle);
            resultLauncher.launch(intent);
        }
        else if(v.getId() == R.id.acaone_myaccount_phone_change_btn) {
            Intent intent = new Intent(getActivity(), MyAccountChangeActivity.class);
            bundle.putString("ChangeType", "PHONE");
            intent.putExtra("BUNDLE", bundle);
            resultLauncher.launch(intent);
        }
        else if(v.getId() == R.id.acaone_myaccount_pw_change_btn) {
            Intent intent = new Intent(getActivity(), MyAccountChangeActivity.class);
            bundle.putString("ChangeType", "PW");
            intent.putExtra("BUNDLE", bundle);
            resultLauncher.launch(intent);
        }
        else if(v.getId() == R.id.acaone_myaccount_push_toggle) {

        }
        else if(v.getId() == R.id.acaone_myaccount_withdrawal_btn) {
            // Started with startActivity, not the launcher, so no result from withdrawal comes
            // back here.
            Intent intent = new Intent(getActivity(), WithdrawalConsentActivity.class);
            intent.putExtra("BUNDLE", bundle);
            startActivity(intent);
        }
    }

    /**
     * Sends appType "M" with the given id and password as a URL-encoded form. A reply counts only
     * if it is non-null, has resCode 0 and userStatus "Y"; then the id, password and auth are
     * stored before the screen is redrawn. Any other reply, or an error, leaves both storage and
     * the screen unchanged.
     */
    private void requestAcaOneLogin(final String id, final String pw) {

        Map<String, String> map = new HashMap<>();
        map.put("appType", "M");
        map.put("loginId", id);
        map.put("loginPw", pw);

        UrlEncodedContent requestMap = new UrlEncodedContent(map);

        RequestHttpClient.getInstance().requestAcaOneAuth(requestMap, new AcaRequestUtil.onCallbackListener<AcaOneAuth>() {
            @Override
            public void onResult(AcaOneAuth data) {
                if(data == null) return;

                if(data.resCode == 0) {
                    if(data.userStatus.equals("Y")) {

                        // 1. 로그인 정보를 저장한다.
                        AcaStorage.getInstance().setAcaOneID(id);
                        AcaStorage.getInstance().setAcaOnePW(pw);
                        AcaStorage.getInstance().setAcaOneAuth(data);

                        // Reads the acaOneCustAll field when the reply arrives and reuses it.
                        initialAcaOneAuth(data, acaOneCustAll);
                    }
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
            }
        });
    }
}
