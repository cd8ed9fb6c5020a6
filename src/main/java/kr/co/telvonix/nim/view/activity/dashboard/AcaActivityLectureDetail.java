/*
 * Shows one lecture record passed in through the intent and, when its state is 0, tells the server
 * it has been read. initializeView reads the LectureInfo and StudentInfo extras, fills each text
 * view only when the matching field is non-empty, formats the date with an optional time range,
 * colours the attendance badge and hides the reason row when there is no reason.
 * requestReadLecture posts the read badge asynchronously and, on a status of 0, changes the shared
 * lectureInfo state to "1". Both the title's back button and the system back key return that same
 * lectureInfo with RESULT_OK, so the caller receives the updated state.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.client.http.HttpContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpLectureInfo;
import kr.co.telvonix.network.http.aca.register.HttpReadBadge;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 *	보강 상세 화면
 */
public class AcaActivityLectureDetail extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Record shown on screen, filled from the "LectureInfo" extra; the read callback may change
	 * its state, and it is handed back to the caller on exit.
	 */
	private HttpLectureInfo.LectureInfo lectureInfo = null;
	/**
	 * Student from the "UserInfo" extra; only its student id is used, in the read request body.
	 */
	private HttpRegisterUserInfo.StudentInfo userInfo = null;

	/**
	 * Parses the raw start date, which must be eight digits in year, month, day order.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
	/**
	 * Display format: dotted year.month.day followed by the short Korean weekday name and 요일.
	 */
	private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM.dd E요일", Locale.KOREA);

	@Override
	public void initializeView() {
		setTitle("보강 상세");
		lectureInfo = (HttpLectureInfo.LectureInfo) getIntent().getSerializableExtra("LectureInfo");
		userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("UserInfo");
		if (lectureInfo != null) {
			if (StringUtil.isNotEmpty(lectureInfo.getClassname())) {
				((TextView) findViewById(R.id.lecture_detail_class_text)).setText(lectureInfo.getClassname());
			}
			if (StringUtil.isNotEmpty(lectureInfo.getRoomname())) {
				((TextView) findViewById(R.id.lecture_detail_room_text)).setText(lectureInfo.getRoomname());
			}
			// The date views are written only when a start date exists; otherwise they keep the
			// layout's text.
			if (StringUtil.isNotEmpty(lectureInfo.getSdate())) {
				Calendar s = Calendar.getInstance();
				// If the date cannot be parsed, the catch below blanks both date views.
				try {
					s.setTime(sdf2.parse(lectureInfo.getSdate()));
					// A time range is added only when both start and end times are present;
					// otherwise just the date is shown.
					if (StringUtil.isNotEmpty(lectureInfo.getStime()) && StringUtil.isNotEmpty(lectureInfo.getEtime())) {
						String tempStart[] = lectureInfo.getStime().split(":");
						String tempEnd[] = lectureInfo.getEtime().split(":");
						// A start and end of exactly "0:0" are treated as no time set, so only the
						// date is shown.
						if (tempStart[0].equals("0") && tempStart[1].equals("0") && tempEnd[0].equals("0") && tempEnd[1].equals("0")) {
							((TextView) findViewById(R.id.lecture_detail_date_text)).setText(sdf3.format(s.getTime()));
							((TextView) findViewById(R.id.lecture_detail_top_day_text)).setText(sdf3.format(s.getTime()));
						} else {
							// Each part is left-padded to two digits, so a start of "9:5" and an
							// end of "13:30" render as "(09:05~13:30)" after the date.
							String startTime_hour = (tempStart[0].length() > 1) ? tempStart[0] : "0" + tempStart[0];
							String startTime_minute = (tempStart[1].length() > 1) ? tempStart[1] : "0" + tempStart[1];
							String endTime_hour = (tempEnd[0].length() > 1) ? tempEnd[0] : "0" + tempEnd[0];
							String endTime_minute = (tempEnd[1].length() > 1) ? tempEnd[1] : "0" + tempEnd[1];
							((TextView) findViewById(R.id.lecture_detail_date_text)).setText(sdf3.format(s.getTime()) + "(" + startTime_hour + ":" + startTime_minute + "~" + endTime_hour + ":" + endTime_minute + ")");
							((TextView) findViewById(R.id.lecture_detail_top_day_text)).setText(sdf3.format(s.getTime()) + "(" + startTime_hour + ":" + startTime_minute + "~" + endTime_hour + ":" + endTime_minute + ")");
						}
					} else {
						((TextView) findViewById(R.id.lecture_detail_date_text)).setText(sdf3.format(s.getTime()));
						((TextView) findViewById(R.id.lecture_detail_top_day_text)).setText(sdf3.format(s.getTime()));
					}
				} catch (ParseException e) {
					((TextView) findViewById(R.id.lecture_detail_date_text)).setText("");
					((TextView) findViewById(R.id.lecture_detail_top_day_text)).setText("");
					e.printStackTrace();
				}
			}
			if (StringUtil.isNotEmpty(lectureInfo.getSubject())) {
				((TextView) findViewById(R.id.lecture_detail_title_text)).setText(lectureInfo.getSubject());
				((TextView) findViewById(R.id.lecture_detail_top_title_text)).setText(lectureInfo.getSubject());
			}
			if (StringUtil.isNotEmpty(lectureInfo.getContent())) {
				((TextView) findViewById(R.id.lecture_detail_content_text)).setText(lectureInfo.getContent());
			}
			// A missing attendance value is displayed as 예정.
			if (StringUtil.isNotEmpty(lectureInfo.getAtt())) {
				((TextView) findViewById(R.id.lecture_detail_att_text)).setText(lectureInfo.getAtt());
			} else {
				((TextView) findViewById(R.id.lecture_detail_att_text)).setText("예정");
			}
			// The badge colour follows the raw value: yellow for 예정, null or empty, blue for 참석, red for
			// 불참. Any other value keeps the layout's default background.
			if (StringUtil.isNotEmpty(lectureInfo.getAtt())) {
				if (lectureInfo.getAtt().equals("예정")) {
					((TextView) findViewById(R.id.lecture_detail_att_text)).setBackgroundResource(R.drawable.badge_state_yellow);
				} else if (lectureInfo.getAtt().equals("참석")) {
					((TextView) findViewById(R.id.lecture_detail_att_text)).setBackgroundResource(R.drawable.badge_state_blue);
				} else if (lectureInfo.getAtt().equals("불참")) {
					((TextView) findViewById(R.id.lecture_detail_att_text)).setBackgroundResource(R.drawable.badge_state_red);
				}
			} else {
				((TextView) findViewById(R.id.lecture_detail_att_text)).setBackgroundResource(R.drawable.badge_state_yellow);
			}
			// The reason row is shown only when a reason exists and is hidden with GONE so it
			// takes no space.
			if (StringUtil.isNotEmpty(lectureInfo.getReason())) {
				((RelativeLayout) findViewById(R.id.lecture_detail_reason_layout)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.lecture_detail_reason_text)).setText(lectureInfo.getReason());
			} else {
				((RelativeLayout) findViewById(R.id.lecture_detail_reason_layout)).setVisibility(View.GONE);
			}

			// Only state 0 sends the read request; on success the callback sets the state to "1"
			// on this same record.
			if (Integer.parseInt(lectureInfo.getState()) == 0) {
				requestReadLecture();
			}
		} else {
			// Without the LectureInfo extra nothing is filled in and no request is sent; the
			// screen keeps its layout defaults.
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
		}
	}

	public void requestReadLecture() {
		// The body combines the company code from app config, the student's id and the lecture's
		// sid.
		HttpContent httpContent = RequestContents.getInstance().makeReadBadgeRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), lectureInfo.getSid());
		LogUtil.e(LOG_TAG, "읽음 처리 전송");
		RequestHttpClient.getInstance().requestReadBadge(httpContent, new RequestUtil.onCallbackListener<HttpReadBadge>() {
			@Override
			public void onResult(HttpReadBadge response) {
				if (response != null) {
					// A status of 0 is success; any other status, a null response or an error
					// callback shows the same toast and leaves the state unchanged.
					if (response.getStatus() == 0) {
						LogUtil.e(LOG_TAG, "읽음 처리 전송 완료");
						// Updates the in-memory record only; it reaches the caller through the
						// result intent on exit.
						lectureInfo.setState("1");
					} else {
						ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
					}
				} else {
					ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
				}
			}

			@Override
			public void onError(HttpErrorDomain response) {
				ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			}
		});
	}

	/**
	 * Title bar setup: no search, no barcode, a back image on the left, and no text or image on
	 * the right.
	 */
	@Override
	public boolean getSearchMode() {
		return false;
	}

	@Override
	public boolean getBarcodeMode() {
		return false;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.lecture_detail_main;
	}

	@Override
	public String getLeftBtnText() {
		return null;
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
	public SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return SIDE_BTN_IMG_TYPE.BACK;
	}

	@Override
	public SIDE_BTN_IMG_TYPE getRightBtnType() {
		return null;
	}

	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		return new NvViewTitle.onTitleClickListener() {
			@Override
			public void onClick(NvViewTitle.TYPE type) {
				// Only the left title button is handled; it returns the record the same way
				// onBackPressed does.
				if (type == NvViewTitle.TYPE.LEFT) {
					Intent intent = new Intent();
					intent.putExtra("LectureInfo", lectureInfo);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onSearch(TextView searchText) {

			}
		};
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onBackPressed() {
		// Always reports RESULT_OK with the record, whether the read request succeeded, failed or
		// was never sent.
		Intent intent = new Intent();
		intent.putExtra("LectureInfo", lectureInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

}
