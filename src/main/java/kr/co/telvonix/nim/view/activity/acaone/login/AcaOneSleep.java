/*
 * Dormant-account screen that shows the login id, last login date and dormancy date from an
 * AcaOneAuth passed in the launching intent, and then sends a wake request. When the account has a
 * stored phone number, the confirm button sends the wake request straight away. Otherwise the user
 * types a number, which is auto-formatted with dashes, and requests an SMS code; the code check
 * must pass before the wake request goes out. A 181-second countdown tracks the code, and
 * timeSecond, tempHpNumber and authId carry the state of the last successful send from the request
 * tap to the confirm tap.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.api.client.http.UrlEncodedContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuth;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthCheck;
import kr.co.telvonix.network.http.domain.HttpAcaOneBase;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class AcaOneSleep extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener, View.OnFocusChangeListener {

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_sleep_sms;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    private EditText hpNumberEdit;
    /**
     * Number of the last send that the server accepted, with dashes. It is empty before any send,
     * is compared on each request tap, and is the number sent with the code check.
     */
    private String tempHpNumber = "";
    private Button smsRequestBtn;
    private EditText authenticationNumberEdit;
    private TextView authenticationTimerText;
    private Button confirmBtn;

    /**
     * Built once in initializeView and reused for every send, so start restarts the same
     * 181-second countdown.
     */
    private CountDownTimer smsTimer;

    /**
     * Seconds left on the countdown, as set by each tick. It is 0 before any send and after
     * initTimer, and 180 right after a successful send; the request button reads it to throttle
     * resends.
     */
    private int timeSecond = 0;

    /**
     * Runs after a successful code check. Putting timeSecond back to 0 lets the next request tap
     * send again at once, whatever number is in the field.
     */
    public void initTimer() {
        smsTimer.cancel();
        timeSecond = 0;
        authenticationTimerText.setText("00:00");
    }

    private AcaOneAuth acaOneAuth;
    /**
     * Id returned by the last accepted SMS send, paired with tempHpNumber in the code check.
     */
    private String authId = "";
    /**
     * Looked up lazily on first use in either response handler and then kept.
     */
    private InputMethodManager imm;
    private TextView lastLoginText;
    private TextView sleepDateText;

    private TextView sleepInfoText1;
    private TextView sleepInfoText2;

    /**
     * sdf is the display format, and transFormat is the server format that the login and dormancy
     * times are parsed from.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
    private SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

    @Override
    public void initializeView() {


        sleepInfoText1 = findViewById(R.id.sleep_info_text1);
        lastLoginText = findViewById(R.id.last_login_date_text);
        sleepDateText = findViewById(R.id.sleep_date_text);
        sleepInfoText2 = findViewById(R.id.sleep_info_text2);

        hpNumberEdit = findViewById(R.id.acaone_sms_hp_number_edit);
        smsRequestBtn = findViewById(R.id.acaone_sms_request_btn);
        authenticationNumberEdit = findViewById(R.id.acaone_sms_authentication_number_edit);
        authenticationTimerText = findViewById(R.id.acaone_sms_authentication_time_text);
        confirmBtn = findViewById(R.id.acaone_sms_confirm_btn);

        Bundle bundle = getIntent().getBundleExtra("BUNDLE");

        // The caller must put a BUNDLE extra holding an AcaOneAuth under the key AcaOneAuth; every
        // later step of this screen reads from it.
        acaOneAuth = (AcaOneAuth) bundle.getSerializable("AcaOneAuth");

        int sleepInfoTextcolor = Color.parseColor("#5684c3");

        ForegroundColorSpan fcs = new ForegroundColorSpan(sleepInfoTextcolor);
        // 특정문자열(강조하고싶은문자열) 폰트 컬러 적용

        int loginIdLength = acaOneAuth.getLoginId().length();

        Spannable span = new SpannableString(getString(R.string.sleep_info1, acaOneAuth.getLoginId()));
        // 해당 부분 원하는 컬러로 변경하기

        span.setSpan(fcs, 0, loginIdLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 아이디 길이만큼 글자색 변경하기

        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD); // Span to make text bold
        // Both spans cover the first characters of the formatted text, as many as the login id
        // has, so that stretch shows bold in the accent colour.
        span.setSpan(bss, 0, loginIdLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // make the login id bold

        sleepInfoText1.setText(span);


        // One Calendar is reused for both dates, and each conversion sets its time afresh.
        Calendar calendar = Calendar.getInstance();

        // Without a stored phone number, the SMS section is shown and confirm starts disabled; the
        // code field's watcher enables it at six characters. With a stored number, the section is
        // hidden and confirm is enabled from the start.
        if (acaOneAuth.getHandPhone().isEmpty()) {
            sleepInfoText2.setText(getString(R.string.sleep_info3));
            findViewById(R.id.sleep_sms_layout).setVisibility(View.VISIBLE);
            confirmBtn.setEnabled(false);
        } else {
            sleepInfoText2.setText(getString(R.string.sleep_info2));
            findViewById(R.id.sleep_sms_layout).setVisibility(View.GONE);
            confirmBtn.setEnabled(true);
        }


        if (!acaOneAuth.getLoginDateTime().isEmpty()) {
            try {
                // A value such as yyyy-MM-dd HH:mm:ss is reduced to yyyy.MM.dd. If parsing fails,
                // the stack trace is printed and the text view keeps whatever the layout gave it.
                calendar.setTime(Objects.requireNonNull(transFormat.parse(acaOneAuth.getLoginDateTime())));
                lastLoginText.setText(sdf.format(calendar.getTime()));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            lastLoginText.setText("-");
        }

        // An empty dormancy time shows a dash, the same as the last login time.
        if (!acaOneAuth.getSleepDateTime().isEmpty()) {

            try {
                calendar.setTime(Objects.requireNonNull(transFormat.parse(acaOneAuth.getSleepDateTime())));
                sleepDateText.setText(sdf.format(calendar.getTime()));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            sleepDateText.setText("-");
        }


        // The countdown runs 181000 ms with a tick every second, and onFinish does nothing, so the
        // last tick's value stays in timeSecond and on screen.
        smsTimer = new CountDownTimer(181000, 1000) {
            public void onTick(long millisUntilFinished) {
                timeSecond = (int) (millisUntilFinished / 1000);

                authenticationTimerText.setVisibility(View.VISIBLE);

                // Minutes and seconds are each taken modulo the next larger unit. For example,
                // 125000 ms left shows 02:05.
                authenticationTimerText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
            }

        };

        // Formats the phone field as 3-4-4 digits with dashes while the user types. It keeps the
        // field's length in the fields below to tell typing from deleting. Every setText here
        // re-enters this watcher with the new text.
        hpNumberEdit.addTextChangedListener(new TextWatcher() {
            int beforeLenght = 0; //이전 텍스트의 길이를 측정할 변수

            private int afterLenght = 0; //입력후 텍스트의 길이를 측정할 변수

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 현재까지 작성되어 있는 텍스트의 길이를 측정

                beforeLenght = s.length();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any non-empty input first sets the under-text to the mismatch message. Whether
                // that text is visible is decided at the end of this branch.
                if (s.length() > 0) {
                    ((TextView) findViewById(R.id.acaone_sms_hp_number_undertext)).setText(getString(R.string.no_match_hp_number));

                    char lastChar = s.charAt(s.length() - 1);

                    // Only a digit or a dash may end the text. Any other last character is
                    // deleted, and the return skips formatting, because the deletion re-enters the
                    // watcher.
                    if ((lastChar != '-') && (lastChar < '0' || lastChar > '9')) {
                        hpNumberEdit.getText().delete(s.length() - 1, s.length());

                        LogUtil.e("addTextChangedListener", "onTextChanged: " + "Intput text is wrong (Type : Number)");

                        return;
                    }

                    afterLenght = s.length();
                    // 1. 텍스트의 길이가 이전보다 짧을 때
                    if (beforeLenght > afterLenght) {
                        // When deleting leaves a trailing dash, the dash goes too. For example,
                        // removing the last digit of a 10-character number leaves 9 characters
                        // ending in a dash, and the dash is removed to leave 8.
                        if (s.toString().endsWith("-")) {
                            hpNumberEdit.setText(s.toString().substring(0, s.length() - 1));
                        }
                    } else if (beforeLenght < afterLenght) {
                        // A dash is inserted after the third digit when the fourth is typed, and
                        // after the eighth character when the ninth is typed. For example, 4 typed
                        // digits become 3, a dash and 1, and 9 characters become 8, a dash and 1.
                        if ((afterLenght == 4) && (s.toString().indexOf("-") < 0)) {
                            hpNumberEdit.setText(s.toString().subSequence(0, 3) + "-" + s.toString().substring(3, s.length()));
                        } else if (afterLenght == 9) {
                            hpNumberEdit.setText(s.toString().subSequence(0, 8) + "-" + s.toString().substring(8, s.length()));
                        }
                    }

                    // Keeps the caret at the end after any rewrite of the text.
                    hpNumberEdit.setSelection(hpNumberEdit.length());


                    // Thirteen characters is the full 3-dash-4-dash-4 form. Only then is the SMS
                    // request button enabled and the under-text hidden.
                    if (s.length() == 13 && s.toString().matches("[0-9-]*")) {
                        smsRequestBtn.setEnabled(true);
                        findViewById(R.id.acaone_sms_hp_number_undertext).setVisibility(View.GONE);
                    } else {
                        smsRequestBtn.setEnabled(false);
                        findViewById(R.id.acaone_sms_hp_number_undertext).setVisibility(View.VISIBLE);
                    }

                } else {
                    ((TextView) findViewById(R.id.acaone_sms_hp_number_undertext)).setText(getString(R.string.please_enter_hpnumber));
                    LogUtil.e("addTextChangedListener", "onTextChanged: " + "Intput text is wrong (Type : Length)");
                    // With an empty field, the request button is disabled and the under-text asks
                    // for a number.
                    smsRequestBtn.setEnabled(false);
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
                // Confirm is enabled only at exactly six characters, and adding or removing one
                // disables it again.
                if (s.length() == 6) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hpNumberEdit.setOnFocusChangeListener(this);
        authenticationNumberEdit.setOnFocusChangeListener(this);
        smsRequestBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        findViewById(R.id.title_back_layout).setOnClickListener(this);

    }

    /**
     * Sends the wake request with the account's oneToken. Success only shows a toast; this screen
     * stays open.
     */
    private void requestWakeSleep() {
        Map<String, String> params = new HashMap<>();
        params.put("oneToken", acaOneAuth.oneToken);

        RequestHttpClient.getInstance().requestAcaOneWakeSleep(new UrlEncodedContent(params), new AcaRequestUtil.onCallbackListener<HttpAcaOneBase>() {
            @Override
            public void onResult(HttpAcaOneBase resultData) {
                // Success means a response with resCode 0. A null response or any other code shows
                // the failure toast, and the screen stays open in both cases.
                if (resultData != null && resultData.resCode == 0) {
                    ToastUtil.showToast("휴면 해제!!!");
                } else {
                    ToastUtil.showToast("휴면 해제에 실패했습니다.");
                }
            }

            @Override
            public void onError(HttpErrorDomain error) {

            }
        });
    }

    /**
     * Cancelling stops further ticks from writing to this screen's views once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.title_back_layout:

                finish();

                return;


            case R.id.acaone_sms_request_btn:
                // timeSecond is 0 before any send and 180 right after one, then follows the
                // countdown. A resend therefore goes out once fewer than 150 seconds are left, or
                // at once for a different number. For example, a tap with 160 seconds left and the
                // same number does nothing.
                LogUtil.e(LOG_TAG, "timeSecond = {}", timeSecond);
                // 요청 후 30초가 지났거나, 전화번호가 변경 되었을 경우
                if (timeSecond < 150 || !tempHpNumber.equals(hpNumberEdit.getText().toString().trim())) {

                    // The number actually sent is kept once the send succeeds; confirmation later
                    // sends this value, not the current field.
                    final String sentHpNumber = hpNumberEdit.getText().toString().trim();

                    // The 13-character formatted number is sent as its 11 digits, with the dashes
                    // stripped.
                    String numText = sentHpNumber.replaceAll("-", "");

                    Map<String, String> params = new HashMap<>();
                    params.put("appType", "M");
                    params.put("reqType", "AUTH");
                    params.put("reqData", "");
                    params.put("handPhone", numText);

                    RequestHttpClient.getInstance().requestAcaOneSmsAuth(new UrlEncodedContent(params), new AcaRequestUtil.onCallbackListener<AcaOneSmsAuth>() {

                        @Override
                        public void onResult(AcaOneSmsAuth resultData) {
                            // A network or HTTP failure arrives here as null.
                            if (resultData == null) {
                                ToastUtil.showToast("요청에 실패했습니다.");
                                return;
                            }
                            LogUtil.e(LOG_TAG, resultData.toString());
                            if (resultData.resCode == 0) {

                                // timeSecond is set to 180 before the first tick arrives, so a
                                // second tap straight after a send is still held back.
                                timeSecond = 180;
                                authId = resultData.authId;
                                tempHpNumber = sentHpNumber;
                                ToastUtil.showToast(getString(R.string.sended_sms_authentication_number));

                                smsTimer.start();

                                // The code field is enabled and focused, and the soft keyboard is
                                // shown for it.
                                if (!authenticationNumberEdit.isEnabled()) {
                                    authenticationNumberEdit.setEnabled(true);
                                }
                                authenticationNumberEdit.requestFocus();
                                authenticationNumberEdit.setSelection(0);
                                // 키보드 노출
                                if (imm == null) {
                                    imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                }
                                imm.showSoftInput(authenticationNumberEdit, InputMethodManager.SHOW_IMPLICIT);

                            } else {
                                // A non-zero resCode only shows the server message in a dialog.
                                // authId, tempHpNumber and the timer keep their previous values.
                                AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).setMessage(resultData.getResMsg()).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                AlertDialog alert = alt_bld.setCancelable(true).create();
                                alert.show();
                            }

                        }

                        @Override
                        public void onError(HttpErrorDomain error) {
                        }
                    });
                }

                return;
            case R.id.acaone_sms_confirm_btn:

                // Only the trimmed code is used below; the phone number sent comes from
                // tempHpNumber.
                String hpNumberEditString = hpNumberEdit.getText().toString().trim();
                String smsNumberEditString = authenticationNumberEdit.getText().toString().trim();

                // A stored phone number needs no SMS check, so the wake request is sent at once.
                if (!acaOneAuth.getHandPhone().isEmpty()) {
                    // The SMS check is skipped entirely, and the result arrives only as a toast
                    // from requestWakeSleep.
                    requestWakeSleep();
                // Otherwise needs a complete 13-character number, which enables the request button,
                // and a non-empty code.
                } else if (smsRequestBtn.isEnabled() && !smsNumberEditString.isEmpty()) {

                    // The check sends the number from the last accepted send together with its
                    // authId, so the pair always belongs to the same send even if the field has
                    // been edited since.
                    String numText = tempHpNumber.replaceAll("-", "");

                    Map<String, String> params = new HashMap<>();
                    params.put("authId", authId);
                    params.put("reqType", "AUTH");
                    params.put("reqData", "");
                    params.put("handPhone", numText);
                    params.put("smsNum", smsNumberEditString);

                    RequestHttpClient.getInstance().requestAcaOneSmsAuthCheck(new UrlEncodedContent(params), new AcaRequestUtil.onCallbackListener<AcaOneSmsAuthCheck>() {

                        @Override
                        public void onResult(AcaOneSmsAuthCheck resultData) {
                            // A network or HTTP failure arrives here as null.
                            if (resultData == null) {
                                ToastUtil.showToast("요청에 실패했습니다.");
                                return;
                            }
                            LogUtil.e(LOG_TAG, resultData.toString());

                            if (resultData.resCode == 0) {

                                // A passed check stops the countdown and hides the error
                                // under-text before the keyboard is closed.
                                initTimer();
                                findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.GONE);

                                if (imm == null) {
                                    imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                }
                                // The keyboard is hidden only when some view has focus and is
                                // attached to a window.
                                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }

                                // Only after the code checks out is the wake request sent.
                                requestWakeSleep();

                            } else {
                                // A rejected code shows the error under-text; the countdown keeps
                                // running and the user may retry.
                                findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onError(HttpErrorDomain error) {

                        }
                    });
                }

                return;
        }

    }

    @Override
    public void resData(ResponseResult result) {

    }

    @Override
    public void error(NioError error) {

    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return null;
    }
}
