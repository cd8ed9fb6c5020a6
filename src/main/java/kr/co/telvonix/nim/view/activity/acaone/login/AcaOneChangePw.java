/*
 * Lets a signed-in user set a new password. Two fields are checked live against REGEX_PASSWORD and
 * against each other, and the change button is enabled only when changable() agrees. The login
 * token and id come from the AcaOneAuth in the launching intent, and the current password comes
 * from AcaStorage; both action buttons post these to requestAcaOneChangePw. On success the change
 * path saves the new password in AcaStorage, so the next request sends it as loginPw. Server
 * rejections show a dialog and keep the screen open.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.http.acaone.AcaOneError;
import kr.co.telvonix.network.http.domain.HttpAcaOneBase;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.MyPasswordTransformationMethod;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class AcaOneChangePw extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener, View.OnFocusChangeListener {
    // 영문, 숫자, 특수문자를 각각 포함한 8~16자
    private static final String REGEX_PASSWORD = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$";

    /**
     * Read once in initializeView; it supplies oneToken and loginId to both change requests.
     */
    private AcaOneAuth acaOneAuth;
    private EditText pw1Edit;
    private EditText pw2Edit;
    private TextView pw1UnderText;
    private TextView pw2UnderText;
    private String smsNum;
    private String authId;
    /**
     * Fetched lazily, the first time a successful change needs to hide the keyboard.
     */
    private InputMethodManager imm;

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_change_pw;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout:
                finish();
                break;
            case R.id.input_pw1_onff: //비밀번호 보이기,안보이기 처리
                // The current transformation doubles as the visibility state. A
                // MyPasswordTransformationMethod instance counts as hidden, so a click swaps in
                // SingleLineTransformationMethod with the pw_on icon; otherwise it swaps back with
                // the pw_off icon.
                if (pw1Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView) findViewById(R.id.input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_on);
                    pw1Edit.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    ((ImageView) findViewById(R.id.input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_off);
                    pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                // Swapping the transformation can move the cursor, so it is put back at the end of
                // the text.
                pw1Edit.setSelection(pw1Edit.getText().length());
                break;
            case R.id.input_pw2_onff: //비밀번호 확인 보이기,안보이기 처리
                if (pw2Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView) findViewById(R.id.input_pw2_onff_image)).setBackgroundResource(R.drawable.pw_on);
                    pw2Edit.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    ((ImageView) findViewById(R.id.input_pw2_onff_image)).setBackgroundResource(R.drawable.pw_off);
                    pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                // Same as for the first field: after the swap, keep the cursor at the end.
                pw2Edit.setSelection(pw2Edit.getText().length());
                break;
            case R.id.acaone_pw_change_cancel_btn: { // 기존 비밀번호를 그대로 새 비밀번호로 전송
                // Old and new password are the same stored value, so a success leaves AcaStorage
                // untouched and only closes the screen.
                Map<String, String> reqMap = new HashMap<>();
                reqMap.put("oneToken", acaOneAuth.oneToken);
                reqMap.put("loginId", acaOneAuth.getLoginId());
                reqMap.put("loginPw", AcaStorage.getInstance().getAcaOnePW());
                reqMap.put("loginPwNew", AcaStorage.getInstance().getAcaOnePW());

                RequestHttpClient.getInstance().requestAcaOneChangePw((new UrlEncodedContent(reqMap)), new AcaRequestUtil.onCallbackListener<HttpAcaOneBase>() {
                    @Override
                    public void onResult(HttpAcaOneBase result) {
                        // resCode 0 means success. Any other code keeps the screen open and shows
                        // the server's message in a dialog. A network or HTTP failure arrives here
                        // as null; it shows a toast and leaves the screen as it is.
                        if (result == null) {
                            ToastUtil.showToast("비밀번호 변경에 실패했습니다. 다시 시도해 주세요.");
                            return;
                        }
                        if (result.resCode == 0) {
                            finish();
                        } else {
                            // The dialog text is built by AcaOneError.ERROR_TYPE.getErrorMessage
                            // from the response code and the server's resMsg; dismissing it leaves
                            // the user on this screen to retry.
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                                    .setMessage(AcaOneError.ERROR_TYPE.getErrorMessage(AcaOneError.ERROR_TYPE.getErrorMessage(result.getResCode()), result.getResMsg()))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(true)
                                    .create()
                                    .show();
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain error) {

                    }
                });
            }
            break;
            case R.id.acaone_pw_change_btn: {
                // REGEX_PASSWORD admits no whitespace, so for any value that let changable()
                // enable the button, the trim changes nothing.
                final String newPassword = pw1Edit.getText().toString().trim();

                Map<String, String> reqMap = new HashMap<>();
                reqMap.put("oneToken", acaOneAuth.oneToken);
                reqMap.put("loginId", acaOneAuth.getLoginId());
                reqMap.put("loginPw", AcaStorage.getInstance().getAcaOnePW());
                reqMap.put("loginPwNew", newPassword);
                RequestHttpClient.getInstance().requestAcaOneChangePw((new UrlEncodedContent(reqMap)), new AcaRequestUtil.onCallbackListener<HttpAcaOneBase>() {
                    @Override
                    public void onResult(HttpAcaOneBase result) {
                        // A network or HTTP failure arrives here as null.
                        if (result == null) {
                            ToastUtil.showToast("비밀번호 변경에 실패했습니다. 다시 시도해 주세요.");
                            return;
                        }
                        if (result.resCode == 0) {

                            // 키패드 내리기
                            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                                if (imm == null) imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            ToastUtil.showToast(getString(R.string.changed_pw));
                            // Saved before finish so later requests send this value as loginPw. On
                            // a null result or a non-zero resCode, the stored password stays the
                            // old one.
                            AcaStorage.getInstance().setAcaOnePW(newPassword);
                            finish();
                        } else {
                            new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                                    .setMessage(AcaOneError.ERROR_TYPE.getErrorMessage(AcaOneError.ERROR_TYPE.getErrorMessage(result.getResCode()), result.getResMsg()))
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(true)
                                    .create()
                                    .show();
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain error) {

                    }
                });
            }
            break;
        }
    }

    /**
     * This screen talks to the server only through RequestHttpClient callbacks, so the
     * packet-result hooks do nothing and getResSvcType returns null.
     */
    @Override
    public void resData(ResponseResult resVO) {
    }

    @Override
    public void error(NioError error) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return null;
    }

    @Override
    public void initializeView() {
        findViewById(R.id.title_back_layout).setOnClickListener(this);

        pw1Edit = findViewById(R.id.input_pw1_edit);
        pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
        pw1Edit.setOnFocusChangeListener(this);
        pw1UnderText = findViewById(R.id.input_pw1_undertext);

        pw2Edit = findViewById(R.id.input_pw2_edit);
        pw2Edit.setOnFocusChangeListener(this);
        pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
        pw2UnderText = findViewById(R.id.input_pw2_undertext);

        findViewById(R.id.acaone_pw_change_cancel_btn).setOnClickListener(this);
        findViewById(R.id.acaone_pw_change_btn).setOnClickListener(this);

        // The launching intent must carry a bundle under BUNDLE. Without it, this line throws a
        // NullPointerException. If the bundle lacks the AcaOneAuth entry, the failure comes later,
        // when a button reads oneToken.
        acaOneAuth = (AcaOneAuth) getIntent().getBundleExtra("BUNDLE").getSerializable("AcaOneAuth");

        pw1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty shows the info1 prompt, a value failing REGEX_PASSWORD shows info2, and a
                // match hides the message. The second field and changable() read a GONE
                // pw1UnderText as meaning the first password is valid.
                String currentPassword = pw1Edit.getText().toString();

                if (currentPassword.isEmpty()) {
                    pw1UnderText.setVisibility(View.VISIBLE);
                    pw1UnderText.setText(getString(R.string.acaone_input_pw_info1));
                } else {
                    Pattern pattern = Pattern.compile(REGEX_PASSWORD);
                    if (!pattern.matcher(currentPassword).matches()) {
                        pw1UnderText.setVisibility(View.VISIBLE);
                        pw1UnderText.setText(getString(R.string.acaone_input_pw_info2));
                    } else {
                        pw1UnderText.setVisibility(View.GONE);
                    }
                }
                // Recomputed on each change in either field, so the button follows both inputs.
                if (changable()) {
                    ((Button) findViewById(R.id.acaone_pw_change_btn)).setEnabled(true);
                } else {
                    ((Button) findViewById(R.id.acaone_pw_change_btn)).setEnabled(false);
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
                String currentPassword = pw2Edit.getText().toString();
                if (currentPassword.isEmpty()) {
                    pw2UnderText.setVisibility(View.VISIBLE);
                    pw2UnderText.setText(getString(R.string.acaone_input_pw_info1));
                } else {
                    Pattern pattern = Pattern.compile(REGEX_PASSWORD);
                    if (!pattern.matcher(currentPassword).matches()) {
                        pw2UnderText.setVisibility(View.VISIBLE);
                        pw2UnderText.setText(getString(R.string.acaone_input_pw_info2));
                    } else if (pw1UnderText.getVisibility() == View.GONE) {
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
                    ((Button) findViewById(R.id.acaone_pw_change_btn)).setEnabled(true);
                } else {
                    ((Button) findViewById(R.id.acaone_pw_change_btn)).setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.input_pw1_onff).setOnClickListener(this);
        findViewById(R.id.input_pw2_onff).setOnClickListener(this);
    }

    /**
     * Returns true only when both fields are non-empty, both match REGEX_PASSWORD and, with the
     * first valid, both hold the same text. Example: abc12345! with abc12345? is false because ?
     * fails the regex; abc12345! with abc12346! passes the regex but differs, so it is also false.
     */
    public boolean changable() {
        boolean flag = true;
        if (pw1Edit.getText().toString().isEmpty()) {
            flag = false;
        } else {
            Pattern pattern = Pattern.compile(REGEX_PASSWORD);
            if (!pattern.matcher(pw1Edit.getText().toString()).matches()) {
                flag = false;
            }
        }

        if (pw2Edit.getText().toString().isEmpty()) {
            flag = false;
        } else {
            Pattern pattern = Pattern.compile(REGEX_PASSWORD);
            if (!pattern.matcher(pw2Edit.getText().toString()).matches()) {
                flag = false;
            } else {
                // This check depends on the first field's watcher having hidden pw1UnderText for a
                // valid first password; if the first password is empty or invalid, flag is already
                // false from the first block.
                if (pw1UnderText.getVisibility() == View.GONE) { // 비밀번호가 둘 다 유효할때
                    if (!pw1Edit.getText().toString().equals(pw2Edit.getText().toString())) {
                        flag = false;
                    }
                }
            }
        }

        return flag;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.input_pw1_edit:
                // Focus gives the field a black underline, and losing focus gives it
                // acaone_color7. On either change an empty field shows the info1 prompt, while a
                // non-empty field keeps whatever message its watcher last set.
                if (hasFocus)
                    findViewById(R.id.input_pw1_underline).setBackgroundColor(getResources().getColor(R.color.black));
                else
                    findViewById(R.id.input_pw1_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));

                if (pw1Edit.getText().toString().isEmpty()) {
                    pw1UnderText.setVisibility(View.VISIBLE);
                    pw1UnderText.setText(getString(R.string.acaone_input_pw_info1));
                }
                break;

            case R.id.input_pw2_edit:
                if (hasFocus)
                    findViewById(R.id.input_pw2_underline).setBackgroundColor(getResources().getColor(R.color.black));
                else
                    findViewById(R.id.input_pw2_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));

                if (pw2Edit.getText().toString().isEmpty()) {
                    pw2UnderText.setVisibility(View.VISIBLE);
                    pw2UnderText.setText(getString(R.string.acaone_input_pw_info1));
                }
                break;
        }
    }
}
