/*
 * Handles the SMS code step of phone verification. It takes the phone number and an auth sequence
 * from the previous screen, saves both to AppConfigStorage, and lets the user type the code. A
 * 181-second CountDownTimer shows the remaining time and then reveals the resend and change-number
 * links. Submitting calls requestSmsCertification, which on success stores the login id and opens
 * AcaActivitySmsPw; on failure it shows a dialog that counts wrong codes and closes the screen
 * after the fifth. Resend calls requestSmsPhoneNumber, which replaces authSeq, and changing the
 * number or pressing back clears the stored number and sequence.
 */
package kr.co.telvonix.nim.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.api.client.http.HttpContent;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.sms.HttpSmsCertification;
import kr.co.telvonix.network.http.aca.sms.HttpSmsRequest;
import kr.co.telvonix.network.http.domain.HttpBaseDomain;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

/**
 * 사용자 인증을 처리하는 클래스입니다.
 */
public class AcaActivitySmsCertification extends NvActivityBase {

    /**
     * authSeq is replaced after a successful resend, and both values go into every certification
     * request body.
     */
    private String authSeq, phoneNumber;
    /**
     * Stays null until the 200 ms delayed task in initializeView runs, which is why every keyboard
     * call checks it first.
     */
    private InputMethodManager imm;
    private RelativeLayout countLayout, footLayout;
    /**
     * Counts only responses with the ERR_PAB_SMS_NUM status, and initializeView resets it to 0.
     */
    private int errCount;
    private TextView headText, countText, resendText, resetNumberText;
    private ImageButton editDeleteBtn;
    private Button nextBtn;
    private EditText certificationEditText;
    /**
     * Started in initializeView and cancelled in onDestroy, so ticks stop touching views once the
     * activity is gone.
     */
    private CountDownTimer reLoadText;

    View.OnClickListener editDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the typed code and reopens the keyboard, if the input manager has been
            // obtained yet.
            certificationEditText.setText("");
            if(imm != null) {
                imm.showSoftInput(certificationEditText, InputMethodManager.SHOW_FORCED);
            }
        }
    };

    View.OnClickListener resendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(imm != null) {
                imm.hideSoftInputFromWindow(certificationEditText.getWindowToken(), 0);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(AcaActivitySmsCertification.this, R.style.AlertDialog);
            builder.setTitle("전화번호 인증");
            builder.setMessage("위 번호로 SMS 인증번호를 재 발송합니다.");
            builder.setPositiveButton("확인", (dialog, which) -> {
                dialog.dismiss();
                // Both buttons stay disabled while the resend request is in flight.
                // requestSmsPhoneNumber re-enables them on every result and error path.
                editDeleteBtn.setEnabled(false);
                nextBtn.setEnabled(false);
                requestSmsPhoneNumber(phoneNumber);
            });
            builder.setNegativeButton("취소", (dialog, which) -> dialog.dismiss());
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    View.OnClickListener resetPhoneNumberListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /**
             * 클릭시 SMS 전화번호 입력 화면으로 돌아갑니다.
             */
            AppConfigStorage.getInstance().saveSmsPhoneNumber(null);
            AppConfigStorage.getInstance().saveSmsAuthSeq(null);

            Intent intent = new Intent(AcaActivitySmsCertification.this, AcaActivitySmsPhone.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if AcaActivitySmsPhone is already in the back stack,
            // the activities above it are finished, this one included, and the phone screen comes
            // to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    View.OnClickListener nextBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String smsNum = certificationEditText.getText().toString();

            // An empty field only gives a toast and sends no request. No length or digit check is
            // made here.
            if(StringUtil.isEmpty(smsNum)) {
                ToastUtil.showToast("인증번호를 입력하세요.");

            } else {
                requestSmsCertification(smsNum);
            }
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.sms_input_certification;
    }

    @Override
    public void initializeView() {
        errCount = 0;
        // 이전 액티비티에서 전화번호와 인증시퀀스 추출
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        authSeq = getIntent().getStringExtra("authSeq");

        // Persisted right away so the stored values match what this screen sends. The
        // change-number and back paths clear them again.
        AppConfigStorage.getInstance().saveSmsPhoneNumber(phoneNumber);
        AppConfigStorage.getInstance().saveSmsAuthSeq(authSeq);

        headText = findViewById(R.id.sms_input_certification_head_text);

        editDeleteBtn = findViewById(R.id.sms_input_certification_center_delete_btn);
        nextBtn = findViewById(R.id.sms_input_certification_center_next_btn);
        certificationEditText = findViewById(R.id.sms_input_certification_center_edittext);

        countLayout = findViewById(R.id.sms_input_certification_count_layout);
        countText = findViewById(R.id.sms_input_certification_count_text);

        footLayout = findViewById(R.id.sms_input_certification_foot_layout);
        resendText = findViewById(R.id.sms_input_certification_foot_resend_text);
        resetNumberText = findViewById(R.id.sms_input_certification_foot_phone_number_edit_text);

        // Both footers start hidden. The timer's first tick shows the countdown, and onFinish
        // swaps it for the resend links.
        footLayout.setVisibility(View.GONE);
        countLayout.setVisibility(View.GONE);

        // 사용자가 이전 화면에서 입력한 전화번호를 보여줌
        headText.setText(getString(R.string.sms_certification_head_text, phoneNumber));

        editDeleteBtn.setOnClickListener(editDeleteClickListener);
        resendText.setOnClickListener(resendListener);
        resetNumberText.setOnClickListener(resetPhoneNumberListener);
        nextBtn.setOnClickListener(nextBtnClickListener);

        // 200ms 후에 키패드를 보여줌
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // imm gets its value only here, and the null check means the keyboard is shown
                // only the first time this task runs.
                if(imm == null) {
                    imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(certificationEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);

        /**
         * 남은 시간을 보여주고, 카운트다운이 끝나면 재발송 화면을 보여줌
         */
        reLoadText = new CountDownTimer(181000, 1000) {

            // Ticks every 1000 ms over 181000 ms. Each tick also re-hides the footer while the
            // countdown shows.
            @Override
            public void onTick(long millisUntilFinished) {
                countLayout.setVisibility(View.VISIBLE);
                footLayout.setVisibility(View.GONE);

                // Shows whole seconds left minus one. For example, with 60500 ms left, 60500/1000
                // = 60 and the text gets 59.
                countText.setText(getString(R.string.sms_certification_count_text, (millisUntilFinished/1000) - 1));
            }

            @Override
            public void onFinish() {
                // When time runs out, the count is hidden and the resend and change-number links
                // appear. The code field and next button stay usable.
                countLayout.setVisibility(View.GONE);
                footLayout.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Sends the number, the current authSeq and the typed code. The callback below drives every
     * screen change that follows.
     */
    public void requestSmsCertification(String smsNum) {

        HttpContent content = RequestContents.getInstance().makeSmsCertificationRequestBody(phoneNumber, authSeq, smsNum);

        RequestHttpClient.getInstance().requestSmsCertification(
            content, new RequestUtil.onCallbackListener<HttpSmsCertification>() {

                @Override
                public void onResult(HttpSmsCertification responseData) {

                    if (responseData != null) {
                        if(imm != null) {
                            imm.hideSoftInputFromWindow(certificationEditText.getWindowToken(), 0);
                        }

                        // Status codes arrive as strings, so the ERR_OK enum value is turned into
                        // a string before the comparison.
                        if(responseData.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_OK.getValue()))) {

                            // 성공시 다음 액티비티에서 필요한 정보를 인텐트로 전달함
                            AppConfigStorage.getInstance().saveLoginId(phoneNumber);
                            // The next screen receives the number, the auth sequence, the code
                            // just accepted, and the user fields from the response.
                            Intent intent = new Intent(AcaActivitySmsCertification.this, AcaActivitySmsPw.class);
                            intent.putExtra("phoneNumber", phoneNumber);
                            intent.putExtra("authSeq", authSeq);

                            intent.putExtra("smsNum", smsNum);
                            intent.putExtra("userSeq", responseData.getUserSEQ());
                            intent.putExtra("userName", responseData.getUserName());

                            // CLEAR_TOP finishes any activities above AcaActivitySmsPw if it is
                            // already in the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AcaActivitySmsCertification.this, R.style.AlertDialog);
                            builder.setTitle("인증 오류");

                            // 인증번호 불일치 횟수를 세어 메시지에 보여줌
                            if(responseData.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_PAB_SMS_NUM.getValue()))) {
                                // Example: the third wrong code makes errCount 3, and the message
                                // ends with "(3회)".
                                errCount++;
                                builder.setMessage("인증번호가 일치하지 않습니다."+"(" + errCount+"회" + ")");
                            } else if(StringUtil.isNotEmpty(responseData.getErrorMessage())) {
                                builder.setMessage(responseData.getErrorMessage());
                            } else {
                                // Used when the server gives no message: the numeric status is
                                // parsed and mapped to a built-in message. A non-numeric status
                                // makes Integer.parseInt throw NumberFormatException.
                                builder.setMessage(HttpBaseDomain.getErrorMessage(
                                    HttpBaseDomain.ERROR_TYPE.getTypeFromValue(Integer.parseInt(responseData.getStatusCode()))));
                            }

                            builder.setPositiveButton("확인", (dialog, which) -> {
                                /**
                                 * 인증번호 불일치가 5회 이상이면 저장된 전화번호를 지우고
                                 * 화면을 종료함
                                 */
                                dialog.dismiss();
                                // Checked when the dialog is confirmed, not when it appears. After
                                // the fifth mismatch errCount is 5, which passes > 4, so the
                                // stored number is cleared and the activity finishes. Other errors
                                // just close the dialog.
                                if (responseData.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_PAB_SMS_NUM.getValue()))
                                            && errCount > 4) {

                                    AppConfigStorage.getInstance().saveSmsPhoneNumber(null);
                                    finish();
                                }
                            });
                            builder.setCancelable(true);
                            AlertDialog dialog = builder.create();
                            // Skips the dialog if the activity is already closing, since the
                            // response can arrive after finish.
                            if (!AcaActivitySmsCertification.this.isFinishing()) {

                                dialog.show();
                            }
                        }
                    }else {
                        LogUtil.e(LOG_TAG, "HttpSmsCertification = null");
                        ToastUtil.showToast("인증번호 확인 실패");
                    }
                }

                @Override
                public void onError(HttpErrorDomain httpErrorDomain) {
                }
            }
        );
    }

    // SMS 메시지 인증번호 재발송
    public void requestSmsPhoneNumber(String phoneNumber) {

        // Resends to the number held by this screen. On success the new sequence replaces authSeq
        // both in storage and in the field, so the next certification request carries it.
        HttpContent content = RequestContents.getInstance().makeSmsPhoneNumberRequestBody(phoneNumber);

        RequestHttpClient.getInstance().requestSmsPhoneNumber(
                content, new RequestUtil.onCallbackListener<HttpSmsRequest>() {
                    @Override
                    public void onResult(HttpSmsRequest responseData) {

                        if (responseData != null) {

                            if(responseData.getStatusCode().equals(String.valueOf(HttpBaseDomain.ERROR_TYPE.ERR_OK.getValue()))) {

                                // 성공시 새 인증시퀀스를 저장함
                                AppConfigStorage.getInstance().saveSmsAuthSeq(responseData.getAuthSEQ());
                                authSeq = responseData.getAuthSEQ();

                            } else {
                                if(StringUtil.isNotEmpty(responseData.getErrorMessage())) {
                                    ToastUtil.showToast(responseData.getErrorMessage());

                                } else {
                                    // Same fallback as in the certification dialog: a non-numeric
                                    // status code would make parseInt throw.
                                    ToastUtil.showToast(HttpBaseDomain.getErrorMessage(
                                            HttpBaseDomain.ERROR_TYPE.getTypeFromValue(Integer.parseInt(responseData.getStatusCode()))));
                                }
                            }
                        } else {
                            LogUtil.e(LOG_TAG, "HttpSmsRequest = null");
                            ToastUtil.showToast("인증번호 요청 실패");
                        }
                        // Re-enabled after every onResult outcome, including a null response,
                        // undoing the disabling done in resendListener.
                        editDeleteBtn.setEnabled(true);
                        nextBtn.setEnabled(true);
                    }

                    @Override
                    public void onError(HttpErrorDomain httpErrorDomain) {
                        // Also re-enabled on a transport error, so the buttons do not stay
                        // disabled.
                        editDeleteBtn.setEnabled(true);
                        nextBtn.setEnabled(true);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initializeView created the timer.
        if (reLoadText != null) {
            reLoadText.cancel();
        }
    }

    /**
     * Reuses the intent that started this activity when there is one, so its extras go along,
     * retargets it to targetClass and sets CLEAR_TOP. A fresh intent is built only when
     * getIntent() returns null.
     */
    public Intent getIntent(Class targetClass) {
        Intent intent = getIntent() != null ? getIntent() : new Intent(this, targetClass);
        intent.setClass(this, targetClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onBackPressed() {

        // Back clears the stored number and sequence before the default back handling closes the
        // screen.
        AppConfigStorage.getInstance().saveSmsPhoneNumber(null);
        AppConfigStorage.getInstance().saveSmsAuthSeq(null);
        super.onBackPressed();
    }
}
