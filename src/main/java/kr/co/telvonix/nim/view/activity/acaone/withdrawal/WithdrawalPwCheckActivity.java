/*
 * Asks the user to re-enter their account password before the membership withdrawal can continue.
 * initializeView shows the stored login id and wires every listener. A text watcher keeps the hint
 * text, the next button and the clear button in step with whether the field is empty. onClick
 * toggles masking, clears the field, or compares the typed text with the stored password and
 * either opens WithdrawalLastActivity or shows a toast and brings the keyboard back. onResume
 * empties the field, which through the watcher puts the screen back into its disabled state.
 */
package kr.co.telvonix.nim.view.activity.acaone.withdrawal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.MyPasswordTransformationMethod;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class WithdrawalPwCheckActivity extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener, View.OnClickListener, View.OnFocusChangeListener {

    private static final String LOG_TAG = WithdrawalPwCheckActivity.class.getSimpleName();
    private EditText pwEdit;
    private TextView pwUnderText;
    private InputMethodManager imm;
    private Button nextBtn;
    private Button cancelBtn;

    /**
     * Filled from AcaStorage in initializeView, which reads loginId from it at once, so an auth
     * object must already be stored when this screen opens.
     */
    private AcaOneAuth acaOneAuth = null;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // Only logout service responses are routed to this listener; errors for them arrive in
        // error() and are shown as a toast.
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT);
    }

    @Override
    public void resData(ResponseResult response) {
    }

    @Override
    public void error(NioError error) {
        ToastUtil.showToast(error.getErrorMessage());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_withdrawal_pw_check;
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }
    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public void initializeView() {
        setTitle(getString(R.string.withdrawal_membership));

        acaOneAuth = AcaStorage.getInstance().getAcaOneAuth();
        ((TextView)findViewById(R.id.acaone_id_text)).setText(acaOneAuth.loginId);

        pwEdit = (EditText)findViewById(R.id.acaone_pw_edit);
        pwEdit.setTransformationMethod(new MyPasswordTransformationMethod());
        pwEdit.setOnFocusChangeListener(this);
        pwUnderText = (TextView)findViewById(R.id.acaone_pw_undertext);
        nextBtn = (Button)findViewById(R.id.pw_check_next_btn);
        nextBtn.setOnClickListener(this);
        cancelBtn = (Button)findViewById(R.id.pw_check_cancel_btn);
        cancelBtn.setOnClickListener(this);

        // The watcher is the only thing that enables nextBtn, so the button's state always follows
        // the field's content.
        pwEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field shows the hint below it, disables next and hides the clear
                // button; typing "a" reverses all three.
                if(pwEdit.getText().toString().isEmpty()) {
                    pwUnderText.setVisibility(View.VISIBLE);
                    nextBtn.setEnabled(false);
                    findViewById(R.id.acaone_pw_clear_btn).setVisibility(View.GONE);
                } else {
                    pwUnderText.setVisibility(View.GONE);
                    nextBtn.setEnabled(true);
                    findViewById(R.id.acaone_pw_clear_btn).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        findViewById(R.id.acaone_pw_onoff).setOnClickListener(this);
        findViewById(R.id.acaone_pw_clear_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the field on every resume, for example after coming back from the last
        // withdrawal screen, fires onTextChanged, so next is disabled and the hint shown again.
        pwEdit.setText("");
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public String getRightBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    // Only the left (back) title button acts; it closes this screen.
                    finish();
                } else if (type == NvViewTitle.TYPE.RIGHT) {

                }
            }
            @Override
            public void onSearch(TextView search) { }
        };
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.acaone_pw_onoff) {
            // The current transformation method is the toggle state: masked switches to plain
            // single-line text and the "on" icon, anything else switches back to masked and the
            // "off" icon.
            if(this.pwEdit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                ((ImageView)findViewById(R.id.acaone_pw_onoff_image)).setBackgroundResource(R.drawable.pw_on);
                pwEdit.setTransformationMethod(new SingleLineTransformationMethod());
            } else {
                ((ImageView)findViewById(R.id.acaone_pw_onoff_image)).setBackgroundResource(R.drawable.pw_off);
                pwEdit.setTransformationMethod(new MyPasswordTransformationMethod());
            }
            // Replacing the transformation method moves the caret, so it is put back after the
            // last character to let typing continue at the end.
            pwEdit.setSelection(pwEdit.getText().length());
        } else if(view.getId() == R.id.acaone_pw_clear_btn) {
            pwEdit.setText("");
        } else if(view.getId() == R.id.pw_check_next_btn) {
            String tmpPw = AcaStorage.getInstance().getAcaOnePW();
            // Exact string comparison with the password kept in AcaStorage, with no trimming, so
            // "abc " does not match "abc".
            if(pwEdit.getText().toString().equals(tmpPw)) {
                startActivity(new Intent(getActivity(), WithdrawalLastActivity.class));
            } else {
                ToastUtil.showToast(getString(R.string.nomatch_pw));
                pwEdit.requestFocus();
                // The keyboard is shown 200 ms after requesting focus; the InputMethodManager is
                // fetched on first use and cached in imm for later attempts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(imm == null) {
                            imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        }
                        imm.showSoftInput(pwEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 200);
            }
        } else if(view.getId() == R.id.pw_check_cancel_btn) {
            finish();
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The underline under the password field is black while it has focus and acaone_color7
        // otherwise.
        if(view.getId() == R.id.acaone_pw_edit) {
            if(b) {
                findViewById(R.id.acaone_pw_underline).setBackgroundColor(getResources().getColor(R.color.black));
            } else {
                findViewById(R.id.acaone_pw_underline).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
            }
        }
    }
}
