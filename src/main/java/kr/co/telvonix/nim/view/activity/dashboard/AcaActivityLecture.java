/*
 * Shows a paged list of lectures for one student handed over by the launching screen, and opens a
 * detail screen when a row is tapped. initializeView checks the student, loads the logged-in
 * user's sub-info from the local database and requests the first page. requestLectureList fetches
 * ranges of ten and creates or extends the inner adapter, which renders each lecture row. Paging
 * depends on refreshCheck and on the scroll listener, which is detached while a request runs, so
 * onScroll asks for more only at the list's end. Results from the detail screen update the
 * matching row's state in place.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.client.http.HttpContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpLectureInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * 
 * 강의 메인 목록 화면 
 *
 */

public class AcaActivityLecture extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView mListView;
	private RelativeLayout emptyLayout;
	/**
	 * Student read from the "StudentInfo" extra; the screen cannot work without it, and it is
	 * forwarded to the detail screen.
	 */
	private HttpRegisterUserInfo.StudentInfo userInfo = null;
	/**
	 * True only when another page may be requested; cleared while a request is in flight and then
	 * set from the response.
	 */
	private boolean refreshCheck = false;
	/**
	 * Item count after the last successful page, used as the start index of the next request;
	 * stays -1 until a non-empty page arrives, which blocks paging.
	 */
	private int lastItemId = -1;
	private String profileBaseUrl;
	private AcaAdapterLectureList mLectureAdapter;
	/**
	 * Logged-in user's database record; if loading it throws, it stays null and every lecture
	 * request is refused with a toast.
	 */
	private EntUserSubInfo myEntUserSubInfo;
	/**
	 * Request code for the detail screen, matched again in onActivityResult.
	 */
	public static final int LECTURE_DETAIL = 0x4430;

	@Override
	public void initializeView() {

		// With no student there is nothing to query, so the screen shows an error toast and
		// closes.
		userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
		if(userInfo == null){
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			finish();
			return;
		}

		if (userInfo != null) {
			setTitle("보강(" + userInfo.getName() + ")");
		} else {
			setTitle("보강");
		}

		try {
			// The key joins the company code, EntityUtil.DELIMITER and the user's sequence number;
			// any failure is only logged, leaving the record null.
			myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER
					+ AppConfigStorage.getInstance().getNioLogin().UserSeq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

		emptyLayout = (RelativeLayout) findViewById(R.id.lecture_main_empty_layout);
		mListView = (ListView) findViewById(R.id.lecture_main_listview);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);

		refreshCheck = true;
		requestLectureList(0);
	}

	/**
	 * Requests lectures from startId up to startId + 10 for this student and passes the user's
	 * sequence, role and login token; the callback appends results and decides whether paging may
	 * continue.
	 */
	public void requestLectureList(final int startId) {

		if (myEntUserSubInfo != null) {

			// Clearing the flag and detaching the listener together stop repeated onScroll calls
			// at the bottom from sending duplicate requests while this one runs.
			refreshCheck = false;
			mListView.setOnScrollListener(null);

			HttpContent body;
			try {
				// Example: startId 0 asks for the range 0 to 10, and startId 10 asks for 10 to 20.
				body = RequestContents.getInstance().makeLectureRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), startId,
						startId + 10, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), AppConfigStorage.getInstance().getNioLogin().Token);
			} catch (Exception e) {
				// If building the body with the login token throws, the body is rebuilt with an
				// empty token string.
				body = RequestContents.getInstance().makeLectureRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), startId,
						startId + 10, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), "");
				e.printStackTrace();
			}
			RequestHttpClient.getInstance().requestLectureList(body, new RequestUtil.onCallbackListener<HttpLectureInfo>() {

				@Override
				public void onResult(HttpLectureInfo result) {
					if (result != null) {
						if (result.getStatus() == 0) {
							// The first response creates the adapter and binds it to the list;
							// later pages are appended to the same list.
							if (mLectureAdapter == null) {
								mLectureAdapter = new AcaAdapterLectureList(AcaActivityLecture.this, result.getStudentdata());
								mListView.setAdapter(mLectureAdapter);
							} else {
								mLectureAdapter.addList(result.getStudentdata());
							}

							if (mLectureAdapter.getCount() > 0) {
								// The running count becomes the start index of the next page;
								// after pages of 10 and 10 it is 20.
								lastItemId = mLectureAdapter.getCount();
								if (emptyLayout.getVisibility() == View.VISIBLE) {
									emptyLayout.setVisibility(View.GONE);
								}
							} else {
								if (emptyLayout.getVisibility() == View.GONE) {
									emptyLayout.setVisibility(View.VISIBLE);
								}
							}
							// The scroll listener comes back after a successful response (status 0)
							// or a failed request. After a non-zero status, paging stays off.
							mListView.setOnScrollListener(AcaActivityLecture.this);
							// A full page of 10 or more keeps paging on; a shorter page, say 7
							// items, is treated as the last one.
							refreshCheck = result.getStudentdata().size() >= 10 ? true : false;
						}
					} else {
						// A failed request arrives here as null.
						mListView.setOnScrollListener(AcaActivityLecture.this);
						refreshCheck = true;
					}
				}

				@Override
				public void onError(HttpErrorDomain error) {
					// Only a toast is shown; the listener stays detached and refreshCheck stays
					// false, so no further pages are requested.
					ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
				}
			});
		}else{
			ToastUtil.showToast("해당 학원정보가 없습니다.");
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (totalItemCount > 0) {
			if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
				if (mLectureAdapter.getCount() > 0) {
					if (lastItemId > 0) {
						if (refreshCheck) {
							requestLectureList(lastItemId);
						}
					}
				}
			}
		}
	}

	/**
	 * Adapter over the lecture list it is given; it appends pages to that list and redraws rows
	 * from it.
	 */
	public class AcaAdapterLectureList extends BaseAdapter {

		@SuppressWarnings("unused")
		private final String LOG_TAG = AcaAdapterLectureList.class.getSimpleName();

		/**
		 * Parses the server's yyyyMMdd start date; the second format turns it into month, day and
		 * a short Korean weekday for the row.
		 */
		private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		private SimpleDateFormat sdf3 = new SimpleDateFormat("MM.dd E", Locale.KOREA);

		private Context mContext;

		private List<HttpLectureInfo.LectureInfo> lectureInfos;
		private LayoutInflater inflater = null;
		/**
		 * Holder of the row currently being bound, reassigned on each getView call.
		 */
		private ViewHolder viewHolder = null;

		class ViewHolder {
			public RelativeLayout colorLayout;
			public TextView attText;
			public TextView lectureText;
			public TextView classText;
			public TextView dayText;
			public TextView badgeText;

		}

		public AcaAdapterLectureList(Context context, List<HttpLectureInfo.LectureInfo> lectureInfos) {
			mContext = context;
			this.lectureInfos = lectureInfos;
			inflater = (LayoutInflater) AcaActivityLecture.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			if (lectureInfos == null) {
				return 0;
			}
			return lectureInfos.size();
		}

		/**
		 * Returns null when the list is empty; otherwise the item at the position.
		 */
		public HttpLectureInfo.LectureInfo getItem(int position) {

			if (lectureInfos.size() == 0) {
				return null;
			}
			return lectureInfos.get(position);

		}

		public long getItemId(int position) {
			return position;
		}

		public List<HttpLectureInfo.LectureInfo> getList() {
			return this.lectureInfos;
		}

		public void setList(List<HttpLectureInfo.LectureInfo> list) {
			this.lectureInfos = list;
		}

		/**
		 * Appends to the existing list and redraws; the list passed to the constructor must not be
		 * null here.
		 */
		public void addList(List<HttpLectureInfo.LectureInfo> list) {
			lectureInfos.addAll(list);
			notifyDataSetChanged();
		}

		public void removeItem(HttpLectureInfo.LectureInfo user) {

			lectureInfos.remove(user);
			notifyDataSetChanged();
		}

		/**
		 * Inflates a row and caches its views in a ViewHolder tag on first use, then reuses the
		 * holder for recycled rows.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.lecture_list_row, null);

				viewHolder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.lecture_list_row_color_layout);
				viewHolder.attText = (TextView) convertView.findViewById(R.id.lecture_list_row_att_text);
				viewHolder.badgeText = (TextView) convertView.findViewById(R.id.lecture_list_row_badge_text);
				viewHolder.dayText = (TextView) convertView.findViewById(R.id.lecture_list_row_day_text);
				viewHolder.lectureText = (TextView) convertView.findViewById(R.id.lecture_list_row_title_text);
				viewHolder.classText = (TextView) convertView.findViewById(R.id.lecture_list_row_class_text);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			HttpLectureInfo.LectureInfo info = getItem(position);

			if (info != null) {

				// The lecture's attendance colour is used for both the row's colour bar and the
				// attendance label.
				viewHolder.colorLayout.setBackgroundColor(info.getLectureAttColor());
				if (StringUtil.isNotEmpty(info.getAtt())) {
					viewHolder.attText.setText(info.getAtt());
				} else {
					// An empty attendance value shows a fixed placeholder label instead.
					viewHolder.attText.setText("예정");
				}
				viewHolder.attText.setTextColor(info.getLectureAttColor());

				if (StringUtil.isNotEmpty(info.getSdate())) {
					Calendar cal = Calendar.getInstance();
					try {

						cal.setTime(sdf2.parse(info.getSdate()));
						viewHolder.dayText.setText(sdf3.format(cal.getTime()));
					} catch (ParseException e) {
						viewHolder.dayText.setText("-");
						e.printStackTrace();
					}
				} else {
					viewHolder.dayText.setText("-");
				}
				if (StringUtil.isNotEmpty(info.getSubject())) {
					viewHolder.lectureText.setText(info.getSubject());
				} else {
					viewHolder.lectureText.setText("");
				}
				if (StringUtil.isNotEmpty(info.getClassname())) {
					viewHolder.classText.setText(info.getClassname());
				} else {
					viewHolder.classText.setText("미지정 반");
				}

				// The "N" badge is visible only when the state parses to 0; state 1, any other
				// number or an empty state hides it.
				if (StringUtil.isNotEmpty(info.getState())) {
					viewHolder.badgeText.setText("N");
					if (Integer.parseInt(info.getState()) == 0) {
						viewHolder.badgeText.setVisibility(View.VISIBLE);
					} else if (Integer.parseInt(info.getState()) == 1) {
						viewHolder.badgeText.setVisibility(View.GONE);
					} else {
						viewHolder.badgeText.setVisibility(View.GONE);
					}
				} else {
					viewHolder.badgeText.setVisibility(View.GONE);
				}

			}

			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.lecture_main;
	}

	@Override
	public boolean getBarcodeMode() {
		return false;
	}

	@Override
	public boolean getSearchMode() {
		return false;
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
			public void onSearch(TextView view) {
			}

			@Override
			public void onClick(NvViewTitle.TYPE type) {
				switch (type) {
				case LEFT:
					finish();
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results from any screen are ignored.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case LECTURE_DETAIL:
			if (data != null) {
				HttpLectureInfo.LectureInfo info = (HttpLectureInfo.LectureInfo) data.getSerializableExtra("LectureInfo");
				if (info != null) {
					// A row matches only when both id and sid are equal; its state is overwritten
					// so the redraw updates the badge.
					for (HttpLectureInfo.LectureInfo items : mLectureAdapter.getList()) {
						if (items.getId().equals(info.getId())) {
							if (items.getSid().equals(info.getSid())) {
								items.setState(info.getState());
							}
						}
					}
					mLectureAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Opens the detail screen with the student and the tapped lecture, expecting a result
		// under LECTURE_DETAIL.
		HttpLectureInfo.LectureInfo info = (HttpLectureInfo.LectureInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(AcaActivityLecture.this, AcaActivityLectureDetail.class);
		intent.putExtra("UserInfo", userInfo);
		intent.putExtra("LectureInfo", info);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, LECTURE_DETAIL);

	}
}
