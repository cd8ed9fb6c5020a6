/*
 * Runs the login screen. It fills the ID and password fields, validates them when the sign-on
 * button is tapped, fetches server info over HTTP, and then either opens the packet connection or,
 * if already connected, sends the login request straight away with a fresh push token. Packet
 * replies for the listed service types arrive in resData: the connect reply triggers the login
 * request, and each later sync reply only changes the progress text. A local sync-complete
 * broadcast closes the progress and opens the home screen. The LOGIN_ID and LOGIN_PASSWORD fields
 * are shared between the click handler, resData and the asynchronous token callbacks.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.UrlEncodedContent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kr.co.telvonix.bizlogic.common.BizConstants;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.domain.NioLogin;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.domain.HttpServerInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.KeyboardHeightObserver;
import kr.co.telvonix.nim.util.KeyboardHeightProvider;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;
import kr.co.telvonix.nim.view.view.alert.BasicAlert;

/**
 * Registers as a packet result listener so that responses for the types in getResSvcType reach
 * resData and error. It also handles both buttons as a click listener and records keyboard height
 * as a KeyboardHeightObserver.
 */
public class NvActivityLogin extends NvActivityBase  implements OnActivityPacketResultListener, View.OnClickListener, KeyboardHeightObserver {
    /**
     * Written in onClick and again on the connect reply. The token callbacks read these fields
     * when they finish, not when they were created, so they send whatever was captured last.
     */
    private String LOGIN_ID = "", LOGIN_PASSWORD = "";
    /**
     * Identifier passed to every BasicAlert this screen shows.
     */
    private String ALERT_LOGIN = "ALERT_LOGIN";
    /**
     * A zero start means the first back press always lands in the toast branch, because the
     * current time is far beyond 0 + 2000.
     */
    private long backKeyPressedTime = 0;
    private final long FINSH_INTERVAL_TIME = 2000;
    private InputMethodManager imm;
    private KeyboardHeightProvider keyboardHeightProvider;
    private boolean serverCheck = true;
    /**
     * Kept so onDestroy can unregister the receiver if the screen is destroyed before sync
     * completes.
     */
    private BroadcastReceiver mSyncReceiver;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.login_main;
    }

    @Override
    public boolean isLoginChecked() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // 2초 이내에 뒤로가기 버튼을 한번더 클릭 시 finish();
        if(System.currentTimeMillis() > backKeyPressedTime + FINSH_INTERVAL_TIME) {
            backKeyPressedTime = System.currentTimeMillis();
            ToastUtil.showToast("'뒤로'버튼을 한번 더 누르시면 종료됩니다.");
            return;
        }

        if(System.currentTimeMillis() <= backKeyPressedTime + FINSH_INTERVAL_TIME) {
            // Before finishing, the stored login is cleared and the network connection is closed,
            // so the next launch starts with no session.
            super.onBackPressed();

            //계정정보 삭제
            AppConfigStorage.getInstance().setNioLogin(null);

            //서버연결 끊기
            NetworkMaster.getInstance().closeApplication();

            finish();
        }
    }

    @Override
    public void initializeView() {

        findViewById(R.id.login_sign_on_btn).setOnClickListener(this);
        findViewById(R.id.login_pw_setting_btn).setOnClickListener(this);

        // Intent extras take precedence. When an extra is null or empty, the field falls back to
        // the stored value, and when the stored value is null, the field is set to an empty
        // string.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        String password = getIntent().getStringExtra("password");

        if(StringUtil.isEmpty(phoneNumber)){
            if (AppConfigStorage.getInstance().getLoginId() != null) {
                ((EditText) findViewById(R.id.login_edit_userid)).setText(AppConfigStorage.getInstance().getLoginId());
            }else{
                ((EditText) findViewById(R.id.login_edit_userid)).setText("");
            }
        }else{
            ((EditText) findViewById(R.id.login_edit_userid)).setText(phoneNumber);
        }
        if(StringUtil.isEmpty(password)){
            // The password field gets whatever getLoginPwEnc returns, unchanged.
            if (AppConfigStorage.getInstance().getLoginPwEnc() != null) {
                ((EditText) findViewById(R.id.login_edit_password)).setText(AppConfigStorage.getInstance().getLoginPwEnc());
            }else{
                ((EditText) findViewById(R.id.login_edit_password)).setText("");
            }
        }else{
            ((EditText) findViewById(R.id.login_edit_password)).setText(password);
        }

        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        setTitle("로그인");

        keyboardHeightProvider = new KeyboardHeightProvider(this);

        // Deferred with post so start runs from the UI thread's queue after the root view has been
        // attached, not during initializeView.
        findViewById(R.id.login_main).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        // device token delete
        FirebaseMessaging.getInstance().deleteToken();
        // The stored token is cleared to an empty string along with the Firebase token. Because of
        // this, the connect-reply path in resData finds no token and requests a new one before
        // logging in.
        AppConfigStorage.getInstance().saveAppPushToken("");

        //Broadcast 선언
        IntentFilter filter = new IntentFilter();
        filter.addAction(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE);
        // The receiver unregisters itself on its first sync-complete action, closes the progress
        // and opens home. Later broadcasts are therefore not handled twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mSyncReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (BizConstants.BROADCAST_ACTION_SYNC_COMPLETE.equals(action)) {
                        BasicAlert.closeBasicProgress();
                        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);
                        startHomeActivity();
                    }
                }
            }, filter);
    }

    /**
     * Reads the field text on every call, so callers get the current input rather than a cached
     * value.
     */
    public String getInputUserId() {
        return ((EditText)findViewById(R.id.login_edit_userid)).getText().toString();
    }

    public String getPassword() {
        return ((EditText)findViewById(R.id.login_edit_password)).getText().toString();
    }

    /**
     * Dispatches on the reply sub-type. Only the connect reply sends a request. The login and sync
     * replies just swap the progress text for the step that follows, and navigation happens
     * through the broadcast registered in initializeView.
     */
    @Override
    public void resData(ResponseResult res) {
        switch (res.sub_service_type) {
            //서버에 접속되었음을 통보함
            case SSVC_TYPE_CONNRES:
                // 성공시 Timer Handler 종료
                if (mTimeOutHandler != null) {
                    // Clears pending retry messages and drops the handler, so a late timeout
                    // message cannot reconnect after a successful connect. A later connect reply
                    // then skips this block.
                    mTimeOutHandler.removeMessages(0);
                    mTimeOutHandler = null;
                }
                BasicAlert.showBasicProgress(getActivity(), "로그인 중입니다.", false);

                // Re-read here because the fields may have changed since the tap.
                LOGIN_ID = getInputUserId();
                LOGIN_PASSWORD = getPassword();

                if(StringUtil.isNotEmpty(LOGIN_ID) && StringUtil.isNotEmpty(LOGIN_PASSWORD)) {
                    LogUtil.e(LOG_TAG, "PushKey1 = {}", AppConfigStorage.getInstance().getAppPushToken());
                    // With no stored token, the login is sent only after Firebase returns one. On
                    // failure, the token is deleted, toast e_001 is shown and no login request
                    // goes out.
                    if(AppConfigStorage.getInstance().getAppPushToken().isEmpty()){
                        // 등록된 토큰 정보가 없을경우
                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(Task<String> task) {
                                        if (!task.isSuccessful()) {
                                            FirebaseCrashlytics.getInstance().log(String.valueOf(task.isSuccessful()));
                                            FirebaseCrashlytics.getInstance().log(String.valueOf(task.getException()));
                                            LogUtil.e("FCM Token", "Fetching FCM registration token failed", task.getException());
                                            FirebaseMessaging.getInstance().deleteToken();
                                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_001");
                                            return;
                                        }
                                        // Get new FCM registration token
                                        String deviceToken = task.getResult();
                                        // The token and its "yyyy-MM-dd HH:mm" save time are
                                        // stored before the login is sent, so the next login takes
                                        // the stored-token branch.
                                        AppConfigStorage.getInstance().saveAppPushToken(deviceToken);
                                        // FCM 등록 일자를 저장한다.
                                        Date now = new Date();
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                                        AppConfigStorage.getInstance().saveAppPushTokenTime(simpleDateFormat.format(now));

                                        NetworkMaster.getInstance().requestApiLogin(LOGIN_ID, LOGIN_PASSWORD, AppConfigStorage.getInstance().getDeviceUUID(), deviceToken, "N");
                                    }
                                });
                    }else {
                        // 기존에 등록된 토큰 정보가 있을경우
                        NetworkMaster.getInstance().requestApiLogin(LOGIN_ID, LOGIN_PASSWORD, AppConfigStorage.getInstance().getDeviceUUID(), AppConfigStorage.getInstance().getAppPushToken(), "N");
                    }
                }
                else {
                    // Reached when either field is empty at connect time. Error e_002 is shown and
                    // no login is sent.
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_002");
                }

                break;
            // The login reply's object is cast to NioLogin. Only the progress message changes
            // here.
            case SSVC_TYPE_LOGIN_RES:
                NioLogin loginResData = (NioLogin) res.obj;

                BasicAlert.showBasicProgress(getActivity(), "학원 정보를 확인 중 입니다.", false);

                break;
            case SSVC_TYPE_SYNC_COMP_RES:
                BasicAlert.showBasicProgress(getActivity(), "그룹 정보를 확인 중 입니다.", false);
                break;
            case SSVC_TYPE_SYNC_ACA_GROUP_RES:
                BasicAlert.showBasicProgress(getActivity(), "대화방 정보를 확인 중 입니다.", false);
                break;
            case SSVC_TYPE_SYNC_ROOM_RES:
                BasicAlert.showBasicProgress(getActivity(), "옵션 정보를 확인 중 입니다.", false);
                break;
            case SSVC_TYPE_OPTION_VIEW_RES:
                BasicAlert.showBasicProgress(getActivity(), "기타 정보를 확인 중 입니다.", false);
                break;
            // Server-reported errors of this sub-type only show a generic toast. The progress
            // dialog is left as it is.
            case SSVC_TYPE_ERROR:
                ToastUtil.showToast("오류 발생");
                break;
        }
    }

    /**
     * Reuses the launching intent when there is one, so its extras such as phoneNumber and
     * password are carried to the home activity. setFlags replaces any flags it had with
     * CLEAR_TOP.
     */
    public void startHomeActivity() {
        Intent intent;

        if (getIntent() != null) {
            intent = getIntent();
            intent.setClass(getActivity(), AcaActivityHome.class);
        }
        else {
            intent = new Intent(getActivity(), AcaActivityHome.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        // Finishing removes the login screen, so back from home does not return here.
        finish();
    }

    /**
     * Declares the service types whose replies this screen receives. The sub-types handled in
     * resData belong to these types.
     */
    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_COMP,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ACA_GROUP,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ROOM,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA);
    }

    /**
     * The progress is always closed first. Only an ID/password mismatch shows an alert, and other
     * error types produce no message here.
     */
    @Override
    public void error(NioError errData) {
        // progress alert 끄기
        BasicAlert.closeBasicProgress();

        if(errData.getErrorType() == NioError.ERROR_TYPE.ERRCD_IDPW){
            BasicAlert.showBasicAlert(getActivity(), ALERT_LOGIN, "비밀번호가 일치하지 않습니다.");
        }
        else {
            errData.getExitType();
        }
    }

    @Override
    public void onClick(View view){
        // Hides the keyboard for either button before acting.
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);

        if(R.id.login_sign_on_btn == view.getId()){

            LOGIN_ID = getInputUserId();
            LOGIN_PASSWORD = getPassword();

            // The ID is checked before the password, and each empty field stops with its own
            // alert, so requestServerInfo runs only when both are filled.
            if(StringUtil.isEmpty(LOGIN_ID)){
                BasicAlert.showBasicAlert(getActivity(), ALERT_LOGIN, "아이디를 입력 해 주세요.");
                return;
            }
            if(StringUtil.isEmpty(LOGIN_PASSWORD)){
                BasicAlert.showBasicAlert(getActivity(), ALERT_LOGIN, "비밀번호를 입력 해 주세요.");
                return;
            }

            requestServerInfo();

            StringUtil.isEmpty(AppConfigStorage.getInstance().getAppPushToken());

        }else if(R.id.login_pw_setting_btn == view.getId()){

            // The password-setting button opens the SMS phone screen without touching the login
            // state.
            startActivity(new Intent(getActivity(), AcaActivitySmsPhone.class));
        }

    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. Every message, whatever its contents, just retries the connection.
     */
    Handler mTimeOutHandler = new Handler(){
        //서버와 접속이 되지 않았다는 메시지를 받았을 때의 처리
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            connectionServer();
        }
    };

    /**
     * Closing the progress on pause means any login progress is not left showing while the screen
     * is in the background.
     */
    @Override
    protected void onPause() {

        // progress alert 끄기
        BasicAlert.closeBasicProgress();

        super.onPause();
        // Detached here and reattached in onResume, so keyboard heights are only recorded while
        // the screen is in the foreground.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Releases the keyboard provider started in initializeView.
        keyboardHeightProvider.close();
        if (mSyncReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver);
        }
    }
    /**
     * Posts the company group code and the typed ID as URL-encoded form data. The server info
     * returned decides where the connection goes.
     */
    public void requestServerInfo(){

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("p_comp_group", NetworkConstants.APP_COMPANY_GROUP_CODE);
        params.put("p_login_id", getInputUserId());

        RequestHttpClient.getInstance().requestServer(new UrlEncodedContent(params), new RequestUtil.onCallbackListener<HttpServerInfo>() {
            @Override
            public void onResult(HttpServerInfo res) {
                // A null result opens the two-button dialog, where the confirm button retries this
                // request and cancel exits.
                if(res == null){
                    showAlertDailog("서버와의 연결이 원활하지 않습니다.", "취소", "재시도", false);
                    return;
                }
                // Only status 200 counts as success. For example, "503" shows the single-button
                // dialog, whose only action exits.
                if(Integer.parseInt(res.getStatusCode()) != 200){
                    showAlertDailog("서버와의 연결이 원활하지 않습니다.", "재시도", "닫기", true);
                    return;
                }
                // Server Check Skip
                serverCheck = false;
                // Server Info update
                AppConfigStorage.getInstance().setAppServerInfo(res);

                // When not connected, the login continues later in resData once the connect reply
                // arrives. When already connected, there is no connect reply, so a token is
                // fetched here and the login is sent directly using the values captured in
                // onClick.
                if(!NetworkMaster.getInstance().isConnected()){
                    // 연결 시도
                    connectionServer();
                }else{
                    // 이미 연결된 상태
                    LogUtil.e(LOG_TAG, "PushKey1 = {}", AppConfigStorage.getInstance().getAppPushToken());

                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                // Unlike the resData path, a failure here does not delete the
                                // Firebase token. It only logs the error and shows toast e_001.
                                if (!task.isSuccessful()) {
                                    LogUtil.e("FCM Token", "Fetching FCM registration token failed", task.getException());
                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_001");
                                    return;
                                }
                                // Get new FCM registration token
                                String deviceToken = task.getResult();
                                AppConfigStorage.getInstance().saveAppPushToken(deviceToken);
                                // FCM 등록 일자를 저장한다.
                                Date now = new Date();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                                AppConfigStorage.getInstance().saveAppPushTokenTime(simpleDateFormat.format(now));

                                NetworkMaster.getInstance().requestApiLogin(LOGIN_ID, LOGIN_PASSWORD, AppConfigStorage.getInstance().getDeviceUUID(), deviceToken, "N");
                            }
                    });
                }
            }

            @Override
            public void onError(HttpErrorDomain errorDomain) {

                showAlertDailog("서버와의 연결이 원활하지 않습니다.", "재시도", "닫기", true);
            }
        });
    }

    /**
     * Not connected opens a new connection. Already connected instead requests initialization on
     * the existing one.
     */
    public void connectionServer(){

        if(!NetworkMaster.getInstance().isConnected()){
            // 단일 서버 접속
            NetworkMaster.getInstance().connectionServer();
        }else{
            // 단체 서버 접속
            NetworkMaster.getInstance().requestApiInitialize();
        }
    }



    /**
     * bntType true shows only the confirm button, labelled lbConfirm. False shows both buttons,
     * with lbCancel as well. The dialog cannot be dismissed with back, so one of the buttons must
     * be pressed.
     */
    public void showAlertDailog(String content, String lbCancel, String lbConfirm, boolean bntType){
        final FragmentManager fm = getSupportFragmentManager();
        final NvFragmentDialog dialogFragment = new NvFragmentDialog();
        Bundle args = new Bundle();

        args.putString(NvFragmentDialog.CONTENT, content);

        if(bntType){
            args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue());
            args.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue(), lbConfirm);
        }else{
            args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
            args.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CONFIRM.getValue(), lbConfirm);
            args.putString(NvFragmentDialog.DIALOG_BUTTON_TYPE.CANCEL.getValue(), lbCancel);
        }

        args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
        args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());

        dialogFragment.setArguments(args);

        dialogFragment.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
            @Override
            public void onButtonClicked(boolean bool) {

                // 종료
                dialogFragment.dismiss();
                // Confirm exits in single-button mode and retries requestServerInfo in two-button
                // mode. Cancel, which exists only in two-button mode, always exits the process.
                if(bool){
                    // true
                    if(bntType){
                        // 종료
                        System.exit(0);
                    }else{
                        // 재시도
                        requestServerInfo();
                    }
                }else{
                    // false
                    System.exit(0);
                }
            }

            @Override
            public void onListSelected(int index, String value, String uid) {
            }

        });
        dialogFragment.setCancelable(false);

        // FragmentManager throws IllegalStateException when showing after the activity state has
        // been saved. Swallowing it means no dialog appears in that case.
        try {
            dialogFragment.show(fm, NvActivityLogin.class.getName());
        }
        catch(IllegalStateException e){

        }
    }
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {

        String orientationString = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";

        LogUtil.e(LOG_TAG, "onKeyboardHeightChanged in pixels: " + height + " " + orientationString);

        // Only a shown keyboard is stored, so hiding it (height 0) keeps the last value. The
        // stored height is adjusted by the provider's two navigation bar values. For example, 800
        // + 120 - 120 stores 800.
        if (height > 0)  {
            // keyboard on
            AppConfigStorage.getInstance().setKeyboardHeight(height + keyboardHeightProvider.getNavigationBarSizeP().y - keyboardHeightProvider.getNavigationbarSize());

        }
    }
}
