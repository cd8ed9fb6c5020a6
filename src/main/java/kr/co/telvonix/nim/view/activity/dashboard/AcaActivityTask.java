/*
 * Shows a paged list of tasks for one student passed in through the launching intent, loading rows
 * from the server ten at a time as the user scrolls to the end. initializeView reads the student,
 * loads the signed-in user's record from the local database, wires the list and requests the first
 * page from index 0. Each status-0 response either creates the adapter or appends to it, and
 * onScroll then calls requestTaskList with the current row count as the next start index.
 * refreshCheck and the attached scroll listener together keep a second page request from starting
 * while one is pending. Tapping a row opens the detail screen for a result, and a returned task
 * updates the matching rows in place.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.register.HttpTaskInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityTask extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the detail screen; onActivityResult acts only on results that carry this
     * code together with RESULT_OK.
     */
    public static final int TASK_DETAIL = 17424;

    private ListView mListView;
    private RelativeLayout emptyLayout;

    private String profileBaseUrl;

    /**
     * Stays null until the first status-0 response creates it, and later pages are appended to it;
     * onActivityResult checks for null before touching it.
     */
    public AcaAdapterTaskList mTaskAdapter;

    /**
     * Signed-in user's record from the local database; if the lookup fails it stays null, and
     * requestTaskList then shows a toast instead of sending anything.
     */
    private EntUserSubInfo myEntUserSubInfo;
    private HttpRegisterUserInfo.StudentInfo userInfo = null;

    /**
     * True while another page may be requested. A request clears it, and it is set again only by a
     * status-0 response with at least ten rows or by a null result.
     */
    private boolean refreshCheck = false;
    /**
     * Row count after the last non-empty response, used as the next start index; -1 until then,
     * which onScroll treats as nothing loaded yet. After a first page of 10 rows it is 10, so the
     * next request covers 10 to 20.
     */
    private int lastItemId = -1;

    @Override
    public int getLayoutResourceId() {
        return R.layout.task_main;
    }

    @Override
    public void initializeView() {

        // The student must arrive as a serializable extra under "StudentInfo"; without it an error
        // toast is shown and the screen closes before any view is wired.
        userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
        if (userInfo == null) {
            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            finish();
            return;
        }

        if (userInfo != null) {
            setTitle("과제(" + userInfo.getName() + ")");
        } else {
            setTitle("과제");
        }

        try {
            // The record key is the company code and the logged-in user sequence joined by
            // EntityUtil.DELIMITER. Any exception is only printed, which leaves myEntUserSubInfo
            // null.
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        profileBaseUrl = AppConfigStorage.getInstance().getAppVersionInfo().getProfileRoot();

        emptyLayout = (RelativeLayout) findViewById(R.id.task_main_empty_layout);

        mListView = (ListView) findViewById(R.id.task_main_listview);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);

        // Set before the first request, which clears it again as soon as it sends.
        refreshCheck = true;
        requestTaskList(0);

    }

    /**
     * Requests the page from startIndex with an end bound of startIndex+10, using the student id
     * plus the signed-in user's sequence and role. It relies on initializeView having already set
     * mListView and userInfo.
     */
    public  void requestTaskList(int startIndex) {

        if (myEntUserSubInfo != null) {

            // Clearing the flag and detaching the scroll listener keeps onScroll from firing the
            // same page again while this request is pending. Both are restored on a response with
            // status 0 or on a failed request. After a non-zero status, no further page is
            // requested.
            refreshCheck = false;
            mListView.setOnScrollListener(null);

            HttpContent httpContent;
            try {
                // Sends the token from the saved login; if building the body throws, the body is
                // rebuilt with an empty token so the request still goes out.
                httpContent = RequestContents.getInstance().makeTaskRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(),
                        startIndex, startIndex+10, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), AppConfigStorage.getInstance().getNioLogin().Token);
            } catch (Exception e) {
                httpContent = RequestContents.getInstance().makeTaskRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(),
                        startIndex, startIndex+10, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), "");
                e.printStackTrace();
            }

            RequestHttpClient.getInstance().requestTaskList(httpContent, new RequestUtil.onCallbackListener<HttpTaskInfo>() {

                @Override
                public void onResult(HttpTaskInfo resultData) {
                    if (resultData != null) {
                        if (resultData.getStatus() == 0) {
                            // The first page's list becomes the adapter's backing list, and
                            // addList later appends further pages into that same list.
                            if (mTaskAdapter == null) {
                                mTaskAdapter = new AcaAdapterTaskList(AcaActivityTask.this, resultData.getStudentdata());
                                mListView.setAdapter(mTaskAdapter);
                            } else {
                                mTaskAdapter.addList(resultData.getStudentdata());
                            }

                            if (mTaskAdapter.getCount() > 0) {
                                // The count after appending is the next start index: with rows 0
                                // to 9 loaded the count is 10, so the next page starts at 10.
                                lastItemId = mTaskAdapter.getCount();
                                if (emptyLayout.getVisibility() == View.VISIBLE) {
                                    emptyLayout.setVisibility(View.GONE);
                                }

                            } else {
                                // The empty layout is shown only when the whole list, not just
                                // this page, has no rows.
                                if (emptyLayout.getVisibility() == View.GONE) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }

                            }

                            mListView.setOnScrollListener(AcaActivityTask.this);
                            // A page with fewer than ten rows is taken as the last one: 7 rows
                            // gives false, so onScroll stops requesting.
                            refreshCheck = resultData.getStudentdata().size() >= 10 ? true : false;
                        }

                    } else {
                        // A failed request arrives here as null.
                        mListView.setOnScrollListener(AcaActivityTask.this);
                        refreshCheck = true;
                    }
                }

                @Override
                public void onError(HttpErrorDomain errorDomain) {
                    // Only a toast is shown; the scroll listener stays detached, so no further
                    // page is requested after an error.
                    ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
                }
            });
        } else {
            // Without the user record no request is sent and the list stays empty.
            ToastUtil.showToast("해당 학원정보가 없습니다.");
        }
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {

            @Override
            public void onClick(NvViewTitle.TYPE position) {
                // Only the left back button does anything here; it closes the screen.
                if (position == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView view) {
            }

        };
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
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped row's task object is taken straight from the adapter and passed to the detail
        // screen together with the student.
        HttpTaskInfo.TaskInfo ti = (HttpTaskInfo.TaskInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, AcaActivityTaskDetail.class);
        intent.putExtra("UserInfo", userInfo);
        intent.putExtra("TaskInfo", ti);
        // With FLAG_ACTIVITY_CLEAR_TOP, if the detail screen is already in the task, the
        // activities above it are closed rather than another one stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, TASK_DETAIL);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // load the next page once the last row becomes visible
        if ((totalItemCount > 0 && (firstVisibleItem + visibleItemCount) == totalItemCount)) {
            // Loads only when rows exist, a start index is known and no request is pending. With
            // 10 rows, first visible 3 and 7 visible, 3+7 equals 10, so requestTaskList(10) is
            // called.
            if (mTaskAdapter.getCount() > 0) {
                if (lastItemId > 0) {
                    if (refreshCheck) {
                        requestTaskList(lastItemId);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results from the detail screen are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TASK_DETAIL:
                if (data != null) {

                    HttpTaskInfo.TaskInfo taskInfo = (HttpTaskInfo.TaskInfo) data.getSerializableExtra("TaskInfo");
                    if (taskInfo != null) {
                        if (mTaskAdapter != null) {
                            for (HttpTaskInfo.TaskInfo info : mTaskAdapter.getList()) {
                                // Rows match on both id and sid; the loop does not stop at the
                                // first hit, so every row with that pair is updated.
                                if (taskInfo.getId() == info.getId() && taskInfo.getSid() == info.getSid()) {
                                    // Only the student file, its id and the state are copied back;
                                    // all other fields in the list keep their values.
                                    info.setStudent_file(taskInfo.getStudent_file());
                                    info.setStudent_file_id(taskInfo.getStudent_file_id());
                                    info.setState(taskInfo.getState());
                                }
                            }

                            // Redraws the rows so the badge and the upload marker reflect the
                            // returned state.
                            mTaskAdapter.notifyDataSetChanged();
                        }
                    }
                }

                break;
            default:

                break;
        }
    }

    /**
     * Adapter that keeps the list it is given as its backing list, so addList and removeItem
     * change that same list and then refresh. Each row shows the evaluation status, due date,
     * title, attachment marker, class name, a new badge and an uploaded-file marker.
     */
    public class AcaAdapterTaskList extends BaseAdapter {

        private final String LOG_TAG = AcaAdapterTaskList.class.getSimpleName();

        /**
         * sdf2 parses the eight-digit year-month-day due date, and sdf3 formats it as a dotted
         * date followed by the short weekday name in Korean.
         */
        private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM.dd E", Locale.KOREA);

        private Context mContext = null;
        private List<HttpTaskInfo.TaskInfo> taskInfos;
        private LayoutInflater inflater = null;
        private ViewHolder viewHolder = null;

        public AcaAdapterTaskList(Context mContext, List<HttpTaskInfo.TaskInfo> taskInfos) {
            this.mContext = mContext;
            this.taskInfos = taskInfos;

            // The inflater comes from the enclosing activity's getSystemService, not from
            // mContext.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.taskInfos.size();
        }

        @Override
        public HttpTaskInfo.TaskInfo getItem(int position) {
            // Returns null only when the list is empty; getView skips binding when the item is
            // null.
            if (this.taskInfos.size() == 0) {
                return null;
            }
            return this.taskInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        public List<HttpTaskInfo.TaskInfo> getList() {
            return taskInfos;
        }

        public void setList(List<HttpTaskInfo.TaskInfo> taskInfo) {
            // Replaces the backing list without calling notifyDataSetChanged, so the list shows
            // the change only after the next refresh.
            this.taskInfos = taskInfo;
        }

        public void addList(List<HttpTaskInfo.TaskInfo> taskInfo) {
            // Appends into the list the adapter was created with, so that list must accept
            // additions.
            taskInfos.addAll(taskInfo);
            notifyDataSetChanged();
        }

        public void removeItem(HttpTaskInfo.TaskInfo taskInfo) {
            taskInfos.remove(taskInfo);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated once and its holder stored as the view's tag; recycled rows
            // fetch the holder from the tag instead of searching for child views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.task_list_row, null);

                viewHolder.checkText = (TextView) convertView.findViewById(R.id.task_list_row_check_text);
                viewHolder.scoreText = (TextView) convertView.findViewById(R.id.task_list_row_score_text);
                viewHolder.periodText = (TextView) convertView.findViewById(R.id.task_list_row_period_text);
                viewHolder.taskText = (TextView) convertView.findViewById(R.id.task_list_row_task_text);
                viewHolder.badgeText = (TextView) convertView.findViewById(R.id.task_list_row_badge_text);
                viewHolder.taskTitleText = (TextView) convertView.findViewById(R.id.task_list_row_task_title_text);
                viewHolder.attachImage = (ImageView) convertView.findViewById(R.id.task_list_row_attach_image);
                viewHolder.classText = (TextView) convertView.findViewById(R.id.task_list_row_class_text);
                viewHolder.uploadFileLayout = (LinearLayout) convertView.findViewById(R.id.task_list_row_upload_file_layout);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final HttpTaskInfo.TaskInfo item = getItem(position);

            if (item != null) {

                // An empty kubun, or one equal to the fixed pre-submission label, shows the
                // pending label. A kubun containing the not-submitted label shows that label with
                // no score. Any other kubun is shown as the score text beside the done label.
                if (StringUtil.isNotEmpty(item.getKubun()) && !item.getKubun().equals("제출전")) {
                    if (item.getKubun().contains("미제출")) {
                        viewHolder.checkText.setText("미제출");
                        viewHolder.checkText.setBackgroundResource(R.drawable.bg_homeworkresult_o);

                        viewHolder.scoreText.setVisibility(View.GONE);
                    } else {
                        viewHolder.checkText.setText("평가완료");
                        viewHolder.checkText.setBackgroundResource(R.drawable.bg_homeworkresult_o);

                        viewHolder.scoreText.setVisibility(View.VISIBLE);
                        viewHolder.scoreText.setText(item.getKubun());
                    }
                } else {
                    viewHolder.checkText.setText("평가전");
                    viewHolder.checkText.setBackgroundResource(R.drawable.bg_homeworkresult_x);

                    viewHolder.scoreText.setVisibility(View.GONE);
                }

                if (StringUtil.isEmpty(item.getDuedate())) {
                    viewHolder.periodText.setText("-");
                } else {
                    Calendar cd = Calendar.getInstance();
                    try {
                        // The due date is parsed with sdf2 and then reformatted with sdf3 for
                        // display.
                        cd.setTime(sdf2.parse(item.getDuedate()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    viewHolder.periodText.setText(sdf3.format(cd.getTime()));
                }

                // The task text view is hidden on every row of this list.
                viewHolder.taskText.setVisibility(View.GONE);

                if (StringUtil.isEmpty(item.getTitle())) {
                    viewHolder.taskTitleText.setVisibility(View.GONE);
                } else {
                    viewHolder.taskTitleText.setVisibility(View.VISIBLE);
                    viewHolder.taskTitleText.setText(item.getTitle());
                }

                if (StringUtil.isNotEmpty(item.getFilename())) {
                    viewHolder.attachImage.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.attachImage.setVisibility(View.GONE);
                }

                if (StringUtil.isEmpty(item.getClassname())) {
                    viewHolder.classText.setText("미지정 반");
                } else {
                    viewHolder.classText.setText(item.getClassname());
                }

                // The N badge is visible only when the state parses to 0; 1 or any other number
                // hides it, as does an empty state.
                if (StringUtil.isNotEmpty(item.getState())) {
                    viewHolder.badgeText.setText("N");

                    if (Integer.parseInt(item.getState()) == 0) {
                        viewHolder.badgeText.setVisibility(View.VISIBLE);
                    } else if (Integer.parseInt(item.getState()) == 1) {
                        viewHolder.badgeText.setVisibility(View.GONE);
                    } else {
                        viewHolder.badgeText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.badgeText.setVisibility(View.GONE);
                }

                // The upload marker needs both a non-empty student file name and a non-zero file
                // id. onActivityResult copies back exactly these fields, so a file uploaded on the
                // detail screen appears here after returning.
                if (StringUtil.isNotEmpty(item.getStudent_file()) && item.getStudent_file_id() != 0) {
                    viewHolder.uploadFileLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.uploadFileLayout.setVisibility(View.GONE);
                }



            }

            return convertView;
        }

        /**
         * Holds a row's child views, found once when the row is inflated, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            public TextView checkText;
            public TextView scoreText;
            public TextView periodText;
            public TextView taskText;
            public TextView badgeText;
            public TextView taskTitleText;
            public ImageView attachImage;
            public TextView classText;
            public LinearLayout uploadFileLayout;
        }
    }
}
