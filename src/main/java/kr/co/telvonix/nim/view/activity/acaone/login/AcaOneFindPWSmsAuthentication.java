/*
 * Runs the SMS step of password recovery: the user enters an ID and a mobile number, requests a
 * code, types it in, and on a verified code moves to AcaOneFindPWChange. Text watchers format the
 * number with dashes and enable the request button only for a non-empty ID plus a 13-character
 * number, and the confirm button only for a 6-character code. A successful request stores the ID,
 * the dashed number and the server's authId in fields and starts a countdown whose seconds gate
 * repeat requests. The confirm request reads those stored fields rather than the current inputs,
 * so it depends on an earlier successful send.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.api.client.http.UrlEncodedContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuth;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthCheck;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

/**
 * Acts as its own click and focus listener, and as the packet-result listener the base activity
 * expects; the SMS traffic itself goes through RequestHttpClient callbacks.
 */
public class AcaOneFindPWSmsAuthentication extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener, View.OnFocusChangeListener {


    private EditText idEdit;
    private EditText hpNumberEdit;
    private EditText authenticationNumberEdit;
    private Button smsRequestBtn;
    private Button confirmBtn;
    private TextView authenticationTimerText;

    /**
     * Dashed number from the last successful send; compared with the field to allow a repeat send,
     * and sent by the confirm step.
     */
    private String tempHpNumber = "";

    private InputMethodManager imm;
    private CountDownTimer smsTimer;
    /**
     * Seconds left on the countdown, written by each tick; stays 0 until a send succeeds and is
     * reset to 0 by initTimer.
     */
    private int timeSecond = 0;

    /**
     * Server-issued id for the current SMS session, set on a successful send and passed to the
     * confirm request and the next screen.
     */
    private String authId = "";
    /**
     * ID as it was when the send succeeded, so the confirm request matches the request even if the
     * field changes later.
     */
    private String tempId = "";

    /**
     * Cancels the countdown and zeroes timeSecond, so the resend gate in onClick lets the next
     * request through at once.
     */
    public void initTimer() {
        smsTimer.cancel();
        timeSecond = 0;
        authenticationTimerText.setText("00:00");
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_findpw_sms_authentication;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // Returns null; responses for this screen arrive through the HTTP callbacks in onClick,
        // not through resData or error.
        return null;
    }

    @Override
    public void initializeView() {
        idEdit = findViewById(R.id.acaone_findpw_sms_authentication_id_edit);
        hpNumberEdit = findViewById(R.id.acaone_sms_hp_number_edit);
        smsRequestBtn = findViewById(R.id.acaone_sms_request_btn);
        authenticationNumberEdit = findViewById(R.id.acaone_sms_authentication_number_edit);
        authenticationTimerText = findViewById(R.id.acaone_sms_authentication_time_text);

        confirmBtn = findViewById(R.id.acaone_sms_confirm_btn);

        // Runs for 181 seconds with one tick per second; the extra second makes the first tick
        // read about 180 seconds, so the display starts at "03:00".
        smsTimer = new CountDownTimer((1000 * 180) + 1000, 1000) {

            public void onTick(final long millisUntilFinished) {
                // Truncates to whole seconds; about 179400 ms left gives 179, which onClick
                // compares with 150.
                timeSecond = (int)(millisUntilFinished/1000);
                authenticationTimerText.setVisibility(View.VISIBLE);
                // Minutes within the hour and seconds within the minute: 125400 ms gives 2 minutes
                // minus 0 and 125 seconds minus 120, shown as "02:05".
                authenticationTimerText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            // Does nothing, so timeSecond keeps the last tick's small value and the timer text
            // stays on screen.
            public void onFinish() {
            }
        };

        idEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An ID of only spaces counts as empty here, which disables the request button and
                // shows the hint under the ID field.
                if(idEdit.getText().toString().trim().isEmpty()) {
                    smsRequestBtn.setEnabled(false);
                    findViewById(R.id.acaone_findpw_sms_authentication_id_undertext).setVisibility(View.VISIBLE);
                } else {
                    // The same test the number watcher uses: 13 characters of digits and dashes,
                    // such as "010-1234-5678".
                    if(hpNumberEdit.getText().toString().trim().length() == 13 && hpNumberEdit.getText().toString().matches("[0-9-]*")) {
                        smsRequestBtn.setEnabled(true);
                    } else {
                        smsRequestBtn.setEnabled(false);
                    }
                    findViewById(R.id.acaone_findpw_sms_authentication_id_undertext).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hpNumberEdit.addTextChangedListener(new TextWatcher() {
            // Text lengths before and after the current change; comparing them tells a deletion
            // from an insertion.
            private int beforeLenght = 0;
            private int afterLenght = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recorded before the edit is applied, so onTextChanged can tell whether the text
                // shrank or grew.
                beforeLenght = charSequence.length();

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                /**
                 * 휴대폰 번호를 입력하지 않았거나, 지웠을 때 해당 Text가 나오도록 해줍니다.
                 */
                if(charSequence.length() <= 0) {
                    ((TextView) findViewById(R.id.acaone_sms_hp_number_undertext)).setText(getString(R.string.please_enter_hpnumber));
                    // Returns before any formatting, leaving the button disabled and the hint set
                    // to the empty-number message.
                    LogUtil.e("addTextChangedListener","onTextChanged: Intput text is wrong (Type : Length)");
                    smsRequestBtn.setEnabled(false);
                    return;
                } else {
                    ((TextView) findViewById(R.id.acaone_sms_hp_number_undertext)).setText(getString(R.string.no_match_hp_number));
                }
                // Only the newest last character is tested, since typing appends at the end where
                // the cursor is kept.
                char str = charSequence.charAt(charSequence.length()-1);
                /**
                 * 숫자와 '-' 이외에는 다 제거되도록 해줍니다.
                 */
                if (str != '-' && (str < '0' || str > '9')) {
                    // Deleting from the Editable fires this watcher again with the shorter text;
                    // the return stops the rest of this pass from using the rejected character.
                    hpNumberEdit.getText().delete(charSequence.length() - 1, charSequence.length());
                    LogUtil.e("addTextChangedListener","onTextChanged: Intput text is wrong (Type : Number)");
                    return;
                }
                // Length after the edit, compared with beforeLenght to pick the deletion or
                // insertion branch.
                afterLenght = charSequence.length();
                /**
                 * 지웠을 경우 맨 마지막에 있는 '-'를 제거해줍니다.
                 */
                if(beforeLenght > afterLenght) {
                    // Removes a dash left dangling by a backspace: deleting the 5 in "010-1234-5"
                    // leaves "010-1234-", which becomes "010-1234".
                    if(charSequence.toString().endsWith("-")) {
                        hpNumberEdit.setText(charSequence.toString().substring(0,charSequence.length()-1));
                    }
                } else if(beforeLenght < afterLenght) {
                    /**
                     * 입력 길이에 맞춰 '-'를 자동으로 넣어줍니다.
                     */
                    if(afterLenght == 4 && charSequence.toString().indexOf("-") < 0) {
                        // A fourth character with no dash yet gets a dash after the first three
                        // digits: "0101" becomes "010-1".
                        hpNumberEdit.setText(charSequence.toString().subSequence(0, 3) + "-"  + charSequence.toString().substring(3, charSequence.length()));
                    } else if(afterLenght == 9){
                        // The ninth character gets a dash after the eighth position: "010-12345"
                        // becomes "010-1234-5".
                        hpNumberEdit.setText(charSequence.toString().subSequence(0, 8) + "-"  + charSequence.toString().substring(8, charSequence.length()));
                    }
                }
                // setText moves the cursor to the start, so it is put back at the end to keep
                // typing and the last-character check at the end.
                hpNumberEdit.setSelection(hpNumberEdit.length());

                /**
                 * 올바르지 않은 휴대폰 번호를 입력할 경우 안내 문구를 보여주고 요청 버튼을 비활성화합니다.
                 */
                if(charSequence.length() == 13 && charSequence.toString().matches("[0-9-]*")){
                    // The ID is checked untrimmed here, unlike the ID watcher, so an ID of spaces
                    // still enables the button from this path.
                    if( !idEdit.getText().toString().isEmpty()){
                        smsRequestBtn.setEnabled(true);
                    } else{
                        smsRequestBtn.setEnabled(false);
                    }
                    findViewById(R.id.acaone_sms_hp_number_undertext).setVisibility(View.GONE);
                } else {
                    // Any length other than 13 disables the request and shows the hint, whose
                    // message was chosen above.
                    smsRequestBtn.setEnabled(false);
                    findViewById(R.id.acaone_sms_hp_number_undertext).setVisibility(View.VISIBLE);
                }

            }



            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        authenticationNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Logs the button state before this change is applied.
                LogUtil.e(LOG_TAG,"confirmBtn.isEnabled()= {}" ,confirmBtn.isEnabled());
                // Exactly six characters enable confirming; both shorter and longer codes disable
                // it.
                if(s.length() == 6) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // One onFocusChange handles all three fields by view id.
        idEdit.setOnFocusChangeListener(this);
        hpNumberEdit.setOnFocusChangeListener(this);
        authenticationNumberEdit.setOnFocusChangeListener(this);
        smsRequestBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        findViewById(R.id.title_back_layout).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the views of a destroyed activity.
        smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void resData(ResponseResult responseResult) {

    }

    @Override
    public void error(NioError nioError) {

    }

    @Override
    public Activity getActivity() {
        // Lets anonymous callbacks get this activity for the dialog builder and the Intent.
        return this;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.acaone_sms_hp_number_edit:
                if(hasFocus) {
                    // A focused field gets a black underline; on losing focus it goes back to
                    // acaone_color7. The other two fields below follow the same rule.
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
            case R.id.acaone_sms_authentication_number_edit:
                if(hasFocus) {
                    findViewById(R.id.acaone_sms_authentication_number_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.acaone_sms_authentication_number_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
            case R.id.acaone_findpw_sms_authentication_id_edit:
                if(hasFocus) {
                    findViewById(R.id.acaone_findpw_sms_authentication_id_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.acaone_findpw_sms_authentication_id_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.title_back_layout:
                finish();
                break;
            case R.id.acaone_sms_request_btn:
                LogUtil.e(LOG_TAG,"timeSecond = {}", timeSecond);
                LogUtil.e(LOG_TAG,"tempHpNumber = {}", tempHpNumber);
                LogUtil.e(LOG_TAG,"hpNumberEdit.getText().toString().trim() = {}", hpNumberEdit.getText().toString().trim());
                // Blocks a repeat send of the same number during about the first 30 seconds of the
                // countdown (timeSecond 180 down to 150); the first send, a changed number, an
                // expired timer or a finished confirm all pass.
                if(timeSecond < 150 || !tempHpNumber.equals(hpNumberEdit.getText().toString().trim())) {
                    // The number is remembered once the send succeeds, so the confirm step sends this
                    // value and not whatever the field holds later.
                    final String sentHpNumber = hpNumberEdit.getText().toString().trim();
                    // The server gets digits only: "010-1234-5678" becomes "01012345678".
                    String handPhone =  sentHpNumber.replaceAll("-","");
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("appType", "M");
                    hashMap.put("reqType", "PW");
                    // The ID is sent as reqData with reqType "PW", so the code is tied to this
                    // account's password reset.
                    hashMap.put("reqData", idEdit.getText().toString().trim());
                    hashMap.put("handPhone", handPhone);
                    RequestHttpClient.getInstance().requestAcaOneSmsAuth(new UrlEncodedContent(hashMap), new AcaRequestUtil.onCallbackListener<AcaOneSmsAuth>() {
                        @Override
                        public void onResult(AcaOneSmsAuth acaOneSmsAuth) {
                            // A network or HTTP failure arrives here as null.
                            if (acaOneSmsAuth == null) {
                                ToastUtil.showToast("요청에 실패했습니다.");
                                return;
                            }
                            LogUtil.e(LOG_TAG,acaOneSmsAuth.toString());
                            switch (acaOneSmsAuth.resCode) {
                                case 0:
                                    // Stored only on success, so a failed request keeps the
                                    // previous session's values for the confirm step.
                                    tempId = idEdit.getText().toString().trim();
                                    tempHpNumber = sentHpNumber;
                                    // Set at once so the resend gate holds even before the
                                    // restarted timer's first tick.
                                    timeSecond = 180;
                                    authId = acaOneSmsAuth.authId;
                                    ToastUtil.showToast(getString(R.string.sended_sms_authentication_number));
                                    // Starts the countdown over, so the display returns to three
                                    // minutes after every successful send.
                                    smsTimer.start();
                                    if(!authenticationNumberEdit.isEnabled()){
                                        authenticationNumberEdit.setEnabled(true);
                                    }
                                    // Moves the cursor to the code field and raises the keyboard
                                    // so the code can be typed straight away.
                                    authenticationNumberEdit.requestFocus();
                                    authenticationNumberEdit.setSelection(0);
                                    // The input method service is fetched once and cached for this
                                    // and the keyboard hiding after a confirm.
                                    if (imm == null) {
                                        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    }
                                    imm.showSoftInput(authenticationNumberEdit, InputMethodManager.SHOW_IMPLICIT);
                                    break;
                                // Code 302 shows find_id_empty_message in a dialog. Any other
                                // code gives the user no feedback.
                                case 302:
                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                                            .setMessage(getString(R.string.find_id_empty_message))
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(true).create().show();
                                    break;
                            }
                        }
                        // Failures are reported through onResult with null, so nothing is done
                        // here.
                        @Override
                        public void onError(HttpErrorDomain httpErrorDomain) {
                        }
                    });

                }
                break;
            case R.id.acaone_sms_confirm_btn:
                String hpNumber = hpNumberEdit.getText().toString().trim();
                String smsNum = authenticationNumberEdit.getText().toString().trim();
               // The request button being enabled means the current ID and number are still valid;
               // the code must also be non-empty before anything is sent.
               if(smsRequestBtn.isEnabled() && !smsNum.isEmpty()) {
                    // Uses the number and ID stored by the last successful send, not the fields,
                    // so they match the session identified by authId.
                    String handPhone =  tempHpNumber.replaceAll("-","");
                    Map<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("authId", authId);
                    hashMap.put("reqType", "PW");
                    hashMap.put("reqData", tempId);
                    hashMap.put("handPhone", handPhone);
                    hashMap.put("smsNum", smsNum);
                    RequestHttpClient.getInstance().requestAcaOneSmsAuthCheck(new UrlEncodedContent(hashMap), new AcaRequestUtil.onCallbackListener<AcaOneSmsAuthCheck>() {
                        @Override
                        public void onResult(AcaOneSmsAuthCheck acaOneSmsAuthCheck) {
                            // A network or HTTP failure arrives here as null.
                            if (acaOneSmsAuthCheck == null) {
                                ToastUtil.showToast("요청에 실패했습니다.");
                                return;
                            }
                            LogUtil.e(LOG_TAG,acaOneSmsAuthCheck.toString());
                            // Both 0 and 301 count as verified and lead to the password change
                            // screen; any other code shows the error hint under the code field.
                            if(acaOneSmsAuthCheck.resCode == 0 || acaOneSmsAuthCheck.resCode == 301) {
                                // Stops the countdown and zeroes timeSecond, so coming back to
                                // this screen allows a fresh request with no wait.
                                initTimer();
                                findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.GONE);
                                if (imm == null) {
                                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                }
                                // Hides the keyboard only when some view has focus and a window
                                // token, since hiding needs that token.
                                if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                Intent intent = new Intent(getActivity(), AcaOneFindPWChange.class);
                                Bundle bundle = new Bundle();
                                // The next screen receives authId, the typed code and the whole
                                // check response inside one Bundle stored under "BUNDLE".
                                bundle.putString("authId", authId);
                                bundle.putString("smsNum", smsNum);
                                bundle.putSerializable("AcaOneSmsAuthCheck",acaOneSmsAuthCheck);
                                intent.putExtra("BUNDLE",bundle);
                                startActivity(intent);
                                return;
                            } else {
                                findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.VISIBLE);
                            }
                        }
                        @Override
                        public void onError(HttpErrorDomain httpErrorDomain) {
                            // Only logs the error; the user sees no message from this path.
                            LogUtil.e(LOG_TAG,httpErrorDomain.toString());
                        }
                    });
                }
                break;

        }

    }
}
