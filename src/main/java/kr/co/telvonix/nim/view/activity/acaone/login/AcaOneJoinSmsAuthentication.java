/*
 * Runs a phone verification step before sign-up: the user enters a mobile number, asks the server
 * to text a code, then sends the code back to be checked, and an accepted check opens the join
 * screen. A watcher on the number field filters characters and inserts hyphens as the user types.
 * The request button is enabled only for a complete 13-character number, and the confirm button
 * only for a six-character code. A successful SMS request stores authId and tempHpNumber, and the
 * confirm call reuses both, so it depends on an earlier successful request. timeSecond, updated by
 * the countdown, limits how soon the same number can be re-sent.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.Context;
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

public class AcaOneJoinSmsAuthentication extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener , View.OnFocusChangeListener {
    private EditText hpNumberEdit;
    private Button smsRequestBtn;
    private EditText authenticationNumberEdit;
    private TextView authenticationTimerText;
    private Button confirmBtn;
    /**
     * Hyphenated number whose SMS request last succeeded; the resend guard compares against it and
     * the confirm request sends it instead of the current field text.
     */
    private String tempHpNumber = "";
    private CountDownTimer smsTimer;
    /**
     * Seconds left on the countdown: 180 right after a successful request, then the truncated
     * remaining time on each tick, and 0 after initTimer.
     */
    private int timeSecond = 0;
    private InputMethodManager imm;

    /**
     * Identifier from the last successful SMS response, passed back unchanged in the check
     * request; stays empty until a request succeeds.
     */
    private String authId = "";
    /**
     * False while an SMS request is in flight, so repeated taps send nothing; it is set true again
     * on every callback path of that request.
     */
    private boolean isRequestSms = true;
    /**
     * Stops the countdown and zeroes timeSecond so the resend guard no longer blocks the stored
     * number; called after an accepted check.
     */
    public void initTimer(){
        smsTimer.cancel();
        timeSecond = 0;
        authenticationTimerText.setText("00:00");
    }
    @Override
    public void initializeView() {
        hpNumberEdit = findViewById(R.id.acaone_sms_hp_number_edit);
        smsRequestBtn = findViewById(R.id.acaone_sms_request_btn);
        authenticationNumberEdit = findViewById(R.id.acaone_sms_authentication_number_edit);
        authenticationTimerText = findViewById(R.id.acaone_sms_authentication_time_text);
        confirmBtn = findViewById(R.id.acaone_sms_confirm_btn);

        // 181000 ms with one-second ticks puts the display close to 03:00 when it starts, matching
        // the 180 seconds given to timeSecond on success.
        smsTimer = new CountDownTimer(181000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, e.g. l = 150999 gives 150.
                timeSecond = (int)(l/1000);
                authenticationTimerText.setVisibility(View.VISIBLE);
                // Minutes within the hour and seconds within the minute, e.g. l = 125400 gives 2
                // minutes and 125 - 120 = 5 seconds, shown as "02:05".
                String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)), TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));
                authenticationTimerText.setText(time);
            }

            @Override
            public void onFinish() {
            }
        };

        hpNumberEdit.addTextChangedListener(new TextWatcher() {
            // Field lengths before and after each edit, compared to tell a deletion from an
            // insertion.
            private int beforeLenght = 0, afterLenght = 0;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeLenght = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // An empty field shows the enter-number prompt and disables the request button.
                // Any other length switches the hint text to the no-match message, and its
                // visibility is decided at the end of this method.
                if (charSequence.length() <= 0){
                    TextView undertext = findViewById(R.id.acaone_sms_hp_number_undertext);
                    undertext.setText(getString(R.string.please_enter_hpnumber));
                    LogUtil.e("addTextChangedListener", "onTextChanged: Intput text is wrong (Type : Length)");
                    smsRequestBtn.setEnabled(false);
                    return;
                }else {
                    TextView undertext = findViewById(R.id.acaone_sms_hp_number_undertext);
                    undertext.setText(getString(R.string.no_match_hp_number));
                }
                // Only the last character is checked, so a pasted value with a bad inner character
                // passes here and is caught by the pattern test further down.
                char endText = charSequence.charAt(charSequence.length() - 1);

                if (!(endText == '-' || ((endText >= '0') && (endText <= '9')))){
                    // Removes the rejected character; the deletion fires this watcher again on the
                    // shortened text.
                    hpNumberEdit.getText().delete(charSequence.length() - 1, charSequence.length());
                    LogUtil.e("addTextChangedListener", "onTextChanged: Intput text is wrong (Type : Number)");
                    return;
                }

                afterLenght = charSequence.length();

                // After a backspace, a hyphen left at the end is removed too, e.g. "010-1" becomes
                // "010-" and then "010". setText re-enters this watcher.
                if (beforeLenght > afterLenght){ // 글씨를 지울때 '-'이면 지움
                    if (charSequence.toString().endsWith("-")){
                        hpNumberEdit.setText(charSequence.toString().substring(0, charSequence.length() - 1));
                    }
                }

                else if (beforeLenght < afterLenght){ // 글씨를 입력할 때 3전화번호일때 하이픈삽입
                    // Hyphens go in at fixed positions as the user types: "0101" becomes "010-1",
                    // and the ninth character turns "010-12345" into "010-1234-5", so the full
                    // form is "010-1234-5678".
                    if (afterLenght == 4 && charSequence.toString().indexOf("-") < 0) {
                        hpNumberEdit.setText(charSequence.toString().subSequence(0, 3)+ "-" + charSequence.toString().substring(3, charSequence.length()));
                    } else if (afterLenght == 9){ // 글씨를 입력할 때 8전화번호일때 하이픈삽입
                        hpNumberEdit.setText(charSequence.toString().subSequence(0, 8)+ "-" + charSequence.toString().substring(8, charSequence.length()));
                    }
                }
                // setText moves the cursor, so it is put back at the end for further typing.
                hpNumberEdit.setSelection(hpNumberEdit.length());

                // Exactly 13 characters of digits and hyphens, e.g. "010-1234-5678", enable the
                // request button and hide the hint; anything else disables it and shows the hint.
                if(charSequence.length() == 13 && charSequence.toString().matches("[0-9-]*")){ //인증버튼 노출 및 미입력시 노출,
                    smsRequestBtn.setEnabled(true);
                    findViewById(R.id.acaone_sms_hp_number_undertext).setVisibility(View.GONE);
                }else{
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
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.e(LOG_TAG, "confirmBtn.isEnabled()= {}", confirmBtn.isEnabled());
                // The confirm button follows only the code's length, six characters; digits are
                // not checked here.
                if (charSequence.length() == 6){
                    confirmBtn.setEnabled(true);
                }else{
                    confirmBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        hpNumberEdit.setOnFocusChangeListener(this);
        authenticationNumberEdit.setOnFocusChangeListener(this);
        smsRequestBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        findViewById(R.id.title_back_layout).setOnClickListener(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_join_sms_authentication;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // No packet service types are registered, and resData and error are empty, so the packet
        // listener role carries no data on this screen.
        return null;
    }

    @Override
    public void resData(ResponseResult responseResult) {

    }

    @Override
    public void error(NioError nioError) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from writing to views after the activity is gone.
        smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each input's underline turns black while it has focus and acaone_color7 when it loses
        // focus.
        switch (v.getId()){
            case R.id.acaone_sms_hp_number_edit:
                if (hasFocus){
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.black));
                }else{
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
            case R.id.acaone_sms_authentication_number_edit:
                if (hasFocus){
                    findViewById(R.id.acaone_sms_authentication_number_underline).setBackgroundColor(getResources().getColor(R.color.black));
                }else{
                    findViewById(R.id.acaone_sms_authentication_number_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.acaone_sms_request_btn:
                LogUtil.e(LOG_TAG, "timeSecond = {}", timeSecond);
                // Skips sending while a request is in flight, or for the same number while more
                // than 150 seconds remain, which is within 30 seconds of a successful send. For
                // example, after success at 180, a tap at 160 for the same number does nothing, a
                // tap at 149 sends again, and a different number can be sent at any time.
                if (!(timeSecond >= 150 && tempHpNumber.equals(hpNumberEdit.getText().toString().trim())) && isRequestSms == true){
                    isRequestSms = false;
                    //add Hp number to temp once sent (recheck for different hp number)
                    final String sentHpNumber = hpNumberEdit.getText().toString().trim();

                    //data set. hp"-"=empty.
                    String handPhone = sentHpNumber.replaceAll("-", "");

                    //connect
                    Map<String, String> urlParams = new HashMap<>();
                    // The server receives the number without hyphens, e.g. "010-1234-5678" is sent
                    // as "01012345678", together with appType "M" and empty reqType and reqData.
                    urlParams.put("appType", "M");
                    urlParams.put("reqType", "");
                    urlParams.put("reqData", "");
                    urlParams.put("handPhone", handPhone);
                    RequestHttpClient.getInstance().requestAcaOneSmsAuth(new UrlEncodedContent(urlParams), new AcaRequestUtil.onCallbackListener<AcaOneSmsAuth>() {
                        @Override
                        public void onResult(AcaOneSmsAuth res) {
                            // A network or HTTP failure arrives here as null.
                            if (res == null) {
                                isRequestSms = true;
                                ToastUtil.showToast("요청에 실패했습니다.");
                                return;
                            }
                            LogUtil.e(LOG_TAG, res.toString());

                            // Any non-null response frees the button again. A non-zero resCode
                            // changes nothing else and shows nothing.
                            isRequestSms = true;
                            if (res.resCode == 0) { // result : 0 Normal, else : error
                                // timeSecond is set at once so the resend guard applies before the
                                // first tick. start() runs the countdown again from its full
                                // length even if it was already running.
                                timeSecond = 180;
                                authId = res.authId;
                                tempHpNumber = sentHpNumber;

                                //Toast notity
                                ToastUtil.showToast(getString(R.string.sended_sms_authentication_number));

                                //layout show setting
                                smsTimer.start();

                                if (!authenticationNumberEdit.isEnabled()) {
                                    authenticationNumberEdit.setEnabled(true);
                                }

                                // Moves focus to the code field and asks for the keyboard. The
                                // InputMethodManager is fetched on first use and kept in imm.
                                authenticationNumberEdit.requestFocus();
                                authenticationNumberEdit.setSelection(0);

                                if (imm == null) {
                                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                }
                                imm.showSoftInput(authenticationNumberEdit, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }

                        @Override
                        public void onError(HttpErrorDomain e) {
                            // A transport error only makes a new request possible again.
                            isRequestSms = true;
                        }
                    });
                }
                break;
            case R.id.acaone_sms_confirm_btn:
                String hpNumber = hpNumberEdit.getText().toString().trim();
                String authentication = authenticationNumberEdit.getText().toString().trim();

                // Confirm needs the number field to still hold a valid 13-character number, which
                // keeps the request button enabled, and a non-blank code. It sends tempHpNumber
                // rather than the field text.
                if (smsRequestBtn.isEnabled() && !authentication.isEmpty()) {

                    //data set. hp"-"=empty.
                    String handPhone = tempHpNumber.replaceAll("-", "");

                    Map<String, String> urlParams = new HashMap<>();
                    // authId and the stripped number come from the last successful request; smsNum
                    // is the trimmed code as typed.
                    urlParams.put("authId", authId);
                    urlParams.put("reqType", "");
                    urlParams.put("reqData", "");
                    urlParams.put("handPhone", handPhone);
                    urlParams.put("smsNum", authentication);
                    RequestHttpClient.getInstance().requestAcaOneSmsAuthCheck(new UrlEncodedContent(urlParams), new AcaRequestUtil.onCallbackListener<AcaOneSmsAuthCheck>() {
                        @Override
                        public void onResult(AcaOneSmsAuthCheck res) {
                            // A network or HTTP failure arrives here as null.
                            if (res == null) {
                                ToastUtil.showToast("요청에 실패했습니다.");
                                return;
                            }
                            LogUtil.e(LOG_TAG, res.toString());
                                // Codes 0 and 301 both go on to joining. The flow resets the
                                // timer, hides the error hint and closes the keyboard, then starts
                                // AcaOneJoin with a "BUNDLE" that holds the hyphenated number and
                                // the serialized check response. This activity is not finished, so
                                // going back returns here.
                                if (res.resCode == 0 || res.resCode == 301) { // resultcode 0 or 301: continue to join
                                    initTimer();
                                    findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.GONE);

                                    if (imm == null){
                                        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                    }
                                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
                                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                    Intent join = new Intent(getActivity(), AcaOneJoin.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("HP_NUMBER", tempHpNumber);
                                    bundle.putSerializable("AcaOneSmsAuthCheck", res);
                                    join.putExtra("BUNDLE", bundle);
                                    startActivity(join);
                                } else {
                                    // Any other code shows the wrong-code hint; a null response
                                    // shows a failure toast instead.
                                    findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.VISIBLE);
                                }

                        }

                        // A transport error on the check leaves the screen as it is.
                        @Override
                        public void onError(HttpErrorDomain e) {

                        }
                    });

                }
                break;
            case R.id.title_back_layout:
                // The title back area closes this screen. A countdown that is still running is
                // stopped in onDestroy.
                finish();
                break;
        }
    }
}
