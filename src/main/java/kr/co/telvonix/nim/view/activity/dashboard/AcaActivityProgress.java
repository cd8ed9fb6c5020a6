/*
 * Shows a paged list of one student's progress entries and opens a detail screen for a tapped
 * entry. initializeView reads the student from the launching intent, loads the signed-in user's
 * sub-info from the local database and asks for the first page. requestProgressList builds a
 * request body from both, and on a status-0 response it creates or extends the inner adapter.
 * onScroll asks for the next page once the last row is visible, using lastItemId as the next start
 * offset. refreshCheck and detaching the scroll listener keep one page from being requested twice.
 * The inner adapter draws each entry's subject, class, registration day and an attachment marker.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpProgressInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityProgress extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Request code for the detail screen; onActivityResult only logs when that screen returns
     * RESULT_OK.
     */
    public static final int PROGRESS_DETAIL = 17440;

    private ListView mListView;

    /**
     * Shown in place of the list whenever the adapter holds no rows after a status-0 response.
     */
    private RelativeLayout emptyLayout;

    private AcaAdapterProgressList mProgressAdapter;

    /**
     * Student whose progress is listed, read from the "StudentInfo" extra; when it is null the
     * screen closes and no request is sent.
     */
    private HttpRegisterUserInfo.StudentInfo userInfo = null;
    /**
     * Signed-in user's sub-info; it stays null if the database load throws, and
     * requestProgressList then shows a toast instead of sending anything.
     */
    private EntUserSubInfo myEntUserSubInfo;
    private String profileBaseUrl;
    /**
     * True while another page may be requested; cleared during a request and after a page with
     * fewer than 10 rows.
     */
    private boolean refreshCheck = false;
    /**
     * Row count after the last non-empty response, used as the next start offset; it stays -1
     * until rows arrive, which keeps onScroll from paging.
     */
    private int lastItemId = -1;

    @Override
    public int getLayoutResourceId() {
        return R.layout.progress_main;
    }

    @Override
    public void initializeView() {
        userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
        if (userInfo == null) {
            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            // finish only schedules closing, so the rest of this method still runs; the null
            // checks below keep it from using userInfo.
            finish();
        }

        if (userInfo != null) {
            setTitle("진도(" + userInfo.getName() + ")");
        } else {
            setTitle("진도");
        }

        // 자신의 정보 : daoUserSubInfo
        try {
            // The key is the company code, EntityUtil.DELIMITER and the login user seq joined
            // together; any exception while loading is swallowed and leaves the field null.
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo()
                    .load(AppConfigStorage.getInstance().getCompanyCode()
                            + EntityUtil.DELIMITER
                            + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

        emptyLayout = (RelativeLayout) findViewById(R.id.progress_main_empty_layout);

        mListView = (ListView) findViewById(R.id.progress_main_listview);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        refreshCheck = true;
        if (userInfo != null) {
            requestProgressList(0);
        }
    }

    /**
     * Requests rows start to start + 10 for the current student. While a request is in flight, the
     * scroll listener is detached and refreshCheck is cleared so that scrolling cannot send the
     * same page twice. Both are restored on a response with status 0 or on a failed request.
     */
    public void requestProgressList(final int start) {
        if (myEntUserSubInfo != null) {
            refreshCheck = false;
            mListView.setOnScrollListener(null);

            HttpContent body = null;
            try {
                // Each page spans start to start + 10; for example start 10 sends 10 and 20.
                body = RequestContents.getInstance().makeProgressRequestBody(
                        AppConfigStorage.getInstance().getCompanyCode(),
                        userInfo.getStudentid(), start, start + 10,
                        String.valueOf(myEntUserSubInfo.getUserSeq()),
                        myEntUserSubInfo.getRole(),
                        AppConfigStorage.getInstance().getNioLogin().Token);
            } catch (Exception e) {
                // If building the body with the login token throws, the body is rebuilt with an
                // empty token; an exception thrown here leaves the method.
                body = RequestContents.getInstance().makeProgressRequestBody(
                        AppConfigStorage.getInstance().getCompanyCode(),
                        userInfo.getStudentid(), start, start + 10,
                        String.valueOf(myEntUserSubInfo.getUserSeq()),
                        myEntUserSubInfo.getRole(), "");
                e.printStackTrace();
            }

            RequestHttpClient.getInstance().requestProgressList(body, new RequestUtil.onCallbackListener<HttpProgressInfo>() {
                @Override
                public void onResult(HttpProgressInfo entity) {
                    if (entity != null) {
                        if (entity.getStatus() == 0) {
                            // The first response's list is wrapped as is, and later pages are
                            // appended to that same list object.
                            if (mProgressAdapter == null) {
                                mProgressAdapter = new AcaAdapterProgressList(AcaActivityProgress.this, entity.getStudentdata());
                                mListView.setAdapter(mProgressAdapter);
                            } else {
                                mProgressAdapter.addList(entity.getStudentdata());
                            }
                            if (mProgressAdapter.getCount() > 0) {
                                // After two full pages the count is 20, so the next onScroll
                                // request starts at 20.
                                lastItemId = mProgressAdapter.getCount();

                                if (emptyLayout.getVisibility() == View.VISIBLE) {
                                    emptyLayout.setVisibility(View.GONE);
                                }
                            } else {
                                if (emptyLayout.getVisibility() == View.GONE) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            mListView.setOnScrollListener(AcaActivityProgress.this);
                            // A full page of 10 means more rows may follow; a shorter page stops
                            // further paging on this screen.
                            refreshCheck = entity.getStudentdata().size() >= 10;
                        }
                    } else {
                        // A failed request arrives here as null.
                        mListView.setOnScrollListener(AcaActivityProgress.this);
                        refreshCheck = true;
                    }
                }

                @Override
                public void onError(HttpErrorDomain domain) {
                    // The error path only shows a toast.
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }
            });
        } else {
            // Reached when the sub-info load failed in initializeView.
            ToastUtil.showToast("해당 학원정보가 없습니다.");
        }
    }

    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
        // Left title button is a back arrow; the title click listener finishes the screen for it.
        return SIDE_BTN_IMG_TYPE.BACK;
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
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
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
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        // A new listener is returned on each call; only the left button is handled and search
        // input is ignored.
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView editText) {

            }
        };
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the student and the tapped entry to the detail screen as serializable extras.
        HttpProgressInfo.ProgressInfo item = (HttpProgressInfo.ProgressInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(AcaActivityProgress.this, AcaActivityProgressDetail.class);
        intent.putExtra("UserInfo", userInfo);
        intent.putExtra("ProgressInfo", item);
        // CLEAR_TOP finishes any activities above an existing detail instance in the task instead
        // of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, PROGRESS_DETAIL);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True once the last row is on screen; totalItemCount > 0 means an adapter has been set,
        // so mProgressAdapter is not null below.
        if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (mProgressAdapter.getCount() > 0 && lastItemId > 0) {
                if (refreshCheck) {
                    // Detaching the listener inside requestProgressList stops repeated scroll
                    // callbacks from sending this page again before it arrives.
                    requestProgressList(lastItemId);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed returns from the detail screen are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PROGRESS_DETAIL:
                LogUtil.e(LOG_TAG, "onActivityResult PROGRESS_DETAIL");
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over the progress entries; it holds the list it is given and changes it in place
     * rather than copying it.
     */
    public class AcaAdapterProgressList extends BaseAdapter {
        private final String LOG_TAG = AcaAdapterProgressList.class.getSimpleName();
        private Context mContext;
        private List<HttpProgressInfo.ProgressInfo> progressInfos;
        /**
         * sdf2 parses the server's registration time, and sdf3 formats only the date plus a Korean
         * short weekday name, dropping the time.
         */
        private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
        private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd E", Locale.KOREA);
        private LayoutInflater inflater = null;
        /**
         * A single holder field reused across calls; during getView it points at the holder of the
         * row being bound.
         */
        private ViewHolder viewHolder = null;

        public AcaAdapterProgressList(Context context, List<HttpProgressInfo.ProgressInfo> list) {
            mContext = context;
            progressInfos = list;
            // Inflater comes from the enclosing activity; mContext is used only to resolve colors.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (progressInfos == null) {
                return 0;
            }

            return progressInfos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public HttpProgressInfo.ProgressInfo getItem(int position) {

            // An empty list yields null, and getView then leaves the row's views as they were.
            if (progressInfos.size() == 0) {
                return null;
            }

            return progressInfos.get(position);
        }

        public List<HttpProgressInfo.ProgressInfo> getProgressInfos() {
            return progressInfos;
        }

        public void setProgressInfos(List<HttpProgressInfo.ProgressInfo> mProgressInfos) {
            this.progressInfos = mProgressInfos;
        }

        public void addList(List<HttpProgressInfo.ProgressInfo> list) {
            // Appends in place and notifies the ListView so it redraws with the new rows.
            progressInfos.addAll(list);
            notifyDataSetChanged();
        }

        public void removeItem(HttpProgressInfo.ProgressInfo item) {
            progressInfos.remove(item);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.progress_list_row, null);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.progress_list_row_title_text);
                viewHolder.classText = (TextView) convertView.findViewById(R.id.progress_list_row_class_text);
                viewHolder.periodText = (TextView) convertView.findViewById(R.id.progress_list_row_period_text);
                viewHolder.attachImage = (ImageView) convertView.findViewById(R.id.progress_list_row_attach_image);

                // The tag carries the holder so that recycled rows skip the findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            HttpProgressInfo.ProgressInfo item = getItem(position);

            if (item != null) {
                // Text and color are set on both branches because a recycled row still shows the
                // values of its previous entry.
                if (StringUtil.isNotEmpty(item.getSubject())) {
                    viewHolder.titleText.setText(item.getSubject());
                    viewHolder.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.task_subject));
                } else {
                    // Placeholder text shown in the non-subject color when no subject is set.
                    viewHolder.titleText.setText("(미지정 과목)");
                    viewHolder.titleText.setTextColor(ContextCompat.getColor(mContext, R.color.task_non_subject));
                }

                if (StringUtil.isNotEmpty(item.getClassname())) {
                    viewHolder.classText.setText(item.getClassname());
                    viewHolder.classText.setTextColor(ContextCompat.getColor(mContext, R.color.task_subject));
                } else {
                    viewHolder.classText.setText("(미지정 반)");
                    viewHolder.classText.setTextColor(ContextCompat.getColor(mContext, R.color.task_non_subject));
                }

                if (StringUtil.isEmpty(item.getRegdate())) {
                    viewHolder.periodText.setText("-");
                } else {
                    // Parses the registration time with sdf2 and redraws it through sdf3 as a date
                    // and weekday.
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(sdf2.parse(item.getRegdate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    viewHolder.periodText.setText(sdf3.format(c.getTime()));
                }

                // Attachment icon is visible only when a file name is present; both branches reset
                // it for recycled rows.
                if (StringUtil.isNotEmpty(item.getFilename())) {
                    viewHolder.attachImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.attachImage.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's three text views and attachment icon.
         */
        class ViewHolder {
            public TextView titleText, classText, periodText;
            public ImageView attachImage;
        }
    }

}
