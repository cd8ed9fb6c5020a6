/*
 * Screen where a logged-in user changes their login password on the server. initializeView binds
 * the views and shows the stored login ID with hyphens inserted. Tapping the title bar's right
 * button checks the three password fields and sends a change request through NetworkMaster. The
 * result arrives later through the packet listener: resData on success, error on failure.
 * AppConfigStorage supplies the login ID both for display and for the request.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class NvActivityPasswordEdit extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener {

    private AppConfigStorage appConfigStorage;

    private TextView userNameText;
    private TextView userIdText;
    private EditText currentPwEdit;
    private EditText newPwEditFirst;
    private EditText newPwEditSecond;

    @Override
    public int getLayoutResourceId() {
        return R.layout.login_password_edit;
    }

    @Override
    public void initializeView() {

        setTitle("비밀번호 변경");

        appConfigStorage = AppConfigStorage.getInstance();

        userNameText = findViewById(R.id.login_password_edit_username_text);
        try {
            // The pattern splits 10 or 11 digits into 3-(3 or 4)-4 groups. For example,
            // "12345678901" gives 123, 4567 and 8901, shown as "123-4567-8901". "1234567890"
            // backtracks the middle group to three digits and gives "123-456-7890".
            userNameText.setText(appConfigStorage.getNioLogin().LoginID.replaceAll("(\\d{3})(\\d{3,4})(\\d{4})","$1-$2-$3"));
        }catch (Exception e){
            e.printStackTrace();
        }

        userIdText = findViewById(R.id.login_password_edit_userid_text);
        userIdText.setVisibility(View.GONE);

        currentPwEdit = findViewById(R.id.login_password_edit_current_pw_edit);
        newPwEditFirst = findViewById(R.id.login_password_edit_new_pw_edit_first);
        newPwEditSecond = findViewById(R.id.login_password_edit_new_pw_edit_second);
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText() {
        return "변경";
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
    public Activity getActivity() {
        return this;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {

        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {

                if (type == NvViewTitle.TYPE.LEFT) {
                    // The back button closes the screen without sending anything.
                    finish();
                } else if (type == NvViewTitle.TYPE.RIGHT) {

                    // The checks run in order and stop at the first failure with a toast.
                    // Emptiness is tested on trimmed text, so fields holding only spaces are
                    // rejected, but the values compared and sent below are the untrimmed text.
                    if (StringUtil.isEmpty(currentPwEdit.getText().toString().trim())) {
                        ToastUtil.showToast("기존 비밀번호를 입력하세요.");
                        return;
                    }
                    if(StringUtil.isEmpty(newPwEditFirst.getText().toString().trim())){
                        ToastUtil.showToast("변경하실 비밀번호를 입력하세요.");
                        return;
                    }
                    if(StringUtil.isEmpty(newPwEditSecond.getText().toString().trim())){
                        ToastUtil.showToast("변경하실 비밀번호를 재 입력하세요.");
                        return;
                    }
                    // An exact string comparison, so a difference in case or in surrounding spaces
                    // counts as a mismatch.
                    if(!newPwEditFirst.getText().toString().equals(newPwEditSecond.getText().toString())){
                        ToastUtil.showToast("변경하실 비밀번호가 일치하지 않습니다.");
                        return;
                    }

                    // 네트워크 마스터
                    // SERVICE_TYPE 별 Packet 전송시 사용하는 API
                    try {
                        // This only sends the request; success or failure is reported later
                        // through resData or error. An exception thrown here is only logged, and
                        // the user sees nothing.
                        NetworkMaster.getInstance().requestApiPasswordEdit(appConfigStorage.getNioLogin().LoginID,currentPwEdit.getText().toString(),newPwEditFirst.getText().toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onSearch(TextView searchText) {

            }
        };
    }

    // 이벤트로 들어오는 패킷을 처리한다.
    @Override
    public void resData(ResponseResult result) {
        LogUtil.e(LOG_TAG, "responseResult.sub_service_type = {}", result.sub_service_type);

        // Only the password-set response is handled; other sub-types that arrive under the same
        // registered service type are ignored.
        if (result.sub_service_type == NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_USER_PW_SET_RES) {

            // Clearing the fields means a second tap on the button fails the empty-field check
            // instead of sending the same change again.
            currentPwEdit.setText("");
            newPwEditFirst.setText("");
            newPwEditSecond.setText("");

            ToastUtil.showToast("비밀번호가 변경되었습니다.");
        }
    }

    // resData 메소드로 받고자 하는 서비스 타입을 정의한다.
    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // This registration decides which incoming packets are delivered to resData.
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_SERVICE);
    }

    @Override
    public void error(NioError nioError) {

        // ERRCD_IDPW is reported as a wrong current password; every other error type gets the
        // generic failure toast.
        if(nioError.getErrorType() == NioError.ERROR_TYPE.ERRCD_IDPW){
            ToastUtil.showToast("기존 비밀번호가 일치하지 않습니다.");
        }else{
            ToastUtil.showToast("비밀번호 변경 실패");
        }
    }

}
