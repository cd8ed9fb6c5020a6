/*
 * Four-digit PIN keypad screen that sets, changes, verifies or removes an app lock password kept
 * in OptionStorage. The intent extra under TYPE chooses the mode, and the SETTING mode is used
 * when the extra is absent. Each keypad tap fills or clears one of four indicator views. When the
 * fourth digit is entered, pass() dispatches on securityTYPE to verify the entry, store it or
 * remove it. Results are reported with RESULT_OK and finish(). In verification mode, pressing back
 * twice quickly logs the user out and closes the whole app.
 */
package kr.co.telvonix.nim.view.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class NvActivityPasswordSet extends NvActivityBase {
    /**
     * Intent extra key; its value must be one of the SecurityTYPE getValue() strings.
     */
    public static final String TYPE = "Type";

    //변경(CHANGED)
    //설정(SETTING)

    public enum SecurityTYPE {
        /**
         * Callers must pass these exact strings. VERIFICATION's string is "verfication", spelled
         * as shown.
         */
        CHANGED("changed"), SETTING("setting"), CANCEL("cancel"), VERIFICATION("verfication");
        private String Value = null;

        SecurityTYPE(String value) {
            this.Value = value;
        }

        public String getValue() {
            return Value;
        }
    }

    private static final String LOG_TAG = NvActivityPasswordSet.class.getSimpleName();

    @Override
    public int getLayoutResourceId() {
        return R.layout.password_main;
    }

    private TextView passwordMainText;
    private TextView passwordSubText;
    /**
     * Digits entered so far, as strings, in entry order. Its size is also the index of the next
     * indicator to fill.
     */
    private ArrayList<String> mPassword;
    private TextView[] passwordText;

    /**
     * First entry in SETTING mode, in the list's toString form. It is null until that first entry
     * is complete and is reset to null by resetPassword.
     */
    private String primaryPassword;

    private OptionStorage optionStorage;
    private SecurityTYPE securityTYPE;

    /**
     * Counts wrong entries for as long as this activity instance lives; verficationPassword sets
     * it back to zero after the fourth miss.
     */
    private int errorCount = 0;

    @Override
    public void onBackPressed() {

        // Only verification mode blocks a plain back press. Every other mode returns RESULT_OK to
        // the caller.
        if (type.equals(SecurityTYPE.VERIFICATION.getValue())) {

            // Double-press exit: a press at time t stores t and shows a toast, and a second press
            // before t + 2000 ms takes the else branch. The else-if condition is the exact
            // complement of the if.
            if (System.currentTimeMillis() > backKeyPressedTime + FINSH_INTERVAL_TIME) {
                backKeyPressedTime = System.currentTimeMillis();
                ToastUtil.showToast("'뒤로'버튼을 한번 더 누르시면 종료됩니다.");
            } else if (System.currentTimeMillis() <= backKeyPressedTime + FINSH_INTERVAL_TIME) {
                // 로그인 정보 초기화
                AppConfigStorage.getInstance().setNioLogin(null);

                NetworkMaster.getInstance().closeApplication();

                // finishAffinity exists on the Activity itself from Jelly Bean onward; older
                // versions go through the compat helper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    ActivityCompat.finishAffinity(this);
                }
            }
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    private long backKeyPressedTime = 0;
    private final long FINSH_INTERVAL_TIME = 2000;

    public String getType() {
        return type;
    }

    private String type = null;

    @Override
    public void initializeView() {

        optionStorage = OptionStorage.getInstance();
        type = getIntent().getStringExtra(NvActivityPasswordSet.TYPE);
        // A missing extra falls back to SETTING, so a plain launch creates a new password.
        if (type == null) {
            type = SecurityTYPE.SETTING.getValue();
        }

        passwordMainText = (TextView) findViewById(R.id.password_main_text);
        passwordSubText = (TextView) findViewById(R.id.password_sub_text);

        if (type.equals(SecurityTYPE.SETTING.getValue())) {
            passwordSubText.setText("암호를 입력 해주세요.");
            securityTYPE = SecurityTYPE.SETTING;
        } else if (type.equals(SecurityTYPE.CHANGED.getValue())) {
            passwordSubText.setText("기존 암호를 입력 해주세요.");
            securityTYPE = SecurityTYPE.CHANGED;
        } else if (type.equals(SecurityTYPE.CANCEL.getValue())) {
            passwordSubText.setText("암호를 입력 해주세요.");
            securityTYPE = SecurityTYPE.CANCEL;
        } else if (type.equals(SecurityTYPE.VERIFICATION.getValue())) {
            passwordSubText.setText("암호를 입력 해주세요.");
            securityTYPE = SecurityTYPE.VERIFICATION;
        }

        mPassword = new ArrayList<String>();
        // The array length comes from passwordRes, which has four ids, so a complete entry is four
        // digits.
        passwordText = new TextView[passwordRes.length];
        passwordTextInit();

        for (int i : numberRes) {
            // One shared listener serves every key and tells them apart by view tag.
            findViewById(i).setOnClickListener(numClickListener);
        }
    }

    private int[] passwordRes = {R.id.password_text1, R.id.password_text2, R.id.password_text3, R.id.password_text4};
    private int[] numberRes = {R.id.password_back, R.id.password_reset, R.id.password_num0, R.id.password_num1, R.id.password_num2,
            R.id.password_num3, R.id.password_num4, R.id.password_num5, R.id.password_num6, R.id.password_num7,
            R.id.password_num8, R.id.password_num9};

    /**
     * On the first call the array slots are null, so the views are looked up. Later calls clear
     * their text instead. In both cases every indicator is set to the empty drawable.
     */
    public void passwordTextInit() {
        for (int i = 0; i < passwordRes.length; i++) {
            if (passwordText[i] == null) {
                passwordText[i] = (TextView) findViewById(passwordRes[i]);
            } else {
                passwordText[i].setText(null);
            }
            passwordText[i].setBackgroundResource(R.drawable.ic_password_no);
        }
    }

    private View.OnClickListener numClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tag "b" deletes the last digit. After the removal, size() equals the removed slot's
            // index. For example, with three digits, size drops to 2 and passwordText[2] is reset.
            if (v.getTag().equals("b")) {
                if (mPassword.size() > 0) {
                    mPassword.remove(mPassword.size() - 1);
                    passwordText[mPassword.size()].setBackgroundResource(R.drawable.ic_password_no);
                }
            } else if (v.getTag().equals("c")) {
                // Tag "c" clears every indicator and the whole entry.
                for (int i = 0; i < passwordText.length; i++) {
                    passwordText[i].setBackgroundResource(R.drawable.ic_password_no);
                }
                mPassword.clear();
            } else {
                // Any other tag is taken as a digit. Once four digits are held, further taps are
                // ignored; this also covers the moment before a posted reset has run.
                if (mPassword.size() < passwordText.length) {
                    String nunber = String.valueOf(v.getTag());
                    passwordText[mPassword.size()].setBackgroundResource(R.drawable.ic_password_ok);
                    mPassword.add(nunber);

                    if (mPassword.size() >= passwordText.length) {
                        pass();
                    }
                }
            }
        }
    };

    private void pass() {

        // Runs only when the entry is full, and compares the list's toString form, for example
        // "[1, 2, 3, 4]", with stored values.
        switch (securityTYPE) {
            case SETTING:
                if (primaryPassword == null) {
                    oneMorePassword();
                } else {
                    savePassword();
                }
                break;
            case CHANGED:
                if (verficationPassword()) {
                    // The mode switches to SETTING before the reset is posted, so the reset shows
                    // the new-password prompt and the next two entries set a new password.
                    securityTYPE = SecurityTYPE.SETTING;
                    resetPassword("암호를 변경하세요.");
                } else {
                    resetPassword("암호가 틀렸습니다.");
                }
                break;
            case VERIFICATION:
                if (verficationPassword()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    resetPassword("암호가 틀렸습니다.");
                }
                break;
            case CANCEL:
                if (verficationPassword()) {
                    cancelPassword();
                } else {
                    resetPassword("암호가 틀렸습니다.");
                }
                break;
        }
    }

    public void oneMorePassword() {
        // The background thread only posts the work back to the UI thread. The fields therefore
        // change on the main thread after the current click handler returns.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        primaryPassword = mPassword.toString();
                        mPassword.clear();
                        passwordSubText.setText("암호를 재입력 해주세요.");
                        passwordTextInit();
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public void savePassword() {
        // A mismatch clears primaryPassword through resetPassword, so the user starts again from
        // the first entry.
        if (primaryPassword.equals(mPassword.toString())) {
            optionStorage.setPassword(mPassword.toString());
            optionStorage.setPasswordSet(true);
            ToastUtil.showToast("암호가 저장되었습니다.");
            setResult(RESULT_OK);
            finish();
        } else {
            resetPassword("암호가 틀렸습니다. 다시 설정하세요.");
        }
    }

    public void resetPassword(final String message) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(message);
                        mPassword.clear();
                        primaryPassword = null;
                        // Only CHANGED mode, where the old password has not yet been confirmed,
                        // asks for the existing password again.
                        if (securityTYPE == SecurityTYPE.CHANGED) {
                            passwordSubText.setText("기존 암호를 입력 해주세요.");
                        } else {
                            passwordSubText.setText("암호를 입력 해주세요.");
                        }
                        passwordTextInit();
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public boolean verficationPassword() {
        // The stored password is compared with the entry in the same list-string form that
        // savePassword writes.
        if (OptionStorage.getInstance().getPassword().equals(mPassword.toString())) {
            return true;
        } else {
            errorCount++;
            // The fourth wrong entry makes errorCount 4, which exceeds 3. It then resets to zero
            // and triggers the lockout action.
            if (errorCount > 3) {
                errorCount = 0;
                ToastUtil.showToast("암호 3회 이상 잘못 입력하셨습니다.");

                if (securityTYPE == SecurityTYPE.VERIFICATION) {
                    // In verification mode the activity stays open and the home screen is launched
                    // over it. In other modes the screen ends with RESULT_OK.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT
                            | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
            // After a lockout, false is still returned, so pass() also posts a resetPassword for
            // the same entry.
            return false;
        }
    }

    public void cancelPassword() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the stored password and turns off the password-set flag before
                        // reporting RESULT_OK.
                        optionStorage.setPassword(null);
                        optionStorage.setPasswordSet(false);
                        ToastUtil.showToast("암호가 해제 되었습니다.");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
