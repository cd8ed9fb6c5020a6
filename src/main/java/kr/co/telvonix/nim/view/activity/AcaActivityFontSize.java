/*
 * Settings screen for the chat font size. initializeView checks one of four checkboxes from the
 * stored FONT_SIZE value, and tapping a row makes its box the only checked one. The title's right
 * button saves the choice as 1 to 4, shows a toast, returns RESULT_OK and closes, while the left
 * button closes without saving. No network responses are handled: the service-type list is empty
 * and the packet callbacks do nothing.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.bizlogic.util.SharedPreferencesUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * Implements the title-bar callbacks, the packet-result listener and row clicks in one class; the
 * search and barcode modes are both off.
 */
public class AcaActivityFontSize extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener, View.OnClickListener {

    /**
     * Left empty; getResSvcType lists no service types to respond to.
     */
    @Override
    public void resData(ResponseResult result) {

    }


    @Override
    public void error(NioError error) {

    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.font_size_main;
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
    public Activity getActivity() {
        return this;
    }

    /**
     * Label of the right title button, which triggers the save; the text means "change".
     */
    @Override
    public String getRightBtnText() {
        return "변경";
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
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
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE bt) {
                // RIGHT saves while LEFT only finishes, so on back the activity result stays unset
                // and the caller never sees RESULT_OK.
                if (bt == NvViewTitle.TYPE.RIGHT) {
                    // Boxes are checked in the order small, middle, big, too big, and the first
                    // checked one wins, storing 1, 2, 3 or 4. If none is checked, as after a
                    // stored value outside 0 to 4, nothing is written, but the toast and RESULT_OK
                    // still follow.
                    if (((CheckBox) findViewById(R.id.font_size_small_check_btn)).isChecked()) {
                        SharedPreferencesUtil.putInt(OptionStorage.OPTION_MENU.FONT_SIZE.name(), 1);
                    }else if(((CheckBox) findViewById(R.id.font_size_middle_check_btn)).isChecked()){
                        SharedPreferencesUtil.putInt(OptionStorage.OPTION_MENU.FONT_SIZE.name(), 2);
                    }else if(((CheckBox) findViewById(R.id.font_size_big_check_btn)).isChecked()){
                        SharedPreferencesUtil.putInt(OptionStorage.OPTION_MENU.FONT_SIZE.name(), 3);
                    }else if(((CheckBox) findViewById(R.id.font_size_too_big_check_btn)).isChecked()){
                        SharedPreferencesUtil.putInt(OptionStorage.OPTION_MENU.FONT_SIZE.name(), 4);
                    }
                    // The toast text says the chat font size has been changed.
                    ToastUtil.showToast("대화 글씨 크기가 변경 되었습니다.");
                    setResult(RESULT_OK);
                    finish();
                } else if(bt == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView et) {

            }
        };
    }

    /**
     * An empty list means this screen registers for no service responses.
     */
    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return Collections.emptyList();
    }


    /**
     * All four boxes are cleared first so that exactly one ends up checked for stored values 0 to
     * 4; any other value leaves none checked.
     */
    @Override
    public void initializeView() {
        setTitle("대화 글자 크기");

        ((CheckBox) findViewById(R.id.font_size_small_check_btn)).setChecked(false);
        ((CheckBox) findViewById(R.id.font_size_middle_check_btn)).setChecked(false);
        ((CheckBox) findViewById(R.id.font_size_big_check_btn)).setChecked(false);
        ((CheckBox) findViewById(R.id.font_size_too_big_check_btn)).setChecked(false);
        // 저장된 글씨 크기 정보에 따라 checkbox 선택 해주기
        int fontType = SharedPreferencesUtil.getInt(OptionStorage.OPTION_MENU.FONT_SIZE.name());
        // Stored values map 1 to small, 2 to middle, 3 to big and 4 to too big, matching what the
        // right button writes.
        switch ( fontType) {
            // A stored 0 shows middle, the same as 2, so saving without changing the choice writes
            // 2, not 0.
            case 0:
                ((CheckBox) findViewById(R.id.font_size_middle_check_btn)).setChecked(true);
                break;
            case 1:
                ((CheckBox) findViewById(R.id.font_size_small_check_btn)).setChecked(true);
                break;
            case 2:
                ((CheckBox) findViewById(R.id.font_size_middle_check_btn)).setChecked(true);
                break;
            case 3:
                ((CheckBox) findViewById(R.id.font_size_big_check_btn)).setChecked(true);
                break;
            case 4:
                ((CheckBox) findViewById(R.id.font_size_too_big_check_btn)).setChecked(true);
                break;
        }
        ((RelativeLayout) findViewById(R.id.font_size_small_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.font_size_middle_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.font_size_big_layout)).setOnClickListener(this);
        ((RelativeLayout) findViewById(R.id.font_size_too_big_layout)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row click checks its own box and clears the other three, keeping the single-choice
        // state the right button relies on; nothing is saved until that button is pressed.
        switch (v.getId()) {
            case R.id.font_size_small_layout: {
                ((CheckBox) findViewById(R.id.font_size_small_check_btn)).setChecked(true);
                ((CheckBox) findViewById(R.id.font_size_middle_check_btn)).setChecked(false);
                ((CheckBox) findViewById(R.id.font_size_big_check_btn)).setChecked(false);
                ((CheckBox) findViewById(R.id.font_size_too_big_check_btn)).setChecked(false);
                break;
            }
            case R.id.font_size_middle_layout: {
                ((CheckBox) findViewById(R.id.font_size_small_check_btn)).setChecked(false);
                ((CheckBox) findViewById(R.id.font_size_middle_check_btn)).setChecked(true);
                ((CheckBox) findViewById(R.id.font_size_big_check_btn)).setChecked(false);
                ((CheckBox) findViewById(R.id.font_size_too_big_check_btn)).setChecked(false);
                break;
            }
            case R.id.font_size_big_layout: {
                ((CheckBox) findViewById(R.id.font_size_small_check_btn)).setChecked(false);
                ((CheckBox) findViewById(R.id.font_size_middle_check_btn)).setChecked(false);
                ((CheckBox) findViewById(R.id.font_size_big_check_btn)).setChecked(true);
                ((CheckBox) findViewById(R.id.font_size_too_big_check_btn)).setChecked(false);
                break;
            }
            case R.id.font_size_too_big_layout: {
                ((CheckBox) findViewById(R.id.font_size_small_check_btn)).setChecked(false);
                ((CheckBox) findViewById(R.id.font_size_middle_check_btn)).setChecked(false);
                ((CheckBox) findViewById(R.id.font_size_big_check_btn)).setChecked(false);
                ((CheckBox) findViewById(R.id.font_size_too_big_check_btn)).setChecked(true);
                break;
            }
        }
    }
}
