/*
 * Shows one student's bonus-point history as a list that loads ten rows at a time as the user
 * scrolls to the bottom. initializeView checks the student passed in the intent, loads the
 * signed-in user's record from the local database and asks for the first page. requestBonusList
 * sends each request, and its callback either creates the adapter or appends to it. The fields
 * refreshCheck and lastItemId, and attaching or detaching the scroll listener, are shared between
 * onScroll and that callback; together they decide whether another page may be requested.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.content.Context;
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

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpBonusInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * The activity is its own scroll and item-click listener, but onClick and onItemClick are empty,
 * so only the scroll callback drives loading.
 */
public class AcaActivityBonus extends NvActivityBase implements NvImplementTitle,View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	/**
	 * Made visible only when a successful page leaves the adapter with no rows, and hidden again
	 * once rows exist.
	 */
	private RelativeLayout emptyLayout;
	private ListView mListView;

	//전역 object
	private HttpRegisterUserInfo.StudentInfo userInfo = null;
	/**
	 * Signed-in user's record; if the database lookup throws it stays null, and requestBonusList
	 * then only shows a toast.
	 */
	private EntUserSubInfo myEntUserSubInfo;

	//학생리스트 요청 + 추가학생 구분 유무 변수
	private boolean refreshCheck = false; //스크롤이벤트 및 추가리스트 요청구분 (possible:true, not:false)
	/**
	 * Start index of the next page, set to the adapter's row count after each successful page, so
	 * it is 10 after rows 0 to 9 arrive; the initial -1 keeps onScroll from requesting before the
	 * first page lands.
	 */
	private int lastItemId = -1; //idx check필드


	public AcaActivityBonus() {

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
	public void onScroll(AbsListView absListView, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

		// Requests more only when the last row is on screen, rows exist, a page has set lastItemId
		// and refreshCheck allows it; e.g. 10 rows with rows 4 to 9 visible gives 4 + 6 == 10.
		if(totalItemCount > 0){
			if(firstVisibleItem + visibleItemCount == totalItemCount){
				if (mBonusAdapter.getCount() > 0) {
					if(lastItemId > 0) {
						if (!refreshCheck)return;
						requestBonusList(lastItemId);
					}
				}
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView absListView, int i) {}

	@Override
	public int getLayoutResourceId() {
		return R.layout.bonus_main;
	}

	@Override
	public void initializeView() {
		// The student must arrive in the intent under "StudentInfo"; without it the screen closes
		// before any view or request is set up.
		userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
		if (userInfo == null) {
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
			finish();
			return;
		}
		setTitle("보너스(" + userInfo.getName() + ")");

		try {
			// The key joins the company code and the login's user sequence with
			// EntityUtil.DELIMITER; any exception leaves myEntUserSubInfo null.
			myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode()
					+ EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		emptyLayout = (RelativeLayout) findViewById(R.id.bonus_main_empty_layout);
		mListView = (ListView) findViewById(R.id.bonus_main_listview);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		// Set before the first call, though requestBonusList clears it again at once until a page
		// answers.
		refreshCheck = true;
		requestBonusList(0);
	}

	@Override
	public void onClick(View v) {}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {}

	public void requestBonusList(int startNum) {
		if(myEntUserSubInfo != null) {
			refreshCheck = false;
			// The listener is detached until a page is applied or the request fails, so scrolling
			// cannot fire a second request meanwhile; after a non-zero status it stays detached.
			mListView.setOnScrollListener(null); //리스너까기
			HttpContent mContent;
			try {
				// Asks for the window startNum to startNum + 10 with the login token; if anything
				// in this block throws, including the log line, the catch builds the same body
				// with an empty token.
				mContent = RequestContents.getInstance().makeBonusRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), startNum, startNum + 10, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), AppConfigStorage.getInstance().getNioLogin().Token);
				LogUtil.e(LOG_TAG, "Bonus = {}",
						NioUrl.getBonusListUrl()
								+ "?acanum=" + AppConfigStorage.getInstance().getCompanyCode()
								+ "&studentid=" + userInfo.getStudentid()
								+ "&startnum=" + startNum
								+ "&endnum=" + (startNum + 10)
								+ "&mid=" + String.valueOf(myEntUserSubInfo.getUserSeq())
								+ "&role=" + myEntUserSubInfo.getRole());

			} catch (Exception e) {
				mContent = RequestContents.getInstance().makeBonusRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), startNum, startNum + 10, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), "");
				e.printStackTrace();
			}
			RequestHttpClient.getInstance().requestBonusList(mContent, new RequestUtil.onCallbackListener<HttpBonusInfo>() {
				@Override
				public void onResult(HttpBonusInfo responseData) {
					// Only a non-null response with status 0 and a non-null list updates the rows;
					// status 0 with a null list also leaves the scroll listener detached.
					if (responseData != null) {
						if (responseData.getStatus() == 0) {
							if(responseData.getStudentdata() != null) {

								// The first page's list becomes the adapter's backing list, and
								// later pages are appended into that same list object.
								if (mBonusAdapter == null) {
									mBonusAdapter = new AcaAdapterBonusList(AcaActivityBonus.this, responseData.getStudentdata());
									mListView.setAdapter(mBonusAdapter);
								} else {
									mBonusAdapter.addList(responseData.getStudentdata());
								}
								if (mBonusAdapter.getCount() > 0) {
									// The next start equals the rows held, so with full pages the
									// requests run 0 to 10, then 10 to 20, and so on.
									lastItemId = mBonusAdapter.getCount();

									if (emptyLayout.getVisibility() == View.VISIBLE) {
										emptyLayout.setVisibility(View.GONE);
									}
								} else {
									if (emptyLayout.getVisibility() == View.GONE) {
										emptyLayout.setVisibility(View.VISIBLE);
									}
								}
								mListView.setOnScrollListener(AcaActivityBonus.this);
								// A page shorter than ten rows is treated as the last one: 7 rows
								// sets refreshCheck false and ends scroll loading, while exactly
								// 10 keeps it true.
								refreshCheck = responseData.getStudentdata().size() >= 10;
							}
						}
					} else {
						// A failed request arrives here as null.
						mListView.setOnScrollListener(AcaActivityBonus.this);
						// Re-enables paging after a null response; lastItemId is unchanged, so the
						// next scroll to the bottom retries the same page.
						refreshCheck = true;
					}
				}
				@Override
				public void onError(HttpErrorDomain errorData) {
					// Only a toast; neither the scroll listener nor refreshCheck is restored on
					// this path.
					ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
				}
			});
		} else {
			ToastUtil.showToast("해당 학원정보가 없습니다.");
		}
	}

	/**
	 * Renders each bonus entry as date, points, writer and title, reading from the list it was
	 * built with and appending to it in addList.
	 */
	public class AcaAdapterBonusList extends BaseAdapter {

		class ViewHolder {
			public TextView writerText;
			public TextView pointText;
			public TextView dayText;
			public TextView contentText;
		}

		private Context mContext;
		private LayoutInflater inflater = null;

		/**
		 * The holder of the row being bound, kept as a field and replaced on every getView call.
		 */
		private ViewHolder viewHolder = null;
		private List<HttpBonusInfo.BonusInfo> bonusList;
		/**
		 * sdf2 parses the server's yyyyMMdd dates, and sdf3 formats them with a Korean weekday
		 * name for display.
		 */
		private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
		private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM.dd E", Locale.KOREA);

		public AcaAdapterBonusList(Context context, List<HttpBonusInfo.BonusInfo> list) {
			mContext = context;
			bonusList = list;
			inflater = (LayoutInflater) AcaActivityBonus.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (bonusList == null)
				return 0;
			return bonusList.size();
		}

		@Override
		public HttpBonusInfo.BonusInfo getItem(int i) {
			// Returns null for an empty list so getView skips binding; an index past the end of a
			// non-empty list still throws.
			if (bonusList.size() == 0) {
				return null;
			}
			return bonusList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public List<HttpBonusInfo.BonusInfo> getList() {
			return bonusList;
		}

		public void setList(List<HttpBonusInfo.BonusInfo> list) {
			bonusList = list;
		}

		public void addList(List<HttpBonusInfo.BonusInfo> list) {
			// Appends into the backing list and tells the list view to redraw.
			bonusList.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given; the holder stored in the
			// view's tag lets reused rows skip the findViewById lookups.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.bonus_list_row, null);
				viewHolder.pointText = (TextView) convertView.findViewById(R.id.bonus_list_row_point_text);
				viewHolder.dayText = (TextView) convertView.findViewById(R.id.bonus_list_row_day_text);
				viewHolder.writerText = (TextView) convertView.findViewById(R.id.bonus_list_row_writer_text);
				viewHolder.contentText = (TextView) convertView.findViewById(R.id.bonus_list_row_content_text);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			HttpBonusInfo.BonusInfo listInfo = getItem(position);
			if (listInfo != null) {
				if(StringUtil.isNotEmpty(listInfo.getRegdate())) {
					// If parsing fails, the calendar keeps the moment it was created, so the row
					// shows the current date.
					Calendar cal = Calendar.getInstance();
					try {
						cal.setTime(sdf2.parse(listInfo.getRegdate()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					viewHolder.dayText.setText(sdf3.format(cal.getTime()));
				} else {
					viewHolder.dayText.setText("-");
				}

				// Positive points get a leading plus: 5 shows "+5", while 0 and -3 show "0" and
				// "-3".
				if(listInfo.getPoint() > 0) {
					viewHolder.pointText.setText("+" + String.valueOf(listInfo.getPoint()));
				}else {
					viewHolder.pointText.setText(String.valueOf(listInfo.getPoint()));
				}

				if(StringUtil.isNotEmpty(listInfo.getWriter())) {
					viewHolder.writerText.setText(listInfo.getWriter());
				} else {
					viewHolder.writerText.setText("-");
				}

				if(StringUtil.isNotEmpty(listInfo.getTitle())) {
					viewHolder.contentText.setText(listInfo.getTitle());
				}else{
					viewHolder.contentText.setText("-");
				}
			}

			return convertView;
		}
	}

	//adapters
	public AcaAdapterBonusList mBonusAdapter;


	@Override
	public kr.co.telvonix.nim.view.base.impl.NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return SIDE_BTN_IMG_TYPE.BACK;
	}

	@Override
	public kr.co.telvonix.nim.view.base.impl.NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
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
			public void onSearch(TextView editText) {}
			@Override
			public void onClick(NvViewTitle.TYPE type) {
				// Only the left title button closes the screen; other title events do nothing.
				if(type == NvViewTitle.TYPE.LEFT)
					finish();
			}
		};
	}


}
