/*
 * Runs the SMS verification step of finding an ID: the user enters a name and a mobile number,
 * requests a code, then types the six-digit code to confirm. Text watchers on the three fields add
 * hyphens to the number and enable the request and confirm buttons. Focus changes recolor each
 * field's underline. A successful send stores the name, number and authId in fields and starts a
 * 181-second countdown whose remaining seconds also gate repeat sends. Confirm posts those stored
 * values with the typed code and, on result 0 or 301, stops the countdown and opens
 * AcaOneFindIDResult with the response.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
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

public class AcaOneFindIDSmsAuthentication extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener, View.OnFocusChangeListener {

    private EditText nameEdit;
    private EditText hpNumberEdit;
    private Button smsRequestBtn;
    private EditText authenticationNumberEdit;
    private Button confirmBtn;
    private TextView authenticationTimerText;
    /**
     * Created in initializeView, so initTimer and onDestroy rely on that having run first.
     */
    private CountDownTimer smsTimer;
    /**
     * Fetched lazily on first use and then reused by both request callbacks.
     */
    private InputMethodManager imm;
    /**
     * Hyphenated number the last successful send went to; onClick compares it with the field to
     * block quick resends, and confirm sends it with the hyphens stripped.
     */
    private String tempHpNumber = "";
    /**
     * Seconds left on the countdown, as last written by onTick, by the send success path (180) or
     * by initTimer (0).
     */
    private int timeSecond = 0;
    /**
     * Id returned by a successful send response, echoed back in the confirm request.
     */
    private String authId = "";
    /**
     * Name captured on a successful send; confirm sends this value, not the current field text.
     */
    private String tempName = "";

    /**
     * Stops the countdown and zeroes timeSecond so the resend guard in onClick no longer blocks
     * the next request; the visible timer is reset to 00:00.
     */
    public void initTimer() {
        smsTimer.cancel();
        timeSecond = 0;
        authenticationTimerText.setText("00:00");
    }

    @Override
    public void initializeView() {
        nameEdit = (EditText) findViewById(R.id.acaone_findid_sms_authentication_name_edit);
        hpNumberEdit = (EditText) findViewById(R.id.acaone_sms_hp_number_edit);
        smsRequestBtn = (Button) findViewById(R.id.acaone_sms_request_btn);
        authenticationNumberEdit = (EditText) findViewById(R.id.acaone_sms_authentication_number_edit);
        authenticationTimerText = (TextView) findViewById(R.id.acaone_sms_authentication_time_text);
        confirmBtn = (Button) findViewById(R.id.acaone_sms_confirm_btn);

        // Counts down 181 seconds in one-second ticks; each tick stores the whole seconds left and
        // shows them as mm:ss.
        smsTimer = new CountDownTimer(181 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                timeSecond = (int) (l / 1000);
                authenticationTimerText.setVisibility(View.VISIBLE);
                // Minutes are taken within the hour and seconds within the minute: l = 125400
                // gives 2 minutes and 125 - 120 = 5 seconds, shown as 02:05.
                authenticationTimerText.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(l) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)), TimeUnit.MILLISECONDS.toSeconds(l) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))));
            }

            @Override
            public void onFinish() {

            }
        };

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The request button needs a non-blank name and a 13-character number made of
                // digits and hyphens; this watcher also checks the number, so either field can be
                // the one that completes the pair.
                if (nameEdit.getText().toString().trim().isEmpty()) {
                    smsRequestBtn.setEnabled(false);
                    findViewById(R.id.acaone_findid_sms_authentication_name_undertext).setVisibility(View.VISIBLE);
                } else {
                    String strHpNumber = hpNumberEdit.getText().toString().trim();
                    if (strHpNumber.length() == 13 && strHpNumber.matches("[0-9-]*")) {
                        smsRequestBtn.setEnabled(true);
                    } else {
                        smsRequestBtn.setEnabled(false);
                    }
                    findViewById(R.id.acaone_findid_sms_authentication_name_undertext).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        hpNumberEdit.addTextChangedListener(new TextWatcher() {
            // Length of the text before the current edit, compared below to tell typing from
            // deleting.
            int beforeLenght = 0;
            int afterLenght = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeLenght = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input disables the button and returns before the rest of the update.
                if (s.length() <= 0) {
                    smsRequestBtn.setEnabled(false);
                    ((TextView) findViewById(R.id.acaone_sms_hp_number_undertext)).setText(getString(R.string.please_enter_hpnumber));
                    LogUtil.e("addTextChangedListener", "onTextChanged: Intput text is wrong (Type : Length)");
                    return;
                } else {
                    ((TextView) findViewById(R.id.acaone_sms_hp_number_undertext)).setText(getString(R.string.no_match_hp_number));
                }

                // Only the last character is checked, which covers typing at the end; a bad one is
                // removed, and that deletion runs this watcher again.
                char last = s.charAt(s.length() - 1);
                if (!(last == '-' || (last >= '0' && last <= '9'))) {
                    hpNumberEdit.getText().delete(s.length() - 1, s.length());
                    LogUtil.e("addTextChangedListener", "onTextChanged: Intput text is wrong (Type : Number)");
                    return;
                }

                afterLenght = s.length();
                // On deletion a trailing hyphen is dropped as well: backspacing "010-1234-5"
                // leaves "010-1234-", which becomes "010-1234".
                if (beforeLenght > afterLenght) {
                    if (s.toString().endsWith("-")) {
                        hpNumberEdit.setText(s.toString().substring(0, s.length() - 1));
                    }
                } else if (beforeLenght < afterLenght) {
                    // On growth, hyphens go in at fixed places: "0101" becomes "010-1" and
                    // "010-12345" becomes "010-1234-5", so a full number reads "010-1234-5678", 13
                    // characters.
                    if ((afterLenght == 4) && (s.toString().indexOf("-") < 0)) {
                        hpNumberEdit.setText(s.toString().subSequence(0, 3) + "-" + s.toString().substring(3, s.length()));
                    } else if (afterLenght == 9) {
                        hpNumberEdit.setText(s.toString().subSequence(0, 8) + "-" + s.toString().substring(8, s.length()));
                    }

                }
                // Moves the cursor to the end after any rewrite of the text, so typing continues
                // after the last character.
                hpNumberEdit.setSelection(hpNumberEdit.length());

                // set smsRequestBtn
                if (s.length() == 13 && s.toString().matches("[0-9-]*")) {
                    if (!nameEdit.getText().toString().trim().isEmpty()) {
                        smsRequestBtn.setEnabled(true);
                    } else {
                        smsRequestBtn.setEnabled(false);
                    }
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                LogUtil.e(LOG_TAG, "confirmBtn.isEnabled()= {}", confirmBtn.isEnabled());
                // The confirm button is enabled only at exactly six characters; any other length
                // disables it.
                if (charSequence.length() == 6) {
                    confirmBtn.setEnabled(true);
                } else {
                    confirmBtn.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // All three fields share onFocusChange, which tells them apart by view id.
        nameEdit.setOnFocusChangeListener(this);
        hpNumberEdit.setOnFocusChangeListener(this);
        authenticationNumberEdit.setOnFocusChangeListener(this);

        smsRequestBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);


        findViewById(R.id.title_back_layout).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no later tick writes to this activity's views after it is
        // destroyed.
        smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // A focused field's underline turns black, and it reverts to acaone_color7 when focus
        // leaves.
        switch (view.getId()) {
            case R.id.acaone_findid_sms_authentication_name_edit:
                if (b) {
                    findViewById(R.id.acaone_findid_sms_authentication_name_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.acaone_findid_sms_authentication_name_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
            case R.id.acaone_sms_hp_number_edit:
                if (b) {
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.acaone_sms_hp_number_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                break;
            case R.id.acaone_sms_authentication_number_edit:
                if (b) {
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
            case R.id.title_back_layout:
                finish();
                break;
            case R.id.acaone_sms_request_btn:
                LogUtil.e(LOG_TAG, "timeSecond = {}", timeSecond);
                LogUtil.e(LOG_TAG, "tempHpNumber = {}", tempHpNumber);
                LogUtil.e(LOG_TAG, "hpNumberEdit.getText().toString().trim() = {}", hpNumberEdit.getText().toString().trim());
                // Repeat requests for the same number are ignored while at least 150 seconds
                // remain, about the first 30 seconds after a send: with 160 left nothing is sent,
                // while with 149 left or a different number a new code is requested.
                if (timeSecond >= 150 && tempHpNumber.equals(hpNumberEdit.getText().toString().trim())) {
                    // do nothing
                } else {
                    // The number is stored once a code has been sent to it and is what the confirm
                    // step sends, even if the field is edited later.
                    final String reqHpNumber = hpNumberEdit.getText().toString().trim();
                    // The server gets digits only: "010-1234-5678" is sent as "01012345678".
                    String strHpNumber = reqHpNumber.replaceAll("-", "");

                    Map<String, Object> reqData = new HashMap<>();
                    reqData.put("appType", "M");
                    reqData.put("reqType", "ID");
                    reqData.put("reqData", nameEdit.getText().toString().trim());
                    reqData.put("handPhone", strHpNumber);

                    RequestHttpClient.getInstance().requestAcaOneSmsAuth(new UrlEncodedContent(reqData), new AcaRequestUtil.onCallbackListener<AcaOneSmsAuth>() {
                        @Override
                        public void onResult(AcaOneSmsAuth response) {
                            // A network or HTTP failure arrives here as null.
                            if (response == null) {
                                ToastUtil.showToast("요청에 실패했습니다.");
                                return;
                            }
                            LogUtil.e(LOG_TAG, response.toString());

                            switch (response.resCode) {
                                case 0:
                                    tempName = nameEdit.getText().toString().trim();
                                    tempHpNumber = reqHpNumber;
                                    // Set at once so the resend guard holds even before the
                                    // countdown's first tick arrives.
                                    timeSecond = 180;
                                    authId = response.authId;
                                    ToastUtil.showToast(getString(R.string.sended_sms_authentication_number));
                                    smsTimer.start();
                                    if (!authenticationNumberEdit.isEnabled()) {
                                        authenticationNumberEdit.setEnabled(true);
                                    }
                                    // Moves focus to the code field and asks for the soft keyboard
                                    // so the code can be typed straight away.
                                    authenticationNumberEdit.requestFocus();
                                    authenticationNumberEdit.setSelection(0);
                                    if (imm == null) {
                                        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    }

                                    imm.showSoftInput(authenticationNumberEdit, InputMethodManager.SHOW_IMPLICIT);
                                    break;
                                // Only 302 shows a dialog. Other result codes leave the screen
                                // unchanged.
                                case 302:
                                    // The dialog shows find_id_empty_message and closes on OK or
                                    // when cancelled.
                                    new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                                            .setMessage(getString(R.string.find_id_empty_message))
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(true)
                                            .create().show();
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onError(HttpErrorDomain error) {

                        }
                    });
                }
                break;
            case R.id.acaone_sms_confirm_btn:
                String strHpNumber = hpNumberEdit.getText().toString().trim();
                String smsNum = authenticationNumberEdit.getText().toString().trim();
                // Confirm requires the request button to still be enabled, meaning the name and
                // number fields are still valid, plus a non-empty code; otherwise the click does
                // nothing.
                if (smsRequestBtn.isEnabled() && !smsNum.isEmpty()) {
                    // The name and number come from the last successful send, together with the
                    // authId it returned, not from the fields as they now read.
                    final String handPhone = tempHpNumber.replaceAll("-", "");

                    Map<String, Object> reqData = new HashMap<>();
                    reqData.put("authId", authId);
                    reqData.put("reqType", "ID");
                    reqData.put("reqData", tempName);
                    reqData.put("handPhone", handPhone);
                    reqData.put("smsNum", smsNum);
                    RequestHttpClient.getInstance().requestAcaOneSmsAuthCheck(new UrlEncodedContent(reqData), new AcaRequestUtil.onCallbackListener<AcaOneSmsAuthCheck>() {
                        @Override
                        public void onResult(AcaOneSmsAuthCheck response) {
                            // A network or HTTP failure arrives here as null.
                            if (response == null) {
                                ToastUtil.showToast("요청에 실패했습니다.");
                                return;
                            }
                            LogUtil.e(LOG_TAG, response.toString());
                            switch (response.resCode) {
                                case 0:
                                case 301:
                                    // Result 0 or 301 counts as verified: the countdown is
                                    // cleared, the error text hidden and the keyboard closed
                                    // before moving on.
                                    initTimer();
                                    findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.GONE);

                                    if (imm == null) {
                                        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    }

                                    if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                    // The whole response travels as a Serializable under the key
                                    // "AcaOneSmsAuthCheck" inside the "BUNDLE" extra; this
                                    // activity is not finished, so Back returns to it.
                                    Intent intent = new Intent(getActivity(), AcaOneFindIDResult.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("AcaOneSmsAuthCheck", response);
                                    intent.putExtra("BUNDLE", bundle);
                                    startActivity(intent);

                                    break;
                                default:
                                    // Any other result code shows the error text under the code
                                    // field.
                                    findViewById(R.id.acaone_sms_authentication_number_undertext).setVisibility(View.VISIBLE);
                                    break;
                            }
                        }

                        @Override
                        public void onError(HttpErrorDomain error) {
                            // HTTP errors on confirm are only logged; the screen does not change.
                            LogUtil.e(LOG_TAG, error.toString());
                        }
                    });

                }
                break;
        }
    }

    @Override
    public void resData(ResponseResult responseResult) {

    }

    @Override
    public void error(NioError nioError) {

    }

    @Override
    public int getLayoutResourceId() {
        // Layout whose views initializeView looks up by id.
        return R.layout.acaone_findid_sms_authentication;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return null;
    }

    @Override
    public Activity getActivity() {
        // Supplies this activity as the context for the dialog and the result Intent.
        return this;
    }
}
