/*
 * Collects and validates the user's mobile number, asks the server to send an SMS verification
 * code, and then hands off to AcaActivitySmsCertification. initializeView binds the views and does
 * one of two things: it resumes a pending verification stored in AppConfigStorage, or it tries to
 * prefill the number from the SIM line number. When the phone permission is not yet granted,
 * onRequestPermissionsResult finishes that prefill. The next button validates the number with
 * checkPhoneNumber, asks for confirmation in a dialog, disables input and calls
 * requestSmsPhoneNumber. That method's callback either opens the certification screen or shows an
 * error, and in both cases re-enables the buttons.
 */
package kr.co.telvonix.nim.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.api.client.http.HttpContent;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.sms.HttpSmsRequest;
import kr.co.telvonix.network.http.domain.HttpBaseDomain;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class AcaActivitySmsPhone extends NvActivityBase {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so both
     * places must use this same value.
     */
    public static final int PHONE_PERMISION = 29713;
    private Button nextBtn;
    private ImageButton editDeleteBtn;
    private RelativeLayout whatBtn;
    private EditText phoneNumberEditText;
    /**
     * Assigned only in the delayed runnable that runs after the phone permission is granted. Until
     * then, every null check on it skips the keyboard calls.
     */
    private InputMethodManager imm;



    View.OnClickListener whatBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens a guide page through an ACTION_VIEW intent. The exception is swallowed, so on
            // a device with no app that can handle the intent the tap does nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://app-guide.example"));
                startActivity(intent);
            } catch (Exception e) {
            }

        }
    };


    View.OnClickListener editDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clears the number and, once imm exists, forces the keyboard back up for retyping.
            phoneNumberEditText.setText("");
            if (imm != null) {
                //키패드 활성화
                imm.showSoftInput(phoneNumberEditText, InputMethodManager.SHOW_FORCED);
            }
        }
    };


    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (imm != null) {
                //키패드 비활성화
                imm.hideSoftInputFromWindow(phoneNumberEditText.getWindowToken(), 0);
            }

            String phoneNumber = phoneNumberEditText.getText().toString();
            // A valid number gets a confirmation dialog with a request button, and an invalid one
            // gets a single-button error dialog. Both paths share the cancelable and show steps at
            // the end.
            boolean chkPhoneNumber = checkPhoneNumber(phoneNumber);

            AlertDialog.Builder builder = new AlertDialog.Builder(AcaActivitySmsPhone.this, R.style.AlertDialog);

            if (chkPhoneNumber) {
                String msgSt = "학원에서 학원친구 설치 안내 문자(URL)를 받으셔야만 자녀의 수강 정보를 확인 하실 수 있습니다.\n\n설치 안내 문자가 없으신 경우 학원에 요청하세요.";
                Spannable spannable = new SpannableString(msgSt);
                // ~ 까지
                int beginIndex=5;
                // Colors the text from offset 5 up to the length of the quoted prefix. endIndex is
                // measured on a literal copy of the start of msgSt, so editing msgSt without
                // editing these literals shifts or breaks the highlighted range.
                int endIndex="학원에서 학원친구 설치 안내 문자(URL)를 ".length();
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AcaActivitySmsPhone.this, R.color.attendance_absence)), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                //~ 부터
                beginIndex="학원에서 학원친구 설치 안내 문자(URL)를 받으셔야만 ".length();
                // The second highlight runs from the end of the shorter prefix to the end of the
                // longer one, covering only the words between them. SPAN_EXCLUSIVE_EXCLUSIVE keeps
                // the span from growing if text is inserted at its edges.
                endIndex="학원에서 학원친구 설치 안내 문자(URL)를 받으셔야만 자녀의 수강 정보를 확인 ".length();
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AcaActivitySmsPhone.this, R.color.attendance_absence)), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                builder.setTitle("전화번호 인증");
                builder.setMessage(TextUtils.concat(spannable));

                builder.setPositiveButton("인증요청", (dialogInterface, i) -> {
                    dialogInterface.dismiss();

                    // Both buttons are disabled before the network call, so another tap cannot
                    // send a duplicate request. onResult in requestSmsPhoneNumber enables them
                    // again.
                    editDeleteBtn.setEnabled(false);
                    nextBtn.setEnabled(false);
                    //인증요청
                    requestSmsPhoneNumber(phoneNumber);
                });

                builder.setNegativeButton("닫기", (dialogInterface, i) -> dialogInterface.dismiss());
            } else {
                builder.setTitle("전화번호 오류");
                builder.setMessage("전화번호 형식이 올바르지 않습니다. 다시 입력해 주세요.");
                builder.setPositiveButton("확인", (dialogInterface, i) -> dialogInterface.dismiss());
            }

            // Because the dialog is cancelable, back or an outside tap closes it like the close
            // button, without sending anything.
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };


    @Override
    public void initializeView() {

        // A stored number together with a stored auth sequence means a verification was already
        // requested, so the user is forwarded straight to the code-entry screen with both values.
        // AcaActivitySmsPw clears the stored number, which stops this redirect afterwards. There
        // is no return here, so the view setup below still runs.
        if (AppConfigStorage.getInstance().getSmsPhoneNumber() != null && AppConfigStorage.getInstance().getSmsAuthSeq() != null) {

            Intent intent = new Intent(AcaActivitySmsPhone.this, AcaActivitySmsCertification.class);
            intent.putExtra("phoneNumber", AppConfigStorage.getInstance().getSmsPhoneNumber());
            intent.putExtra("authSeq", AppConfigStorage.getInstance().getSmsAuthSeq());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        editDeleteBtn = (ImageButton) findViewById(R.id.sms_input_phone_number_center_delete_btn);
        editDeleteBtn.setOnClickListener(editDeleteClickListener);

        nextBtn = (Button) findViewById(R.id.sms_input_phone_number_center_next_btn);
        nextBtn.setOnClickListener(nextClickListener);

        phoneNumberEditText = (EditText) findViewById(R.id.sms_input_phone_number_center_edittext);


        whatBtn = (RelativeLayout) findViewById(R.id.sms_input_phone_number_what_btn);
        whatBtn.setOnClickListener(whatBtnClickListener);


        // On API 30 and later, the line number is read under READ_PHONE_NUMBERS instead of the
        // READ_PHONE_STATE default set where the field is declared.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            phonePermission = Manifest.permission.READ_PHONE_NUMBERS;
        }

        // Without the permission, a request is made and prefill waits for
        // onRequestPermissionsResult. With it, the number is read at once.
        if (ContextCompat.checkSelfPermission(this, phonePermission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{phonePermission},PHONE_PERMISION);
        } else {
            TelephonyManager tMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

            String phoneStr = "";

            // getLine1Number may throw SecurityException. It is ignored, and phoneStr stays empty,
            // so no prefill happens.
            try {
                phoneStr = tMgr.getLine1Number();
            } catch (SecurityException ex) {

            }

            if (StringUtil.isNotEmpty(phoneStr)) {
                // Keeps at most the last 10 characters and prepends 0. For example,
                // "+821012345678" (13 chars) keeps "1012345678" and becomes "01012345678". Because
                // of Math.max, a shorter string such as "12345" is kept whole and becomes
                // "012345".
                String phone = phoneStr.substring(Math.max(0, phoneStr.length() - 10), phoneStr.length());
                phoneNumberEditText.setText("0" + phone);
            }
        }
    }

    /**
     * Field initializer, so this default is set when the activity object is constructed, before
     * initializeView may replace it.
     */
    String phonePermission = Manifest.permission.READ_PHONE_STATE;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Prefill and the keyboard happen only when the first result is granted. A denial, or
            // a cancelled request with empty arrays, leaves the field empty and imm null.
            case PHONE_PERMISION: {
                // If request is cancelled, the result arrays are empty.
                // 권한을 허용했다면

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    TelephonyManager tMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

                    String phoneStr = "";

                    try {
                        phoneStr = tMgr.getLine1Number();
                    } catch (SecurityException ex) {

                    }

                    if (StringUtil.isNotEmpty(phoneStr)) {
                        // Applies the same last-10-characters-plus-leading-0 rule as
                        // initializeView, so the two copies must stay in step.
                        String phone = phoneStr.substring(Math.max(0, phoneStr.length() - 10), phoneStr.length());
                        phoneNumberEditText.setText("0" + phone);
                    }


                    // Focus is requested first, and the keyboard is shown 200 ms later through a
                    // Handler on the main thread, which gives the focus change time to apply
                    // before showSoftInput.
                    phoneNumberEditText.requestFocus();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // This is the only place in the class that assigns imm, and the null
                            // check means it is created once.
                            if (imm == null) {
                                // 키패드 활성화 코드
                                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(phoneNumberEditText, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    }, 200);
                }
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtil.e(LOG_TAG, "onDestroy() == ");
    }

    /**
     * Sends the number to the server. The response arrives in onResult, which on an OK status
     * opens the certification screen with the number and the authSeq returned by the server.
     */
    public void requestSmsPhoneNumber(String phoneNumber) {
        HttpContent httpContent = RequestContents.getInstance().makeSmsPhoneNumberRequestBody(phoneNumber);

        RequestHttpClient.getInstance().requestSmsPhoneNumber(httpContent, new RequestUtil.onCallbackListener<HttpSmsRequest>() {
            @Override
            public void onResult(HttpSmsRequest httpSmsRequest) {
                if (httpSmsRequest != null) {


                    LogUtil.e(LOG_TAG, httpSmsRequest.toString());

                    // Status codes arrive as strings, so the integer value of ERR_OK is converted
                    // to a string for the comparison.
                    if (httpSmsRequest.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_OK.getValue()))) {
                        Intent intent = new Intent(AcaActivitySmsPhone.this, AcaActivitySmsCertification.class);
                        intent.putExtra("phoneNumber", phoneNumber);
                        intent.putExtra("authSeq", httpSmsRequest.getAuthSEQ());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {

                        // A message supplied by the server is shown first. Otherwise the status
                        // code is parsed as an integer and mapped to a stock message through
                        // HttpBaseDomain.
                        if (StringUtil.isNotEmpty(httpSmsRequest.getErrorMessage())) {
                            ToastUtil.showToast(httpSmsRequest.getErrorMessage());
                        } else {
                            ToastUtil.showToast(HttpBaseDomain.getErrorMessage(HttpBaseDomain.ERROR_TYPE.getTypeFromValue(Integer.parseInt(httpSmsRequest.getStatusCode()))));
                        }
                    }
                } else {

                    LogUtil.e(LOG_TAG, "HttpSmsRequest = null");
                    ToastUtil.showToast("인증번호 요청 실패");
                }

                // Reached for an OK status, an error status and a null response alike, undoing the
                // disabling done before the request.
                editDeleteBtn.setEnabled(true);
                nextBtn.setEnabled(true);
            }

            @Override
            public void onError(HttpErrorDomain httpErrorDomain) {

            }
        });
    }

    /**
     * Accepts numbers of at least 10 characters that start with "01", plus two fixed numbers
     * starting with "07" that pass only by exact match. For example, "0101234567" passes,
     * "0212345678" fails on its prefix and "010123" fails on length. Checking the length first
     * also keeps substring(0, 2) in range.
     */
    public boolean checkPhoneNumber(String phoneNumber) {

        if (phoneNumber.length() < 10) {
            return false;
        }

        String startString = phoneNumber.substring(0, 2);

        //pass 용 전화번호
        if (phoneNumber.equals("07000000001")) {
            return true;
        }

        if (phoneNumber.equals("07000000002")) {
            return true;
        }

        return startString.equals("01");
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.sms_input_phone_number;
    }

    /**
     * Reuses the intent that started this activity, retargeted to cls, so its extras carry over. A
     * new intent is built only when there is none, and CLEAR_TOP is set in both cases.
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
