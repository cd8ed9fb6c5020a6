/*
 * Runs a login screen that checks the typed id and password, authenticates over HTTP, and then
 * branches on the reply. An account that needs a new password goes to a change screen, and a
 * dormant account goes to a release screen. Otherwise the code fetches customer data and server
 * info, connects through NetworkMaster, and logs in with the talk id and token from the reply.
 * Later protocol stages reach resData, which updates a progress dialog. The home screen opens on
 * the option-view response or on a local sync-complete broadcast. LOGIN_ID and LOGIN_PASSWORD are
 * shared state that the auth callback sets and that requestServerInfo and resData read.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.http.UrlEncodedContent;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.HttpURLConnection;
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
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.NetworkConstants;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.http.acaone.AcaOneCustAll;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.domain.HttpServerInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.CustomToast;
import kr.co.telvonix.nim.util.MyPasswordTransformationMethod;
import kr.co.telvonix.nim.view.activity.AcaActivityHome;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.view.alert.BasicAlert;

/**
 * The screen is its own click, packet-result and focus listener, and initializeView attaches each
 * view to this instance. getResSvcType names the service types it declares for packet results.
 */
public class AcaOneLogin extends NvActivityBase
        implements View.OnClickListener, OnActivityPacketResultListener, View.OnFocusChangeListener {

    private EditText idEdit;
    private EditText pwEdit;
    private TextView idUnderText,pwUnderText;
    /**
     * Created lazily on first use, so every branch of onClick that touches the keyboard checks for
     * null first.
     */
    private InputMethodManager imm;
    /**
     * Holds the talk login id from the auth reply, not the id typed on screen. It stays empty
     * until an auth reply carries both talk fields, and resData shows an error toast if it is
     * still empty when the connection completes.
     */
    private String LOGIN_ID = "";
    /**
     * Holds the talk login token from the auth reply, which requestApiLogin receives in the
     * password position.
     */
    private String LOGIN_PASSWORD = "";
    /**
     * Kept in a field so onDestroy can unregister it if the sync-complete broadcast never arrived.
     */
    private BroadcastReceiver syncCompleteReceiver;

    @Override
    public void onClick(View v) {
        // 학원 회원 누를때의 리스너
        if(v.getId() == R.id.aca_one_text_company_btn){
            // The view's tag must hold an AcaOneAuth.UserInfo, because any other tag type makes
            // this cast throw ClassCastException.
            AcaOneAuth.UserInfo info = (AcaOneAuth.UserInfo) v.getTag();
            CustomToast.customToastView(this, info.toString());
        }

        else if(v.getId() == R.id.acaone_id_clear_btn) {
            idEdit.setText("");
            idEdit.requestFocus();
            // The field is now empty, so index 0 is the only valid cursor position.
            idEdit.setSelection(0);

            if(imm == null) imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Opens the keyboard on the cleared field so the user can retype at once; the password
            // clear branch below does the same for its own field.
            imm.showSoftInput(idEdit, InputMethodManager.SHOW_IMPLICIT);

        } else if(v.getId() == R.id.acaone_pw_clear_btn) {
            pwEdit.setText("");
            pwEdit.requestFocus();
            pwEdit.setSelection(0);

            if(imm == null) imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(pwEdit, InputMethodManager.SHOW_IMPLICIT);
        }
        else if(v.getId() == R.id.acaone_findid_text) {
            Intent intent = new Intent(getActivity(), AcaOneFindIDSmsAuthentication.class);
            // SINGLE_TOP reuses the target screen if it is already on top instead of stacking a
            // second copy; the other two link branches do the same.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else if(v.getId() == R.id.acaone_findpw_text) {
            Intent intent = new Intent(getActivity(), AcaOneFindPWSmsAuthentication.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else if(v.getId() == R.id.acaone_join_text) {
            Intent intent = new Intent(getActivity(), AcaOneJoinSmsAuthentication.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        else if(v.getId() == R.id.acaone_pw_onoff) {
            // Acts as a toggle. A masked field switches to plain single-line display with the
            // pw_on icon, and any other state is masked again with the pw_off icon.
            if(pwEdit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                ImageView pw_onoff = ((ImageView)findViewById(R.id.acaone_pw_onoff_image));
                pw_onoff.setBackgroundResource(R.drawable.pw_on);
                pwEdit.setTransformationMethod(new SingleLineTransformationMethod());
            } else {
                ImageView pw_onoff = ((ImageView)findViewById(R.id.acaone_pw_onoff_image));
                pw_onoff.setBackgroundResource(R.drawable.pw_off);
                pwEdit.setTransformationMethod(new MyPasswordTransformationMethod());
            }
            // Replacing the transformation method can move the cursor, so it is put back at the
            // end of the existing text.
            pwEdit.setSelection(pwEdit.getText().length());
        }
        else if(v.getId() == R.id.title_back_layout) {
            finish();
        }
        else if(v.getId() == R.id.login_acaone_btn) {
            // Both values are trimmed, so whitespace-only input counts as empty and is rejected;
            // the trimmed values are sent and also stored.
            String id = idEdit.getText().toString().trim();
            String pw = pwEdit.getText().toString().trim();

            if(id.isEmpty()){
                CustomToast.customToastView(this, getString(R.string.please_enter_id));
                return;
            }
            if(pw.isEmpty()){
                CustomToast.customToastView(this, getString(R.string.please_enter_pw));
                return;
            }

            // Hides the keyboard before the request starts; the focus check is needed because
            // without a focused view there is no window token to hide from.
            if(imm == null) imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            // Form parameters for the auth request, with appType fixed to "M" and the trimmed id
            // and password.
            Map<String, String> t_param = new HashMap<>();
            t_param.put("appType","M");
            t_param.put("loginId",id);
            t_param.put("loginPw",pw);

            // The reply is handled in this order: a null reply shows the cannot-connect toast, and
            // a nonzero resCode shows the server message. A userStatus of "Y" continues the login,
            // and any other status goes to the dormant-account screen.
            RequestHttpClient.getInstance().requestAcaOneAuth(new UrlEncodedContent(t_param), new AcaRequestUtil.onCallbackListener<AcaOneAuth>() {
                @Override
                public void onResult(AcaOneAuth result) {
                    if(result!=null) {
                        if (result.resCode != 0) {
                            CustomToast.customToastView(AcaOneLogin.this, result.resMsg);
                        } else if (result.userStatus.equals("Y")) {
                            // Credentials and the auth reply are stored before branching, so the
                            // change-password screen and the later stages can both read them.
                            AcaStorage.getInstance().setAcaOneID(id);
                            AcaStorage.getInstance().setAcaOnePW(pw);
                            AcaStorage.getInstance().setAcaOneAuth(result);

                            // 비밀번호 변경이 필요한 계정은 변경 화면으로 (변경 후 다시 로그인)
                            if ("Y".equals(result.getPwYN())) {
                                // pwYN is checked before the talk fields, so an account that must
                                // change its password never goes on to the connection, even if
                                // talk credentials are present.
                                startWithAuth(AcaOneChangePw.class, result);
                            } else if (StringUtil.isNotEmpty(result.getTalkLoginId()) && StringUtil.isNotEmpty(result.getTalkLoginTk())) {
                                // Reached only when both the talk id and the token are non-empty.
                                // If either is empty, nothing more happens after the values are
                                // stored.
                                LOGIN_ID = result.getTalkLoginId();
                                LOGIN_PASSWORD = result.getTalkLoginTk();

                                Map<String, String> p_param = new HashMap<>();
                                // The oneToken from the auth reply is the only parameter of the
                                // customer request.
                                p_param.put("oneToken", result.getOneToken());

                                RequestHttpClient.getInstance().requestAcaOneCustAll(new UrlEncodedContent(p_param), new AcaRequestUtil.onCallbackListener<AcaOneCustAll>() {
                                    @Override
                                    public void onResult(AcaOneCustAll result_) {
                                        AcaStorage.getInstance().setAcaOneCustAll(result_);
                                        // Server info is requested only after the customer data is
                                        // stored, giving the chain auth, then customer data, then
                                        // server info, then connection.
                                        requestServerInfo();
                                    }

                                    @Override
                                    public void onError(HttpErrorDomain error) {
                                        CustomToast.customToastView(AcaOneLogin.this, result.resMsg);
                                    }
                                });
                            }
                        } else {
                            // Any userStatus other than "Y" shows the server message and then
                            // opens AcaOneSleep with the same auth reply.
                            CustomToast.customToastView(AcaOneLogin.this, result.resMsg);
                            // 휴면 계정은 휴면 해제 화면으로
                            startWithAuth(AcaOneSleep.class, result);
                        }
                    } else {
                        CustomToast.customToastView(AcaOneLogin.this, getString(R.string.can_not_connect_server));
                    }
                }

                @Override
                public void onError(HttpErrorDomain error) {

                }
            });
        }
    }

    /**
     * Wraps the auth reply in a Bundle under "AcaOneAuth" and places that Bundle under the extra
     * "BUNDLE", so the target screen must unwrap it in two steps.
     */
    private void startWithAuth(Class<?> screen, AcaOneAuth auth) {
        Intent intent = new Intent(getActivity(), screen);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AcaOneAuth", auth);
        intent.putExtra("BUNDLE", bundle);
        startActivity(intent);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_login_from_acaone;
    }

    @Override
    public Activity getActivity() {
        // Returns this activity, which the intents, dialogs and broadcast calls in this class use
        // as their Context.
        return this;
    }

    @Override
    public void initializeView() {
        // The fields set here are used by onClick, the text watchers and the focus handler, so
        // those handlers depend on this method having run first.
        idEdit = findViewById(R.id.acaone_id_edit);
        pwUnderText = findViewById(R.id.acaone_pw_undertext);
        idUnderText = findViewById(R.id.acaone_id_undertext);

        pwEdit = findViewById(R.id.acaone_pw_edit);

        idEdit.setOnFocusChangeListener(this);
        // The password starts masked, so the first tap on the toggle reveals it.
        pwEdit.setTransformationMethod(new MyPasswordTransformationMethod());
        pwEdit.setOnFocusChangeListener(this);

        idEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the hint text and hides the clear button when the field is empty, and the
                // reverse when it has text. For example, tapping the clear button sets "", which
                // brings the hint back and hides the button.
                String str = idEdit.getText().toString();
                if(str.isEmpty()){
                    idUnderText.setVisibility(View.VISIBLE);
                    findViewById(R.id.acaone_id_clear_btn).setVisibility(View.GONE);
                } else {
                    idUnderText.setVisibility(View.GONE);
                    findViewById(R.id.acaone_id_clear_btn).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        pwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the id watcher for the password field, its hint text and its clear
                // button.
                String str = pwEdit.getText().toString();
                if(str.isEmpty()){
                    pwUnderText.setVisibility(View.VISIBLE);
                    findViewById(R.id.acaone_pw_clear_btn).setVisibility(View.GONE);
                } else {
                    pwUnderText.setVisibility(View.GONE);
                    findViewById(R.id.acaone_pw_clear_btn).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each listener set here goes to this class, so onClick decides by view id which action
        // runs.
        findViewById(R.id.login_acaone_btn).setOnClickListener(this);

        findViewById(R.id.acaone_join_text).setOnClickListener(this);
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        findViewById(R.id.acaone_id_clear_btn).setOnClickListener(this);
        findViewById(R.id.acaone_pw_clear_btn).setOnClickListener(this);
        findViewById(R.id.acaone_pw_onoff).setOnClickListener(this);

        findViewById(R.id.acaone_findid_text).setOnClickListener(this);
        findViewById(R.id.acaone_findpw_text).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE);
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
        // process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE.equals(action)) {
                    BasicAlert.closeBasicProgress();
                    // Unregisters itself on the first sync-complete, so a repeated broadcast
                    // cannot start the home screen twice.
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);
                    // The option-view response in resData also calls startHomeActivity. Its
                    // isFinishing check means only the first of the two calls opens home, because
                    // the first call finishes this activity.
                    startHomeActivity();
                }
            }
        }, intentFilter);
    }

    /**
     * 서버 정보를 요청하고, 성공하면 저장 후 service 서버에 접속
     */
    public void requestServerInfo() {
        // The request carries the company group constant and LOGIN_ID, so LOGIN_ID must already
        // hold the talk id from the auth reply.
        Map<String, String> param = new HashMap<>();
        param.put("p_comp_group", NetworkConstants.APP_COMPANY_GROUP_CODE);
        param.put("p_login_id", LOGIN_ID);

        RequestHttpClient.getInstance().requestServer(new UrlEncodedContent(param), new RequestUtil.onCallbackListener<HttpServerInfo>() {
            @Override
            public void onResult(HttpServerInfo result) {
                //error
                if(result == null) {
                    // A null reply, a non-200 status and onError all show the same dialog. Retry
                    // calls requestServerInfo again, which builds a fresh dialog if it fails
                    // again, and cancel only dismisses it, leaving the user on the login screen.
                    DialogInterface.OnClickListener listener = (dialog, which) -> {
                        requestServerInfo();
                        dialog.dismiss();
                    };

                    DialogInterface.OnClickListener listenerNegative = (dialog, which) -> {
                        dialog.dismiss();
                    };
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                            .setMessage(getString(R.string.can_not_connect_server))
                            .setPositiveButton(getString(R.string.retry), listener)
                            .setNegativeButton(getString(R.string.cancel), listenerNegative)
                            .setCancelable(true)
                            .create().show();

                    return;
                }

                // The status code arrives as text and is parsed. For example, "200" continues to
                // the success path, while "503" shows the retry dialog.
                if(Integer.parseInt(result.getStatusCode()) != HttpURLConnection.HTTP_OK) {
                    DialogInterface.OnClickListener listener = (dialog, which) -> {
                        requestServerInfo();
                        dialog.dismiss();
                    };

                    DialogInterface.OnClickListener listenerNegative = (dialog, which) -> {
                        dialog.dismiss();
                    };
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                            .setMessage(getString(R.string.can_not_connect_server))
                            .setPositiveButton(getString(R.string.retry), listener)
                            .setNegativeButton(getString(R.string.cancel), listenerNegative)
                            .setCancelable(true)
                            .create().show();

                    return;
                }
                //success

                // 정상일 경우 넘어온 데이터 저장 및 service 서버 접속
                AppConfigStorage.getInstance().setAppServerInfo(result);

                // Server info is stored first. If there is no connection, connectionServer starts
                // one and the login continues in resData on the connect response; if a connection
                // already exists, a token is fetched and login is requested directly.
                if(!NetworkMaster.getInstance().isConnected()) connectionServer();
                else  {
                    LogUtil.e(LOG_TAG, "PushKey1 = {}", AppConfigStorage.getInstance().getAppPushToken());
                    // Unlike the connect path in resData, this branch always fetches a token from
                    // Firebase and never reuses the stored one.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task.isSuccessful()) {
                                String pushKey = task.getResult();
                                // 푸시 key 값 저장 및 시간 설정
                                AppConfigStorage.getInstance().saveAppPushToken(pushKey);
                                Date date = new Date();
                                // The save time is stored at minute precision in the yyyy-MM-dd
                                // HH:mm pattern with a Korean locale.
                                SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                                AppConfigStorage.getInstance().saveAppPushTokenTime(_sdf.format(date));

                                // The new token is saved before the login request, and the same
                                // token is passed with the talk id, talk token and device UUID.
                                NetworkMaster.getInstance().requestApiLogin(LOGIN_ID,LOGIN_PASSWORD,AppConfigStorage.getInstance().getDeviceUUID(),pushKey, "N");
                            } else {
                                LogUtil.e("FCM Token", "Fetching FCM registration token failed", task.getException());
                                // When the token fetch fails, the failure is logged and a toast
                                // shown, and the login request is not sent.
                                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_001");
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                DialogInterface.OnClickListener listener = (dialog, which) -> {
                    requestServerInfo();
                    dialog.dismiss();
                };

                DialogInterface.OnClickListener listenerNegative = (dialog, which) -> {
                    dialog.dismiss();
                };
                new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                        .setMessage(getString(R.string.can_not_connect_server))
                        .setPositiveButton(getString(R.string.retry), listener)
                        .setNegativeButton(getString(R.string.cancel), listenerNegative)
                        .setCancelable(true)
                        .create().show();

            }
        });
    }

    /**
     * Connects when there is no connection and otherwise requests API initialize. When
     * requestServerInfo calls it, that caller has already found no connection, so the connect
     * branch runs.
     */
    public void connectionServer() {
        //연결끊기면 접속
        if(!NetworkMaster.getInstance().isConnected()) {
            NetworkMaster.getInstance().connectionServer();
        }

        //연결 되었으면 API_INITIALIZE
        else {
            NetworkMaster.getInstance().requestApiInitialize();
        }
    }

    @Override
    public void resData(ResponseResult result) {
        // Each listed stage response changes the progress dialog's text, and sub-service types not
        // listed here are ignored.
        switch(result.sub_service_type) {
            case SSVC_TYPE_CONNRES: //연결 완료
                // The connect response opens the progress dialog and then sends the login request
                // with the stored talk credentials.
                BasicAlert.showBasicProgress(this, "로그인 중입니다.", false);
                if(StringUtil.isNotEmpty(LOGIN_ID) && StringUtil.isNotEmpty(LOGIN_PASSWORD)) {
                    LogUtil.e(LOG_TAG, "PushKey1 = {}", AppConfigStorage.getInstance().getAppPushToken());
                    // A stored push token is reused as it is; only when none is stored is one
                    // fetched from Firebase and saved, with its time, before the login request.
                    if(AppConfigStorage.getInstance().getAppPushToken().isEmpty()) {
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (task.isSuccessful()) {
                                    String pushKey = task.getResult();
                                    // 푸시 key 값 저장 및 시간 설정
                                    AppConfigStorage.getInstance().saveAppPushToken(pushKey);
                                    Date date = new Date();
                                    SimpleDateFormat _sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                                    AppConfigStorage.getInstance().saveAppPushTokenTime(_sdf.format(date));

                                    NetworkMaster.getInstance().requestApiLogin(LOGIN_ID,LOGIN_PASSWORD,AppConfigStorage.getInstance().getDeviceUUID(),pushKey, "N");
                                } else {
                                    // On failure, the result and exception are logged to
                                    // Crashlytics, the token is deleted, and an error toast is
                                    // shown; the login request is not sent.
                                    FirebaseCrashlytics.getInstance().log(String.valueOf(task.isSuccessful()));
                                    FirebaseCrashlytics.getInstance().log(String.valueOf(task.getException()));
                                    LogUtil.e("FCM Token", "Fetching FCM registration token failed", task.getException());
                                    FirebaseMessaging.getInstance().deleteToken();
                                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_001");
                                }
                            }
                        });
                    } else {
                        NetworkMaster.getInstance().requestApiLogin(LOGIN_ID,LOGIN_PASSWORD,AppConfigStorage.getInstance().getDeviceUUID(),AppConfigStorage.getInstance().getAppPushToken(), "N");
                    }

                } else {
                    // Reached when a connection completes before an auth reply has set both talk
                    // fields.
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_002");
                }
                break;

            case SSVC_TYPE_LOGIN_RES: //로그인 성공
                NioLogin packet = (NioLogin)result.obj;
                // Each response replaces the progress text with a message for the next check, so
                // one dialog stays open across the stages.
                BasicAlert.showBasicProgress(getActivity(), "학원 정보를 확인 중 입니다.", false);
                break;

            case SSVC_TYPE_SYNC_COMP_RES: //사용자 그룹정보 성공
                BasicAlert.showBasicProgress(getActivity(), "그룹 정보를 확인 중 입니다.", false);
                break;

            case SSVC_TYPE_SYNC_ACA_GROUP_RES: //사용자 학원그룹정보 성공
                BasicAlert.showBasicProgress(getActivity(), "대화방 정보를 확인 중 입니다.", false);
                break;

            case SSVC_TYPE_SYNC_ROOM_RES: //사용자 룸정보 성공
                BasicAlert.showBasicProgress(getActivity(), "옵션 정보를 확인 중 입니다.", false);
                break;

            case SSVC_TYPE_OPTION_VIEW_RES:
                BasicAlert.showBasicProgress(getActivity(), "기타 정보를 확인 중 입니다.", false);
                // The home screen opens here as well as from the sync-complete receiver, and
                // whichever comes first wins through the isFinishing check.
                startHomeActivity();
                break;

            case SSVC_TYPE_ACA_TREE_RES:
                // Closes the progress dialog when the academy tree response arrives.
                BasicAlert.closeBasicProgress();
                break;
            case SSVC_TYPE_ERROR:
                // Any error-type response only shows a generic toast here; the error callback does
                // the specific handling.
                ToastUtil.showToast("오류 발생");
                break;
        }
    }

    //Act Home 으로 이동
    public void startHomeActivity() {
        // After the first call has finished this activity, later calls stop here and do not start
        // home again.
        if (isFinishing()) {
            return;
        }
        Intent intent;
        if(getIntent() != null) {
            // The launching intent is reused and retargeted at the home screen, so any extras it
            // carried go along to home.
            intent = getIntent();
            intent.setClass(getActivity(), AcaActivityHome.class);
        }
        else intent = new Intent(getActivity(), AcaActivityHome.class);

        // CLEAR_TOP closes the activities above the home screen if one is already in the stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //위에 쌓인 Activity 를 닫음
        startActivity(intent);
        // Finishing the login screen means back from home does not return here.
        finish();
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // The service types this screen declares for packet results, one for each stage handled in
        // resData.
        return Arrays.asList(
                NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL
                , NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN
                , NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_COMP
                , NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ACA_GROUP
                , NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ROOM
                , NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION
                , NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA
        );
    }

    @Override
    public void error(NioError error) {
        // The progress dialog closes for every error. Only ERRCD_IDPW gets more handling, which
        // clears the saved session password and shows a mismatch toast.
        BasicAlert.closeBasicProgress();

        if (error.getErrorType() == NioError.ERROR_TYPE.ERRCD_IDPW) { //아이디 다른경우
            AppConfigStorage.getInstance().saveSessinPassword(null);
            CustomToast.customToastView(getActivity(), "휴대폰번호 또는 비밀번호가 일치하지 않습니다.");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The underline under the focused field turns black, and it goes back to acaone_color7
        // when the field loses focus.
        switch (v.getId()) {
            case R.id.acaone_id_edit:
                if(hasFocus) {
                    findViewById(R.id.acaone_id_underline).setBackgroundColor(this.getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.acaone_id_underline).setBackgroundColor(this.getResources().getColor(R.color.acaone_color7));
                }
                break;
            case R.id.acaone_pw_edit:
                if(hasFocus) {
                    findViewById(R.id.acaone_pw_underline).setBackgroundColor(this.getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.acaone_pw_underline).setBackgroundColor(this.getResources().getColor(R.color.acaone_color7));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver in case no sync-complete arrived while the screen was alive.
        // The progress dialog is closed so it does not outlive the activity.
        if (syncCompleteReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncCompleteReceiver);
        }
        BasicAlert.closeBasicProgress();
    }
}
