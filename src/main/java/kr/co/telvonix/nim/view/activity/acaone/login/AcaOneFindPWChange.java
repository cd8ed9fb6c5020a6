/*
 * Lets a user who has passed SMS verification set a new password, then returns them to the login
 * selection screen. initializeView reads the verification result, auth id and SMS number from the
 * launching intent's "BUNDLE" extra, wires both password fields, and attaches text watchers that
 * check each field on every keystroke. Both watchers and changable() apply the same character
 * pattern, and changable() decides whether the change button is enabled. Pressing the button posts
 * the login id, new password, auth id and SMS number as form-encoded content and handles the
 * result code in an asynchronous callback. initializeView must run before any click, focus or text
 * event, since every handler reads the fields it sets.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import com.google.api.client.http.UrlEncodedContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.http.acaone.AcaOneChangePwFromAuth;
import kr.co.telvonix.network.http.acaone.AcaOneError;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthCheck;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.MyPasswordTransformationMethod;
import kr.co.telvonix.nim.view.base.NvActivityBase;

/**
 * Serves as its own click and focus listener and dispatches on view id; the packet-listener
 * methods have empty bodies or return null.
 */
public class AcaOneFindPWChange extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener, View.OnFocusChangeListener {
    /**
     * pw1Edit holds the new password and pw2Edit its confirmation; only pw1Edit's text is sent to
     * the server.
     */
    private EditText pw1Edit, pw2Edit;
    private InputMethodManager imm;
    /**
     * Hint lines under each field. pw1UnderText's visibility also acts as a flag: GONE means the
     * first password currently passes the pattern.
     */
    private TextView pw1UnderText, pw2UnderText;
    private AcaOneSmsAuthCheck acaOneSmsAuthCheck;
    private AcaOneSmsAuthUserInfo acaOneSmsAuthUserInfo;
    /**
     * Both come from the launching bundle and are sent back unchanged with the change request.
     */
    private String authId;
    private String smsNum;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acaone_findpw_change_btn:
                // The pattern admits no whitespace, so for a password that passed it, trim changes
                // nothing.
                String pw = pw1Edit.getText().toString().trim();
                Map<String, String> map = new HashMap<>();
                map.put("authId", authId);
                map.put("smsNum", smsNum);
                map.put("loginId", acaOneSmsAuthUserInfo.getID());
                map.put("loginPw", pw);

                // The request runs asynchronously and the result arrives in onResult, so this
                // click handler returns before the outcome is known.
                RequestHttpClient.getInstance().requestAcaOneChangePwFromAuth(new UrlEncodedContent(map), new AcaRequestUtil.onCallbackListener<AcaOneChangePwFromAuth>() {
                    @Override
                    public void onResult(AcaOneChangePwFromAuth acaOneAuthPw) {
                        // A network or HTTP failure arrives here as null.
                        if (acaOneAuthPw == null) {
                            ToastUtil.showToast("비밀번호 변경을 확인하지 못했습니다. 네트워크 연결을 확인한 후 다시 시도해 주세요.");
                            return;
                        }
                        // A resCode of 0 counts as success; any other code shows a dismissable
                        // dialog and leaves the user on this screen to try again.
                        if (acaOneAuthPw.resCode == 0) {
                            ToastUtil.showToast(getString(R.string.changed_pw));
                            // getActivity() is used because inside the anonymous callback "this"
                            // refers to the callback, not the activity.
                            Intent intent = new Intent(getActivity(), AcaOneSelectLogin.class);
                            intent.putExtra("Intent", "login");
                            // With CLEAR_TOP plus SINGLE_TOP, an AcaOneSelectLogin already in the
                            // task is brought forward and receives this intent, and the activities
                            // above it, this one included, are removed.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            // The message is resolved through AcaOneError.ERROR_TYPE from the
                            // response code and the server's message.
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                                    .setMessage(AcaOneError.ERROR_TYPE.getErrorMessage(AcaOneError.ERROR_TYPE.getErrorMessage(acaOneAuthPw.getResCode()), acaOneAuthPw.getResMsg()))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(true)
                                    .create().show();
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain error) {

                    }
                });
                break;
            case R.id.acaone_findpw_change_cancel_btn:
                // Leaves without sending anything, using the same target, extra and flags as the
                // success path.
                Intent intent = new Intent(getActivity(), AcaOneSelectLogin.class);
                intent.putExtra("Intent", "login");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.input_pw1_onff:
                // A field showing MyPasswordTransformationMethod is masked; swapping in
                // SingleLineTransformationMethod shows plain text, and the icon switches to match.
                if (pw1Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView) findViewById(R.id.input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_on);
                    pw1Edit.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    ((ImageView) findViewById(R.id.input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_off);
                    pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                // Swapping the transformation redraws the text, so the cursor is put back at the
                // end of it.
                pw1Edit.setSelection(pw1Edit.getText().length());
                break;
            case R.id.input_pw2_onff:
                if (pw2Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView) findViewById(R.id.input_pw2_onff_image)).setBackgroundResource(R.drawable.pw_on);
                    pw2Edit.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    ((ImageView) findViewById(R.id.input_pw2_onff_image)).setBackgroundResource(R.drawable.pw_off);
                    pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                pw2Edit.setSelection(pw2Edit.getText().length());
                break;
            // Unlike the cancel button, back only closes this screen and sends no intent.
            case R.id.title_back_layout:
                finish();
                break;
        }
    }

    @Override
    public void initializeView() {
        findViewById(R.id.title_back_layout).setOnClickListener(this);
        pw1Edit = (EditText) findViewById(R.id.input_pw1_edit);
        pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
        pw1Edit.setOnFocusChangeListener(this);
        pw1UnderText = (TextView) findViewById(R.id.input_pw1_undertext);
        pw2Edit = (EditText) findViewById(R.id.input_pw2_edit);
        pw2Edit.setOnFocusChangeListener(this);
        pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
        pw2UnderText = (TextView) findViewById(R.id.input_pw2_undertext);
        findViewById(R.id.acaone_findpw_change_cancel_btn).setOnClickListener(this);
        findViewById(R.id.acaone_findpw_change_btn).setOnClickListener(this);
        // The activity must be started with a "BUNDLE" extra holding a serialized
        // AcaOneSmsAuthCheck; without it these lines fail with a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        acaOneSmsAuthCheck = (AcaOneSmsAuthCheck) bundle.getSerializable("AcaOneSmsAuthCheck");
        acaOneSmsAuthUserInfo = acaOneSmsAuthCheck.getJsonData();
        authId = bundle.getString("authId");
        smsNum = bundle.getString("smsNum");

        pw1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String pw1 = pw1Edit.getText().toString();
                // Empty text shows the input prompt. Non-empty text must match the pattern: 8 to
                // 16 characters drawn only from letters, digits and ~!@#$%^&*-_, including at
                // least one letter, one digit and one of those symbols. For example, abcd1234!
                // passes, abcd1234 fails for lacking a symbol, and ab1! fails for being too short.
                if (pw1.isEmpty()) {
                    pw1UnderText.setVisibility(View.VISIBLE);
                    pw1UnderText.setText(getString(R.string.acaone_input_pw_info1));
                } else if (!Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$", pw1)) {
                    pw1UnderText.setVisibility(View.VISIBLE);
                    pw1UnderText.setText(getString(R.string.acaone_input_pw_info2));
                } else {
                    pw1UnderText.setVisibility(View.GONE);
                }

                // Button state is recomputed after every edit to either field, because a change to
                // one can make or break the match with the other.
                if (changable()) {
                    ((Button) findViewById(R.id.acaone_findpw_change_btn)).setEnabled(true);
                } else {
                    ((Button) findViewById(R.id.acaone_findpw_change_btn)).setEnabled(false);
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
                String pw2 = pw2Edit.getText().toString();
                // Applies the same empty and pattern rules as the first field, and only then
                // checks for a match.
                if (pw2.isEmpty()) {
                    pw2UnderText.setVisibility(View.VISIBLE);
                    pw2UnderText.setText(getString(R.string.acaone_input_pw_info1));
                } else if (!Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$", pw2)) {
                    pw2UnderText.setVisibility(View.VISIBLE);
                    pw2UnderText.setText(getString(R.string.acaone_input_pw_info2));
                } else {
                    // The mismatch message appears only while the first password is valid;
                    // otherwise the confirmation hint is hidden so that only the first field's
                    // error shows. Only edits to this field refresh this message, though both
                    // watchers refresh the button.
                    if (pw1UnderText.getVisibility() == View.GONE) {
                        if (pw1Edit.getText().toString().equals(pw2Edit.getText().toString())) {
                            pw2UnderText.setVisibility(View.GONE);
                        } else {
                            pw2UnderText.setVisibility(View.VISIBLE);
                            pw2UnderText.setText(getString(R.string.nomatch_pw));
                        }
                    } else {
                        pw2UnderText.setVisibility(View.GONE);
                    }
                }

                if (changable()) {
                    ((Button) findViewById(R.id.acaone_findpw_change_btn)).setEnabled(true);
                } else {
                    ((Button) findViewById(R.id.acaone_findpw_change_btn)).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Toggle buttons for showing or masking each password are wired last, after the watchers
        // are attached.
        findViewById(R.id.input_pw1_onff).setOnClickListener(this);
        findViewById(R.id.input_pw2_onff).setOnClickListener(this);
    }

    /**
     * Returns true only when both fields are non-empty, both match the pattern and they are equal.
     * For example, abcd1234! in both gives true, while abcd1234! and abcd1234? gives false at the
     * equality check.
     */
    public boolean changable() {
        boolean yn = true;
        // The isEmpty test is implied by the pattern, which needs at least 8 characters, so an
        // empty field already fails the match.
        if (pw1Edit.getText().toString().isEmpty() || !Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$", pw1Edit.getText().toString())) {
            yn = false;
        }
        if (pw2Edit.getText().toString().isEmpty() || !Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$", pw2Edit.getText().toString())) {
            yn = false;
        }
        // Equality is compared only when the first password is valid; when it is not, yn was
        // already set false above, so skipping the comparison cannot make the result true.
        if (pw1UnderText.getVisibility() == View.GONE) {
            if (!pw1Edit.getText().toString().equals(pw2Edit.getText().toString())) {
                yn = false;
            }
        }
        return yn;
    }

    @Override
    public void error(NioError error) {

    }

    @Override
    public void resData(ResponseResult resultData) {

    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return null;
    }

    /**
     * Returns the activity itself, which the HTTP callback uses as the context for its intents and
     * dialogs.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_findpw_change;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The underline under each field turns black while that field has focus and acaone_color7
        // otherwise.
        switch (v.getId()) {
            case R.id.input_pw1_edit:
                if (hasFocus) {
                    findViewById(R.id.input_pw1_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.input_pw1_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                // An empty field shows the input prompt on any focus change, gained or lost, even
                // before the user has typed anything.
                if (pw1Edit.getText().toString().isEmpty()) {
                    pw1UnderText.setVisibility(View.VISIBLE);
                    pw1UnderText.setText(getString(R.string.acaone_input_pw_info1));
                }
                break;
            case R.id.input_pw2_edit:
                if (hasFocus) {
                    findViewById(R.id.input_pw2_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.input_pw2_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
                // Mirrors the first field: the prompt appears for an empty confirmation field, and
                // a non-empty one keeps whatever hint its watcher last set.
                if (pw2Edit.getText().toString().isEmpty()) {
                    pw2UnderText.setVisibility(View.VISIBLE);
                    pw2UnderText.setText(getString(R.string.acaone_input_pw_info1));
                }
                break;
            default:
                break;
        }
    }
}
