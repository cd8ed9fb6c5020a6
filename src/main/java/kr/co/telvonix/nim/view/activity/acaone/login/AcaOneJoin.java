/*
 * Drives the account sign-up screen shown after SMS phone verification, using the verification
 * result passed in through the launching Intent. With a result code of 0 it wires up a form of
 * name, ID, two password fields and four consent checkboxes. With 301 it instead shows the ID
 * already tied to the phone and a button to go to login. Every text change and required-checkbox
 * toggle re-runs `joinable()` to enable or disable the sign-up button. Pressing that button sends
 * the form as URL-encoded parameters through `RequestHttpClient` and shows either an error dialog
 * or a success panel.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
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
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.acaone.AcaOneCreateID;
import kr.co.telvonix.network.http.acaone.AcaOneError;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthCheck;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.MyPasswordTransformationMethod;
import kr.co.telvonix.nim.view.base.NvActivityBase;

/**
 * Activity that also acts as its own click and focus listener for every wired view, and as an
 * `OnActivityPacketResultListener` whose packet callbacks do nothing here. The form fields below
 * are assigned only when the verification result code is 0, so only code reachable from that
 * layout may touch them.
 */
public class AcaOneJoin extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener, View.OnFocusChangeListener {

    private EditText nameEdit;
    private TextView nameUnderText;
    private EditText idEdit;
    private TextView idUnderText;
    private EditText pw1Edit;
    private TextView pw1UnderText;
    private EditText pw2Edit;
    private TextView pw2UnderText;

    private CheckBox checkBoxAll;
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;

    /**
     * Verification result read from the launching Intent; its `resCode` picks which layout
     * `initializeView` shows.
     */
    private AcaOneSmsAuthCheck acaOneSmsAuthCheck;
    /**
     * User details carried inside the verification result; may be null, which `initializeView`
     * handles by hiding the existing-account notice.
     */
    private AcaOneSmsAuthUserInfo acaOneSmsAuthUserInfo;

    /**
     * Layout inflated by the base activity; it holds both the new-account and existing-account
     * layouts, and `initializeView` shows one of them.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_join;
    }

    /**
     * Builds the screen from the "BUNDLE" extra, which must contain "HP_NUMBER" and a serialized
     * "AcaOneSmsAuthCheck"; a missing bundle or missing check object ends in a
     * NullPointerException. For any result code other than 0 or 301, neither layout's visibility
     * is changed and no listeners are attached.
     */
    @Override
    public void initializeView() {
        findViewById(R.id.title_back_layout).setOnClickListener(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        String hp_number = bundle.getString("HP_NUMBER");
        // The rest of the method depends on this object, so it must be present before the
        // user-info lookup on the next line.
        acaOneSmsAuthCheck = (AcaOneSmsAuthCheck)bundle.getSerializable("AcaOneSmsAuthCheck");
        acaOneSmsAuthUserInfo = acaOneSmsAuthCheck.getJsonData();


        // Code 0 means the phone has no account yet, so the sign-up form is shown and fully wired.
        if (acaOneSmsAuthCheck.resCode == 0) {

            findViewById(R.id.acaone_non_exist_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.acaone_exist_layout).setVisibility(View.GONE);

            // With no user info there is nothing to report, so the notice about another account on
            // this number stays hidden.
            if (acaOneSmsAuthUserInfo == null)
            {
                (findViewById(R.id.acaone_join_msr_layout)).setVisibility(View.GONE);
            }
            else {
                // A non-null talk user ID means the phone already belongs to another user record,
                // so the notice is shown with the phone number filled into the string resource.
                if (acaOneSmsAuthUserInfo.getTalkUserId() != null) {
                    findViewById(R.id.acaone_join_msr_layout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.acaone_join_exist_msr_text)).setText(getString(R.string.exist_msr_id, hp_number));
                } else {
                    (findViewById(R.id.acaone_join_msr_layout)).setVisibility(View.GONE);
                }
            }

            // Every input gets this activity as its focus listener so that `onFocusChange` can
            // recolor the matching underline and show the empty-field hint.
            nameEdit = (EditText)findViewById(R.id.acaone_join_input_name_edit);
            nameEdit.setOnFocusChangeListener(this);
            nameUnderText = (TextView)findViewById(R.id.acaone_join_input_name_undertext);
            idEdit = (EditText)findViewById(R.id.acaone_join_input_id_edit);
            idEdit.setOnFocusChangeListener(this);
            idUnderText = (TextView)findViewById(R.id.acaone_join_input_id_undertext);
            pw1Edit = (EditText)findViewById(R.id.acaone_join_input_pw1_edit);
            // Both password fields start masked with the custom transformation; the eye-toggle
            // handlers in `onClick` check for this exact class to decide which state a field is
            // in.
            pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
            pw1Edit.setOnFocusChangeListener(this);
            pw1UnderText = (TextView)findViewById(R.id.acaone_join_input_pw1_undertext);
            pw2Edit = (EditText)findViewById(R.id.acaone_join_input_pw2_edit);
            pw2Edit.setOnFocusChangeListener(this);
            pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
            pw2UnderText = (TextView)findViewById(R.id.acaone_join_input_pw2_undertext);
            ((TextView)findViewById(R.id.acaone_join_input_hp_number_text)).setText(hp_number);

            checkBoxAll = (CheckBox)findViewById(R.id.acaone_join_input_check_all);
            checkBox1 = (CheckBox)findViewById(R.id.acaone_join_input_check1);
            checkBox2 = (CheckBox)findViewById(R.id.acaone_join_input_check2);
            checkBox3 = (CheckBox)findViewById(R.id.acaone_join_input_check3);

            // The four watchers follow one scheme: refresh the hint under the field being edited,
            // then let `joinable()` decide from all fields whether the sign-up button is enabled.
            // Only the field being typed into gets its hint updated.
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // A name is accepted as soon as it is non-empty; there is no format rule for
                    // it.
                    if (nameEdit.getText().toString().isEmpty()) {
                        nameUnderText.setVisibility(View.VISIBLE);
                    } else {
                        nameUnderText.setVisibility(View.GONE);
                    }

                    // Runs after every keystroke so the button state always reflects the current
                    // form, not just this field.
                    if (joinable()) {
                        ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(true);
                    } else {
                        ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            idEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // ID rule: 6 to 16 ASCII letters or digits with at least one letter. For
                    // example, "abc123" passes, "123456" fails the letter lookahead, and "abc12"
                    // is too short.
                    String strPattern = "^(?=.*[a-zA-Z])[a-zA-Z0-9]{6,16}$";

                    // The empty case is tested first so it gets its own hint instead of the format
                    // hint.
                    if (idEdit.getText().toString().isEmpty()) {
                        idUnderText.setVisibility(View.VISIBLE);
                        idUnderText.setText(getString(R.string.acaone_input_id_info1));
                    } else if(!Pattern.matches(strPattern, idEdit.getText().toString())){
                        idUnderText.setVisibility(View.VISIBLE);
                        idUnderText.setText(getString(R.string.acaone_input_id_info2));
                    } else {
                        idUnderText.setVisibility(View.GONE);
                    }

                    if (joinable()) {
                        ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(true);
                    } else {
                        ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            pw1Edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Password rule: 8 to 16 characters drawn only from letters, digits and
                    // ~!@#$%^&*-_, with at least one letter, one digit and one of those symbols.
                    // For example, "abcd123!" passes, while "abcd1234" fails for lack of a symbol.
                    String strPattern = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$";

                    String s1 = pw1Edit.getText().toString();

                    if (s1.isEmpty()) {
                        pw1UnderText.setVisibility(View.VISIBLE);
                        pw1UnderText.setText(getString(R.string.acaone_input_pw_info1));
                    } else if(!Pattern.matches(strPattern, s1)){
                        pw1UnderText.setVisibility(View.VISIBLE);
                        pw1UnderText.setText(getString(R.string.acaone_input_pw_info2));
                    } else {
                        pw1UnderText.setVisibility(View.GONE);
                    }

                    if (joinable()) {
                        ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(true);
                    } else {
                        ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(false);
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

                    // The confirmation field must meet the same format rule as the first password
                    // before the two are compared.
                    String strPattern = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$";

                    String s2 = pw2Edit.getText().toString();

                    if (s2.isEmpty()) {
                        pw2UnderText.setVisibility(View.VISIBLE);
                        pw2UnderText.setText(getString(R.string.acaone_input_pw_info1));
                    } else if(!Pattern.matches(strPattern, s2)){
                        pw2UnderText.setVisibility(View.VISIBLE);
                        pw2UnderText.setText(getString(R.string.acaone_input_pw_info2));
                    } else {
                        // The match check runs only when the first password's hint is hidden,
                        // meaning it is valid. While the first password is invalid, its own hint
                        // carries the error and this one is cleared. This hint is refreshed only
                        // when this field changes, whereas `joinable()` compares both texts
                        // directly, so the button state stays current even after edits to the
                        // first field.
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

                    if (joinable()) {
                        ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(true);
                    } else {
                        ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The eye toggles, the checkbox rows, the terms buttons, sign-up and the success
            // panel's login button all route to `onClick`. The existing-account login button is
            // wired only in the 301 branch.
            findViewById(R.id.acaone_join_input_pw1_onff).setOnClickListener(this);
            findViewById(R.id.acaone_join_input_pw2_onff).setOnClickListener(this);
            findViewById(R.id.acaone_join_input_check_all_layout).setOnClickListener(this);
            findViewById(R.id.acaone_join_input_check1_layout).setOnClickListener(this);
            findViewById(R.id.acaone_join_input_check2_layout).setOnClickListener(this);
            findViewById(R.id.acaone_join_input_check3_layout).setOnClickListener(this);
            findViewById(R.id.acaone_join_input_check1_btn).setOnClickListener(this);
            findViewById(R.id.acaone_join_input_check2_btn).setOnClickListener(this);
            findViewById(R.id.acaone_join_input_check3_btn).setOnClickListener(this);
            findViewById(R.id.acaone_join_check_membership_btn).setOnClickListener(this);
            findViewById(R.id.acaone_join_success_go_login_btn).setOnClickListener(this);

        }
        else if (acaOneSmsAuthCheck.resCode == 301){

            // Code 301 means an account already exists for this phone, so only its ID and a route
            // to login are shown. The form fields stay null in this branch.
            findViewById(R.id.acaone_non_exist_layout).setVisibility(View.GONE);
            findViewById(R.id.acaone_exist_layout).setVisibility(View.VISIBLE);

            // Highlight colour for the part of the message that names the existing ID.
            int textColor = Color.parseColor("#5684c3");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);

            // The coloured range starts at the first line break and ends just before the literal
            // word searched for on the next line. The same formatted string is rebuilt for each
            // lookup and for the span, so all three must use identical arguments for the indices
            // to line up.
            int colorStartIndex = getString(R.string.exist_acaone_id, hp_number, acaOneSmsAuthUserInfo.ID).indexOf("\n");
            int colorEndIndex = getString(R.string.exist_acaone_id, hp_number, acaOneSmsAuthUserInfo.ID).indexOf("아이디");

            Spannable exist_id = new SpannableString(getString(R.string.exist_acaone_id, hp_number, acaOneSmsAuthUserInfo.ID));

            // Without a line break, `indexOf` returns -1 and the message is shown uncoloured. The
            // end index is not checked separately.
            if (colorStartIndex >= 0) {
                exist_id.setSpan(foregroundColorSpan, colorStartIndex, colorEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            ((TextView)findViewById(R.id.acaone_exist_info_text)).setText(exist_id);

            findViewById(R.id.acaone_login_acaone_btn).setOnClickListener(this);

        }

    }

    /**
     * Side-effect-free check of the whole form, used to enable the sign-up button: a non-empty
     * name, an ID matching the ID rule, both passwords matching the password rule and equal to
     * each other, and the first two checkboxes ticked. The third (advertising) checkbox is
     * optional and not read here. Each failed condition only clears `result`, so every check
     * always runs.
     */
    public boolean joinable() {
        boolean result = true;

        if (nameEdit.getText().toString().isEmpty()) {
            result = false;
        }

        // Same ID pattern as the ID watcher; the two must be kept identical or the hint and the
        // button would disagree.
        String strPattern = "^(?=.*[a-zA-Z])[a-zA-Z0-9]{6,16}$";

        if (idEdit.getText().toString().isEmpty() || !Pattern.matches(strPattern, idEdit.getText().toString())) {
            result = false;
        }

        // Same password pattern as both password watchers.
        strPattern = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$";

        if (pw1Edit.getText().toString().isEmpty() || !Pattern.matches(strPattern, pw1Edit.getText().toString())) {
            result = false;
        }

        strPattern = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$";

        if (pw2Edit.getText().toString().isEmpty() || !Pattern.matches(strPattern, pw2Edit.getText().toString())) {
            result = false;
        } else {
            if (pw1UnderText.getVisibility() == View.GONE) {
                if (!pw1Edit.getText().toString().equals(pw2Edit.getText().toString())) {
                    result = false;
                }
            }
        }

        // The first two consent boxes are mandatory. This is also why the sign-up request can send
        // "Y" for both of those terms without reading the boxes.
        if (!checkBox1.isChecked() || !checkBox2.isChecked()) {
            result = false;
        }


        return result;
    }

    /**
     * Same rules as `joinable()`, but it also updates every hint and the "unchecked" notice so
     * that all errors appear at once. Unlike the pw2 watcher, an empty confirmation field gets the
     * format hint rather than the empty-field hint.
     */
    public boolean isValidate() {
        boolean result = true;

        // Each branch both sets the field's hint and records failure, so a field that was fixed
        // since the last call has its stale hint hidden.
        if (nameEdit.getText().toString().isEmpty()) {
            nameUnderText.setVisibility(View.VISIBLE);
            result = false;
        } else {
            nameUnderText.setVisibility(View.GONE);
        }

        String strPattern = "^(?=.*[a-zA-Z])[a-zA-Z0-9]{6,16}$";

        if (idEdit.getText().toString().isEmpty()) {
            idUnderText.setVisibility(View.VISIBLE);
            idUnderText.setText(getString(R.string.acaone_input_id_info1));
            result = false;

        } else if(!Pattern.matches(strPattern, idEdit.getText().toString())){
            idUnderText.setVisibility(View.VISIBLE);
            idUnderText.setText(getString(R.string.acaone_input_id_info2));
            result = false;

        } else {

            idUnderText.setVisibility(View.GONE);
        }

        strPattern = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$";

        String s1 = pw1Edit.getText().toString();

        if (s1.isEmpty()) {
            pw1UnderText.setVisibility(View.VISIBLE);
            pw1UnderText.setText(getString(R.string.acaone_input_pw_info1));
            result = false;

        } else if(!Pattern.matches(strPattern, s1)){
            pw1UnderText.setVisibility(View.VISIBLE);
            pw1UnderText.setText(getString(R.string.acaone_input_pw_info2));
            result = false;

        } else {
            pw1UnderText.setVisibility(View.GONE);
        }

        strPattern = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[~!@#$%^&*\\-_])[A-Za-z\\d~!@#$%^&*\\-_]{8,16}$";

        String s2 = pw2Edit.getText().toString();

        // Empty and badly formatted confirmations are merged into one branch with the format hint.
        if (s2.isEmpty() || !Pattern.matches(strPattern, s2)) {
            pw2UnderText.setVisibility(View.VISIBLE);
            pw2UnderText.setText(getString(R.string.acaone_input_pw_info2));
            result = false;

        } else {
            // As in `joinable()`, equality is judged only when the first password's hint is
            // hidden. That hint was just refreshed above, so it reflects the current text.
            if (pw1UnderText.getVisibility() == View.GONE) {
                if (pw1Edit.getText().toString().equals(pw2Edit.getText().toString())) {
                    pw2UnderText.setVisibility(View.GONE);
                } else {
                    pw2UnderText.setVisibility(View.VISIBLE);
                    pw2UnderText.setText(getString(R.string.nomatch_pw));
                    result = false;
                }
            } else {
                pw2UnderText.setVisibility(View.GONE);
            }
        }

        // Shows a shared notice below the checkboxes when either mandatory term is unticked.
        if (!checkBox1.isChecked() || !checkBox2.isChecked()) {

            findViewById(R.id.acaone_join_input_check_nocheck_text).setVisibility(View.VISIBLE);
            result = false;
        } else {
            findViewById(R.id.acaone_join_input_check_nocheck_text).setVisibility(View.GONE);
        }

        return result;
    }

    /**
     * Packet-result callbacks required by `OnActivityPacketResultListener`. This screen takes no
     * packet responses, so they do nothing and `getResSvcType` registers no service types.
     */
    @Override
    public void resData(ResponseResult responseResult) {

    }

    @Override
    public void error(NioError nioError) {

    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType(){
        return null;
    }

    /**
     * Lets the anonymous listeners and Intent builders get this activity as a Context without
     * writing `AcaOneJoin.this`.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Created lazily by the first click that needs to hide the keyboard, then reused by later
     * clicks.
     */
    private InputMethodManager imm;

    /**
     * Single dispatcher for every click listener registered in `initializeView`. Cases that change
     * checkbox state re-run `joinable()` themselves, because ticking a box fires no TextWatcher.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.title_back_layout:
                finish();
                break;

            // Toggles masking by checking the current transformation: a masked field becomes plain
            // single-line text with the "on" icon, and any other state goes back to masked with
            // the "off" icon.
            case R.id.acaone_join_input_pw1_onff:
                if (pw1Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView)findViewById(R.id.acaone_join_input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_on);
                    pw1Edit.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    ((ImageView)findViewById(R.id.acaone_join_input_pw1_onff_image)).setBackgroundResource(R.drawable.pw_off);
                    pw1Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                // Puts the cursor back at the end of the text after the transformation is swapped.
                pw1Edit.setSelection(pw1Edit.getText().length());
                break;

            case R.id.acaone_join_input_pw2_onff:
                if (pw2Edit.getTransformationMethod() instanceof MyPasswordTransformationMethod) {
                    ((ImageView)findViewById(R.id.acaone_join_input_pw2_onff_image)).setBackgroundResource(R.drawable.pw_on);
                    pw2Edit.setTransformationMethod(new SingleLineTransformationMethod());
                } else {
                    ((ImageView)findViewById(R.id.acaone_join_input_pw2_onff_image)).setBackgroundResource(R.drawable.pw_off);
                    pw2Edit.setTransformationMethod(new MyPasswordTransformationMethod());
                }
                pw2Edit.setSelection(pw2Edit.getText().length());
                break;

            // The whole row toggles all four boxes together. The new state is the inverse of the
            // "all" box before the click, so with it unticked, one click ticks all four. Ticking
            // single boxes never updates the "all" box.
            case R.id.acaone_join_input_check_all_layout:
                Boolean chkBox = checkBoxAll.isChecked();
                checkBoxAll.setChecked(!chkBox);
                checkBox1.setChecked(!chkBox);
                checkBox2.setChecked(!chkBox);
                checkBox3.setChecked(!chkBox);

                if (joinable()) {
                    ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(true);
                } else {
                    ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(false);
                }

                break;

            // Toggling a mandatory box can flip the form's completeness, so the button state is
            // recomputed.
            case R.id.acaone_join_input_check1_layout:
                checkBox1.setChecked(!checkBox1.isChecked());

                if (joinable()) {
                    ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(true);
                } else {
                    ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(false);
                }

                break;

            case R.id.acaone_join_input_check2_layout:
                checkBox2.setChecked(!checkBox2.isChecked());

                if (joinable()) {
                    ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(true);
                } else {
                    ((Button)findViewById(R.id.acaone_join_check_membership_btn)).setEnabled(false);
                }

                break;

            // The advertising box is optional and not part of `joinable()`, so toggling it leaves
            // the button alone.
            case R.id.acaone_join_input_check3_layout:
                checkBox3.setChecked(!checkBox3.isChecked());

                break;

            // The three terms buttons open the same terms screen and differ only in the "TITLE"
            // string put into its "BUNDLE" extra.
            case R.id.acaone_join_input_check1_btn:
                {
                    Intent termIntent = new Intent(getActivity(), AcaOneTerm.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("TITLE", "이용약관");
                    termIntent.putExtra("BUNDLE", bundle1);
                    startActivity(termIntent);
                }

                break;

            case R.id.acaone_join_input_check2_btn:
                {
                    Intent termIntent = new Intent(getActivity(), AcaOneTerm.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("TITLE", "개인정보약관");
                    termIntent.putExtra("BUNDLE", bundle1);
                    startActivity(termIntent);
                }

                break;

            case R.id.acaone_join_input_check3_btn:
                {
                    Intent termIntent = new Intent(getActivity(), AcaOneTerm.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("TITLE", "광고 수신 여부");
                    termIntent.putExtra("BUNDLE", bundle1);
                    startActivity(termIntent);
                }

                break;

            // Sign-up. The button is enabled only while `joinable()` holds, so `isValidate()` is
            // not run here and the field values go out as entered, apart from trimming.
            case R.id.acaone_join_check_membership_btn:

                if (imm == null) {
                    imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                }

                // Hides the soft keyboard only when some view has focus and is attached to a
                // window, since `hideSoftInputFromWindow` needs that window token.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // Request body for the create-ID call, sent URL-encoded.
                Map<String, String> params = new HashMap<>();
                params.put("appType", "M");
                params.put("loginId", idEdit.getText().toString().trim());
                // The password is trimmed before sending, so surrounding spaces are dropped. The
                // password pattern admits no spaces, so a password that passed validation is
                // unchanged.
                params.put("loginPw", pw1Edit.getText().toString().trim());
                params.put("userName", nameEdit.getText().toString().trim());
                // The phone number is read back from its display view with dashes removed; for
                // example, "010-1234-5678" is sent as "01012345678".
                params.put("handPhone", ((TextView)findViewById(R.id.acaone_join_input_hp_number_text)).getText().toString().replaceAll("-", ""));
                // Sent as "Y" without reading the checkboxes, because the button cannot be pressed
                // unless both mandatory boxes are ticked.
                params.put("termUseYN", "Y");
                params.put("termPrivacyYN", "Y");
                // Advertising consent is the only term taken from its checkbox: "Y" when ticked,
                // otherwise "N".
                params.put("termAdYN", !checkBox3.isChecked() ? "N" : "Y");
                params.put("smsYN", "N");
                params.put("custNums", "");

                // The call returns immediately; the outcome arrives in the callback below. No
                // handling in the shown code prevents a second press from sending another request
                // while one is pending.
                RequestHttpClient.getInstance().requestAcaOneCreateID(new UrlEncodedContent(params), new AcaRequestUtil.onCallbackListener<AcaOneCreateID>() {
                    @Override
                    public void onResult(AcaOneCreateID result) {
                        // A failed request arrives as a null result and keeps the form open with
                        // a message.
                        if (result != null) {
                            LogUtil.e(LOG_TAG, result.toString());

                            // Any non-zero result code is a server-side refusal. The code is first
                            // mapped to a message, which is then combined with the server's own
                            // message for the dialog text, and the form stays open so the user can
                            // edit and retry.
                            if (result.resCode != 0) {
                                new AlertDialog.Builder(getActivity(), R.style.AlertDialog)
                                        .setMessage(AcaOneError.ERROR_TYPE.getErrorMessage(AcaOneError.ERROR_TYPE.getErrorMessage(result.getResCode()), result.getResMsg()))
                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setCancelable(true)
                                        .create()
                                        .show();
                            } else {
                                // 회원가입 성공 처리
                                ((TextView)findViewById(R.id.acaone_join_success_message_text)).setText(getString(R.string.join_success_message, nameEdit.getText().toString().trim()));
                                // On success, the form is not closed; a panel on top of it shows
                                // the greeting with the trimmed name and offers the login button
                                // handled below.
                                findViewById(R.id.acaone_join_success_dialog_layout).setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.showToast("요청에 실패했습니다.");
                        }
                    }

                    // HTTP-level failures reported here are not acted on, so the screen simply
                    // stays as it was.
                    @Override
                    public void onError(HttpErrorDomain errorDomain) {

                    }
                });

                break;

            // Both the success panel's button and the existing-account button lead to the login
            // chooser. CLEAR_TOP together with SINGLE_TOP brings back an existing chooser instance
            // and removes the activities above it, this one included, instead of stacking a new
            // copy.
            case R.id.acaone_join_success_go_login_btn:
            case R.id.acaone_login_acaone_btn:
                if (imm == null) {
                    imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                }

                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                {
                    Intent acaOneIntent = new Intent(getActivity(), AcaOneSelectLogin.class);
                    acaOneIntent.putExtra("Intent", "login");
                    // The "Intent" extra with value "login" is what the chooser receives to know
                    // it was opened for login.
                    acaOneIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(acaOneIntent);
                }

                break;
        }
    }

    /**
     * Highlights the focused field's underline in black and returns it to the idle colour on blur.
     * For any empty field, on either focus gain or loss, it also shows the empty-field hint, so
     * untouched fields show their hint as the user moves through the form. The second argument is
     * true when focus was gained.
     */
    @Override
    public void onFocusChange(View view, boolean b) {

        switch (view.getId()) {

            case R.id.acaone_join_input_id_edit :
                if (b) {
                    (findViewById(R.id.acaone_join_input_id_underline)).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    (findViewById(R.id.acaone_join_input_id_underline)).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }

                // This branch only ever shows the hint; hiding it is left to the TextWatcher once
                // text is entered.
                if (idEdit.getText().toString().isEmpty()) {
                    idUnderText.setVisibility(View.VISIBLE);
                    idUnderText.setText(getString(R.string.acaone_input_id_info1));
                }

                break;

            case R.id.acaone_join_input_name_edit :
                if (b) {
                    (findViewById(R.id.acaone_join_input_name_underline)).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    (findViewById(R.id.acaone_join_input_name_underline)).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }

                if (nameEdit.getText().toString().isEmpty()) {
                    nameUnderText.setVisibility(View.VISIBLE);
                }

                break;

            case R.id.acaone_join_input_pw1_edit :
                if (b) {
                    (findViewById(R.id.acaone_join_input_pw1_underline)).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    (findViewById(R.id.acaone_join_input_pw1_underline)).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }

                if (pw1Edit.getText().toString().isEmpty()) {
                    pw1UnderText.setVisibility(View.VISIBLE);
                    pw1UnderText.setText(getString(R.string.acaone_input_pw_info1));
                }

                break;

            case R.id.acaone_join_input_pw2_edit :
                if (b) {
                    (findViewById(R.id.acaone_join_input_pw2_underline)).setBackgroundColor(getResources().getColor(R.color.black));
                } else {
                    (findViewById(R.id.acaone_join_input_pw2_underline)).setBackgroundColor(getResources().getColor(R.color.acaone_color7));
                }

                if (pw2Edit.getText().toString().isEmpty()) {
                    pw2UnderText.setVisibility(View.VISIBLE);
                    pw2UnderText.setText(getString(R.string.acaone_input_pw_info1));
                }

                break;
        }
    }

}
