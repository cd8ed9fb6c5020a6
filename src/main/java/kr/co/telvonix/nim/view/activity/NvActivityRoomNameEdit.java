/*
 * Lets the user rename one chat room. The name passed in the intent is prefilled in a single-line
 * field limited to 30 characters, with a live length counter and a clear button. The room entity
 * is loaded from the local database by the roomSeq extra. Tapping the title's right button sends
 * the trimmed name with the room's current notice flag through NetworkMaster. The screen closes
 * with RESULT_OK only when resData receives the room update response; the left button closes it
 * without setting a result, so the caller gets Activity's default RESULT_CANCELED.
 */
package kr.co.telvonix.nim.view.activity;

import android.app.Activity;
import android.content.Context;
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
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntRoomInfo;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class NvActivityRoomNameEdit extends NvActivityBase implements NvImplementTitle, OnActivityPacketResultListener{
	// 참조 들
	private RelativeLayout mRelativeLayout;
	private EditText mEditText;
	private TextView mTextLength;
	// 참조 들

	private EntRoomInfo entRoomInfo;
	private InputMethodManager imm;
	private String mRoomSeq;                   // 대화방 넘버
	private String mRoomName;                  // 대화방 이름

	@Override
	public void initializeView() {
		setTitle("대화방 이름 설정");

		mRoomSeq = getIntent().getStringExtra("roomSeq");
		mRoomName = getIntent().getStringExtra("roomName");
		// roomSeq must be a decimal string; a missing or non-numeric extra makes Long.parseLong
		// throw before any view is set up.
		entRoomInfo = DatabaseManager.getDao().getDaoRoomInfo().load(Long.parseLong(mRoomSeq));

		imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

		mTextLength = findViewById(R.id.roomname_edit_length_check);
		mEditText = findViewById(R.id.roomname_edit_text);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.roomname_edit_delelte_btn_layout);

		mEditText.setText(mRoomName);

		mEditText.requestFocus();
		// The keyboard is requested 200 ms after focus is given to the field rather than at once;
		// imm is looked up again if it is null by then.
		new Handler().postDelayed(new Runnable() {@Override public void run() {
			if(imm == null) imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}}, 200);

		// Sets the counter's starting value: a prefilled name of 7 characters shows 7 in the
		// condition_message_length text, and the watcher keeps it current afterwards.
		mTextLength.setText(getString(R.string.condition_message_length, String.valueOf(mEditText.getText().length())));
		mRelativeLayout.setOnClickListener(roomNameDeleteListener);

		//입력 제한
		InputFilter[] FilterArray = new InputFilter[1];
		// Caps the field at 30 characters; longer typed or pasted text is cut by the filter before
		// the watcher sees it.
		FilterArray[0] = new InputFilter.LengthFilter(30);
		mEditText.setFilters(FilterArray);
		mEditText.addTextChangedListener(new TextWatcher() {
			// Holds the text as it was before the latest change, so a change that breaks the
			// single-line rule can be undone.
			String previousString = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mTextLength.setText(getString(R.string.condition_message_length, String.valueOf(s.length())));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {       //입력하기 전에 현재 스트링을 받음.
				previousString = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the text reaches two or more lines, it is replaced by previousString and
				// the cursor moves to the end. The setText call reenters the watcher, but the
				// restored one-line text ends the loop.
				int lineCount = mEditText.getLineCount();
				if(lineCount>=2){                  //두줄 이상으로 넘어가면 멀티라인을 막음
					mEditText.setText(previousString);
					mEditText.setSelection(mEditText.length());
				}
			}
		});
	}

	/**
	 * Clears the field; the watcher then shows 0 in the counter.
	 */
	View.OnClickListener roomNameDeleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEditText.setText("");
		}
	};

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
		// The right title button shows this text and is the one that sends the rename.
		return "확인";
	}

	@Override
	public String getRightBtnText2() {return null;}

	@Override
	public boolean getBarcodeMode() {
		return false;
	}

	@Override
	public boolean getSearchMode() {
		return false;
	}

	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		return new NvViewTitle.onTitleClickListener() {

			@Override
			public void onClick(NvViewTitle.TYPE p_type) {
				// The keyboard is hidden for any title click before the type is checked.
				if(imm == null) imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				if(p_type == NvViewTitle.TYPE.LEFT) finish();
				else if(p_type == NvViewTitle.TYPE.RIGHT) {
					// A name that is empty or only whitespace sends nothing and shows no message.
					// Otherwise surrounding spaces are dropped, so "  Team  " is sent as "Team".
					if (mEditText.getText().length() > 0 && StringUtil.isNotEmpty(mEditText.getText().toString().trim())) {
						NetworkMaster.getInstance().requestApiEditRoom(entRoomInfo.getRoomSeq().toString(), mEditText.getText().toString().trim(), entRoomInfo.getNoticeYN());
					}
				}
			}

			@Override
			public void onSearch(TextView view) {

			}
		};
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.roomname_edit_main;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void resData(ResponseResult p_result) {
		switch (p_result.sub_service_type) {
			case SSVC_TYPE_ROOM_UPD_RES:
				// Only the update response closes the screen with RESULT_OK; on error the screen
				// stays open and shows a toast.
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
		// Subscribes to SVC_TYPE_ROOM responses; resData reacts only to the update sub type.
		return Arrays.asList(new NioProtocol.SERVICE_TYPE[] {
			NioProtocol.SERVICE_TYPE.SVC_TYPE_ROOM
		});
	}

	@Override
	public void error(NioError error) {
		ToastUtil.showToast(error.getErrorMessage());
	}
}
