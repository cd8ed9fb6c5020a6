/*
 * Builds the settings screen: it loads stored options from OptionStorage into labels and toggles,
 * then routes each row's click through one onClick dispatcher. Enter-message, group-expand and
 * network options are changed in place by writing preferences or OptionStorage. Font size and
 * password go through separate screens started for a result, and onActivityResult then calls
 * refreshFontSize or refreshPasswordSet to re-read storage. Logout is confirmed in a
 * non-cancelable dialog before NetworkMaster's logout request is sent. The title bar's back button
 * finishes the activity.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.acaone.account.MyAccountActivity;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;

public class NvActivitySetting extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener, View.OnClickListener {

    private final static String LOG_TAG = NvActivitySetting.class.getSimpleName();

    /**
     * Request codes for the two screens started for a result; onActivityResult dispatches on them,
     * so they must stay distinct from each other and from any other request code this activity
     * uses.
     */
    public static final int ACA_FONT_SIZE = 6417;
    public static final int ACA_PASSWORD_SET = 6418;

    private TextView fontSizeText;

    /**
     * Kept as fields because refreshPasswordSet updates these three widgets together after the
     * password screen returns.
     */
    private ToggleButton passwordSetBtn;
    private RelativeLayout passwordSetEditLayout;
    private TextView passwordSetEditText;

    private OptionStorage optionStorage;
    private LinearLayout networkDataSetLayout;
    private ToggleButton networkDataSetBtn;

    @Override
    public void initializeView() {
        setTitle("설정");

        // Cached here for the reads below and for the refresh methods, which run only after
        // initializeView has assigned it.
        optionStorage = OptionStorage.getInstance();

        fontSizeText = (TextView) findViewById(R.id.setting_font_size_text);
        // Maps stored font size 0 to 4 onto a label, with 0 and 2 sharing the same text; any other
        // value leaves the layout's default text. refreshFontSize repeats this mapping, so the two
        // must change together.
        if (optionStorage.getFontSize() == 0) {
            fontSizeText.setText("보통");
        } else if (optionStorage.getFontSize() == 1) {
            fontSizeText.setText("작게");
        } else if (optionStorage.getFontSize() == 2) {
            fontSizeText.setText("보통");
        } else if (optionStorage.getFontSize() == 3) {
            fontSizeText.setText("크게");
        } else if (optionStorage.getFontSize() == 4) {
            fontSizeText.setText("아주크게");
        }

        findViewById(R.id.setting_font_size_layout).setOnClickListener(this);
        findViewById(R.id.setting_alim_set_layout).setOnClickListener(this);

        // Group-expand and enter-message toggles start from stored state; onClick writes the
        // inverse to preferences and then re-syncs each toggle from OptionStorage.
        findViewById(R.id.setting_group_expand_toggle).setOnClickListener(this);
        ((ToggleButton) findViewById(R.id.setting_group_expand_toggle)).setChecked(optionStorage.isGroupExpand());

        ((ToggleButton) findViewById(R.id.setting_enter_message_toggle)).setChecked(optionStorage.isEnter());
        findViewById(R.id.setting_enter_message_toggle).setOnClickListener(this);

        passwordSetBtn = (ToggleButton) findViewById(R.id.setting_password_set_toggle);
        passwordSetBtn.setChecked(optionStorage.isPasswordSetCheck());
        passwordSetBtn.setOnClickListener(this);

        passwordSetEditLayout = (RelativeLayout) findViewById(R.id.setting_password_edit_layout);
        passwordSetEditLayout.setOnClickListener(this);
        // Must come after setOnClickListener, which makes a view clickable; this leaves the edit
        // row inert until a password is set, and refreshPasswordSet keeps it in step afterwards.
        passwordSetEditLayout.setClickable(optionStorage.isPasswordSetCheck());

        passwordSetEditText = (TextView) findViewById(R.id.setting_password_edit_text);
        passwordSetEditText.setEnabled(optionStorage.isPasswordSetCheck());

        networkDataSetLayout = (LinearLayout)findViewById(R.id.setting_network_data_set_layout);
        networkDataSetBtn = (ToggleButton) findViewById(R.id.setting_network_data_set_toggle);
        // The network toggle's initial state comes from storage; later clicks flip only the stored
        // value, and the toggle flips itself.
        networkDataSetBtn.setChecked(optionStorage.isNetworkDataforTransVideo());
        networkDataSetBtn.setOnClickListener(this);

        findViewById(R.id.setting_prolicy_privacy_layout).setOnClickListener(this);
        findViewById(R.id.setting_service_term_layout).setOnClickListener(this);

        // A non-null getAcaOneAuth result shows the my-account row and hides the password-edit
        // row; otherwise the reverse, so exactly one of the two is visible. Listeners are attached
        // to both rows below in either case.
        if (AcaStorage.getInstance().getAcaOneAuth() != null) {
            findViewById(R.id.setting_login_my_account_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setting_login_password_edit_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.setting_login_my_account_layout).setVisibility(View.GONE);
            findViewById(R.id.setting_login_password_edit_layout).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.setting_login_password_edit_layout).setOnClickListener(this);
        findViewById(R.id.setting_login_my_account_layout).setOnClickListener(this);
        findViewById(R.id.setting_logout_btn_layout).setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.setting_main;
    }

    @Override
    public Activity getActivity() {
        return this;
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
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {

            @Override
            public void onSearch(TextView edittext) {

            }

            @Override
            public void onClick(NvViewTitle.TYPE type) {
                // Only the left back button acts; this screen's right button type is NONE.
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }
        };
    }

    @Override
    public void resData(ResponseResult arg0) {
        // Logout responses arrive here as SSVC_TYPE_LOGOUT_RES, and neither branch changes the
        // screen.
        switch (arg0.sub_service_type) {
            case SSVC_TYPE_LOGOUT_RES:
                break;
            default:
                break;
        }
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT);

    }

    @Override
    public void error(NioError arg0) {
        // Errors surface only as a toast with the error's message; no view state is touched.
        ToastUtil.showToast(arg0.getErrorMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens return early, so the font label and password widgets
        // keep their current values.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ACA_FONT_SIZE:
                // Re-reads the font size from OptionStorage and relabels it through the same 0 to
                // 4 mapping.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshFontSize();
                    }
                });
                break;
            case ACA_PASSWORD_SET:
                // Re-syncs the password toggle, edit text and edit row from the stored flag.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshPasswordSet();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_alim_set_layout) {
            Intent intent = new Intent(getActivity(), NvActivityAlim.class);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_enter_message_toggle) {
            // Writes the inverse of the current value under the ENTER option name, then sets the
            // toggle from OptionStorage, so the visible state follows storage rather than only the
            // toggle's own automatic flip.
            SharedPreferencesUtil.putBoolean(OptionStorage.OPTION_MENU.ENTER.name(), !OptionStorage.getInstance().isEnter());
            ((ToggleButton) v).setChecked(optionStorage.isEnter());
        } else if (v.getId() == R.id.setting_login_password_edit_layout) {
            Intent intent = new Intent(getActivity(), NvActivityPasswordEdit.class);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_login_my_account_layout) {
            Intent intent = new Intent(getActivity(), MyAccountActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_logout_btn_layout) {
            // 로그아웃 여부 다이얼로그
            final FragmentManager manager = getSupportFragmentManager();
            // Dialog settings go in through the arguments bundle before show, using the dialog's
            // key constants plus a literal title key.
            final NvFragmentDialog dialogFragment = new NvFragmentDialog();
            Bundle bundle = new Bundle();
            bundle.putString(NvFragmentDialog.CONTENT, "로그아웃 하시겠습니까?");
            bundle.putString("dialogTitle", "로그아웃");
            bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
            bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
            dialogFragment.setArguments(bundle);
            // The right button confirms: the logout request is sent and the dialog closed. The
            // left button only closes it. No navigation happens in this listener.
            dialogFragment.setSelectListener(new NvFragmentDialog.OnListSelectListener() {

                @Override
                public void onButtonClicked(boolean isRight) {
                    if (isRight) {
                        NetworkMaster.getInstance().requestApiLogout();
                        dialogFragment.dismiss();

                    } else {
                        dialogFragment.dismiss();

                    }
                }

                @Override
                public void onListSelected(int position, String key, String value) {

                }
            });
            // Not cancelable, so back press or an outside touch cannot close it; only the two
            // buttons can.
            dialogFragment.setCancelable(false);

            dialogFragment.show(manager, NvActivitySetting.class.getName());
        } else if (v.getId() == R.id.setting_font_size_layout) {
            Intent intent = new Intent(getActivity(), AcaActivityFontSize.class);
            // Started for a result so the ACA_FONT_SIZE branch of onActivityResult can refresh the
            // label.
            startActivityForResult(intent, ACA_FONT_SIZE);
        } else if (v.getId() == R.id.setting_password_set_toggle) {
            Intent intent = new Intent(getActivity(), NvActivityPasswordSet.class);
            // The toggle opens the password screen rather than changing the flag itself: CANCEL
            // when a password is set, SETTING when not. Its checked state is synced from storage
            // by refreshPasswordSet after RESULT_OK, and reset from storage here on click.
            passwordSetBtn.setChecked(optionStorage.isPasswordSetCheck());
            if (optionStorage.isPasswordSetCheck()) {
                intent.putExtra("Type", NvActivityPasswordSet.SecurityTYPE.CANCEL.getValue());
            } else {
                intent.putExtra("Type", NvActivityPasswordSet.SecurityTYPE.SETTING.getValue());
            }

            startActivityForResult(intent, ACA_PASSWORD_SET);
        } else if (v.getId() == R.id.setting_password_edit_layout) {
            Intent intent = new Intent(getActivity(), NvActivityPasswordSet.class);
            // Opens the same password screen in CHANGED mode under ACA_PASSWORD_SET, so its return
            // goes through the same refresh as the toggle.
            intent.putExtra("Type", NvActivityPasswordSet.SecurityTYPE.CHANGED.getValue());
            startActivityForResult(intent, ACA_PASSWORD_SET);
        } else if (v.getId() == R.id.setting_network_data_set_toggle) {

            // Flips only the stored value; the ToggleButton flips its own checked state on click,
            // so the two stay in step as long as they started equal in initializeView.
            optionStorage.setNetworkDataforTransVideo(!optionStorage.isNetworkDataforTransVideo());
        } else if (v.getId() == R.id.setting_group_expand_toggle) {
            // Same write-inverse-then-resync pattern as the enter-message toggle, under the
            // GROUP_EXPAND option name.
            SharedPreferencesUtil.putBoolean(OptionStorage.OPTION_MENU.GROUP_EXPAND.name(), !OptionStorage.getInstance().isGroupExpand());
            ((ToggleButton) v).setChecked(optionStorage.isGroupExpand());
        } else if (v.getId() == R.id.setting_prolicy_privacy_layout) {
            // Both terms rows open the same web screen and differ only in the title and the URL
            // taken from NioUrl.
            Intent intent = new Intent(getActivity(), AcaActivityWeb.class);
            intent.putExtra(AcaActivityWeb.WEB_TITLE, "개인정보 이용 약관");
            intent.putExtra(AcaActivityWeb.WEB_URL, NioUrl.getPolicyPrivacyUrl());
            startActivity(intent);
        } else if (v.getId() == R.id.setting_service_term_layout) {
            Intent intent = new Intent(getActivity(), AcaActivityWeb.class);
            intent.putExtra(AcaActivityWeb.WEB_TITLE, "서비스 이용 약관");
            intent.putExtra(AcaActivityWeb.WEB_URL, NioUrl.getServiceTermUrl());
            startActivity(intent);
        }
    }

    /**
     * Same mapping as initializeView; a value outside 0 to 4 keeps whatever label was shown
     * before.
     */
    public void refreshFontSize() {
        if (optionStorage.getFontSize() == 0) {
            fontSizeText.setText("보통");
        } else if (optionStorage.getFontSize() == 1) {
            fontSizeText.setText("작게");
        } else if (optionStorage.getFontSize() == 2) {
            fontSizeText.setText("보통");
        } else if (optionStorage.getFontSize() == 3) {
            fontSizeText.setText("크게");
        } else if (optionStorage.getFontSize() == 4) {
            fontSizeText.setText("아주크게");
        }
    }

    /**
     * Runs after RESULT_OK from the password screen. The toggle, edit text and edit row all follow
     * the stored flag, so turning a password on also makes the edit row clickable, and turning it
     * off disables the row again.
     */
    public void refreshPasswordSet() {
        passwordSetBtn.setChecked(optionStorage.isPasswordSetCheck());
        passwordSetEditText.setEnabled(optionStorage.isPasswordSetCheck());
        passwordSetEditLayout.setClickable(optionStorage.isPasswordSetCheck());
    }
}
