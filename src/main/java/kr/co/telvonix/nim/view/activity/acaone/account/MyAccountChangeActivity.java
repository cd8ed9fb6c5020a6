/*
 * Lets the user edit one account attribute: display name, phone number or password. Which one is
 * chosen by the "ChangeType" string in the "BUNDLE" intent extra, next to the serialized
 * AcaOneAuth. initializeView shows only the matching layout and attaches text watchers that enable
 * the title bar's right button only while the input would be accepted. The title click listener
 * then sends the request for that mode. The phone mode runs a fixed chain: requestSmsAuth,
 * countdown, requestSmsAuthCheck, then requestChangeHandPhone. Each successful change returns the
 * AcaOneAuth under "BUNDLE" with RESULT_OK and finishes.
 */
package kr.co.telvonix.nim.view.activity.acaone.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.UrlEncodedContent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.http.acaone.AcaOneError;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuth;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthCheck;
import kr.co.telvonix.network.http.domain.HttpAcaOneBase;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.MyPasswordTransformationMethod;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * Also acts as its own click and focus listener, so onClick and onFocusChange switch on view ids
 * from every mode.
 */
public class MyAccountChangeActivity extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener, View.OnClickListener, View.OnFocusChangeListener {

    private static final String LOG_TAG = MyAccountChangeActivity.class.getSimpleName();

    /**
     * Read from the incoming bundle, updated in place after a successful name or phone change, and
     * sent back as the activity result; the title click listener reads its token and login id.
     */
    private AcaOneAuth acaOneAuth = null;
    /**
     * One of "NAME", "PHONE" or "PW"; null or any other value leaves every change layout hidden
     * and the right button does nothing.
     */
    private String changeType = null;

    /**
     * The phone-mode views below are bound only when changeType is "PHONE" and stay null
     * otherwise.
     */
    private EditText hpNumberEdit;
    private Button smsRequestBtn;
    private EditText authenticationNumberEdit;
    private TextView authenticationTimerText;

    /**
     * Hyphenated number the last code was sent to; requestSmsAuthCheck sends this value, not the
     * current field text, so a later edit of the field does not change which number is verified.
     */
    private String tempHpNumber = "";

    private CountDownTimer smsTimer;
    /**
     * Whole seconds left on the SMS countdown, set by onTick; 0 until a code is sent and again
     * after initTimer.
     */
    private int timeSecond = 0;

    /**
     * Server id of the pending SMS code; empty until requestSmsAuth succeeds, and the phone submit
     * path requires it to be non-empty.
     */
    private String authId = "";
    /**
     * Created lazily wherever the keyboard is shown or hidden, so every use first checks it for
     * null.
     */
    private InputMethodManager imm;

    /**
     * Current, new and confirm password fields with their hint texts; bound only in "PW" mode, so
     * changable and the eye toggles assume that mode.
     */
    private EditText pwEdit, pw1Edit, pw2Edit;
    private TextView pwUnderText, pw1UnderText, pw2UnderText;


    @Override
    public void initializeView() {

        // A missing bundle leaves acaOneAuth and changeType null and shows no layout.
        Bundle receiveBundle = getIntent().getBundleExtra("BUNDLE");
        if(receiveBundle != null) {
            acaOneAuth = (AcaOneAuth) receiveBundle.getSerializable("AcaOneAuth");
            changeType = receiveBundle.getString("ChangeType");

            if(changeType != null) {
                // Each case reveals its own layout, so only one editing form is ever visible.
                switch (changeType) {
                    case "NAME":
                        setTitle(getString(R.string.name));
                        findViewById(R.id.acaone_myaccount_change_name_layout).setVisibility(View.VISIBLE);
                        ((EditText)findViewById(R.id.acaone_myaccount_change_name_edit)).addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Reads the field again instead of using s; both hold the same
                                // text.
                                String input = ((EditText)findViewById(R.id.acaone_myaccount_change_name_edit)).getText().toString();

                                // Enables submitting only for a non-empty name that differs from
                                // the stored one, so an unchanged name cannot be resent.
                                if(!input.isEmpty() && !acaOneAuth.getUserName().equals(input)) {
                                    getTitleView().getRightTxtVw().setEnabled(true);
                                }
                                else {
                                    getTitleView().getRightTxtVw().setEnabled(false);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        ((EditText)findViewById(R.id.acaone_myaccount_change_name_edit)).setText(acaOneAuth.userName.trim());
                        ((EditText)findViewById(R.id.acaone_myaccount_change_name_edit)).requestFocus();
                        ((EditText)findViewById(R.id.acaone_myaccount_change_name_edit)).setSelection(acaOneAuth.userName.trim().length());

                        // Setting the prefilled name above already runs this watcher once, so the
                        // right button starts in the state that matches the current name.
                        if(imm == null) {
                            imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        }

                        // Waits 200 ms after focusing the field before asking for the soft
                        // keyboard.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                imm.showSoftInput(findViewById(R.id.acaone_myaccount_change_name_edit), InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 200);
                        break;
                    case "PHONE":
                        setTitle(getString(R.string.phone_number));
                        hpNumberEdit = (EditText)findViewById(R.id.acaone_sms_hp_number_edit);
                        smsRequestBtn = (Button)findViewById(R.id.acaone_sms_request_btn);
                        authenticationNumberEdit = (EditText)findViewById(R.id.acaone_sms_authentication_number_edit);
                        authenticationTimerText = (TextView)findViewById(R.id.acaone_sms_authentication_time_text);

                        hpNumberEdit.setOnFocusChangeListener(this);
                        authenticationNumberEdit.setOnFocusChangeListener(this);

                        //인증 요청 버튼
                        smsRequestBtn.setOnClickListener(this);

                        //인증 시간
                        smsTimer = new CountDownTimer(181 * 1000, 1000) {

                            // Fires about once a second across the 181-second window; the text
                            // shows minutes and seconds left.
                            public void onTick(long millisUntilFinished) {
                                timeSecond = (int) (millisUntilFinished / 1000);

                                authenticationTimerText.setVisibility(View.VISIBLE);

                                // Example: 150000 ms left gives 2 minutes and 150 - 120 = 30
                                // seconds, shown as "02:30".
                                authenticationTimerText.setText(String.format("%02d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                                ));
                            }

                            // Nothing happens at expiry; the last shown time stays and timeSecond
                            // keeps its last tick value.
                            public void onFinish() {
                            }
                        };

                        findViewById(R.id.acaone_myaccount_change_phone_layout).setVisibility(View.VISIBLE);

                        // Stays disabled until a 6-digit code is typed into the authentication
                        // field.
                        getTitleView().getRightTxtVw().setEnabled(false);

                        // Formats the phone number as it is typed into the 3-4-4 form, for example
                        // "01012345678" becomes "010-1234-5678" (13 characters).
                        hpNumberEdit.addTextChangedListener(new TextWatcher() {
                            private int beforeLenght = 0;
                            private int afterLenght = 0;

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                // Stores the length before the edit so onTextChanged can tell
                                // typing from deleting.
                                beforeLenght = s.length();
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // The hint text is set to the mismatch message here and is shown
                                // or hidden further down.
                                if(s.length() > 0) {
                                    ((TextView)findViewById(R.id.acaone_sms_hp_number_undertext)).setText(getString(R.string.no_match_hp_number));
                                    // Only the last character is checked; anything but a digit or
                                    // hyphen is removed again below.
                                    char lastChar = s.charAt(s.length() - 1);
                                    if (lastChar == '-' || (lastChar >= '0' && lastChar <= '9')) {
                                        afterLenght = s.length();
                                        // Deleting down to a trailing hyphen removes that hyphen
                                        // too, so "010-" becomes "010". The setText call runs this
                                        // watcher again with the shorter text.
                                        if (beforeLenght > afterLenght) {
                                            if (s.toString().endsWith("-")) {
                                                hpNumberEdit.setText(s.toString().substring(0, s.length() - 1));
                                            }
                                        } else if (beforeLenght < afterLenght) {

                                            // Typing the fourth character with no hyphen yet
                                            // inserts one after the area prefix: "0101" becomes
                                            // "010-1".
                                            if(afterLenght == 4 && s.toString().indexOf("-") < 0) {
                                                hpNumberEdit.setText(s.toString().subSequence(0, 3) + "-" + s.toString().substring(3, s.length()));
                                            }
                                            else {
                                                // At nine characters a second hyphen goes in:
                                                // "010-12345" becomes "010-1234-5".
                                                if (afterLenght == 9) {
                                                    hpNumberEdit.setText(s.toString().subSequence(0, 8) + "-" + s.toString().substring(8, s.length()));
                                                }
                                            }
                                        }

                                        // setText puts the cursor at the start, so it is moved
                                        // back to the end to keep typing in order.
                                        hpNumberEdit.setSelection(hpNumberEdit.length());

                                        // The request button is enabled only at the full
                                        // 13-character formatted length with digits and hyphens
                                        // only.
                                        if (s.length() == 13 && s.toString().matches("[0-9-]*")) {
                                            findViewById(R.id.acaone_sms_request_btn).setEnabled(true);
                                            findViewById(R.id.acaone_sms_hp_number_undertext).setVisibility(View.GONE);
                                        }
                                        else {
                                            findViewById(R.id.acaone_sms_request_btn).setEnabled(false);
                                            findViewById(R.id.acaone_sms_hp_number_undertext).setVisibility(View.VISIBLE);
                                        }
                                    }
                                    else {
                                        // Removing the character fires this watcher again with the
                                        // shortened text.
                                        hpNumberEdit.getText().delete(s.length() - 1, s.length());

                                        LogUtil.e("addTextChangedListener", "onTextChanged: Intput text is wrong (Type : Number)");
                                    }
                                }
                                else {
                                    ((TextView)findViewById(R.id.acaone_sms_hp_number_undertext)).setText(getString(R.string.please_enter_hpnumber));

                                    // Empty input shows the please-enter hint and disables the
                                    // request button.
                                    LogUtil.e("addTextChangedListener", "onTextChanged: Intput text is wrong (Type : Length)");
                                    findViewById(R.id.acaone_sms_request_btn).setEnabled(false);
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

                                // The submit button follows the code length alone; exactly 6
                                // characters enables it.
                                if(s.length() == 6) {
                                    getTitleView().getRightTxtVw().setEnabled(true);
                                }
                                else {
                                    getTitleView().getRightTxtVw().setEnabled(false);
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        break;
                    case "PW":
                        setTitle(getString(R.string.password));

                        findViewById(R.id.acaone_myaccount_change_pw_layout).setVisibility(View.VISIBLE);

                        pwEdit = (EditText)findViewById(R.id.current_input_pw1_edit);
                        // The custom transformation masks the text; the eye buttons swap it with
                        // SingleLineTransformationMethod to reveal it.
                        pwEdit.setTransformationMethod(new MyPasswordTransformationMethod());
                        pwEdit.setOnFocusChangeListener(this);
                        pwUnderText = (TextView)findViewById(R.id.current_input_pw1_undertext);

                        pw1Edit = (EditText)findViewById(R.id.input_pw1_edit);
                        pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                        pw1Edit.setOnFocusChangeListener(this);
                        pw1UnderText = (TextView)findViewById(R.id.input_pw1_undertext);

                        pw2Edit = (EditText)findViewById(R.id.input_pw2_edit);
                        pw2Edit.setOnFocusChangeListener(this);
                        pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                        pw2UnderText = (TextView)findViewById(R.id.input_pw2_undertext);

                        // Each of the three password watchers updates its own hint text, then asks
                        // changable whether the whole form can be submitted.
                        pwEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                String textStr = pwEdit.getText().toString();

                                if(textStr.isEmpty()) {
                                    pwUnderText.setVisibility(View.VISIBLE);
                                    pwUnderText.setText(getString(R.string.acaone_input_pw_info1));
                                }
                                else {
                                    // The typed current password is compared with the one held in
                                    // AcaStorage, which requestChangePw updates after a successful
                                    // change.
                                    if(!textStr.equals(AcaStorage.getInstance().getAcaOnePW())) {
                                        pwUnderText.setVisibility(View.VISIBLE);
                                        pwUnderText.setText(getString(R.string.nomatch_pw));
                                    }
                                    else {
                                        pwUnderText.setVisibility(View.GONE);
                                    }
                                }

                                if(changable()) {
                                    getTitleView().getRightTxtVw().setEnabled(true);
                                }
                                else {
                                    getTitleView().getRightTxtVw().setEnabled(false);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        pw1Edit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                String textStr = pw1Edit.getText().toString();

                                if(textStr.isEmpty()) {
                                    pw1UnderText.setVisibility(View.VISIBLE);
                                    pw1UnderText.setText(getString(R.string.acaone_input_pw_info1));
                                }
                                else {
                                    // Requires 8 to 16 characters drawn from letters, digits and
                                    // ~!@#$%^&*-_, with at least one letter, one digit and one of
                                    // those symbols: "abc12345!" passes, "abcdefgh1" fails for
                                    // lack of a symbol.
                                    if(!Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$", textStr)) {
                                        pw1UnderText.setVisibility(View.VISIBLE);
                                        pw1UnderText.setText(getString(R.string.acaone_input_pw_info2));
                                    }
                                    else {
                                        pw1UnderText.setVisibility(View.GONE);
                                    }
                                }

                                if(changable()) {
                                    getTitleView().getRightTxtVw().setEnabled(true);
                                }
                                else {
                                    getTitleView().getRightTxtVw().setEnabled(false);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        pw2Edit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                String textStr = pw2Edit.getText().toString();

                                if(textStr.isEmpty()) {
                                    pw2UnderText.setVisibility(View.VISIBLE);
                                    pw2UnderText.setText(getString(R.string.acaone_input_pw_info1));
                                }
                                else {
                                    // The confirm field must pass the same pattern before it is
                                    // compared with the new password.
                                    if(!Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$", textStr)) {
                                        pw2UnderText.setVisibility(View.VISIBLE);
                                        pw2UnderText.setText(getString(R.string.acaone_input_pw_info2));
                                    }
                                    else {
                                        // A mismatch is reported only once the new password's own
                                        // hint is hidden, that is when it is valid, so two errors
                                        // are not shown at once.
                                        if(pw1UnderText.getVisibility() == View.GONE) {
                                            if(pw1Edit.getText().toString().equals(pw2Edit.getText().toString())) {
                                                pw2UnderText.setVisibility(View.GONE);
                                            }
                                            else {
                                                pw2UnderText.setVisibility(View.VISIBLE);
                                                pw2UnderText.setText(getString(R.string.nomatch_pw));
                                            }
                                        }
                                        else {
                                            pw2UnderText.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                if(changable()) {
                                    getTitleView().getRightTxtVw().setEnabled(true);
                                }
                                else {
                                    getTitleView().getRightTxtVw().setEnabled(false);
                                }

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        // The eye buttons for all three fields go to onClick.
                        findViewById(R.id.current_input_pw1_onff).setOnClickListener(this);
                        findViewById(R.id.input_pw1_onff).setOnClickListener(this);
                        findViewById(R.id.input_pw2_onff).setOnClickListener(this);
                        break;
                }
            }
        }
    }

    /**
     * Returns true only when the current password equals the stored one, both new fields match the
     * pattern, and the two new fields are equal. Example: current correct, new "abc12345!",
     * confirm "abc12345?" gives false.
     */
    public boolean changable() {

        boolean result = true;

        // Each failed check only clears result, so every check runs and the order does not matter.
        if(pwEdit.getText().toString().isEmpty() ||
                !pwEdit.getText().toString().equals(AcaStorage.getInstance().getAcaOnePW())) {
            result = false;
        }

        if((pw1Edit.getText().toString().isEmpty()) ||
                !Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$", pw1Edit.getText().toString())) {
            result = false;
        }

        if(pw2Edit.getText().toString().isEmpty() ||
                !Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$", pw2Edit.getText().toString())) {
            result = false;
        }
        else {
            // The equality check reads pw1UnderText's visibility, so it relies on the new-password
            // watcher having already run for the current text.
            if(pw1UnderText.getVisibility() == View.GONE &&
                    !pw1Edit.getText().toString().equals(pw2Edit.getText().toString())) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_myaccount_change_layout;
    }

    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText() {
        // Label of the right title button, which the title click listener treats as the submit
        // action for every mode.
        return "변경";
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
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {

        // The left button closes the screen without a result; the right button submits the form
        // for the current mode.
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE clickType) {

                if(clickType == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
                else if(clickType == NvViewTitle.TYPE.RIGHT) {

                    // Read before the switch, so acaOneAuth must have been supplied in the bundle.
                    String oneToken = acaOneAuth.oneToken;
                    String loginId = acaOneAuth.loginId;

                    if(changeType != null) {
                        switch (changeType) {
                            case "NAME":
                                String changeName = ((EditText)findViewById(R.id.acaone_myaccount_change_name_edit)).getText().toString().trim();

                                // The enabled state is checked again so a click on a disabled
                                // button sends nothing.
                                if(changeName.length() > 0 && getTitleView().getRightTxtVw().isEnabled()) {
                                    requestChangeUserName(oneToken, loginId, changeName);
                                }
                                break;
                            case "PHONE":
                                String inputHpNumber = hpNumberEdit.getText().toString().trim();
                                String inputAuthenticationNumber = authenticationNumberEdit.getText().toString().trim();

                                // Needs a formatted 13-character number, a 6-character code and an
                                // authId from a successful requestSmsAuth.
                                if(inputHpNumber.length() == 13 && inputAuthenticationNumber.length() == 6 &&
                                        getTitleView().getRightTxtVw().isEnabled() && !authId.isEmpty()) {

                                    requestSmsAuthCheck();
                                }
                                break;
                            case "PW":
                                String currentPw = pwEdit.getText().toString().trim();
                                String pw = pw1Edit.getText().toString().trim();
                                String pwCheck = pw2Edit.getText().toString().trim();

                                // Trimming cannot hide a difference that the watchers allowed,
                                // since the pattern admits no spaces.
                                if(pw.equals(pwCheck) && !currentPw.isEmpty() && getTitleView().getRightTxtVw().isEnabled()) {
                                    requestChangePw(oneToken, loginId, currentPw, pw);
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void onSearch(TextView v) {

            }
        };
    }

    /**
     * Sends the new name; on result code 0 it writes the name into acaOneAuth, returns it as the
     * result and finishes. Any other code, a null result or an error leaves the screen as it is.
     */
    private void requestChangeUserName(String oneToken, String loginId, final String changeName) {
        HttpContent httpContent = RequestContents.getInstance().makeChangeUserName(oneToken, loginId, changeName);

        RequestHttpClient.getInstance().requestAcaOneChangeUserName(httpContent, new AcaRequestUtil.onCallbackListener<HttpAcaOneBase>() {
            @Override
            public void onResult(HttpAcaOneBase result) {
                if(result != null) {
                    if(result.resCode == 0) {

                        Bundle myAccountBundle = new Bundle();
                        acaOneAuth.setUserName(changeName);
                        myAccountBundle.putSerializable("AcaOneAuth", acaOneAuth);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("BUNDLE", myAccountBundle);
                        setResult(Activity.RESULT_OK, resultIntent);

                        finish();
                    }
                }
            }

            @Override
            public void onError(HttpErrorDomain result) {
            }
        });
    }

    /**
     * Stops the countdown and sets timeSecond to 0, which clears the resend guard in
     * requestSmsAuth; the timer text reads "00:00".
     */
    public void initTimer() {
        smsTimer.cancel();
        timeSecond = 0;
        authenticationTimerText.setText("00:00");
    }

    /**
     * Asks the server to text a verification code to the number in the field and starts the
     * countdown when it succeeds.
     */
    private void requestSmsAuth() {
        // Skip re-sending while a recent code for the same number is still fresh
        if(timeSecond >= 150 && tempHpNumber.equals(hpNumberEdit.getText().toString().trim())) {
            // timeSecond is set to 180 on success and counts down, so a second tap for the same
            // number in roughly the first 30 seconds does nothing; a different number is always
            // sent.
            return;
        }

        // Kept with its hyphens so it can be compared with later field text; the request body
        // carries the digits only.
        final String sentHpNumber = hpNumberEdit.getText().toString().trim();
        String handPhone = sentHpNumber.replaceAll("-", "");

        Map<String, String> sms = new HashMap<>();
        sms.put("appType", "M");
        sms.put("reqType", "AUTH");
        sms.put("reqData", "");
        sms.put("handPhone", handPhone);

        // The parameters are sent as a form-encoded body.
        HttpContent httpContent = new UrlEncodedContent(sms);

        RequestHttpClient.getInstance().requestAcaOneSmsAuth(httpContent, new AcaRequestUtil.onCallbackListener<AcaOneSmsAuth>() {
            @Override
            public void onResult(AcaOneSmsAuth result) {
                // A null result shows a failure toast; an onError callback shows nothing.
                if (result == null) {
                    ToastUtil.showToast("인증번호 요청에 실패했습니다. 잠시 후 다시 시도해 주세요.");
                    return;
                }
                LogUtil.e(LOG_TAG, result.toString());

                if (result.resCode == 0) {
                    // Setting 180 here guards against resending at once, before the first tick
                    // updates the value.
                    timeSecond = 180;
                    authId = result.authId;
                    // tempHpNumber and authId change together, only on success, so the later check
                    // always pairs the code id with the number it was sent to.
                    tempHpNumber = sentHpNumber;
                    ToastUtil.showToast(getString(R.string.sended_sms_authentication_number));
                    // The 181-second window restarts with each successful request.
                    smsTimer.start();

                    if (!authenticationNumberEdit.isEnabled()) {
                        authenticationNumberEdit.setEnabled(true);
                    }

                    // Moves focus and the keyboard to the code field so the user can type the code
                    // straight away.
                    authenticationNumberEdit.requestFocus();
                    authenticationNumberEdit.setSelection(0);

                    if(imm == null) {
                        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    imm.showSoftInput(authenticationNumberEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }

            @Override
            public void onError(HttpErrorDomain result) {
            }
        });
    }

    /**
     * Verifies the typed code against authId and, when the server accepts it, goes on to change
     * the phone number.
     */
    private void requestSmsAuthCheck() {
        final String smsNum = authenticationNumberEdit.getText().toString().trim();

        // The request button is enabled only while the field holds a valid 13-character number, so
        // editing the field afterward blocks the check.
        if(smsRequestBtn.isEnabled() && !smsNum.isEmpty()) {
            // Sent without hyphens; the same digits are passed on to requestChangeHandPhone.
            final String handPhone = tempHpNumber.replaceAll("-", "");

            Map<String, String> auth = new HashMap<>();
            auth.put("authId", authId);
            auth.put("reqType", "AUTH");
            auth.put("reqData", "");
            auth.put("handPhone", handPhone);
            auth.put("smsNum", smsNum);

            if(imm == null) {
                imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            }

            // Hides the keyboard before the request if some view has focus.
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            HttpContent httpContent = new UrlEncodedContent(auth);
            RequestHttpClient.getInstance().requestAcaOneSmsAuthCheck(httpContent, new AcaRequestUtil.onCallbackListener<AcaOneSmsAuthCheck>() {
                @Override
                public void onResult(AcaOneSmsAuthCheck result) {
                    if (result == null) {
                        ToastUtil.showToast("인증번호 확인에 실패했습니다. 잠시 후 다시 시도해 주세요.");
                        return;
                    }
                    LogUtil.e(LOG_TAG, result.toString());

                    // Result codes 0 and 301 both count as accepted; any other code shows the code
                    // field's error hint.
                    if (result.resCode == 0 || result.resCode == 301) {
                        // Stops the countdown before the number change is sent.
                        initTimer();
                        findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.GONE);

                        String oneToken = acaOneAuth.oneToken;

                        // Passes the verified authId, code and number, so the server can match
                        // this change to the check that just succeeded.
                        requestChangeHandPhone(oneToken, authId, smsNum, handPhone);
                    }
                    else {
                        findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(HttpErrorDomain result) {
                    LogUtil.e(LOG_TAG, result.toString());
                }
            });
        }
    }

    /**
     * Sends the verified number; on code 0 it stores the hyphen-free number in acaOneAuth, returns
     * it and finishes. Other outcomes leave the screen open.
     */
    private void requestChangeHandPhone(String oneToken, String authId, String smsCode, final String handPhone) {
        HttpContent httpContent = RequestContents.getInstance().makeChangeHandPhone(oneToken, authId, smsCode, handPhone);

        RequestHttpClient.getInstance().requestAcaOneChangeHandPhone(httpContent, new AcaRequestUtil.onCallbackListener<HttpAcaOneBase>() {
            @Override
            public void onResult(HttpAcaOneBase result) {
                if(result != null) {
                    if(result.resCode == 0) {

                        Bundle myAccountBundle = new Bundle();
                        acaOneAuth.setHandPhone(handPhone);
                        myAccountBundle.putSerializable("AcaOneAuth", acaOneAuth);
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("BUNDLE", myAccountBundle);
                        setResult(Activity.RESULT_OK, resultIntent);

                        finish();
                    }
                }
            }

            @Override
            public void onError(HttpErrorDomain result) {
            }
        });
    }

    /**
     * Sends the current and new password; on code 0 it saves the new one in AcaStorage so later
     * checks compare against it, returns acaOneAuth unchanged and finishes.
     */
    private void requestChangePw(String oneToken, String loginId, String currentPw, final String pw) {
        HttpContent httpContent = RequestContents.getInstance().makeChangePw(oneToken, loginId, currentPw, pw);

        RequestHttpClient.getInstance().requestAcaOneChangePw(httpContent, new AcaRequestUtil.onCallbackListener<HttpAcaOneBase>() {
            @Override
            public void onResult(HttpAcaOneBase result) {
                // A null result shows a failure toast.
                if (result == null) {
                    ToastUtil.showToast("비밀번호 변경에 실패했습니다. 잠시 후 다시 시도해 주세요.");
                    return;
                }

                if (result.resCode == 0) {
                    AcaStorage.getInstance().setAcaOnePW(pw);

                    Bundle myAccountBundle = new Bundle();
                    myAccountBundle.putSerializable("AcaOneAuth", acaOneAuth);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("BUNDLE", myAccountBundle);
                    setResult(Activity.RESULT_OK, resultIntent);

                    finish();
                } else {
                    // Any other code shows a dialog whose message AcaOneError.ERROR_TYPE builds
                    // from the result code and the server's message.
                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                            .setMessage(AcaOneError.ERROR_TYPE.getErrorMessage(AcaOneError.ERROR_TYPE.getErrorMessage(result.getResCode()), result.getResMsg()))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(true).create().show();
                }
            }

            @Override
            public void onError(HttpErrorDomain result) {
            }
        });
    }

    /**
     * Packet results need no handling here.
     */
    @Override
    public void resData(ResponseResult resData) {
    }

    /**
     * Lists the logout service type as the one packet type this screen registers for.
     */
    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT);

    }

    /**
     * Packet errors are shown as a toast with their message.
     */
    @Override
    public void error(NioError error) {
        ToastUtil.showToast(error.getErrorMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        // smsTimer exists only in phone mode; cancelling it stops ticks from updating views after
        // the activity is destroyed.
        if(smsTimer != null) {
            smsTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A second length check, since the button may still hold its state from an earlier
            // valid number.
            case R.id.acaone_sms_request_btn:
                String inputHpNumber = hpNumberEdit.getText().toString().trim();
                if(inputHpNumber.length() == 13) {
                    requestSmsAuth();
                }
                break;
            // Each eye button checks its field's current transformation: a masked field is shown
            // as plain single-line text, and a shown one is masked again. The icon changes to
            // match.
            case R.id.current_input_pw1_onff:
                if(pwEdit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView)findViewById(R.id.current_input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_on);
                    pwEdit.setTransformationMethod(new SingleLineTransformationMethod());
                }
                else {
                    ((ImageView)findViewById(R.id.current_input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_off);
                    pwEdit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                // Keeps the cursor at the end of the text after the swap.
                pwEdit.setSelection(pwEdit.getText().length());
                break;
            case R.id.input_pw1_onff:
                if(pw1Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView)findViewById(R.id.input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_on);
                    pw1Edit.setTransformationMethod(new SingleLineTransformationMethod());
                }
                else {
                    ((ImageView)findViewById(R.id.input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_off);
                    pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                pw1Edit.setSelection(pw1Edit.getText().length());
                break;
            case R.id.input_pw2_onff:
                if(pw2Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView)findViewById(R.id.input_pw2_onff_image)).setBackgroundResource(R.drawable.pw_on);
                    pw2Edit.setTransformationMethod(new SingleLineTransformationMethod());
                }
                else {
                    ((ImageView)findViewById(R.id.input_pw2_onff_image)).setBackgroundResource(R.drawable.pw_off);
                    pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                pw2Edit.setSelection(pw2Edit.getText().length());
                break;
        }
    }

    /**
     * Turns the underline of the phone or code field black while it has focus and acaone_color7
     * otherwise.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The password fields also register this listener but match no case here, so their focus
        // changes do nothing.
        switch (v.getId()){
            case R.id.acaone_sms_hp_number_edit:
                if(hasFocus){
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else{
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
            case R.id.acaone_sms_authentication_number_edit:
                if(hasFocus){
                    findViewById(R.id.acaone_sms_authentication_number_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else{
                    findViewById(R.id.acaone_sms_authentication_number_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
        }
    }

}
