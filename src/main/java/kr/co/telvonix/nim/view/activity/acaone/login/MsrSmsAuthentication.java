/*
 * Runs an SMS verification screen: the user enters or auto-fills a mobile number, requests a code,
 * enters a 4-character code and, when the server accepts it, moves on to MsrChangePw. A tap on the
 * request button first sends the digits to checkAcaOneUserExInfo. Depending on the service type
 * returned, the screen either sends the SMS or shows an in-layout dialog whose button tag routes
 * to the login or join screen. The fields tempHpNumber, authId and timeSecond are written by a
 * successful send and read by the confirm step and by the next request tap. Confirmation therefore
 * needs an earlier successful send to have anything meaningful to submit.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.api.client.http.HttpContent;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.api.AcaApi;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.sms.HttpSmsCertification;
import kr.co.telvonix.network.http.aca.sms.HttpSmsRequest;
import kr.co.telvonix.network.http.acaone.AcaOneUserExInfo;
import kr.co.telvonix.network.http.domain.HttpBaseDomain;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

/**
 * Acts as its own click, focus and packet-result listener. The packet-result methods are empty
 * stubs, so all server traffic here goes through the callback-based AcaApi and RequestHttpClient
 * calls in onClick.
 */
public class MsrSmsAuthentication extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener, View.OnFocusChangeListener {
    private EditText hpNumberEdit;
    private EditText authenticationNumberEdit;

    private Button smsRequestBtn;
    private Button confirmBtn;
    /**
     * Counts down the lifetime of the last sent code. It also feeds timeSecond, which the request
     * handler reads to decide whether a repeat tap may send again.
     */
    private CountDownTimer smsTimer;

    private InputMethodManager imm;
    /**
     * Number last sent successfully, kept with dashes as typed. It stays empty until the first
     * successful send, and confirmation submits its digits.
     */
    private String tempHpNumber = "";
    /**
     * Seconds left on the current code. It is set to 180 when a send succeeds and lowered on each
     * tick. While it is 150 or more and the number is unchanged, a request tap does not send
     * again.
     */
    private int timeSecond = 0;
    /**
     * Sequence returned by the SMS send, echoed back in the certification request and passed to
     * MsrChangePw. It stays empty until a send succeeds.
     */
    private String authId = "";

    private TextView authenticationTimerText;

    /**
     * Request code matched in onRequestPermissionsResult to recognise the phone-number permission
     * reply.
     */
    public static final int PHONE_PERMISION = 29713;
    /**
     * Replaced in initializeView on API 30 and later, where reading the line number uses
     * READ_PHONE_NUMBERS.
     */
    String phonePermission = Manifest.permission.READ_PHONE_STATE;

    /**
     * Counts server-reported code mismatches for this screen instance. The fifth mismatch ends the
     * screen after its dialog is dismissed.
     */
    private int errCount = 0;

    /**
     * Stops the countdown and zeroes timeSecond. Because 0 is below the 150 threshold, the next
     * request tap always sends, even for the same number.
     */
    public void initTimer() {
        smsTimer.cancel();
        this.timeSecond = 0;
        this.authenticationTimerText.setText("00:00");
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_msr_sms_authentication;
    }

    @Override
    public void error(NioError nioError) {
    }

    @Override
    public void resData(ResponseResult responseResult) {
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return null;
    }

    /**
     * Lets the anonymous callbacks below obtain this activity as the Context for dialogs and
     * intents.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Binds the views, installs the formatting and enabling watchers, and wires the listeners. It
     * then tries to prefill the phone field from the SIM, or asks for the permission that reading
     * the number needs.
     */
    @Override
    public void initializeView() {
        hpNumberEdit = findViewById(R.id.acaone_sms_hp_number_edit);
        smsRequestBtn = findViewById(R.id.acaone_sms_request_btn);
        authenticationNumberEdit = findViewById(R.id.acaone_sms_authentication_number_edit);
        authenticationTimerText = findViewById(R.id.acaone_sms_authentication_time_text);
        confirmBtn = findViewById(R.id.msr_sms_confirm_btn);

        // 181초 카운트다운, 1초 주기
        smsTimer = new CountDownTimer(181000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds remaining, truncated. At 149500 ms this gives 149, which already
                // lets a same-number request through.
                timeSecond = (int) (millisUntilFinished / 1000);
                //00:00식으로 표시되게 한다.
                authenticationTimerText.setVisibility(View.VISIBLE);
                // Prints minutes and seconds, each reduced within its larger unit. For example,
                // 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "02:05".
                authenticationTimerText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            @Override
            public void onFinish() {

            }
        };

        // 입력된 번호를 000-0000-0000 형태로 맞춘다.
        hpNumberEdit.addTextChangedListener(new TextWatcher() {
            // Length before the current edit. Comparing it with afterLenght tells an insertion
            // from a deletion.
            private int beforeLenght = 0;
            private int afterLenght = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLenght = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 입력 길이가 0인경우 (입력하고 지운경우)
                if (s.length() <= 0) {
                    // An empty field shows the please-enter hint and disables the request button.
                    // It returns before the character checks below, which would fail on
                    // charAt(-1).
                    TextView hpUnderText = (TextView) findViewById(R.id.acaone_sms_hp_number_undertext);
                    hpUnderText.setText(getString(R.string.please_enter_hpnumber));
                    LogUtil.e("addTextChangedListener", "onTextChanged: Intput text is wrong (Type : Length)");
                    smsRequestBtn.setEnabled(false);
                    return;
                } else {
                    TextView hpUnderText = (TextView) findViewById(R.id.acaone_sms_hp_number_undertext);
                    // Any non-empty input first gets the mismatch text. The visibility step at the
                    // end hides it once the number is complete.
                    hpUnderText.setText(getString(R.string.no_match_hp_number));
                }

                // 마지막 글자가 숫자나 '-'가 아닌경우
                char lastChar = s.charAt(s.length() - 1);
                // Removes a typed character that is neither a digit nor a dash. The delete edits
                // the field again and re-enters this watcher with the shorter text.
                if (lastChar != '-' && (lastChar < '0' || lastChar > '9')) {
                    hpNumberEdit.getText().delete(s.length() - 1, s.length());
                    LogUtil.e("addTextChangedListener", "onTextChanged: Intput text is wrong (Type : Number)");
                    return;
                }

                afterLenght = s.length();
                if (beforeLenght > afterLenght) {
                    // Backspacing the digit after a separator would leave a trailing dash.
                    // Dropping it here means the next backspace removes a digit. setText re-enters
                    // the watcher.
                    if (s.toString().endsWith("-")) {
                        hpNumberEdit.setText(s.toString().substring(0, s.length() - 1)); //strip the dash
                    }

                } else if (beforeLenght < afterLenght) {
                    // 4자리가 되는 경우 0101 -> 010-1
                    if (afterLenght == 4 && s.toString().indexOf("-") < 0) {
                        // The fourth character starts the middle group. For example, "0101"
                        // becomes "010-1".
                        hpNumberEdit.setText(s.toString().subSequence(0, 3) + "-" + s.toString().substring(3, s.length()));
                    }
                    // 8에서 9 넘어가는경우, 011-1234-5 인경우,
                    else if (afterLenght == 9) {
                        // The ninth character starts the last group. For example, "010-12345"
                        // becomes "010-1234-5".
                        hpNumberEdit.setText(s.toString().subSequence(0, 8) + "-" + s.toString().substring(8, s.length()));
                    }
                    // 처음에 들어오는 정보가 한번에 11자리인경우.
                    else if (beforeLenght == 0 && afterLenght == 11) {
                        // Handles eleven digits arriving at once into an empty field, such as a
                        // paste or the SIM prefill. For example, "01012345678" becomes
                        // "010-12345678" and then "010-1234-5678". Reassigning s lets the enable
                        // check below see the final 13 characters.
                        s = s.toString().subSequence(0, 3) + "-" + s.toString().substring(3, s.length());
                        s = s.toString().subSequence(0, 8) + "-" + s.toString().substring(8, s.length());
                        hpNumberEdit.setText(s);
                    }
                }
                //커서 위치 재설정
                hpNumberEdit.setSelection(hpNumberEdit.length());
                //버튼 활성화
                if (s.length() == 13 && s.toString().matches("[0-9-]*")) {
                    // Enables the button only for the full dashed form, which is 13 characters
                    // such as "010-1234-5678". Any shorter or longer text keeps it disabled.
                    smsRequestBtn.setEnabled(true);
                    findViewById(R.id.acaone_sms_hp_number_undertext).setVisibility(View.GONE);
                } else {
                    smsRequestBtn.setEnabled(false);
                    findViewById(R.id.acaone_sms_hp_number_undertext).setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        authenticationNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.e(LOG_TAG, "confirmBtn.isEnabled()= {}", confirmBtn.isEnabled());
                // A code of exactly four characters enables confirmation, and any other length
                // disables it again.
                if (s.length() == 4) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both input fields share onFocusChange, which recolours their underlines.
        hpNumberEdit.setOnFocusChangeListener(this);
        authenticationNumberEdit.setOnFocusChangeListener(this);
        smsRequestBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        findViewById(R.id.dialog_btn).setOnClickListener(this);

        // API 30 and later (Android 11) require READ_PHONE_NUMBERS rather than READ_PHONE_STATE to
        // read the line number.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            phonePermission = Manifest.permission.READ_PHONE_NUMBERS;
        }

        if (ContextCompat.checkSelfPermission(MsrSmsAuthentication.this, phonePermission) != PackageManager.PERMISSION_GRANTED) {
            // Without the permission, prefilling waits for onRequestPermissionsResult under
            // request code PHONE_PERMISION.
            ActivityCompat.requestPermissions(this, new String[]{phonePermission}, PHONE_PERMISION);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String tmpPhoneNumber = "";
            try {
                // A SecurityException is swallowed so tmpPhoneNumber stays empty and the field is
                // left alone.
                tmpPhoneNumber = telephonyManager.getLine1Number();
            } catch (SecurityException e) {

            }
            if (StringUtil.isNotEmpty(tmpPhoneNumber)) {
                // Keeps the last ten characters and puts a leading 0 in front. For example,
                // "+821012345678" keeps "1012345678" and sets "01012345678". If the field was
                // empty, the watcher then formats this to "010-1234-5678".
                tmpPhoneNumber = tmpPhoneNumber.substring(Math.max(0, tmpPhoneNumber.length() - 10), tmpPhoneNumber.length());
                hpNumberEdit.setText("0" + tmpPhoneNumber);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PHONE_PERMISION:
                // Runs the same prefill as initializeView once the permission is granted. It also
                // focuses the phone field. A denial or an empty result array leaves the field as
                // it was.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    String tmpPhoneNumber = "";
                    try {
                        tmpPhoneNumber = telephonyManager.getLine1Number();
                    } catch (SecurityException e) {

                    }
                    if (StringUtil.isNotEmpty(tmpPhoneNumber)) {
                        tmpPhoneNumber = tmpPhoneNumber.substring(Math.max(0, tmpPhoneNumber.length() - 10), tmpPhoneNumber.length());
                        hpNumberEdit.setText("0" + tmpPhoneNumber);
                    }
                    hpNumberEdit.requestFocus();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer update views after the activity is gone.
        smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Darkens the underline of the focused field and returns it to acaone_color7 when focus
        // leaves. Other views are ignored.
        switch (view.getId()) {
            case R.id.acaone_sms_hp_number_edit:
                if (hasFocus) {
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
            case R.id.acaone_sms_authentication_number_edit:
                if (hasFocus) {
                    findViewById(R.id.acaone_sms_authentication_number_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.acaone_sms_authentication_number_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acaone_sms_request_btn:   // 인증번호 요청
                LogUtil.e(LOG_TAG, "timeSecond = {}", timeSecond);
                LogUtil.e(LOG_TAG, "tempHpNumber = {}", tempHpNumber);
                LogUtil.e(LOG_TAG, "hpNumberEdit.getText().toString().trim() = {}", hpNumberEdit.getText().toString().trim());
                // Digits only, such as "01012345678". Because the button is enabled only for the
                // 13-character dashed form, this holds 11 digits at this point.
                final String HPNUMBER = hpNumberEdit.getText().toString().trim().replaceAll("-", "");
                AcaApi.getInstance().checkAcaOneUserExInfo(HPNUMBER,
                        new RequestUtil.onCallbackListener<AcaOneUserExInfo>() {
                            @Override
                            public void onResult(AcaOneUserExInfo result) {
                                // A network or HTTP failure arrives here as null.
                                if (result == null) {
                                    ToastUtil.showToast("인증번호 요청 실패");
                                    return;
                                }
                                LogUtil.e(LOG_TAG, result.toString());
                                if (imm == null) {
                                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                }
                                // Hides the keyboard only when a focused view with a window token
                                // exists, because hideSoftInputFromWindow needs that token.
                                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                String phoneNumber = HPNUMBER;
                                // Rebuilds the dashed form for the dialog text. For example,
                                // "01012345678" becomes "0101234-5678" and then "010-1234-5678".
                                phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 4) + "-" + phoneNumber.substring(phoneNumber.length() - 4, HPNUMBER.length());
                                phoneNumber = phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, phoneNumber.length());

                                // ACA2000 leads to the SMS send unless a company entry has service
                                // type ACA365. ACA365 offers login, and any other type offers
                                // joining. Only the send path uses the countdown state.
                                if (result.getSvcType().equals("ACA2000")) {
                                    boolean existMiniSite = false;
                                    // An empty item list skips the loop and goes straight to the
                                    // send path.
                                    if(!result.getItemList().isEmpty()){
                                        for (AcaOneUserExInfo.CompExInfo exInfo : result.getItemList()) {
                                            if(exInfo.CmpSvcType.equals("ACA365")){
                                                existMiniSite = true;
                                                break;
                                            }
                                        }
                                    }
                                    if(existMiniSite){
                                        ((TextView)findViewById(R.id.dialog_message_text)).setText(getString(R.string.need_acaone_id));
                                        // The tag tells the shared dialog button which screen to
                                        // open. The dialog_btn case in onClick reads it.
                                        findViewById(R.id.dialog_btn).setTag("JOIN");
                                        findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
                                        return;
                                    }

                                    // 다른 번호이거나 요청 후 30초 이상 지난 경우에만 재요청
                                    if (!(timeSecond >= 150 && tempHpNumber.equals(hpNumberEdit.getText().toString().trim()))) {
                                        // Kept with dashes, exactly as typed, once the send
                                        // succeeds. It is compared against the field at the next
                                        // tap, and the confirm step strips it to digits, so
                                        // confirmation uses the number last sent, not what the
                                        // field holds now.
                                        final String sentHpNumber = hpNumberEdit.getText().toString().trim();
                                        // The request body gets digits only, while sentHpNumber
                                        // keeps the dashes for the comparison at the next tap.
                                        HttpContent httpContent = RequestContents.getInstance().makeSmsPhoneNumberRequestBody(sentHpNumber.replaceAll("-", ""));
                                        RequestHttpClient.getInstance().requestSmsPhoneNumber(httpContent, new RequestUtil.onCallbackListener<HttpSmsRequest>() {
                                            @Override
                                            public void onResult(HttpSmsRequest result) {
                                                if (result != null) {
                                                    // Only status "0" counts as a successful send. Any
                                                    // other status shows the server message, or nothing
                                                    // if that message is empty.
                                                    if (Objects.equals(result.getStatusCode(), "0")) {
                                                        LogUtil.e(LOG_TAG, result.toString());
                                                        tempHpNumber = sentHpNumber;
                                                        // Set at once rather than waiting for the first
                                                        // tick, so a quick repeat tap for the same number is
                                                        // already blocked. For example, 10 seconds later it
                                                        // reads 170, which is still 150 or more.
                                                        timeSecond = 180;
                                                        ToastUtil.showToast(getString(R.string.sended_sms_authentication_number));
                                                        authId = result.getAuthSEQ();
                                                        smsTimer.start();
                                                        // The code field is enabled only after a send
                                                        // succeeds, and it then gets focus and the keyboard.
                                                        if (!authenticationNumberEdit.isEnabled()) {
                                                            authenticationNumberEdit.setEnabled(true);
                                                        }
                                                        authenticationNumberEdit.requestFocus();
                                                        authenticationNumberEdit.setSelection(0);

                                                        if (imm == null) {
                                                            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                                        }
                                                        imm.showSoftInput(authenticationNumberEdit, InputMethodManager.SHOW_IMPLICIT);
                                                    } else {
                                                        if (!result.getErrorMessage().isEmpty()) {
                                                            new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                                                                    .setMessage(result.getErrorMessage())
                                                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    })
                                                                    .setCancelable(true).create().show();
                                                        }
                                                    }
                                                } else {
                                                    LogUtil.e(LOG_TAG, "HttpSmsRequest = null");
                                                    ToastUtil.showToast("인증번호 요청 실패");
                                                }
                                            }

                                            @Override
                                            public void onError(HttpErrorDomain httpErrorDomain) {

                                            }
                                        });
                                    }
                                }else if (result.getSvcType().equals("ACA365")) {
                                    ((TextView)findViewById(R.id.dialog_message_text)).setText(getString(R.string.joined_phone_number, phoneNumber));
                                    findViewById(R.id.dialog_btn).setTag("LOGIN");
                                    findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
                                } else {
                                    ((TextView)findViewById(R.id.dialog_message_text)).setText(getString(R.string.no_joined));
                                    findViewById(R.id.dialog_btn).setTag("JOIN");
                                    findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(HttpErrorDomain error) {
                                // Only the progress overlay is hidden. No message is shown for
                                // this error.
                                findViewById(R.id.progress_layout).setVisibility(View.GONE);
                            }
                        });
                break;
            case R.id.msr_sms_confirm_btn:   // 요청한 인증번호 확인
                String phoneNumber = hpNumberEdit.getText().toString().trim();
                String smsNum = authenticationNumberEdit.getText().toString().trim();
                // Confirmation needs the field to hold a complete 13-character number and a
                // non-empty code. The number submitted is still tempHpNumber, the last one sent,
                // not the field text.
                if (smsRequestBtn.isEnabled() && !smsNum.isEmpty()) {
                    // With no successful send yet, tempHpNumber and authId are both empty and are
                    // submitted as such.
                    final String handPhone = tempHpNumber.replaceAll("-", "");
                    HttpContent httpContent = RequestContents.getInstance().makeSmsCertificationRequestBody(handPhone, this.authId, smsNum);
                    RequestHttpClient.getInstance().requestSmsCertification(httpContent, new RequestUtil.onCallbackListener<HttpSmsCertification>() {
                        @Override
                        public void onResult(HttpSmsCertification result) {
                            if (result != null) {
                                if (imm == null) {
                                    imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                }
                                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }

                                // Success is the string form of ERR_OK's value. The saved login id
                                // and the bundle carry the number that was sent, with its dashes
                                // removed.
                                if (result.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_OK.getValue()))) {
                                    AppConfigStorage.getInstance().saveLoginId(handPhone);
                                    Intent intent = new Intent(MsrSmsAuthentication.this, MsrChangePw.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phoneNumber", handPhone);
                                    bundle.putString("authSeq", authId);
                                    bundle.putString("smsNum", smsNum);
                                    bundle.putString("userSeq", result.getUserSEQ());
                                    bundle.putString("userName", result.getUserName());

                                    intent.putExtra("BUNDLE", bundle);
                                    // CLEAR_TOP clears any activities above an existing
                                    // MsrChangePw instance in the task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MsrSmsAuthentication.this, R.style.AlertDialog);
                                    builder.setTitle("인증 오류");
                                    // A mismatch counts toward errCount and shows the running
                                    // total, such as "(3회)". Other statuses show the server
                                    // message, or a message mapped from the numeric status code
                                    // when that is empty.
                                    if (result.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_PAB_SMS_NUM.getValue()))) {
                                        errCount++;
                                        builder.setMessage("인증번호가 일치하지 않습니다.(" + errCount + "회)");
                                    } else {
                                        if (StringUtil.isNotEmpty(result.getErrorMessage())) {
                                            builder.setMessage(result.getErrorMessage());
                                        } else {
                                            builder.setMessage(HttpBaseDomain.getErrorMessage(HttpBaseDomain.ERROR_TYPE.getTypeFromValue(Integer.parseInt(result.getStatusCode()))));
                                        }
                                    }
                                    builder.setPositiveButton("확인", (dialog, which) -> {
                                        dialog.dismiss();
                                        // Both conditions are checked again on dismissal. The
                                        // fifth mismatch, where errCount becomes 5, clears the
                                        // stored SMS phone number and closes the screen. Earlier
                                        // mismatches only close the dialog.
                                        if (result.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_PAB_SMS_NUM.getValue())) && errCount > 4) {
                                            AppConfigStorage.getInstance().saveSmsPhoneNumber(null);
                                            finish();
                                        }
                                    });
                                    builder.setCancelable(true);
                                    AlertDialog alertDialog = builder.create();
                                    // Skips showing the dialog when the activity is already
                                    // finishing.
                                    if (!MsrSmsAuthentication.this.isFinishing()) {
                                        alertDialog.show();
                                    }
                                }
                            } else {
                                LogUtil.e(LOG_TAG, "HttpSmsCertification = null");
                                ToastUtil.showToast("인증번호 확인 실패");
                            }
                        }

                        @Override
                        public void onError(HttpErrorDomain error) {

                        }
                    });
                }
                break;
            case R.id.title_back_layout:
                finish();
                break;
            case R.id.dialog_btn:
                // Hides the overlay, then follows the tag set when the dialog was shown. LOGIN
                // opens AcaOneLogin and JOIN opens AcaOneJoinSmsAuthentication, both after
                // finishing this screen. Any other tag throws.
                findViewById(R.id.dialog_layout).setVisibility(View.GONE);
                String tag = (String) view.getTag();
                if("LOGIN".equals(tag)){
                    finish();
                    Intent intent = new Intent(getActivity(), AcaOneLogin.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }else if("JOIN".equals(tag)){
                    finish();
                    Intent intent = new Intent(getActivity(), AcaOneJoinSmsAuthentication.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }else {
                    throw new IllegalStateException("Unexpected value: " + view.getTag());
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // While the in-layout dialog is visible, back only hides the dialog. Otherwise back
        // behaves as usual.
        if(findViewById(R.id.dialog_layout).getVisibility() == View.VISIBLE){
            findViewById(R.id.dialog_layout).setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }
}
