/*
 * Edits the user's status message, starting from the conditionMessage extra. Typing is capped at
 * 21 characters and two lines, and a counter shows the current length. The right title button
 * sends the text, with emoji removed, through NetworkMaster as a user info request. When the user
 * info response arrives, resData returns the stored intro text to the caller as changeMessage with
 * RESULT_OK and closes the screen.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.util.EmoticonUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class NvActivityConditionEdit extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener
{
    private EditText mEditText;
    private TextView mTextLength;
    private RelativeLayout mRelativeLayout;
    /**
     * Initial text from the launching intent. It may be null, in which case the field starts
     * empty.
     */
    private String mConditionMessage;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.condition_message_set;
    }

    @Override
    public void initializeView()
    {
        setTitle("상태메시지");

        mConditionMessage = getIntent().getStringExtra("conditionMessage");

        mTextLength = (TextView) findViewById(R.id.condition_length_check);
        mEditText = (EditText) findViewById(R.id.condition_message_text);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.condition_message_delelte_btn_layout);

        mEditText.setText(mConditionMessage);
        mEditText.requestFocus();

        // The keyboard request is posted 200 ms after the focus request rather than made directly
        // while the view is still being set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        },200);

        // The counter starts from the length of the prefilled text, and onTextChanged keeps it
        // current after that.
        mTextLength.setText(getString(R.string.condition_message_length,  String.valueOf(mEditText.getText().length())));
        mRelativeLayout.setOnClickListener(messageDeleteListener);
        // The filter admits up to 21 characters, one more than the confirm button accepts, so a
        // 21-character entry can be typed but is rejected on confirm.
        InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(21) };
        mEditText.setFilters(filters);
        mEditText.addTextChangedListener(new TextWatcher() {
            String previousString = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTextLength.setText(getString(R.string.condition_message_length, String.valueOf(s.length() )));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saved before every edit so that afterTextChanged can roll back to it.
                previousString = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // limit the message to two lines by restoring the previous text
                if (mEditText.getLineCount() >= 3) {
                    mEditText.setText(previousString);
                    // Places the cursor after the restored text.
                    mEditText.setSelection(mEditText.length());
                }
            }
        });
    }

    @Override
    public boolean getSearchMode()
    {
        return false;
    }

    @Override
    public boolean getBarcodeMode()
    {
        return false;
    }

    @Override
    public String getLeftBtnText()
    {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType()
    {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public String getRightBtnText()
    {
        return "확인";
    }

    @Override
    public String getRightBtnText2()
    {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType()
    {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {

            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if(type == NvViewTitle.TYPE.LEFT){
                    finish();
                }else if(type == NvViewTitle.TYPE.RIGHT){
                    // Example: 20 characters pass and are sent, while 21, the most the filter
                    // allows, show the limit toast instead. Emoji are stripped only from the sent
                    // text, after this length check.
                    if(mEditText.getText().length() < 21) {
                        NetworkMaster.getInstance().requestApiUserInfo("R", EmoticonUtil.getInstance().eraseEmojis(mEditText.getText().toString()));
                    }else{
                        ToastUtil.showToast("최대 20자 까지 등록가능합니다.");
                    }
                }
            }

            @Override
            public void onSearch(TextView searchText) {

            }
        };
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType()
    {
        // Only info service responses are routed here; other sub types fall to the default branch
        // and are ignored.
        return Arrays.asList(NioProtocol.SERVICE_TYPE.SVC_TYPE_INFO);
    }

    @Override
    public void resData(ResponseResult responseResult)
    {
        switch (responseResult.sub_service_type)
        {
            case SSVC_TYPE_INFO_USER_RES:
                LogUtil.e(LOG_TAG, "responseResult = "+responseResult.sub_service_type);
                EntUserInfo entUserInfo = (EntUserInfo)responseResult.obj;
                Intent intent = new Intent();
                // The returned message is the intro from the server's user info, not the text in
                // the field. The caller therefore gets what was actually stored, including the
                // emoji removal.
                intent.putExtra("changeMessage", entUserInfo.getIntro().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void error(NioError nioError)
    {
        ToastUtil.showToast(nioError.getErrorMessage());
    }

    /**
     * Clear button listener, assigned during initializeView. It only empties the field, which also
     * resets the counter through the text watcher.
     */
    View.OnClickListener messageDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mEditText.setText("");
        }
    };
}
