/*
 * Builds the settings tab: initializeView reads stored options from OptionStorage and the
 * installed app version, fills labels and toggle states, and routes row clicks to onClick. onClick
 * opens another settings screen, flips the enter-message flag in preferences, or shows a logout
 * confirmation dialog. The font-size and password screens are started for a result, and
 * onActivityResult then re-reads storage through refreshFontSize or refreshPasswordSet so the
 * labels and toggles match what those screens saved. The activity reference kept by
 * onAttachActivity is used for every intent, the package manager and the fragment manager.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.AcaActivityFontSize;
import kr.co.telvonix.nim.view.activity.NvActivityAlim;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.NvActivityMyProfileEdit;
import kr.co.telvonix.nim.view.activity.NvActivityPasswordEdit;
import kr.co.telvonix.nim.view.activity.NvActivityPasswordSet;
import kr.co.telvonix.nim.view.activity.NvActivityVersionInfo;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;

public class NvFragmentSettingList extends NvFragmentBase<NvActivityMainTabs> implements View.OnClickListener {

    /**
     * Host activity set on attach; initializeView and onClick read it, so they rely on attachment
     * having happened before them.
     */
    private NvActivityMainTabs mMainTabsActivity;
    /**
     * Kept so refreshFontSize can rewrite the font-size label after the font screen returns.
     */
    private TextView fontSizeText;
    /**
     * Kept so both the click handler and refreshPasswordSet can reset the toggle to the stored
     * password flag.
     */
    private ToggleButton passwordSetBtn;

    @Override
    protected void onAttachActivity(NvActivityMainTabs activity) {
        mMainTabsActivity = activity;
    }

    /**
     * Singleton storage for font size, the enter flag and the password flag; it is fetched in
     * initializeView, so the refresh methods need that method to have run first.
     */
    private OptionStorage optionStorage;
    /**
     * Password change row and its text; both follow the stored password flag, so the row only
     * reacts when a password is set.
     */
    private RelativeLayout passwordSetEditLayout;
    private TextView passwordSetEditText;
    @Override
    public void initializeView(View view) {

        optionStorage = OptionStorage.getInstance();

        view.findViewById(R.id.main_tab_setting_profile_layout).setOnClickListener(this);
        view.findViewById(R.id.main_tab_setting_version_info_layout).setOnClickListener(this);

        // 버전체크로직 시작
        String serverVersion = AppConfigStorage.getInstance().getAppVersionInfo().getAppVer();

        // The installed versionName is compared with the server version string; if the package
        // lookup throws, currentVersion stays null and the version text is left untouched.
        PackageInfo packageInfo = null;
        String currentVersion = null;
        try {
            packageInfo = mMainTabsActivity.getPackageManager().getPackageInfo(mMainTabsActivity.getPackageName(), PackageManager.GET_META_DATA);
            currentVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (currentVersion != null) {

            // Exact string match only: server "1.2.0" with installed "1.2.0" shows the up-to-date
            // label, while installed "1.1.9" shows "1.1.9" itself.
            if (serverVersion.equals(currentVersion)) {
                ((TextView)view.findViewById(R.id.main_tab_setting_version_info_text)).setText("최신버전사용");
            } else {
                ((TextView)view.findViewById(R.id.main_tab_setting_version_info_text)).setText(currentVersion); // 현재 버전 표시
            }
        }
        // 버전체크로직 끝

        fontSizeText = view.findViewById(R.id.main_tab_setting_font_size_text);

        // Maps stored size codes 0 to 4 to labels; 0 and 2 give the same label, and any other
        // value leaves the text as it was. refreshFontSize repeats this mapping, so change both
        // together.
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

        view.findViewById(R.id.main_tab_setting_font_size_layout).setOnClickListener(this);
        view.findViewById(R.id.main_tab_setting_alim_set_layout).setOnClickListener(this);

        ((ToggleButton) view.findViewById(R.id.main_tab_setting_enter_message_toggle)).setChecked(optionStorage.isEnter());


        // Taps on the toggle itself go to onClick, which stores the flipped value and then resyncs
        // the button.
        view.findViewById(R.id.main_tab_setting_enter_message_toggle).setOnClickListener(this);

        passwordSetBtn = view.findViewById(R.id.main_tab_setting_password_set_toggle);
        passwordSetBtn.setChecked(optionStorage.isPasswordSetCheck());
        passwordSetBtn.setOnClickListener(this);

        passwordSetEditText = view.findViewById(R.id.main_tab_setting_password_edit_text);
        // Disabled unless a password is set; refreshPasswordSet updates this after the password
        // screen returns.
        passwordSetEditText.setEnabled(optionStorage.isPasswordSetCheck());

        passwordSetEditLayout = view.findViewById(R.id.main_tab_setting_password_edit_layout);
        passwordSetEditLayout.setOnClickListener(this);
        // Must come after setOnClickListener, because setting a listener makes a View clickable;
        // reversing the order would leave the edit row active with no password set.
        passwordSetEditLayout.setClickable(optionStorage.isPasswordSetCheck());

        view.findViewById(R.id.main_tab_setting_login_password_edit_layout).setOnClickListener(this);
        view.findViewById(R.id.main_tab_setting_logout_btn_layout).setOnClickListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.main_tab_setting_list;
    }

    @Override
    public void onClick(View view) {
        if (R.id.main_tab_setting_profile_layout == view.getId()) {
            startActivity(new Intent(mMainTabsActivity, NvActivityMyProfileEdit.class));
        } else if (R.id.main_tab_setting_version_info_layout == view.getId()) {
            startActivity(new Intent(mMainTabsActivity, NvActivityVersionInfo.class));
        } else if (R.id.main_tab_setting_alim_set_layout == view.getId()) {
            startActivity(new Intent(mMainTabsActivity, NvActivityAlim.class));
        } else if (R.id.main_tab_setting_enter_message_toggle == view.getId()) {
            // Writes the negation of the current stored flag under the ENTER option name, then
            // reads it back through OptionStorage so the button shows the stored value rather than
            // only its own toggled state.
            SharedPreferencesUtil.putBoolean(OptionStorage.OPTION_MENU.ENTER.name(), !OptionStorage.getInstance().isEnter());
            ((ToggleButton)view).setChecked(optionStorage.isEnter());
        } else if (R.id.main_tab_setting_login_password_edit_layout == view.getId()) {
            startActivity(new Intent(mMainTabsActivity, NvActivityPasswordEdit.class));
        } else if (R.id.main_tab_setting_logout_btn_layout == view.getId()) {
            // Logout goes through a confirmation dialog; only the right button calls the logout
            // API, and both buttons dismiss the dialog.
            final FragmentManager fm = mMainTabsActivity.getSupportFragmentManager();
            final NvFragmentDialog dialogFragment = new NvFragmentDialog();
            final Bundle bundle = new Bundle();
            bundle.putString(NvFragmentDialog.CONTENT, "로그아웃 하시겠습니까?");
            bundle.putString("dialogTitle", "로그아웃");
            bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
            bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
            dialogFragment.setArguments(bundle);
            dialogFragment.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                @Override
                public void onListSelected(int position, String listName, String seq) {

                }

                @Override
                public void onButtonClicked(boolean isRightBtn) {
                    if (isRightBtn) {
                        NetworkMaster.getInstance().requestApiLogout();
                        dialogFragment.dismiss();
                    } else {
                        dialogFragment.dismiss();
                    }

                }
            });
            // Non-cancelable, so the dialog is closed through its button callback.
            dialogFragment.setCancelable(false);
            dialogFragment.show(fm, NvFragmentSettingList.class.getName());
        } else if (view.getId() == R.id.main_tab_setting_font_size_layout) {
            // Started for a result so onActivityResult can refresh the font label after a new size
            // is chosen.
            startActivityForResult(new Intent(mMainTabsActivity, AcaActivityFontSize.class), REQUEST_CODE_FONT);
        } else if (view.getId() == R.id.main_tab_setting_password_set_toggle) {

            Intent intent = new Intent(mMainTabsActivity, NvActivityPasswordSet.class);
            passwordSetBtn.setChecked(optionStorage.isPasswordSetCheck());

            // Clicking the toggle never changes the stored flag here: it opens the password screen
            // in CANCEL mode when a password is set, otherwise in SETTING mode. The button is reset
            // to the stored flag right away and re-synced when that screen returns RESULT_OK.
            if (optionStorage.isPasswordSetCheck()) {
                intent.putExtra("Type", NvActivityPasswordSet.SecurityTYPE.CANCEL.getValue());// 제거
            } else {
                intent.putExtra("Type", NvActivityPasswordSet.SecurityTYPE.SETTING.getValue());// 설정
            }
            startActivityForResult(intent, REQUEST_CODE_PASSWORD_SET);
        } else if (view.getId() == R.id.main_tab_setting_password_edit_layout) {
            Intent intent = new Intent(mMainTabsActivity, NvActivityPasswordSet.class);
            // CHANGED mode is for altering an existing password; it shares the password request
            // code, so a RESULT_OK from it also resyncs the toggle and the edit row.
            intent.putExtra("Type", NvActivityPasswordSet.SecurityTYPE.CHANGED.getValue());
            startActivityForResult(intent, REQUEST_CODE_PASSWORD_SET);
        }

    }
    /**
     * These request codes only tell the two result-returning screens apart in onActivityResult.
     */
    static final int REQUEST_CODE_FONT = 5395;
    static final int REQUEST_CODE_PASSWORD_SET = 5396;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        final FragmentActivity activity = getActivity();

        // Any result other than RESULT_OK skips the refresh, so the labels keep their current
        // values.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == REQUEST_CODE_FONT) {

            // The refresh is posted to the UI thread because it changes views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshFontSize();
                }
            });
        } else if (requestCode == REQUEST_CODE_PASSWORD_SET) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshPasswordSet();
                }
            });
        }


    }

    /**
     * Same code-to-label mapping as initializeView, reading storage again after the font screen
     * has saved its choice.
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
     * Applies the stored password flag in one place: toggle state, edit text enabled state and
     * edit row clickability.
     */
    public void refreshPasswordSet() {
        passwordSetBtn.setChecked(optionStorage.isPasswordSetCheck());
        passwordSetEditText.setEnabled(optionStorage.isPasswordSetCheck());
        passwordSetEditLayout.setClickable(optionStorage.isPasswordSetCheck());
    }
}
