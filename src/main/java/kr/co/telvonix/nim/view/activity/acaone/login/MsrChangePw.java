/*
 * Screen for setting a new password, reached with a "BUNDLE" extra that carries the phone number,
 * auth and SMS values and the user sequence. Two watchers validate the password fields on each
 * keystroke against one shared pattern, write hints into the under-text views, and then call
 * changable() to enable or disable the change button. The watchers and changable() treat
 * pw1UnderText being GONE as the sign that the first password is valid, so they depend on each
 * other's visibility updates. The button sends the first field's text in an SMS password-edit
 * request, and an OK status returns the user to MsrLogin with the new credentials.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.List;
import java.util.regex.Pattern;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.aca.sms.HttpSmsPwEdit;
import kr.co.telvonix.network.http.domain.HttpBaseDomain;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.MyPasswordTransformationMethod;
import kr.co.telvonix.nim.view.base.NvActivityBase;

/**
 * Registers itself as the click listener for the back area, the two show/hide toggles and the
 * change button, and as the focus listener for both password fields.
 */
public class MsrChangePw extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener, View.OnFocusChangeListener {
    private EditText pw1Edit, pw2Edit;
    private TextView pw1UnderText, pw2UnderText;

    /**
     * Copied once from the launching bundle in initializeView; all but userName are passed to the
     * request body when the button is tapped.
     */
    private String phoneNumber, authSeq, smsNum;
    private String userSeq, userName;

    /**
     * Fetched lazily the first time a response arrives with a focused window, then reused.
     */
    private InputMethodManager imm;

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_msr_change_pw;
    }

    @Override
    public void initializeView() {

        findViewById(R.id.title_back_layout).setOnClickListener(this);
        pw1Edit = findViewById(R.id.input_pw1_edit);
        // Fields start masked. onClick decides whether text is currently hidden by checking for
        // this exact class, so the toggle depends on it.
        pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
        pw1Edit.setOnFocusChangeListener(this);
        pw1UnderText = findViewById(R.id.input_pw1_undertext);

        pw2Edit = findViewById(R.id.input_pw2_edit);
        pw2Edit.setOnFocusChangeListener(this);
        pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
        pw2UnderText = findViewById(R.id.input_pw2_undertext);

        findViewById(R.id.pw_change_btn).setOnClickListener(this);

        Intent intent = getIntent();
        // getBundleExtra returns null when the extra is absent, so this screen must be started
        // with a "BUNDLE" extra or the next line throws.
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        phoneNumber = bundle.getString("phoneNumber");
        authSeq = bundle.getString("authSeq");
        smsNum = bundle.getString("smsNum");
        userSeq = bundle.getString("userSeq");
        userName = bundle.getString("userName");


        pw1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself, not s. Empty shows the info1 hint, a pattern mismatch
                // shows info3, and a valid value hides the hint.
                String txt = pw1Edit.getText().toString();
                if (txt.isEmpty()) {
                    pw1UnderText.setVisibility(View.VISIBLE);
                    pw1UnderText.setText(getString(R.string.acaone_input_pw_info1));
                } else {
                    // The pattern needs 6 to 20 characters drawn only from letters, digits and
                    // !@#$%^~*+=-, with at least one of those symbols. For example "abc12!"
                    // matches, "abcdef" fails for lacking a symbol, and "ab1!" fails for being too
                    // short.
                    if (!Pattern.matches("^(?=.*[!@#$%^~*+=-])[A-Za-z\\d!@#$%^~*+=-]{6,20}$", txt)) {
                        pw1UnderText.setVisibility(View.VISIBLE);
                        pw1UnderText.setText(getString(R.string.acaone_input_pw_info3));
                    } else {
                        pw1UnderText.setVisibility(View.GONE);
                    }
                }

                // Re-checks the second field when the first changes, so a mismatch hint appears or
                // clears without touching pw2. Example: both fields hold "abc12!" and the hint is
                // hidden; typing "x" into pw1 keeps pw1 valid but unequal, so nomatch_pw is shown.
                // If pw2 is empty or invalid, its hint is left as its own watcher set it.
                String txt2 = pw2Edit.getText().toString();
                if (!txt2.isEmpty() && Pattern.matches("^(?=.*[!@#$%^~*+=-])[A-Za-z\\d!@#$%^~*+=-]{6,20}$", txt2)) {
                    if (pw1UnderText.getVisibility() == View.GONE && !txt.equals(txt2)) {
                        pw2UnderText.setVisibility(View.VISIBLE);
                        pw2UnderText.setText(getString(R.string.nomatch_pw));
                    } else {
                        pw2UnderText.setVisibility(View.GONE);
                    }
                }

                // Button state is recomputed after every edit of either field.
                if (changable()) {
                    Button changeBtn = findViewById(R.id.pw_change_btn);
                    changeBtn.setEnabled(true);
                } else {
                    Button changeBtn = findViewById(R.id.pw_change_btn);
                    changeBtn.setEnabled(false);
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
                String txt = pw2Edit.getText().toString();
                if (txt.isEmpty()) {
                    pw2UnderText.setVisibility(View.VISIBLE);
                    pw2UnderText.setText(getString(R.string.acaone_input_pw_info1));
                } else {
                    // Same pattern as for the first field. A mismatch is reported only when
                    // pw1UnderText is GONE; while the first field shows its own hint, pw2's hint
                    // is hidden.
                    if (!Pattern.matches("^(?=.*[!@#$%^~*+=-])[A-Za-z\\d!@#$%^~*+=-]{6,20}$", txt)) {
                        pw2UnderText.setVisibility(View.VISIBLE);
                        pw2UnderText.setText(getString(R.string.acaone_input_pw_info3));
                    } else {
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
                }
                if (changable()) {
                    Button changeBtn = findViewById(R.id.pw_change_btn);
                    changeBtn.setEnabled(true);
                } else {
                    Button changeBtn = findViewById(R.id.pw_change_btn);
                    changeBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // These toggles switch their field between masked and plain text in onClick.
        findViewById(R.id.input_pw1_onff).setOnClickListener(this);
        findViewById(R.id.input_pw2_onff).setOnClickListener(this);



    }

    /**
     * Every check below only clears result, so any failing check disables the button. Example: pw1
     * "abc12!" and pw2 "abc12@" both match the pattern, pw1UnderText is GONE, and the texts
     * differ, so the result is false.
     */
    public boolean changable() {
        boolean result = true;

        if (pw1Edit.getText().toString().isEmpty() || !Pattern.matches("^(?=.*[!@#$%^~*+=-])[A-Za-z\\d!@#$%^~*+=-]{6,20}$", pw1Edit.getText().toString())) {
            result = false;
        }

        if (pw2Edit.getText().toString().isEmpty() || !Pattern.matches("^(?=.*[!@#$%^~*+=-])[A-Za-z\\d!@#$%^~*+=-]{6,20}$", pw2Edit.getText().toString())) {
            result = false;
        }
        // Equality is tested only when the first field's hint is hidden, which the pw1 watcher
        // does only after the first field matches the pattern.
        if (pw1UnderText.getVisibility() == View.GONE) {
            if (!pw1Edit.getText().toString().equals(pw2Edit.getText().toString())) {
                result = false;
            }
        }
        return result;
    }


    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return null;
    }

    @Override
    public void resData(ResponseResult responseResult) {

    }

    @Override
    public void error(NioError nioErr) {

    }

    /**
     * Returns this activity; the delayed Runnable in onClick uses it as the Intent's context.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout:
                this.finish();
                break;
            case R.id.input_pw1_onff: {
                ImageView btn = findViewById(R.id.input_pw1_onff_image);
                // The image's background switches between pw_on and pw_off to match the new state.
                // Swapping the transformation method can move the cursor, so the selection is put
                // back at the end of the text.
                if (pw1Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    btn.setBackgroundResource(R.drawable.pw_on);
                    pw1Edit.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    btn.setBackgroundResource(R.drawable.pw_off);
                    pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                pw1Edit.setSelection(pw1Edit.getText().length());
            }
            break;
            case R.id.input_pw2_onff: {
                ImageView btn = findViewById(R.id.input_pw2_onff_image);
                if (pw2Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    btn.setBackgroundResource(R.drawable.pw_on);
                    pw2Edit.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    btn.setBackgroundResource(R.drawable.pw_off);
                    pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                pw2Edit.setSelection(pw2Edit.getText().length());
            }
            break;
            case R.id.pw_change_btn:
                // The pattern admits no whitespace, so for a value that passed changable(), trim
                // leaves it unchanged.
                String pw = pw1Edit.getText().toString().trim();

                HttpContent httpContent = RequestContents.getInstance().makeSmsPWEditRequestBody(phoneNumber, authSeq, smsNum, userSeq, pw);
                RequestHttpClient.getInstance().requestSmsPwEdit(httpContent, new RequestUtil.onCallbackListener<HttpSmsPwEdit>() {
                    @Override
                    public void onResult(HttpSmsPwEdit result) {
                        if (result != null) {
                            // The keyboard is hidden only when a focused view with a window token
                            // exists, since hideSoftInputFromWindow needs that token.
                            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                                if (imm == null) {
                                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                }
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            // The status code is a string, compared with ERR_OK's numeric value
                            // written in decimal.
                            if (result.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_OK.getValue()))) {
                                ToastUtil.showToast(getString(R.string.changed_pw));
                                new Handler().postDelayed(new Runnable() { // 2초 뒤에 실행
                                    @Override
                                    public void run() {
                                        // The Runnable captures phoneNumber and the trimmed pw, so
                                        // MsrLogin receives the password that was just sent.
                                        // CLEAR_TOP|SINGLE_TOP reuses an existing MsrLogin in the
                                        // task and finishes the activities above it, this one
                                        // included, instead of stacking a new login screen.
                                        Intent intent = new Intent(getActivity(), MsrLogin.class);
                                        final Bundle bundle = new Bundle();
                                        bundle.putString("phoneNumber", phoneNumber);
                                        bundle.putString("password", pw);
                                        intent.putExtra("BUNDLE", bundle);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }
                                }, 2000);

                            } else {
                                //비밀번호 화면에서 비밀번호 설정 실패한 경우
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MsrChangePw.this, R.style.AlertDialog);
                                alertDialogBuilder.setTitle("비밀번호 설정");
                                // The status code is parsed as an int to look up its error type
                                // and message; a non-numeric code would throw
                                // NumberFormatException here.
                                alertDialogBuilder.setMessage(HttpBaseDomain.getErrorMessage(HttpBaseDomain.ERROR_TYPE.getTypeFromValue(Integer.parseInt(result.getStatusCode()))));

                                alertDialogBuilder.setPositiveButton("확인", (dialog, which) -> dialog.dismiss());
                                alertDialogBuilder.setCancelable(true);

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                // The dialog is not shown once the activity is finishing, because
                                // its window may already be going away.
                                if (!isFinishing()) {
                                    alertDialog.show();
                                }
                            }
                        } else { //server fail

                            // A null result is logged and reported with a short toast; no dialog
                            // is shown in this case.
                            LogUtil.e(LOG_TAG, "HttpSmsPwEdit = null");
                            ToastUtil.showToast("비밀번호 설정 실패");
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain httpErrorDomain) {

                    }
                });
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The underline turns black on focus and acaone_color7 on blur. An empty field shows the
        // info1 hint whether focus is gained or lost, so the hint appears before any typing.
        switch (v.getId()) {
            case R.id.input_pw1_edit:
                if (hasFocus) {
                    findViewById(R.id.input_pw1_underline).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    findViewById(R.id.input_pw1_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }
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
                if (pw2Edit.getText().toString().isEmpty()) {
                    pw2UnderText.setVisibility(View.VISIBLE);
                    pw2UnderText.setText(getString(R.string.acaone_input_pw_info1));
                }
                break;
        }
    }
}
