/*
 * Shows the withdrawal consent screen. Tapping the consent row flips the checkbox, and the next
 * button's enabled state follows it. Cancel or the title's back button closes the screen. Next
 * opens the password check step while this screen stays on the back stack. Server errors passed to
 * error() are shown as a toast, and the title bar shows only a back button.
 */
package kr.co.telvonix.nim.view.activity.acaone.withdrawal;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class WithdrawalConsentActivity extends NvActivityBase implements NvImplementTitle,
        OnActivityPacketResultListener, View.OnClickListener{

    private static final String LOG_TAG = WithdrawalConsentActivity.class.getSimpleName();

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_withdrawal_consent;
    }

    @Override
    public void resData(ResponseResult responseResult) {

    }

    @Override
    public void initializeView() {
        setTitle(getString(R.string.withdrawal_membership)); /* 타이틀설정 common-id. 뒤로가기, 검색, 닫기 등 필요한 타이틀 최초명을 설정합니다. */

        // The whole consent row is the click target, so a tap anywhere on it toggles the checkbox.
        // Cancel and next share the same onClick handler.
        findViewById(R.id.consent_check_layout).setOnClickListener(this);
        findViewById(R.id.consent_cancel_btn).setOnClickListener(this);
        findViewById(R.id.consent_next_btn).setOnClickListener(this);
    }

    /* 공용 타이틀 인터페이스 함수 구현 */
    @Override
    public String getRightBtnText() {
        return null;
    }
    @Override
    public String getRightBtnText2() {
        return null;
    }
    @Override
    public String getLeftBtnText() {
        return null;
    }
    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;/* 백버튼 노출 */
    }
    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;/* 우측버튼 미노출 */
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        // Only the left (back) tap is handled, and it closes the screen. A right tap does nothing,
        // since getRightBtnType hides that button.
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                } else if (type == NvViewTitle.TYPE.RIGHT) {
                }
            }

            @Override
            public void onSearch(TextView textView) {}
        };
    }
    @Override
    public boolean getSearchMode() {
        return false;
    }
    @Override
    public boolean getBarcodeMode() {
        return false;
    }
    /* 공용 공용 타이틀 관련 end */

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return Arrays.asList(
                NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT
        );
    }

    @Override
    public void error(NioError error) {
        // Shows the error's message text as a toast, and the screen stays open.
        ToastUtil.showToast(error.getErrorMessage());
    }


    @Override
    public void onClick(View v) {
        // The checkbox state is read back after it is toggled, so next is enabled exactly when
        // consent is ticked. An unticked box becomes ticked and enables next, and a second tap
        // reverses both.
        if (v.getId() == R.id.consent_check_layout) {
            ((CheckBox) findViewById(R.id.consent_check)).setChecked(!((CheckBox) findViewById(R.id.consent_check)).isChecked());
            ((Button) findViewById(R.id.consent_next_btn)).setEnabled(((CheckBox) findViewById(R.id.consent_check)).isChecked());
        } else if (v.getId() == R.id.consent_cancel_btn) {
            finish();
        } else if (v.getId() == R.id.consent_next_btn) {
            // This screen is not finished here, so backing out of the password check step returns
            // to it with the box still ticked.
            startActivity(new Intent(getActivity(), WithdrawalPwCheckActivity.class));
        }
    }
}
