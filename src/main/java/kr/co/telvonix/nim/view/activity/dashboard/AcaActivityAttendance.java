/*
 * Shows one student's attendance for a month as coloured marks on a calendar, with a list of
 * entries below it. initializeView reads the student from the intent and loads the viewer's
 * sub-info from the local database. It sets up the colour legend according to the ticket option,
 * then calls requestAttendanceList for the starting month. The response callback builds
 * attendanceInfosView, and drawCircle and drawBottomAttendanceList render it on the UI thread.
 * Selecting a day re-renders the list for that day from the same shared attendanceInfosView, and
 * each month-navigation callback issues a fresh request.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.api.client.http.HttpContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.http.aca.option.HttpAcaOptions;
import kr.co.telvonix.network.http.aca.register.HttpAttendanceInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.view.calendar.RobotoCalendarView;

/**
 * 
 * [Activity] - [기능 설명] 달력으로 출결 출력
 * 
 */
public class AcaActivityAttendance extends NvActivityBase implements NvImplementTitle, RobotoCalendarView.RobotoCalendarListener, View.OnClickListener {
	/**
	 * sdf builds the year-month value sent in the request, and sdf2 parses each entry's yyyyMMdd
	 * date. sdf3 and sdf4 format the month.day header text and the weekday name for rows.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.KOREA); // 년월 포맷
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA); // 일 포맷
	private SimpleDateFormat sdf3 = new SimpleDateFormat("MM.dd", Locale.KOREA); // 월.일 포맷
	private SimpleDateFormat sdf4 = new SimpleDateFormat("E", Locale.KOREA); // E 포맷

	private RobotoCalendarView robotoCalendarView; // 화면 달력 객체
	private LinearLayout attendanceDetailLayout; // 화면 하단 상세 리스트 리니어 레이아웃
	private TextView selectDayText; // 화면 하단 선택된 일 텍스트
	private TextView selectWeekText; // 화면 하단 선택된 요일 텍스트
	private LinearLayout attendanceBottomDayLayout; // 화면 하단 일,요일 레이아웃

	/**
	 * Comes from the "StudentInfo" intent extra; its studentid is used for the database lookup and
	 * for every attendance request.
	 */
	private HttpRegisterUserInfo.StudentInfo userInfo = null;
	/**
	 * Holds the raw entries from the last successful response; it is replaced on each success and
	 * kept as is on failure.
	 */
	private ArrayList<HttpAttendanceInfo.StudentInfo> attendanceInfosAll = null;
	/**
	 * Holds the entries from attendanceInfosAll that pass the class filter. onDaySelected reads
	 * it, and drawBottomAttendanceList re-sorts it in place by date.
	 */
	private ArrayList<HttpAttendanceInfo.StudentInfo> attendanceInfosView = null;
	/**
	 * Distinct class names from the last response, in order of first appearance.
	 */
	private ArrayList<String> classNames = null;
	/**
	 * An empty value means no class filter, so every entry goes into attendanceInfosView.
	 */
	private String selectClassName = "";
	/**
	 * Stays null if the database load throws; requestAttendanceList then shows a toast instead of
	 * sending a request.
	 */
	private EntUserSubInfo myEntUserSubInfo;
	/**
	 * Only the "isTicket" key of the first map in getTypes() is read from this option.
	 */
	private HttpAcaOptions.AcaOption acaOption;
	private String profileBaseUrl;

	@Override
	public boolean getSearchMode() {
		return false;
	}

	@Override
	public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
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
	public String getLeftBtnText() {
		return null;
	}

	@Override
	public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK;
	}

	@Override
	public boolean getBarcodeMode() {
		return false;
	}

	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		// 타이틀 버튼에 대한 콜백을 제공한다.
		return new NvViewTitle.onTitleClickListener() {
			@Override
			public void onClick(NvViewTitle.TYPE type) {
				// Only the left back button reacts; any other title button type is ignored.
				if (type == NvViewTitle.TYPE.LEFT) {
					AcaActivityAttendance.this.finish(); // 좌측 백버튼
				}
			}

			@Override
			public void onSearch(TextView searchEditView) {
			}
		};
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.attendance_main;
	}

	@Override
	public void initializeView() {
		// set title name
		userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
		// Without the student there is no id to request, so the activity closes, and the return
		// skips the rest of the setup.
		if (userInfo == null) {
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			finish();
			return;
		}

		if (userInfo != null) {
			setTitle("출결(" + userInfo.getName() + ")");
		} else {
			setTitle("출결");
		}

		try {
			// The sub-info key is the company code, EntityUtil.DELIMITER and the logged-in user's
			// sequence joined together; any exception is swallowed and the field stays null.
			myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EntUserInfo userInfo2 = DatabaseManager.getDao().getDaoUserInfo().load(Long.valueOf(userInfo.getStudentid()));

		acaOption = AppConfigStorage.getInstance().getAcaOptions(AppConfigStorage.getInstance().getCompanyCode());

		profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

		robotoCalendarView = findViewById(R.id.robotoCalendarPicker);
		attendanceDetailLayout = findViewById(R.id.attendance_main_detail_layout);
		selectDayText = findViewById(R.id.attendance_main_day_text);
		selectWeekText = findViewById(R.id.attendance_main_week_text);
		attendanceBottomDayLayout = findViewById(R.id.attendance_main_bottom_day_layout);

		// isTicket becomes "Y" only when the first option type map has "isTicket" equal to "Y"; a
		// null option, empty list, null map or missing key all leave "N". requestAttendanceList
		// repeats the same check for the request body.
		String isTicket = "N";
		if (acaOption != null) {
			if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty() && acaOption.getTypes().get(0) != null && ((Map) acaOption.getTypes().get(0)).get("isTicket") != null) {
				if (((String) ((Map) acaOption.getTypes().get(0)).get("isTicket")).equals("Y")) {
					isTicket = "Y";
				}
			}
		}
		// In ticket mode the legend shows attendance, absence and schedule; otherwise it shows the
		// five status entries and hides schedule.
		if (isTicket.equals("Y")) {
			((LinearLayout) findViewById(R.id.attendance_color_attendance_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.attendance_color_absence_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.attendance_color_lateness_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.attendance_color_leave_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.attendance_color_reinforcement_layout)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.attendance_color_schedule_layout)).setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) findViewById(R.id.attendance_color_attendance_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.attendance_color_absence_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.attendance_color_lateness_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.attendance_color_leave_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.attendance_color_reinforcement_layout)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.attendance_color_schedule_layout)).setVisibility(View.GONE);
		}

		// mutate() gives this icon its own drawable state, so the colour filter does not spread to
		// other users of the same drawable resource.
		ImageView iv = findViewById(R.id.attendance_color_attendance_image);
		Drawable d = iv.getDrawable();
		d = d.mutate();
		d.setColorFilter(ContextCompat.getColor(this, R.color.attendance_attendance), PorterDuff.Mode.SRC_IN);

		iv = findViewById(R.id.attendance_color_absence_image);
		d = iv.getDrawable();
		d = d.mutate();
		d.setColorFilter(ContextCompat.getColor(this, R.color.attendance_absence), PorterDuff.Mode.SRC_IN);

		iv = findViewById(R.id.attendance_color_lateness_image);
		d = iv.getDrawable();
		d = d.mutate();
		d.setColorFilter(ContextCompat.getColor(this, R.color.attendance_lateness), PorterDuff.Mode.SRC_IN);

		iv = findViewById(R.id.attendance_color_leave_image);
		d = iv.getDrawable();
		d = d.mutate();
		d.setColorFilter(ContextCompat.getColor(this, R.color.attendance_leave_early), PorterDuff.Mode.SRC_IN);

		iv = findViewById(R.id.attendance_color_reinforcement_image);
		d = iv.getDrawable();
		d = d.mutate();
		d.setColorFilter(ContextCompat.getColor(this, R.color.attendance_reinforcement), PorterDuff.Mode.SRC_IN);

		// The listener routes day selection and the left, right and today buttons back into this
		// activity.
		robotoCalendarView.setRobotoCalendarListener(this);
		robotoCalendarView.setShortWeekDays(true);
		robotoCalendarView.showDateTitle(true);

		// The optional "calendar" extra picks the starting month; without it the current time is
		// used and updateView draws the current month.
		Calendar cal = (Calendar) getIntent().getSerializableExtra("calendar");
		if (cal == null) {
			cal = new GregorianCalendar(Locale.KOREA);
			robotoCalendarView.updateView();
		} else {
			robotoCalendarView.setCalendar(cal);
		}

		// Calendar.MONTH is zero-based, so a MONTH of 2 shows "3월 전체".
		selectDayText.setText(cal.get(Calendar.MONTH) + 1 + "월 전체");
		selectWeekText.setVisibility(View.GONE);
		requestAttendanceList(cal);
	}

	@Override
	public void onDaySelected(Calendar clearedDate, Calendar selectedDate1) {
		// The previously selected day is unhighlighted, and the loop then re-applies the circle of
		// every entry on that day so its attendance colour is restored.
		robotoCalendarView.clearSelectedDay(clearedDate);
		if (attendanceInfosView != null) {
			if (clearedDate != null) {
				for (HttpAttendanceInfo.StudentInfo attendanceInfo : attendanceInfosView) {
					Calendar cal = Calendar.getInstance();
					try {
						// If parsing fails, cal keeps the current time and the entry is compared
						// as if it were today.
						cal.setTime(sdf2.parse(attendanceInfo.getDate()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Year, month and day are compared separately so the time of day is ignored.
					if (clearedDate.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && clearedDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && clearedDate.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
						robotoCalendarView.markCircleImage(clearedDate, attendanceInfo.getAttendanceColor());
					}
				}
			}
		}
		robotoCalendarView.markDayAsSelectedDay(selectedDate1);
		// The list is cleared first so the selected day's rows replace, rather than append to, the
		// month list.
		clearBottomAttendanceList();
		if (attendanceInfosView != null) {
			drawBottomAttendanceList(attendanceInfosView, selectedDate1);
		}
		// The header switches from the month summary to the day, with the weekday appended as
		// "…요일".
		selectDayText.setText(sdf3.format(selectedDate1.getTime()));
		selectWeekText.setVisibility(View.VISIBLE);
		selectWeekText.setText(sdf4.format(selectedDate1.getTime()) + "요일");
	}

	/**
	 * Each navigation callback reloads the whole month of the calendar it receives.
	 */
	@Override
	public void onRightButtonClick(Calendar date) {
		requestAttendanceList(date);
	}

	@Override
	public void onLeftButtonClick(Calendar date) {
		requestAttendanceList(date);
	}

	@Override
	public void onTodayButtonClick(Calendar date) {
		requestAttendanceList(date);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * @Description 출결 요청
	 */
	public void requestAttendanceList(final Calendar calendar) {
		// The sub-info supplies the user sequence and role for the request; without it only a
		// toast is shown.
		if (myEntUserSubInfo != null) {

			// Rows are cleared at once so the previous month's rows do not remain while the reply
			// is pending.
			clearBottomAttendanceList();

			String isTicket = "N";
			if (acaOption != null) {
				if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty() && acaOption.getTypes().get(0) != null && ((Map) acaOption.getTypes().get(0)).get("isTicket") != null) {
					if (((String) ((Map) acaOption.getTypes().get(0)).get("isTicket")).equals("Y")) {
						isTicket = "Y";
					}
				}
			}

			HttpContent requestContents = null;
			// Only year and month are sent, so one request covers the whole month.
			String time = sdf.format(calendar.getTime()); // yyyymm
			try {
				requestContents = RequestContents.getInstance().makeAttendanceRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), time, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), AppConfigStorage.getInstance().getNioLogin().Token, isTicket);
			} catch (Exception e) {
				// If building the body with the login token throws, the body is rebuilt the same
				// way but with an empty token.
				requestContents = RequestContents.getInstance().makeAttendanceRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), time, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), "", isTicket);
				e.printStackTrace();
			}
			RequestHttpClient.getInstance().requestAttendanceList(requestContents, new RequestUtil.onCallbackListener<HttpAttendanceInfo>() {

				@Override
				public void onResult(HttpAttendanceInfo result) {
					// Only a non-null result with status 0 counts as success; anything else shows
					// the generic error toast and leaves the previous lists and marks in place.
					if (result != null && result.getStatus() == 0) {
						attendanceInfosAll = result.getStudentdata();
						if (attendanceInfosAll != null) {
							// Fresh lists replace the old ones, so each month's results never mix
							// with another's.
							attendanceInfosView = new ArrayList<>();
							classNames = new ArrayList<>();
							for (HttpAttendanceInfo.StudentInfo attendanceInfo : attendanceInfosAll) {
								// contains() keeps classNames free of duplicates; the filter below
								// uses an exact match on the class name.
								if (!classNames.contains(attendanceInfo.getClassname())) {
									classNames.add(attendanceInfo.getClassname());
								}
								if (selectClassName.equals("")) {
									attendanceInfosView.add(attendanceInfo);
								} else {
									if (attendanceInfo.getClassname().equals(selectClassName)) {
										attendanceInfosView.add(attendanceInfo);
									}
								}
							}

							// The lists are built inside the callback, and only the view updates
							// are posted to the UI thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									drawCircle(attendanceInfosView);
									// A null day makes the list show every entry of the month, and
									// the header is reset to the month summary.
									drawBottomAttendanceList(attendanceInfosView, null);
									selectDayText.setText(calendar.get(Calendar.MONTH) + 1 + "월 전체");
									selectWeekText.setVisibility(View.GONE);
								}
							});
						} else {
							ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
						}
					} else {
						ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
					}
				}

				@Override
				public void onError(HttpErrorDomain error) {
					ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
				}
			});
		} else {
			ToastUtil.showToast("해당 학원정보가 없습니다.");
		}
	}

	public void drawCircle(ArrayList<HttpAttendanceInfo.StudentInfo> list) {
		// Clearing first removes marks from the previous month before the new entries are drawn.
		robotoCalendarView.clearCalendar();
		Calendar cal = Calendar.getInstance();
		for (HttpAttendanceInfo.StudentInfo info : list) {
			try {
				// An unparseable date throws before markCircleImage runs, so that entry gets no
				// mark.
				cal.setTime(sdf2.parse(info.getDate()));
				robotoCalendarView.markCircleImage(cal, info.getAttendanceColor());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public void clearBottomAttendanceList() {
		// Removes every row; an empty layout is left untouched.
		if (attendanceDetailLayout.getChildCount() > 0) {
			attendanceDetailLayout.removeAllViews();
		}
	}

	public void drawBottomAttendanceList(ArrayList<HttpAttendanceInfo.StudentInfo> list, Calendar day) {

		// Sorts the caller's list in place, ascending by date. Collections.sort is stable, so
		// entries on the same day keep their server order. Dates that fail to parse compare as
		// equal.
		Collections.sort(list, new Comparator<HttpAttendanceInfo.StudentInfo>() {
			@Override
			public int compare(HttpAttendanceInfo.StudentInfo o1, HttpAttendanceInfo.StudentInfo o2) {

				try {
					final Date d1 = sdf2.parse(o1.getDate());
					final Date d2 = sdf2.parse(o2.getDate());
					return d1 != null && d2 != null ? d1.compareTo(d2) : 0;
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return 0;
			}
		});

		// An empty list adds nothing and leaves the layout empty.
		if (list.size() > 0) {
			for (HttpAttendanceInfo.StudentInfo attendanceInfo : list) {
				// A row view is inflated for every entry, even when the day filter below drops it.
				View view = LayoutInflater.from(this).inflate(R.layout.attendance_detail_view, null);
				((RelativeLayout) view.findViewById(R.id.attendance_detail_color_layout)).setBackgroundColor(attendanceInfo.getAttendanceColor());

				// 결과텍스트 색 입히기
				TextView statusText = view.findViewById(R.id.attendace_detail_main_text);
				statusText.setText(attendanceInfo.getStatus());
				statusText.setTextColor(attendanceInfo.getAttendanceColor());

				Calendar cal = Calendar.getInstance();
				try {
					// On a parse failure cal keeps the current time, so the row shows today's date
					// and is filtered as today.
					cal.setTime(sdf2.parse(attendanceInfo.getDate()));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				((TextView) view.findViewById(R.id.attendace_detail_day_text)).setText(sdf3.format(cal.getTime()));
				((TextView) view.findViewById(R.id.attendace_detail_week_text)).setText(sdf4.format(cal.getTime()));

				TextView classNameText = view.findViewById(R.id.attendace_detail_class_text);
				// Class name plus a round suffix when rCount parses to a number above zero. For
				// example, name "수학" with rCount "3" gives "수학 (3회차)"; a non-numeric rCount is
				// caught and the suffix is left off.
				String classNameSet = "";
				if (attendanceInfo.getClassname() != null) {
					classNameSet += attendanceInfo.getClassname();
				}
				try {
					if (attendanceInfo.getrCount() != null && Integer.parseInt(attendanceInfo.getrCount()) > 0) {
						classNameSet += " (" + attendanceInfo.getrCount() + "회차)";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 회차 부분에만 색 적용
				int spanStart = attendanceInfo.getClassname() != null ? attendanceInfo.getClassname().length() : 0;
				// The span starts at the class-name length and runs to the end, so only the suffix
				// is coloured; for "수학 (3회차)" it covers offsets 2 to 8.
				SpannableString spannableString = new SpannableString(classNameSet);
				spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.attendance_attendance)), spanStart, classNameSet.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				classNameText.setText(spannableString);
				TextView reasonText = view.findViewById(R.id.attendace_detail_reason_text);
				reasonText.setText(attendanceInfo.getReason());

				// With no day, every row is added; otherwise only rows whose year, month and day
				// match the selected day are added.
				if (day != null) {
					if (day.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && day.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && day.get(Calendar.DATE) == cal.get(Calendar.DATE)) {
						attendanceDetailLayout.addView(view);
					}
				} else {
					attendanceDetailLayout.addView(view);
				}
			}
		}
	}
}
