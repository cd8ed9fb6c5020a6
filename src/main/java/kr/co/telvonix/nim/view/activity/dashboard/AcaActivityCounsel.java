/*
 * Shows one student's counsel history as a list that grows batch by batch, and opens a detail
 * screen for a tapped entry. initializeView reads the student from the intent, loads the signed-in
 * user's sub-info from the local database, wires the list and asks for the first batch at offset
 * 0. requestCounselList sends the request, and its callback fills or extends the adapter, toggles
 * the empty view and re-arms scrolling. onScroll then asks for the next batch once the last row
 * shows, and refreshCheck together with the scroll listener lets only one request run at a time.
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
import kr.co.telvonix.network.http.aca.register.HttpCounselInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * Acts as its own scroll, item-click and title listener, so the list and the title bar call
 * straight back into this activity.
 */
public class AcaActivityCounsel extends NvActivityBase implements
        NvImplementTitle, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Student whose counsels are listed; set from the intent and forwarded to the detail screen.
     */
    private HttpRegisterUserInfo.StudentInfo userInfo = null;
    private RelativeLayout emptyLayout;

    private ListView mListView;
    private AcaAdapterCounselList mCounselAdapter;
    /**
     * Signed-in user's local sub-info; its user seq and role go into every request, and while it
     * is null no request is sent.
     */
    private EntUserSubInfo myEntUserSubInfo;

    /**
     * True only while another batch may be fetched: cleared when a request starts, set again by
     * the response.
     */
    private boolean refreshCheck = false;
    /**
     * Count of rows loaded so far, used as the start offset of the next request; -1 until the
     * first non-empty response.
     */
    private int lastItemId = -1;


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen, e.g. first visible 5 plus 5 visible equals a total
        // of 10.
        boolean lastItemTouch = (firstVisibleItem + visibleItemCount == totalItemCount);
        if (totalItemCount > 0 && lastItemTouch) {
            if (mCounselAdapter.getCount() > 0) {
                // lastItemId > 0 means at least one row has been loaded, so the initial request at
                // offset 0 is never sent again from here.
                if (lastItemId > 0 && refreshCheck) {
                    requestCounselList(lastItemId);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The adapter's getItem returns CounselInfo, so the cast holds for every row.
        HttpCounselInfo.CounselInfo info = (HttpCounselInfo.CounselInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, AcaActivityCounselDetail.class);
        // The detail screen reads these two extras back by the same keys.
        intent.putExtra("UserInfo", userInfo);
        intent.putExtra("CounselInfo", info);

        // FLAG_ACTIVITY_CLEAR_TOP makes Android drop any activities above an existing detail
        // instance instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public void initializeView() {
        // Without a student nothing can be requested, so the screen shows an error toast and
        // closes before touching the list.
        userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
        if (userInfo == null) {
            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            finish();
            return;
        }

        // The title falls back to a plain label when no student was passed.
        if (userInfo != null) {
            setTitle("상담(" + userInfo.getName() + ")");
        } else {
            setTitle("상담");
        }

        try {
            // The row key is the company code and the user seq joined by EntityUtil.DELIMITER; if
            // the lookup throws, the field stays null and requestCounselList shows a toast instead
            // of sending.
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo()
                    .load(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        emptyLayout = (RelativeLayout) findViewById(R.id.counsel_main_empty_layout);

        mListView = (ListView) findViewById(R.id.counsel_main_listview);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // Starts the first batch at offset 0; requestCounselList clears the flag again while it
        // runs.
        refreshCheck = true;
        requestCounselList(0);
    }

    /**
     * page is a start offset, not a page number; the end sent is page + 10. Scroll loading is
     * switched off here and switched back on only after a successful or failed response, so a
     * second request cannot start meanwhile.
     */
    public void requestCounselList(int page) {
        if (myEntUserSubInfo != null) {
            refreshCheck = false;
            // Removing the listener also stops onScroll from firing while the request is in
            // flight.
            mListView.setOnScrollListener(null);

            HttpContent body = null;
            // The token is read from the stored login; if reading it or building the body throws,
            // the body is built again with an empty token.
            try {
                body = RequestContents.getInstance().makeCounselRequestBody(
                        AppConfigStorage.getInstance().getCompanyCode(),userInfo.getStudentid(), page, page + 10, String.valueOf(myEntUserSubInfo.getUserSeq()),myEntUserSubInfo.getRole(),
                        AppConfigStorage.getInstance().getNioLogin().Token);
            } catch (Exception e) {
                body = RequestContents.getInstance().makeCounselRequestBody(
                        AppConfigStorage.getInstance().getCompanyCode(),userInfo.getStudentid(), page, page + 10, String.valueOf(myEntUserSubInfo.getUserSeq()),myEntUserSubInfo.getRole(),
                        "");
                e.printStackTrace();
            }
            RequestHttpClient.getInstance().requestCounselList(body, new RequestUtil.onCallbackListener<HttpCounselInfo>() {
                @Override
                public void onResult(HttpCounselInfo resultData) {
                    // Only status 0 is handled; other statuses are dropped without a message. A
                    // null result (the request failed) re-arms scroll loading so the page can be
                    // asked again.
                    if (resultData != null && resultData.getStatus() == 0) {
                        if (mCounselAdapter == null) {
                            // The first successful response creates the adapter around the list
                            // returned by getStudentdata; later responses append to the adapter's
                            // list.
                            mCounselAdapter = new AcaAdapterCounselList(AcaActivityCounsel.this, resultData.getStudentdata());
                            mListView.setAdapter(mCounselAdapter);
                        } else {
                            mCounselAdapter.addList(resultData.getStudentdata());
                        }

                        if (mCounselAdapter.getCount() > 0) {
                            // The count becomes the next start offset: after two full batches of
                            // 10, the next request asks for 20 to 30.
                            lastItemId = mCounselAdapter.getCount();

                            // The empty layout is shown only when nothing at all has been loaded,
                            // and hidden once any row exists.
                            if(emptyLayout.getVisibility() == View.VISIBLE){
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }else{
                            if(emptyLayout.getVisibility() == View.GONE){
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        mListView.setOnScrollListener(AcaActivityCounsel.this);
                        // A full batch of 10 or more means more may follow; a short batch such as
                        // 7 rows ends paging for this screen.
                        refreshCheck = resultData.getStudentdata().size() >= 10;

                    } else if (resultData == null) {
                        mListView.setOnScrollListener(AcaActivityCounsel.this);
                        refreshCheck = true;
                    }
                }

                @Override
                public void onError(HttpErrorDomain errorData) {
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }
            });
        } else {
            ToastUtil.showToast("해당 학원정보가 없습니다.");
        }
    }


    @Override
    public void onClick(View v) {

    }

    /*
     * 상담 목록 Adapter
     *
     */
    public class AcaAdapterCounselList extends BaseAdapter {
        private List<HttpCounselInfo.CounselInfo> counselInfos;
        private Context mContext;
        /**
         * sdf parses the server's yyyyMMdd strings; sdf3 formats them for the row as
         * year.month.day plus the weekday abbreviated in Korean.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy", Locale.KOREA);
        private SimpleDateFormat sdf2 = new SimpleDateFormat("MM.dd", Locale.KOREA);
        private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM.dd E", Locale.KOREA);
        private LayoutInflater inflater = null;

        public AcaAdapterCounselList(Context context, List<HttpCounselInfo.CounselInfo> list) {
            this.mContext = context;
            // Keeps the list reference as given, so addList and removeItem change that same list
            // object.
            this.counselInfos = list;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return counselInfos == null ? 0 : counselInfos.size();
        } //데이터의 전체 개수를 리턴

        @Override
        public HttpCounselInfo.CounselInfo getItem(int position) {
            // Returns null for an empty list so getView leaves the row unbound instead of indexing
            // into nothing.
            if (counselInfos.size() == 0) {
                return null;
            } else {
                return counselInfos.get(position);
            }
        } //목록에서 position번째 데이터 리턴

        @Override
        public long getItemId(int position) {
            return position;
        } //데이터의 ID를 리턴

        public List<HttpCounselInfo.CounselInfo> getList() {
            return counselInfos;
        }

        public void setList(List<HttpCounselInfo.CounselInfo> list) {
            this.counselInfos = list;
        }

        public void addList(List<HttpCounselInfo.CounselInfo> list) {
            // Appends the new batch and makes the ListView redraw its rows.
            this.counselInfos.addAll(list);
            notifyDataSetChanged();
        }

        public void removeItem(HttpCounselInfo.CounselInfo item) {
            this.counselInfos.remove(item);
            notifyDataSetChanged();
        }

        class ViewHolder {
            public TextView dateText;
            public TextView subjectText;
            public TextView writerText;
            public TextView counselContentText;
        }

        // 현재, 어느 위치의 데이터를 어떤 식으로 보여줄 것인지 동작
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewholder;
            // Inflates the row and caches its four TextViews in the tag only on first use;
            // recycled rows reuse that holder.
            if (convertView == null) { //해당 뷰에 처음 들어온 것이니 생성.
                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.counsel_list_row, null);
                viewholder.dateText = (TextView) convertView.findViewById(R.id.counsel_row_date_text);
                viewholder.subjectText = (TextView) convertView.findViewById(R.id.counsel_row_subject_text);
                viewholder.writerText = (TextView) convertView.findViewById(R.id.counsel_row_writer_text);
                viewholder.counselContentText = (TextView) convertView.findViewById(R.id.counsel_row_content_text);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            HttpCounselInfo.CounselInfo item = getItem(position);
            if (item != null) {
                Calendar cal = Calendar.getInstance();
                // date is preferred over sdate; a value that fails to parse, or neither value
                // being present, shows a dash.
                if (StringUtil.isNotEmpty(item.getDate())) {
                    try {
                        cal.setTime(sdf.parse(item.getDate()));
                        viewholder.dateText.setText(sdf3.format(cal.getTime()));
                    } catch (ParseException e) {
                        viewholder.dateText.setText("-");
                        e.printStackTrace();
                    }
                } else if (StringUtil.isNotEmpty(item.getSdate())) {
                    try {
                        cal.setTime(sdf.parse(item.getSdate()));
                        viewholder.dateText.setText(sdf3.format(cal.getTime()));
                    } catch (ParseException e) {
                        viewholder.dateText.setText("-");
                        e.printStackTrace();
                    }
                } else {
                    viewholder.dateText.setText("-");
                }

                // The writer line is hidden when there is no counsellor name, so recycled rows
                // must set visibility both ways.
                if(StringUtil.isNotEmpty(item.getPname())){
                    viewholder.writerText.setVisibility(View.VISIBLE);
                    viewholder.writerText.setText("상담: "+item.getPname());
                } else {
                    viewholder.writerText.setVisibility(View.GONE);
                }

                // Subject shows type and subject joined by '>' when both exist, either one alone
                // otherwise, and a dash when both are empty.
                if (StringUtil.isNotEmpty(item.getCtype())) {
                    if (StringUtil.isNotEmpty(item.getSubject())) {
                        viewholder.subjectText.setText(item.getCtype() + ">" + item.getSubject());
                    } else {
                        viewholder.subjectText.setText(item.getCtype());
                    }
                } else if (StringUtil.isNotEmpty(item.getSubject())) {
                    viewholder.subjectText.setText(item.getSubject());
                } else {
                    viewholder.subjectText.setText("-");
                }

                if (StringUtil.isNotEmpty(item.getContent())) {
                    // Content is trimmed of surrounding whitespace before display.
                    viewholder.counselContentText.setText(item.getContent().trim());
                } else {
                    viewholder.counselContentText.setText("-");
                }
            }
            return convertView;
        }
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
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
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
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    /**
     * Only the left back button reacts, closing the screen; search is not used.
     */
    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView search_text) {
            }
        };
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.counsel_main;
    }

}
