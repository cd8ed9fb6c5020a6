/*
 * Shows the bus boarding places registered for one student on a day picked from a month calendar.
 * initializeView takes the student and an optional start date from the intent, marks that day and
 * requests its stops, and onDaySelected and onTodayButtonClick repeat those steps for a new day.
 * selectCalendar holds the selected day. The month-navigation callbacks use it to re-mark the day,
 * and the response handler uses it to drop answers for a day no longer selected. Results are drawn
 * as inflated rows appended to busstopDetailLayout, which has to be cleared before each drawing.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.client.http.HttpContent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.http.aca.register.HttpBusstopInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.view.calendar.RobotoCalendarView;

/**
 * All date changes come through the calendar listener callbacks; onClick is empty.
 */
public class AcaActivityBusStop extends NvActivityBase implements NvImplementTitle,RobotoCalendarView.RobotoCalendarListener,View.OnClickListener {

	//카렌다
	private RobotoCalendarView robotoCalendarView;
	//전역 view
	private LinearLayout busstopDetailLayout;
	/**
	 * Header texts for the selected day: the day in MM.dd form, and its weekday name followed by
	 * 요일.
	 */
	private TextView selectDayText;
	private TextView selectWeekText;
	//SimpleDate
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd(E)", Locale.KOREA);
	/**
	 * Gives the yyyyMMdd day string that is sent in the request and used to match a response to
	 * the selected day.
	 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
	private SimpleDateFormat sdf3 = new SimpleDateFormat("MM.dd", Locale.KOREA);
	private SimpleDateFormat sdf4 = new SimpleDateFormat("E", Locale.KOREA);//요일

	//전역 object
	private HttpRegisterUserInfo.StudentInfo userInfo = null;
	private EntUserSubInfo myEntUserSubInfo;

	/**
	 * The selected day; callers copy a new time into it with setTimeInMillis, so the same instance
	 * is kept.
	 */
	private Calendar selectCalendar = Calendar.getInstance();

	//전역 list
	private ArrayList<HttpBusstopInfo.BusStop> busStopArrayList = null;

	public AcaActivityBusStop() {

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
	public int getLayoutResourceId() {
		return R.layout.busstop_main;
	}

	@Override
	public void initializeView() {
		// Without a student the screen is finished, but setup still continues, so the title falls
		// back to the plain label and requestBusstopList returns early.
		userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
		if (userInfo == null) {
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			finish();
		}
		if(userInfo != null) {
			setTitle("탑승장소(" + userInfo.getName() + ")");
		}else{
			setTitle("탑승장소");
		}
		try {
			// Same lookup key as the bonus screen: company code and user sequence joined by
			// EntityUtil.DELIMITER; an exception leaves the record null.
			myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode()
					+ EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		robotoCalendarView = (RobotoCalendarView) findViewById(R.id.robotoCalendarPicker);
		busstopDetailLayout = (LinearLayout) findViewById(R.id.busstop_main_detail_layout);
		selectDayText = (TextView) findViewById(R.id.busstop_main_day_text);
		selectWeekText = (TextView) findViewById(R.id.busstop_main_week_text);
		//캘린더
		robotoCalendarView.setRobotoCalendarListener(this);
		robotoCalendarView.setShortWeekDays(true);
		robotoCalendarView.showDateTitle(true); //년월텍스트 타이틀 보여짐 없어짐
		robotoCalendarView.setTodayBtnText("오늘");

		// Optional start date; when absent, a Korean-locale calendar for the current moment is
		// used and the calendar view is refreshed instead of being given a date.
		Calendar cal = (Calendar) getIntent().getSerializableExtra("calendar");

		if(cal == null){
			cal = new GregorianCalendar(Locale.KOREA);
			robotoCalendarView.updateView();
		}else{
			robotoCalendarView.setCalendar(cal);
		}
		// 선택한 날자 지정
		selectDayText.setText(sdf3.format(cal.getTime()));
		selectWeekText.setVisibility(View.VISIBLE);
		selectWeekText.setText(sdf4.format(cal.getTime())+"요일");
		robotoCalendarView.markDayAsSelectedDay(cal);
		// Copies the time value, not the reference, so selectCalendar does not follow later
		// changes to cal.
		selectCalendar.setTimeInMillis(cal.getTimeInMillis());
		requestBusstopList(cal);

	}

	@Override
	public void onClick(View v) {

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
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		return new NvViewTitle.onTitleClickListener() {
			@Override
			public void onClick(NvViewTitle.TYPE type) {
				if(type == NvViewTitle.TYPE.LEFT)
					finish();
			}
			@Override
			public void onSearch(TextView editText) { }
		};
	}

	@Override
	public void onDaySelected(Calendar oldDay, Calendar newDay) {

		robotoCalendarView.clearSelectedDay(oldDay);
		robotoCalendarView.markDayAsSelectedDay(newDay);

		selectCalendar.setTimeInMillis(newDay.getTimeInMillis());
		// The old rows are removed before the new request, so they are not shown while waiting for
		// the new day's answer.
		clearBottomBusstopList();
		selectDayText.setText(sdf3.format(newDay.getTime()));
		selectWeekText.setVisibility(View.VISIBLE);
		selectWeekText.setText(sdf4.format(newDay.getTime())+"요일");

		requestBusstopList(newDay);
	}

	@Override
	public void onRightButtonClick(Calendar month) {
		// The selection is re-marked only when the displayed month matches the selected day in
		// both year and month; the same month of a different year does not match.
		if((selectCalendar.get(Calendar.YEAR) == month.get(Calendar.YEAR)) && (selectCalendar.get(Calendar.MONTH) == month.get(Calendar.MONTH))){
			robotoCalendarView.markDayAsSelectedDay(selectCalendar);
		}
	}

	@Override
	public void onLeftButtonClick(Calendar month) {
		if((selectCalendar.get(Calendar.YEAR) == month.get(Calendar.YEAR)) && (selectCalendar.get(Calendar.MONTH) == month.get(Calendar.MONTH))){
			robotoCalendarView.markDayAsSelectedDay(selectCalendar);
		}
	}

	@Override
	public void onTodayButtonClick(Calendar calendar) {
		// This callback gets no old day, so selectCalendar is used to unmark the previous
		// selection.
		robotoCalendarView.clearSelectedDay(selectCalendar);
		robotoCalendarView.markDayAsSelectedDay(calendar);
		selectCalendar.setTimeInMillis(calendar.getTimeInMillis());
		clearBottomBusstopList();
		selectDayText.setText(sdf3.format(calendar.getTime()));
		selectWeekText.setVisibility(View.VISIBLE);
		selectWeekText.setText(sdf4.format(calendar.getTime())+"요일");

		requestBusstopList(calendar);
	}

	public void clearBottomBusstopList(){
		// Drawing and the past-date message only append views, so this must run first or rows
		// stack up.
		if(busstopDetailLayout.getChildCount() > 0){
			busstopDetailLayout.removeAllViews();
		}
	}

	public void drawBottomBusstopList(ArrayList<HttpBusstopInfo.BusStop> busStopArrayList) {
		// An empty list still draws one placeholder row with a no-stops message.
		if(busStopArrayList.size() > 0){
			View view;
			for(HttpBusstopInfo.BusStop busStop : busStopArrayList){
				// Each stop becomes one row: a colour bar, the status text, vehicle and day name,
				// then getStop_hr with getRiding_name.
				view = LayoutInflater.from(this).inflate(R.layout.busstop_detail_view, null);
				((RelativeLayout)view.findViewById(R.id.busstop_detail_color_layout)).setBackgroundColor(busStop.getBusstopColor());
				((TextView)view.findViewById(R.id.busstop_detail_main_text)).setText(busStop.getvStatus());
				((TextView)view.findViewById(R.id.busstop_detail_first_text)).setText(busStop.getVehicle_name()+" "+busStop.getDay_name());
				((TextView)view.findViewById(R.id.busstop_detail_second_text)).setText(busStop.getStop_hr()+" "+busStop.getRiding_name());
				busstopDetailLayout.addView(view);
			}
		}else{
			View view = LayoutInflater.from(this).inflate(R.layout.busstop_detail_empty_view, null);
			((TextView)view.findViewById(R.id.busstop_detail_text)).setText("해당 날짜에 등록된 탑승장소가 없습니다.");
			busstopDetailLayout.addView(view);
		}
	}

	public void requestBusstopList(Calendar cal) {
		if (userInfo == null) {
			return;
		}
		Calendar readyCal = Calendar.getInstance();

		// Rejects days before today, but not today itself: cal.before(now) is also true for an
		// earlier moment of the current day, and the year and day-of-year check lets that through,
		// while yesterday fails both and gets only the message row.
		if (cal.before(readyCal) && (cal.get(Calendar.YEAR) != readyCal.get(Calendar.YEAR) || cal.get(Calendar.DAY_OF_YEAR) != readyCal.get(Calendar.DAY_OF_YEAR))) {

			View view = LayoutInflater.from(this).inflate(R.layout.busstop_detail_empty_view, null);
			((TextView)view.findViewById(R.id.busstop_detail_text)).setText("탑승장소는 이전 날짜로 조회할 수 없습니다.");
			busstopDetailLayout.addView(view);

		} else {
			if(myEntUserSubInfo != null) {
				clearBottomBusstopList();
				HttpContent mContent;
				try {
					// Sends the day as yyyyMMdd with an empty fourth argument; if building the
					// body throws, it is rebuilt with an empty token.
					mContent = RequestContents.getInstance().makeBusstopRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), sdf2.format(cal.getTime()), "", AppConfigStorage.getInstance().getNioLogin().Token);
				} catch (Exception e) {
					mContent = RequestContents.getInstance().makeBusstopRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), sdf2.format(cal.getTime()), "", "");
					e.printStackTrace();
				}
				// Captured so the response can be compared with whichever day is selected when it
				// arrives.
				final String requestDay = sdf2.format(cal.getTime());
				RequestHttpClient.getInstance().requestBusstopList(mContent, new RequestUtil.onCallbackListener<HttpBusstopInfo>() {
					@Override
					public void onResult(HttpBusstopInfo responseData) {
						if (responseData != null) {
							if (responseData.getStatus() == 0) {
								final ArrayList<HttpBusstopInfo.BusStop> dayList = responseData.getData();
								if(dayList != null){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Drops a response for a day the user has left: if day
											// A is requested and day B is selected before A
											// answers, A's stops are discarded.
											if (!requestDay.equals(sdf2.format(selectCalendar.getTime()))) {
												return;
											}
											busStopArrayList = dayList;
											clearBottomBusstopList();
											drawBottomBusstopList(dayList);
										}
									});
								}
							} else {
								ToastUtil.showToast("탑승장소를 불러오지 못했습니다.");
							}
						} else {
							// A failed request arrives here as null, not through onError.
							ToastUtil.showToast("탑승장소를 불러오지 못했습니다.");
						}
					}

					// Does nothing, so for errors delivered here the area stays as it was cleared
					// before the request.
					@Override
					public void onError(HttpErrorDomain errorData) {
					}
				});
			} else {
				ToastUtil.showToast("해당 학원정보가 없습니다.");
			}
		}
	}

}
