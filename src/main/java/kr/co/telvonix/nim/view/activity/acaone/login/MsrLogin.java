/*
 * Runs a login screen that takes a phone number and password, asks AcaApi which service that
 * number belongs to, and then either shows a redirect dialog or continues with the login. To
 * continue, requestServerInfo fetches and stores server info over HTTP and then calls
 * connectionServer. When the socket reports SSVC_TYPE_CONNRES, resData sends the login with a push
 * token, taking one from Firebase when none is stored. Later socket responses swap the progress
 * message, and a local sync-complete broadcast closes it and opens AcaActivityHome. LOGIN_ID and
 * LOGIN_PASSWORD carry the typed values from the button click into the asynchronous callbacks.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import kr.co.telvonix.bizlogic.api.AcaApi;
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
import kr.co.telvonix.network.http.acaone.AcaOneUserExInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.http.domain.HttpServerInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.CustomToast;
import kr.co.telvonix.nim.util.KeyboardHeightObserver;
import kr.co.telvonix.nim.util.KeyboardHeightProvider;
import kr.co.telvonix.nim.util.MyPasswordTransformationMethod;
import kr.co.telvonix.nim.view.activity.AcaActivityHome;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.view.alert.BasicAlert;

public class MsrLogin extends NvActivityBase implements OnActivityPacketResultListener, View.OnClickListener, KeyboardHeightObserver, View.OnFocusChangeListener {

    /**
     * The typed ID and password are copied here on each login click and again on
     * SSVC_TYPE_CONNRES. The Firebase callbacks read these fields instead of the views, so they
     * send whatever was copied last.
     */
    private String LOGIN_ID = "";
    private String LOGIN_PASSWORD = "";

    /**
     * Hint texts under the two fields. Each one is visible while its field is empty.
     */
    private TextView idUnderText, pwUnderText;

    private EditText idEdit, pwEdit;

    /**
     * Fetched on first use inside onClick, so every use first checks it for null.
     */
    private InputMethodManager imm;

    /**
     * Started once the root view has been laid out. It reports to this activity only between
     * onResume and onPause, and onDestroy closes it.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Starts true and is set to false once a server info response has passed the HTTP 200 check
     * and been stored.
     */
    private boolean serverCheck = true;

    /**
     * Kept in a field so onDestroy can unregister it. It also unregisters itself when the first
     * sync-complete broadcast arrives.
     */
    private BroadcastReceiver syncCompleteReceiver;
    /**
     * Built on the thread that constructs the activity. Any message it delivers calls
     * connectionServer again. SSVC_TYPE_CONNRES removes pending messages with what 0 and then sets
     * this field to null.
     */
    Handler mTimeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            connectionServer();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        // When the running activity receives a new intent, the fields are filled from its "BUNDLE"
        // extra. Each key is applied only if it is present, so a missing key keeps the text
        // already typed. setText triggers the TextWatchers, which update the hint and clear
        // button.
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.getBundleExtra("BUNDLE") != null) {
                Bundle bundle  =  intent.getBundleExtra("BUNDLE");
                if (bundle.getString("phoneNumber") != null) {
                    idEdit.setText(bundle.getString("phoneNumber"));
                }
                if (bundle.getString("password") != null) {
                    pwEdit.setText(bundle.getString("password"));
                }
            }
        }
    }

    @Override
    public void initializeView() {
        // Every button on the screen, including the in-screen dialog button, is handled by the
        // single onClick switch below.
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        findViewById(R.id.msr_id_clear_btn).setOnClickListener(this);
        findViewById(R.id.msr_pw_clear_btn).setOnClickListener(this);
        findViewById(R.id.msr_pw_onoff).setOnClickListener(this);
        findViewById(R.id.msr_login_btn).setOnClickListener(this);
        findViewById(R.id.msr_pw_set_btn).setOnClickListener(this);
        findViewById(R.id.dialog_btn).setOnClickListener(this);
        findViewById(R.id.change_acaone_btn).setOnClickListener(this);

        idEdit = findViewById(R.id.msr_id_edit);
        idUnderText = findViewById(R.id.msr_id_undertext);
        pwEdit = findViewById(R.id.msr_pw_edit);
        pwUnderText = findViewById(R.id.msr_pw_undertext);

        idEdit.setOnFocusChangeListener(this);
        // The mask is set before any toggle happens. The msr_pw_onoff handler decides the current
        // state by checking for this exact class, so the field has to start with it.
        pwEdit.setTransformationMethod(new MyPasswordTransformationMethod());
        pwEdit.setOnFocusChangeListener(this);

        // On every edit, shows the hint and hides the clear button when the field is empty, and
        // does the opposite otherwise. It reads the field's own text, which holds the same content
        // as s.
        idEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (idEdit.getText().toString().isEmpty()) {
                    idUnderText.setVisibility(View.VISIBLE);
                    findViewById(R.id.msr_id_clear_btn).setVisibility(View.GONE);
                } else {
                    idUnderText.setVisibility(View.GONE);
                    findViewById(R.id.msr_id_clear_btn).setVisibility(View.VISIBLE);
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
                if (pwEdit.getText().toString().isEmpty()) {
                    pwUnderText.setVisibility(View.VISIBLE);
                    findViewById(R.id.msr_pw_clear_btn).setVisibility(View.GONE);
                } else {
                    pwUnderText.setVisibility(View.GONE);
                    findViewById(R.id.msr_pw_clear_btn).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        keyboardHeightProvider = new KeyboardHeightProvider(this);

        // The post queues the start until the root view is attached and laid out, so the provider
        // has a window to measure.
        findViewById(R.id.login_main).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this process reach it.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BizConstants.BROADCAST_ACTION_SYNC_COMPLETE);
        LocalBroadcastManager.getInstance(this).registerReceiver(syncCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String actionName = intent.getAction();
                if (BizConstants.BROADCAST_ACTION_SYNC_COMPLETE.equals(actionName)) {
                    //로그인 관련 정보 동기화 완료
                    //프로그래스 닫기
                    BasicAlert.closeBasicProgress();
                    // The receiver unregisters itself before navigating, so a second sync-complete
                    // broadcast cannot start the home screen twice.
                    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this);
                    startHomeActivity();
                }
            }
        },filter);
        // Unlike onNewIntent, both values are set without a null check. A missing key therefore
        // leaves its field empty.
        if (getIntent() != null) {
            if (getIntent().getBundleExtra("BUNDLE") != null) {
                Bundle bundle = getIntent().getBundleExtra("BUNDLE");
                String phoneNumber = bundle.getString("phoneNumber");
                String password = bundle.getString("password");

                idEdit.setText(phoneNumber);
                pwEdit.setText(password);
            }
        }
    }

    /**
     * Reuses the launching intent, extras included, and points it at AcaActivityHome. setFlags
     * replaces any flags it had with FLAG_ACTIVITY_CLEAR_TOP. finish removes this screen so Back
     * does not return to it.
     */
    public void startHomeActivity() {
        Intent intent;
        if (getIntent() != null) {
            intent = getIntent();
            intent.setClass(getActivity(), AcaActivityHome.class);
        } else {
            intent = new Intent(getActivity(), AcaActivityHome.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean isLoginChecked() {
        return false;
    }

    /**
     * The listed types match the steps resData handles: the connection response, the login
     * response, the three sync responses and the option response.
     */
    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        //소켓 통신시 리턴 받은 서비스 유형을 구독한다. ex) SVC_TYPE_LOGIN 으로 요청한 경우 응답 받는 SSVC_TYPE_XXXXX 타입으로만 메세지를 수신한다.
        return Arrays.asList(
                NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL,

                NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_COMP,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ACA_GROUP,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ROOM,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA
        );
    }

    @Override
    public void error(NioError nioError) {

        // The progress dialog is closed first, so no error case leaves it on screen.
        BasicAlert.closeBasicProgress();

        NioError.ERROR_TYPE errorType = nioError.getErrorType();
        // When the ID or password is wrong, the stored session password is cleared and a mismatch
        // toast is shown. For every other error type, this method only closes the progress dialog.
        if (errorType == NioError.ERROR_TYPE.ERRCD_IDPW) {
            AppConfigStorage.getInstance().saveSessinPassword(null);
            CustomToast.customToastView(getActivity(),"휴대폰번호 또는 비밀번호가 일치하지 않습니다.");
        } else {
            NioError.EXIT_TYPE exitType = nioError.getExitType();
            if (exitType == NioError.EXIT_TYPE.NONE) {

            }
        }
    }

    @Override
    public void resData(ResponseResult responseResult) {

        // Each sync-stage response replaces the progress text with the message for the next stage.
        // The final close comes from the sync-complete broadcast, not from this method.
        // Sub-service types not listed here are ignored.
        switch (responseResult.sub_service_type) {

            case SSVC_TYPE_CONNRES:

                // The connection answered, so the pending timeout message that would call
                // connectionServer again is cancelled. The handler is then dropped, so a later
                // CONNRES on this screen skips the removal.
                if (mTimeOutHandler != null) {
                    mTimeOutHandler.removeMessages(0);
                }
                mTimeOutHandler = null;

                // The progress dialog is shown before the fields are read. Both failure branches
                // below, the empty-field case and the token-fetch failure, close it again.
                BasicAlert.showBasicProgress(this, "로그인 중입니다.", false);
                // The fields are read again at this point because the user may have edited them
                // while the connection was opening.
                LOGIN_ID = getInputUserId();
                LOGIN_PASSWORD = getPassword();

                // If either value is empty, for example because a field was cleared during the
                // connect, no login is sent, the progress dialog closes and e_002 is shown.
                if (StringUtil.isNotEmpty(LOGIN_ID) && StringUtil.isNotEmpty(LOGIN_PASSWORD)) {
                    LogUtil.e(LOG_TAG, "PushKey1 = {}", AppConfigStorage.getInstance().getAppPushToken());
                    // With no stored push token, the login request waits for Firebase to return
                    // one. On failure the token is deleted, the progress dialog is closed, e_001
                    // is shown and no login is sent.
                    if(AppConfigStorage.getInstance().getAppPushToken().isEmpty()) {

                        FirebaseMessaging.getInstance().getToken()
                                .addOnCompleteListener(new OnCompleteListener<String>() {
                                    @Override
                                    public void onComplete(@NonNull Task<String> task) {
                                        if (!task.isSuccessful()) {
                                            FirebaseCrashlytics.getInstance().log(String.valueOf(task.isSuccessful()));
                                            FirebaseCrashlytics.getInstance().log(String.valueOf(task.getException()));
                                            LogUtil.e("FCM Token", "Fetching FCM registration token failed", task.getException());
                                            FirebaseMessaging.getInstance().deleteToken();
                                            BasicAlert.closeBasicProgress();
                                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_001");
                                            return;
                                        }

                                        // Get new FCM registration token
                                        String token = task.getResult();
                                        // The fetched token is stored with its fetch time at
                                        // minute precision in the "yyyy-MM-dd HH:mm" pattern, such
                                        // as a value like 2000-01-31 09:05. The login is then sent
                                        // with this token rather than reading storage again.
                                        AppConfigStorage.getInstance().saveAppPushToken(token);
                                        Date toDate = new Date();
                                        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                                        AppConfigStorage.getInstance().saveAppPushTokenTime(format2.format(toDate));

                                        NetworkMaster.getInstance().requestApiLogin(LOGIN_ID, LOGIN_PASSWORD, AppConfigStorage.getInstance().getDeviceUUID(), token, "N");
                                    }
                                });

                    } else {
                        // A token is already stored, so it is reused and the login is sent
                        // immediately, with no Firebase call.
                        NetworkMaster.getInstance().requestApiLogin(LOGIN_ID, LOGIN_PASSWORD, AppConfigStorage.getInstance().getDeviceUUID(), AppConfigStorage.getInstance().getAppPushToken(), "N");
                    }
                } else {
                    BasicAlert.closeBasicProgress();
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_002");
                }
                break;

            case SSVC_TYPE_LOGIN_RES:
                NioLogin nioLogin = (NioLogin) responseResult.obj;
                // After a login response, the progress moves on to the first sync stage.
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
            case SSVC_TYPE_ERROR:
                // A generic error toast is shown. The progress state is not changed in this
                // branch.
                ToastUtil.showToast("오류 발생");
                break;
        }
    }

    /**
     * Looks up the view by ID on each call and returns its text untrimmed. An entry of only spaces
     * therefore counts as non-empty in the StringUtil checks.
     */
    public String getInputUserId() {
        final EditText idEdit = findViewById(R.id.msr_id_edit);
        return idEdit.getText().toString();
    }

    /**
     * Same lookup as getInputUserId, applied to the password field and also untrimmed.
     */
    public String getPassword() {
        final EditText pwEdit = findViewById(R.id.msr_pw_edit);
        return pwEdit.getText().toString();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_back_layout:

                finish();

                break;
            case R.id.msr_id_clear_btn:

                // Clears the field, puts the caret at the start and asks for the keyboard with
                // SHOW_IMPLICIT, so the user can retype at once.
                idEdit.setText("");
                idEdit.requestFocus();
                idEdit.setSelection(0);

                if (imm == null) {
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                }
                imm.showSoftInput(idEdit, InputMethodManager.SHOW_IMPLICIT);

                break;
            case R.id.msr_pw_clear_btn:

                // Same steps as the ID clear button, applied to the password field.
                pwEdit.setText("");
                pwEdit.requestFocus();
                pwEdit.setSelection(0);

                if (imm == null) {
                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                }
                imm.showSoftInput(pwEdit, InputMethodManager.SHOW_IMPLICIT);

                break;
            case R.id.msr_pw_onoff:

                // A masked field switches to plain single-line text and the "on" icon. Otherwise
                // the mask and the "off" icon are restored.
                if (pwEdit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView)findViewById(R.id.msr_pw_onoff_image)).setBackgroundResource(R.drawable.pw_on_blue);
                    pwEdit.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    ((ImageView)findViewById(R.id.msr_pw_onoff_image)).setBackgroundResource(R.drawable.pw_off_blue);
                    pwEdit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text. This step is skipped when the text is empty.
                if (pwEdit.getText().length() > 0) {
                    pwEdit.setSelection(pwEdit.getText().length());
                }

                break;
            case R.id.msr_login_btn:

                // The keyboard is hidden only when some view has focus and that view has a window
                // token. Otherwise there is nothing to hide from.
                if (this.getCurrentFocus() != null) {
                    if (this.getCurrentFocus().getWindowToken() != null) {
                        if (imm == null) {
                            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        }
                        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                LOGIN_ID = getInputUserId();
                LOGIN_PASSWORD = getPassword();

                // The ID is checked first. If both fields are empty, only the ID hint is shown and
                // the method returns before the password is checked.
                if (StringUtil.isEmpty(LOGIN_ID)) {
                    idUnderText.setVisibility(View.VISIBLE);
                    findViewById(R.id.msr_id_clear_btn).setVisibility(View.GONE);
                    return;
                } else {
                    if (StringUtil.isEmpty(LOGIN_PASSWORD)) {
                        pwUnderText.setVisibility(View.VISIBLE);
                        findViewById(R.id.msr_pw_clear_btn).setVisibility(View.GONE);
                        return;
                    }
                }
                // progress_layout is the screen's own overlay, separate from the BasicAlert
                // dialog. It covers only the AcaApi account check.
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
                AcaApi.getInstance().checkAcaOneUserExInfo(LOGIN_ID, new RequestUtil.onCallbackListener<AcaOneUserExInfo>() {
                    @Override
                    public void onResult(AcaOneUserExInfo object) {
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                        // A network or HTTP failure arrives here as null.
                        if (object == null) {
                            ToastUtil.showToast(getString(R.string.can_not_connect_server));
                            return;
                        }

                        LogUtil.e(LOG_TAG, object.toString());
                        // Inserts a hyphen before the last four digits, then one after the first
                        // three. For example, "01012345678" becomes "0101234-5678" and then
                        // "010-1234-5678". Input shorter than four characters is shown as typed,
                        // and the input needs at least three before the first hyphen.
                        String phoneNumber2 = LOGIN_ID;
                        if (LOGIN_ID.length() >= 4) {
                            String phoneNumber1 = LOGIN_ID.substring(0, LOGIN_ID.length() - 4) + "-" + LOGIN_ID.substring(LOGIN_ID.length() - 4, LOGIN_ID.length());
                            phoneNumber2 = phoneNumber1.substring(0, 3) + "-" + phoneNumber1.substring(3, phoneNumber1.length());
                        }

                        // For svcType "ACA2000", the item list is searched for any entry whose
                        // CmpSvcType is "ACA365". A match shows need_acaone_id with the JOIN tag.
                        // No match, or an empty list, continues this login through
                        // requestServerInfo.
                        if (object.getSvcType().equals("ACA2000")) {
                            boolean acaOneUser = false;
                            if (!object.getItemList().isEmpty()) {
                                for (AcaOneUserExInfo.CompExInfo info : object.getItemList()) {
                                    if (info.CmpSvcType.equals("ACA365")) {
                                        acaOneUser = true;
                                        break;
                                    }
                                }
                            }
                            if (acaOneUser) {
                                ((TextView)findViewById(R.id.dialog_message_text)).setText(getString(R.string.need_acaone_id));
                                findViewById(R.id.dialog_btn).setTag("JOIN");
                                findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
                            } else {
                                //서버정보 받고 소켓통신 시작
                                requestServerInfo();
                            }
                        } else if (object.getSvcType().equals("ACA365")) {
                            //아카원 아이디 회원가입되어있음
                            //알림 발생
                            //로그인화면으로 넘기기 위한 처리
                            ((TextView)findViewById(R.id.dialog_message_text)).setText(getString(R.string.joined_phone_number, phoneNumber2));
                            findViewById(R.id.dialog_btn).setTag("LOGIN");
                            findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
                        } else {
                            //미가입 멤버
                            //회원가입 시키러
                            ((TextView)findViewById(R.id.dialog_message_text)).setText(getString(R.string.no_joined));
                            findViewById(R.id.dialog_btn).setTag("JOIN");
                            findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onError(HttpErrorDomain domain) {
                        // On error, only the overlay is hidden. No message is shown and no further
                        // request is made.
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);

                    }
                });

                break;
            case R.id.msr_pw_set_btn:

                // The SMS authentication screen opens with FLAG_ACTIVITY_CLEAR_TOP, and this
                // screen is not finished.
                Intent intent = new Intent(this, MsrSmsAuthentication.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                break;
            case R.id.dialog_btn:
                // The dialog is hidden first. The tag set by the account check then picks the next
                // screen: LOGIN opens AcaOneLogin and JOIN opens AcaOneJoinSmsAuthentication. Any
                // other tag, including none, throws IllegalStateException.
                findViewById(R.id.dialog_layout).setVisibility(View.GONE);

                String tag = (String) view.getTag();
                if ("LOGIN".equals(tag)) {
                    // This screen finishes before the next one starts, and
                    // FLAG_ACTIVITY_SINGLE_TOP reuses that screen if it is already on top.
                    finish();

                    Intent intentLogin = new Intent(getActivity(), AcaOneLogin.class);
                    intentLogin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentLogin);
                } else if ("JOIN".equals(tag)) {
                    //해당 아아디로 회원가입하러
                    finish();

                    Intent intentJoin = new Intent(getActivity(), AcaOneJoinSmsAuthentication.class);
                    intentJoin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentJoin);
                } else {
                    throw new IllegalStateException("Unexpected value: " + view.getTag());
                }

                break;
            case R.id.change_acaone_btn:
                // Goes to the same join screen as the JOIN tag, but without showing the dialog.
                finish();

                Intent intentJoin = new Intent(getActivity(), AcaOneJoinSmsAuthentication.class);
                intentJoin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentJoin);
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_login_from_msr;
    }

    @Override
    protected void onPause() {
        // The progress dialog is closed whenever the screen leaves the foreground. The keyboard
        // observer is detached here and attached again in onResume.
        BasicAlert.closeBasicProgress();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
        super.onPause();
    }

    @Override
    protected void onResume() {
        keyboardHeightProvider.setKeyboardHeightObserver(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes the keyboard provider and unregisters the receiver. The progress dialog is closed
        // once more after super.onDestroy.
        keyboardHeightProvider.close();
        if (syncCompleteReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncCompleteReceiver);
        }
        super.onDestroy();

        BasicAlert.closeBasicProgress();
    }

    /**
     * Sends the company group code and the typed login ID as a URL-encoded form. A null result, a
     * status other than 200 or an HTTP error each show a cancelable dialog whose retry button
     * calls this method again, with no limit on retries.
     */
    public void requestServerInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("p_comp_group", NetworkConstants.APP_COMPANY_GROUP_CODE);
        params.put("p_login_id", getInputUserId());

        RequestHttpClient.getInstance().requestServer(new UrlEncodedContent(params), new RequestUtil.onCallbackListener<HttpServerInfo>() {
            @Override
            public void onResult(HttpServerInfo serverInfo) {
                if (serverInfo == null) {
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog).setMessage(getString(R.string.can_not_connect_server))
                            .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestServerInfo();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(true).create().show();
                    return;
                }

                // The status code arrives as a string and is parsed to an int before it is
                // compared with HttpURLConnection.HTTP_OK, which is 200.
                if (Integer.parseInt(serverInfo.getStatusCode()) != HttpURLConnection.HTTP_OK) {
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog).setMessage(getString(R.string.can_not_connect_server))
                            .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestServerInfo();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(true).create().show();
                    return;
                }
                serverCheck = false;
                // The server info is stored before connectionServer is called. When not connected,
                // the login is sent later from resData once SSVC_TYPE_CONNRES arrives.
                AppConfigStorage.getInstance().setAppServerInfo(serverInfo);
                if (!NetworkMaster.getInstance().isConnected()) {
                    connectionServer();
                } else {
                    LogUtil.e(LOG_TAG, "PushKey1 = {}", AppConfigStorage.getInstance().getAppPushToken());

                    // When already connected, no CONNRES will come, so a token is fetched from
                    // Firebase and the login is sent here directly, using the LOGIN_ID and
                    // LOGIN_PASSWORD copied at the button click. The stored token is not consulted
                    // on this path.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        LogUtil.e("FCM Token", "Fetching FCM registration token failed", task.getException());
                                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.e_001");
                                        return;
                                    }

                                    // Get new FCM registration token
                                    String token = task.getResult();
                                    AppConfigStorage.getInstance().saveAppPushToken(token);
                                    Date toDate = new Date();
                                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
                                    AppConfigStorage.getInstance().saveAppPushTokenTime(format2.format(toDate));
                                    NetworkMaster.getInstance().requestApiLogin(LOGIN_ID, LOGIN_PASSWORD, AppConfigStorage.getInstance().getDeviceUUID(), token, "N");
                                }
                            });
                }
            }

            @Override
            public void onError(HttpErrorDomain domain) {
                new AlertDialog.Builder(getActivity(), R.style.AlertDialog).setMessage(getString(R.string.can_not_connect_server))
                        .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestServerInfo();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).create().show();
            }
        });
    }

    /**
     * Opens the socket when it is not connected, and otherwise asks NetworkMaster to initialize.
     * It is called from requestServerInfo and from mTimeOutHandler.
     */
    public void connectionServer() {
        if (!NetworkMaster.getInstance().isConnected()) {
            NetworkMaster.getInstance().connectionServer();
        } else {
            NetworkMaster.getInstance().requestApiInitialize();
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // The orientation name is used only in the log line.
        String orientationName = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        LogUtil.e(LOG_TAG, "onKeyboardHeightChanged in pixels: " + height + " " + orientationName);
        // Only a positive height is adjusted and stored, so a closed keyboard (height 0) keeps the
        // last value. For example, a height of 800 with getNavigationBarSizeP().y equal to 120 and
        // getNavigationbarSize() equal to 100 stores 820.
        if (height > 0) {
            height = height + keyboardHeightProvider.getNavigationBarSizeP().y - keyboardHeightProvider.getNavigationbarSize();
            AppConfigStorage.getInstance().setKeyboardHeight(height);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field's underline turns black while the field has focus and returns to
        // acaone_color7 when focus leaves.
        switch (v.getId()) {
            case R.id.msr_id_edit:
                if (hasFocus) {
                    findViewById(R.id.msr_id_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.msr_id_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
            case R.id.msr_pw_edit:
                if (hasFocus) {
                    findViewById(R.id.msr_pw_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.msr_pw_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the in-screen dialog is visible, Back only hides it. Otherwise Back behaves
        // normally and leaves the screen.
        if (findViewById(R.id.dialog_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.dialog_layout).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
