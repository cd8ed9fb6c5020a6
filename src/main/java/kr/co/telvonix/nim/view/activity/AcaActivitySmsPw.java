/*
 * Lets the user set a password after SMS verification and then sends them to login. initializeView
 * clears the stored phone number that the phone screen uses to resume verification, reads the
 * phoneNumber, authSeq, smsNum, userSeq and userName extras, binds the fields, and raises the
 * keyboard after 200 ms. The set button validates the two entries in a fixed order and sends them
 * with the extras to the server. On an OK status, it records that the SMS step is done and
 * restarts the task at NvActivityLogin with the phone number and password.
 */
package kr.co.telvonix.nim.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.google.api.client.http.HttpContent;

import java.util.regex.Pattern;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.sms.HttpSmsPwEdit;
import kr.co.telvonix.network.http.domain.HttpBaseDomain;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class AcaActivitySmsPw extends NvActivityBase {

    private FragmentManager fm;
    private EditText passwordEdit1, passwordEdit2;
    /**
     * phoneNumber, authSeq, smsNum and userSeq come from intent extras and are passed unchanged
     * into the password-edit request body. A missing extra leaves its field null.
     */
    private String phoneNumber;
    private String authSeq;
    private String smsNum;
    private String userSeq;
    /**
     * Assigned only in the delayed runnable from initializeView, so the keyboard calls in the
     * listeners are skipped until it has run.
     */
    private InputMethodManager imm;

    private String userName;


    View.OnClickListener passwordSetBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String pwStr1 = passwordEdit1.getText().toString();
            String pwStr2 = passwordEdit2.getText().toString();

            // Checks run in a fixed order and stop at the first failure with a single toast: first
            // entry empty, second entry empty, entries differ, shorter than 6, then the pattern.
            // Emptiness is tested on trimmed text, so input made only of spaces counts as empty.
            if (StringUtil.isEmpty(pwStr1.trim())) {
                ToastUtil.showToast("비밀번호를 입력하세요.");
                if (imm != null) {
                    //키패드 활성화
                    imm.showSoftInput(passwordEdit1, InputMethodManager.SHOW_FORCED);
                }
                return;
            }

            if (StringUtil.isEmpty(pwStr2.trim())) {
                ToastUtil.showToast("비밀번호를 재 입력하세요.");
                if (imm != null) {
                    //키패드 활성화
                    imm.showSoftInput(passwordEdit2, InputMethodManager.SHOW_FORCED);
                }
                return;
            }

            if (!pwStr1.equals(pwStr2)) {
                ToastUtil.showToast("비밀번호가 일치하지 않습니다.");
                return;
            }

            if (pwStr1.length() < 6 || pwStr2.length() < 6) {
                ToastUtil.showToast("비밀번호는 최소 6자 이상 입력해주세요.");
                return;
            }

            // Requires at least one of the listed special characters, allows only letters, digits
            // and those specials, and limits the total to 6–20 characters. For example, "abc12!"
            // matches and "abcdef" fails for lack of a special character. A 21-character entry
            // fails here even though it passed the length check above.
            String pattern ="^(?=.*[!@#$%^~*+=-])[A-Za-z\\d!@#$%^~*+=-]{6,20}$";

            if (!Pattern.matches(pattern, pwStr1)) {
                ToastUtil.showToast("비밀 번호는 총 6자리이상 그리고 영문 또는 특수문자(!@#$%^~*+=-) 1개 이상 포함되어야 합니다.");
                return;
            }


            String password = pwStr1;

            HttpContent httpContent = RequestContents.getInstance().makeSmsPWEditRequestBody(phoneNumber, authSeq, smsNum, userSeq, password);

            RequestHttpClient.getInstance().requestSmsPwEdit(httpContent, new RequestUtil.onCallbackListener<HttpSmsPwEdit>() {
                @Override
                public void onResult(HttpSmsPwEdit httpSmsPwEdit) {

                    // A null response only shows a toast, so the keyboard stays up and no dialog
                    // appears.
                    if (httpSmsPwEdit == null) {
                        LogUtil.e(LOG_TAG,"HttpSmsPwEdit = null");
                        ToastUtil.showToast("비밀번호 설정 실패");
                        return;
                    }
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(passwordEdit2.getWindowToken(),0);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(AcaActivitySmsPw.this, R.style.AlertDialog);


                    // The status string is compared with the value of ERR_OK converted to a
                    // string.
                    if (httpSmsPwEdit.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_OK.getValue()))) {
                        builder.setTitle("비밀번호 설정");
                        builder.setMessage("비밀번호가 설정 되었습니다.");

                        builder.setPositiveButton("확인", (dialogInterface, i) -> {
                            dialogInterface.dismiss();

                            // Records that the SMS step is finished before leaving. NEW_TASK with
                            // CLEAR_TASK then removes all earlier screens, including the SMS ones,
                            // so back cannot return to them.
                            AppConfigStorage.getInstance().saveSmsProcess(true);
                            Intent i3 = new Intent(AcaActivitySmsPw.this, NvActivityLogin.class);
                            i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            i3.putExtra("phoneNumber", phoneNumber);
                            i3.putExtra("password", password);
                            startActivity(i3);

                            AcaActivitySmsPw.this.finish();
                        });
                    } else {
                        builder.setTitle("비밀번호 설정");
                        // A non-OK status is parsed as an integer and mapped to a stock message.
                        // Unlike the phone screen, no message sent by the server is used here.
                        String errMessage = HttpBaseDomain.getErrorMessage(HttpBaseDomain.ERROR_TYPE.getTypeFromValue(Integer.parseInt(httpSmsPwEdit.getStatusCode())));
                        builder.setMessage(errMessage);
                        builder.setPositiveButton("확인", (dialogInterface, i) -> dialogInterface.dismiss());
                    }

                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    // The response may arrive after the activity has started finishing, and
                    // showing a dialog then would attach it to a window that is going away.
                    if (!isFinishing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onError(HttpErrorDomain httpErrorDomain) {

                }
            });
        }
    };

    View.OnClickListener passwordDeleteListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            passwordEdit1.setText("");
            if (imm != null) {
                //키패드 활성화
                imm.showSoftInput(passwordEdit1, InputMethodManager.SHOW_FORCED);
            }
        }
    };

    View.OnClickListener passwordDeleteListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            passwordEdit2.setText("");
            if (imm != null) {
                //키패드 활성화
                imm.showSoftInput(passwordEdit2, InputMethodManager.SHOW_FORCED);
            }
        }
    };



    @Override
    public void initializeView() {
        /*launch 체크 변수 초기화*/
        AppConfigStorage.getInstance().saveSmsPhoneNumber(null);
        // Clearing the stored number makes the phone screen's check for both a stored number and
        // an auth sequence fail, so it no longer redirects to code entry.
        AppConfigStorage.getInstance().saveSmsPhoneNumber(null);

        phoneNumber = getIntent().getStringExtra("phoneNumber");
        authSeq = getIntent().getStringExtra("authSeq");
        smsNum = getIntent().getStringExtra("smsNum");
        userSeq = getIntent().getStringExtra("userSeq");

        userName = getIntent().getStringExtra("userName");

        TextView t = findViewById(R.id.sms_input_password_head_text);
        // userName fills the placeholder in sms_pw_head_text.
        t.setText(getString(R.string.sms_pw_head_text,userName));


        passwordEdit1 = (EditText) findViewById(R.id.sms_input_password_center_edittext1);


        passwordEdit2 = (EditText) findViewById(R.id.sms_input_password_center_edittext2);

        ImageButton passwordDelBtn1 = (ImageButton)findViewById(R.id.sms_input_password_center_delete_btn1);
        passwordDelBtn1.setOnClickListener(passwordDeleteListener1);


        ImageButton passwordDelBtn2 = (ImageButton)findViewById(R.id.sms_input_password_center_delete_btn2);
        passwordDelBtn2.setOnClickListener(passwordDeleteListener2);


        Button passwordNextBtn = (Button) findViewById(R.id.sms_input_password_center_next_btn);
        passwordNextBtn.setOnClickListener(passwordSetBtnListener);

        fm = getSupportFragmentManager();
        //화면이 시작되면 비밀번호  입력 키패드 활성화


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Runs once, 200 ms after setup, creating imm and raising the keyboard on the
                // first field. The null check keeps it from running again.
                if (imm == null) {

                    // 키패드 활성화 코드
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(passwordEdit1, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }



    @Override
    public int getLayoutResourceId() {
        return R.layout.sms_input_password;
    }

    /**
     * Reuses the launching intent with its extras, retargeted to cls. A new intent is built only
     * when there is none, and CLEAR_TOP is set in both cases.
     */
    public Intent getIntent(Class cls) {
        Intent intent;
        if (getIntent() != null) {
            intent = getIntent();
            intent.setClass(this, cls);
        } else {
            intent = new Intent(this, cls);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
