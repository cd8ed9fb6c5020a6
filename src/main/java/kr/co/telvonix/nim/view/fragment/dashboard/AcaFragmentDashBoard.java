/*
 * Shows one student's dashboard for a chosen day. It sends a request and turns each returned
 * section into a colored header, plus an optional block of rows, inside one scrolling layout. The
 * shown day lives only as the text of dayText in the yyyy.MM.dd(E) form: every date control parses
 * that text back, sends it to requestDashBoard with an empty, "b" or "f" direction code, and the
 * response callback rewrites dayText from the server's result date. Four layout methods switch the
 * screen between loading, retry, empty and content states. A Handler posts a five-second timeout
 * from the loading state that falls back to retry unless a later state cancels it. Header taps
 * fold a section's row block, while buttons and rows open other activities with the student as an
 * extra.
 */
package kr.co.telvonix.nim.view.fragment.dashboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.api.client.http.HttpContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ComparatorUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpAttendanceInfo;
import kr.co.telvonix.network.http.aca.register.HttpBonusInfo;
import kr.co.telvonix.network.http.aca.register.HttpCounselInfo;
import kr.co.telvonix.network.http.aca.register.HttpDashBoardInfo;
import kr.co.telvonix.network.http.aca.register.HttpExamInfo;
import kr.co.telvonix.network.http.aca.register.HttpLectureInfo;
import kr.co.telvonix.network.http.aca.register.HttpProgressInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.aca.register.HttpTaskInfo;
import kr.co.telvonix.network.http.aca.register.HttpTimeTableInfo;
import kr.co.telvonix.network.http.aca.register.HttpUnpaidInfo;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.ViewAnimationUtil;
import kr.co.telvonix.nim.view.activity.AcaActivityMobileTest;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityAttendance;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityBonus;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityBusStop;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityCounsel;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityCounselDetail;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityDiagnosis;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityEvaluation;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityExam;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityExamDetail;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityLecture;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityLectureDetail;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityPayHistory;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityPayment;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityProgress;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityProgressDetail;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityTask;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityTaskDetail;
import kr.co.telvonix.nim.view.fragment.tabs.AcaFragmentDashBoardParents;

public class AcaFragmentDashBoard extends Fragment implements View.OnClickListener {
    /**
     * Tag for every LogUtil call in this class, including the masked request URL and the log-only
     * branches of the unpaid, timetable, exam and unpaid-row clicks.
     */
    public final String LOG_TAG = AcaFragmentDashBoard.class.getSimpleName();

    /**
     * Host activity, stored in onAttach. It inflates every dashboard row, builds each Intent, and
     * is tested against NvActivityMainTabs before a toast is shown. onDetach does not clear it, so
     * it keeps the last host after detaching.
     */
    private Context context;

    /**
     * Argument key for the company code string read in onActivityCreated; setStudentInfo takes the
     * code from AppConfigStorage instead.
     */
    public static String COMPANY_CODE = "COMPANY_CODE";
    /**
     * Argument key for the serialized HttpRegisterUserInfo.StudentInfo read in onActivityCreated.
     */
    public static String STUDENT_INFO = "STUDENT_INFO";

    /**
     * Host cast to OnDashBoardListener in onAttach and reset to null in onDetach; attaching to a
     * host that does not implement the interface throws.
     */
    private OnDashBoardListener mListener;

    /**
     * Created in onCreateView, so it already exists when onActivityCreated reaches progressLayout.
     * Message 0 is the five-second loading timeout: progressLayout posts it, and retryLayout,
     * emptyLayout and mainLayout remove it.
     */
    public DashBoardRetryTimerHandler mHandler = null;

    /**
     * Company key used for both database lookups and the request body. It comes from the fragment
     * arguments or from AppConfigStorage in setStudentInfo; while it is null, initializeDashBoard
     * sends no request.
     */
    private String companyCode = null;
    /**
     * Company settings loaded by company code. Only the unpaid section reads them, through its two
     * payment open options that gate the payment button.
     */
    private EntCompanyInfo entCompanyInfo;
    /**
     * Signed-in user's record for this company, loaded with the key companyCode +
     * EntityUtil.DELIMITER + login UserSeq. Its user seq and role go into every request body. Its
     * role, parsed as an int, selects the unpaid and paid section rules: 40 triggers the teacher
     * check, and 30, 35 and 36 gate the payment button.
     */
    private EntUserSubInfo myEntUserSubInfo;
    /**
     * Student whose dashboard is shown. Its id goes into every request and the object rides on
     * every Intent; onClick ignores every tap while it is null.
     */
    private HttpRegisterUserInfo.StudentInfo studentInfo;

    /**
     * Eight-digit wire date. Request dates and the server's result date use it, as do the dates of
     * lectures, tasks, exams, counsels and unpaid items, which are parsed with it before display.
     */
    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
    /**
     * Progress registration dates carry a time of day; this pattern reads them and dateFormat
     * shows only the date part.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.KOREA);
    /**
     * Display format of dayText. With the Korean locale the (E) part becomes a Korean weekday
     * abbreviation. onClick parses dayText with this same pattern to recover the shown day, so
     * writing dayText in any other form makes the date buttons fall back to today.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd(E)", Locale.KOREA);
    /**
     * Display format for the dates inside rows, without weekday or time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);

    /**
     * Sections of the last response that had items, in server order. Each holds an item type
     * string that picks the switch case and an untyped payload converted per case.
     */
    private ArrayList<HttpDashBoardInfo.DashBoardInfo> dashboardInfoList;
    /**
     * Typed lists rebuilt from one section's payload on every render. Click handlers read the
     * items from view tags set during the build, not from these fields.
     */
    private ArrayList<HttpAttendanceInfo.StudentInfo> attendanceList;
    private ArrayList<HttpProgressInfo.ProgressInfo> progressList;
    private ArrayList<HttpLectureInfo.LectureInfo> lectureList;
    private ArrayList<HttpTaskInfo.TaskInfo> taskList;
    private ArrayList<HttpExamInfo.ExamInfo> examList;
    private ArrayList<HttpCounselInfo.CounselInfo> counselList;
    private ArrayList<HttpUnpaidInfo.UnpaidInfo> unpaidList;
    private ArrayList<HttpTimeTableInfo> timetableList;
    private ArrayList<HttpBonusInfo.BonusInfo> bonusList;

    /**
     * Eight header background colors. Section i takes entry i % 8, so i = 8 wraps to the first
     * color and i = 9 takes the second.
     */
    private List<String> colorList = Arrays.asList("#56a8c3", "#56a1c3", "#5698c3", "#5691c3", "#5689c3", "#5385c1", "#488cba", "#4093b5");

    /**
     * Response-level bonus total, copied before the sections render so the bonus header can print
     * it.
     */
    private double bonusTotal = 0;

    /**
     * Date bar. Back and front step to another day, the today button resets, the calendar area
     * opens a date picker, and dayText shows the current day and is the only record of it.
     */
    private LinearLayout calendarLayout;
    private RelativeLayout dayBackBtnLayout;
    private RelativeLayout dayFrontBtnLayout;
    private TextView dayText;
    private ImageButton todayBtn;
    /**
     * Content and status views. Only the four layout methods change their visibility, choosing
     * between spinner, retry button, empty text and the section list.
     */
    private ScrollView scrollView;
    private LinearLayout mainLayout;
    private RelativeLayout emptyLayout;
    private ProgressBar progressBar;
    private Button retryBtn;
    private TextView emptyText;

    /**
     * Nothing runs here beyond the base call; arguments and database records are read later in
     * onActivityCreated, once the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after onCreateView, so dayText, the status views and mHandler exist before
     * initializeDashBoard touches them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, companyCode and studentInfo keep whatever value they already had, for
        // example one set earlier through setStudentInfo.
        if (getArguments() != null) {
            companyCode = getArguments().getString(COMPANY_CODE);
            studentInfo = (HttpRegisterUserInfo.StudentInfo) getArguments().getSerializable(STUDENT_INFO);
        }

        // Both lookups share one try block. If the first throws, the second never runs, and any
        // failure is only printed. The entities keep their previous values, which are null on
        // first use, and initializeDashBoard then stops before requesting.
        try {
            entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyCode);
            // User record key is the company code, the delimiter and the signed-in user's seq. The
            // same key is built again in setStudentInfo.
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows the loading state and, when every prerequisite is present, requests today's
        // dashboard.
        initializeDashBoard();
    }

    /**
     * Public reload for outside callers. It always jumps back to today rather than reloading the
     * day shown in dayText.
     */
    public void refreshDashBoard() {
        initializeDashBoard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned root to the container.
        View rootView = inflater.inflate(R.layout.dashboard_main, container, false);

        // Default Handler constructor binds to the thread running onCreateView, which is the main
        // thread for fragment callbacks. Its timeout therefore runs retryLayout where view changes
        // are allowed.
        mHandler = new DashBoardRetryTimerHandler();

        // Back, front, today and calendar controls all report to onClick, which tells them apart
        // by view id, not by field.
        dayBackBtnLayout = rootView.findViewById(R.id.dashboard_day_back_btn);
        dayBackBtnLayout.setOnClickListener(this);
        dayFrontBtnLayout = rootView.findViewById(R.id.dashboard_day_front_btn);
        dayFrontBtnLayout.setOnClickListener(this);
        dayText = rootView.findViewById(R.id.dashboard_day_text);
        todayBtn = rootView.findViewById(R.id.dashboard_day_today_btn);
        todayBtn.setOnClickListener(this);
        calendarLayout = rootView.findViewById(R.id.dashboard_calendar_layout);
        calendarLayout.setOnClickListener(this);

        scrollView = rootView.findViewById(R.id.dashboard_main_scrollview);
        mainLayout = rootView.findViewById(R.id.dashboard_main_layout);
        emptyLayout = rootView.findViewById(R.id.dashboard_empty_layout);
        progressBar = rootView.findViewById(R.id.dashboard_progressbar);
        retryBtn = rootView.findViewById(R.id.dashboard_retry_btn);
        // Retry reloads exactly the day currently written in dayText, with no direction code.
        retryBtn.setOnClickListener(this);
        emptyText = rootView.findViewById(R.id.dashboard_empty_text);
        return rootView;
    }

    /**
     * 대쉬보드 초기화
     */
    public void initializeDashBoard() {
        // Today's date is written to dayText before any check, so even when no request goes out
        // the bar shows today.
        Calendar currentDate = Calendar.getInstance();
        setDayText(dayFormat.format(currentDate.getTime()));

        // Starts the loading state and arms the five-second timeout. If a check below returns
        // early, no response arrives to cancel it, and the timeout turns the spinner into the
        // retry button.
        progressLayout();

        // Without a company code, the request body and database keys cannot be built.
        if (companyCode == null) {
            return;
        }

        // User record supplies the seq and role for the request body; without it no request is
        // possible.
        if (myEntUserSubInfo == null) {
            return;
        }

        // Empty direction code asks for exactly this day, sent in the compact eight-digit form.
        if (this.studentInfo != null) {
            requestDashBoard(this.studentInfo.getStudentid(), compactDateFormat.format(currentDate.getTime()), "");
        }
    }

    /**
     * dayText 셋팅
     *
     * @param text
     */
    public void setDayText(String text) {
        dayText.setText(text);
    }

    /**
     * 학생 셋팅
     *
     * @param studentInfo
     */
    public void setStudentInfo(HttpRegisterUserInfo.StudentInfo studentInfo) {
        // Only stores state and makes no request; a caller must follow with refreshDashBoard or
        // initializeDashBoard to show the new student.
        this.studentInfo = studentInfo;

        // Company code is taken from AppConfigStorage here, replacing any code read from the
        // fragment arguments.
        this.companyCode = AppConfigStorage.getInstance().getCompanyCode();

        // Same lookups and key as in onActivityCreated. A failure is printed and leaves the
        // earlier entities in place, which may belong to a previous company.
        try {
            entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(this.companyCode);
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 대쉬보드 정보 요청
     *
     * @param studentid
     * @param requestdate
     * @param type
     */
    public void requestDashBoard(String studentid, String requestdate, final String type) {
        HttpContent httpContent;
        // Body carries company, student, request date, direction code, the user's seq and role,
        // and the stored login token. If anything in this block throws, including the log line,
        // the catch builds the body again.
        try {
            httpContent = RequestContents.getInstance().makeDashBoardInfoRequestBody(companyCode, studentid, requestdate, type, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), AppConfigStorage.getInstance().getNioLogin().Token);
            // Debug log only, with the token masked as asterisks; its query string mirrors the
            // body fields, and nothing is sent from here.
            LogUtil.e(LOG_TAG, "DashBoard = {}", NioUrl.getDashBoardUrl()
                    + "?acanum=" + companyCode
                    + "&studentid=" + studentid
                    + "&reqdate=" + requestdate
                    + "&stype=" + type
                    + "&mid=" + String.valueOf(myEntUserSubInfo.getUserSeq())
                    + "&role=" + myEntUserSubInfo.getRole()
                    + "&token=***"
            );
        } catch (Exception e) {
            // Fallback body with the same fields and an empty token instead of the login token.
            httpContent = RequestContents.getInstance().makeDashBoardInfoRequestBody(companyCode, studentid, requestdate, type, String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getRole(), "");
            e.printStackTrace();
        }

        // Both callbacks end in one screen state. Items lead to the content state; no sections
        // lead to the empty state, or keep the old content after a direction step. A null result,
        // a non-zero status or an error leads to the retry state.
        RequestHttpClient.getInstance().requestDashBoardInfo(httpContent,
                new RequestUtil.onCallbackListener<HttpDashBoardInfo>() {
                    @Override
                    public void onResult(HttpDashBoardInfo dashBoardInfo) {
                        // Null result skips to the outer else and is handled like a failed status.
                        if (dashBoardInfo != null) {
                            // Status 0 is the only value treated as success; any other value shows
                            // the failure toast and the retry state.
                            if (dashBoardInfo.getStatus() == 0) {
                                // No result date combined with a direction code means the step
                                // found no other day. A toast is shown and mainLayout() is called
                                // without rebuilding, so the previous day's sections and dayText
                                // stay on screen. With an empty direction code, a missing result
                                // date instead falls through to the rendering branch using the
                                // requested date.
                                if (!StringUtil.isNotEmpty(dashBoardInfo.getResultdate()) && StringUtil.isNotEmpty(type)) {
                                    if (StringUtil.isNotEmpty(type)) {
                                        // Inside the tabbed host, the toast shows only when the
                                        // dashboard parent tab has a fragment in mFragmentMap and
                                        // is the ViewPager's current page, so a response arriving
                                        // while another tab is open stays silent. Any other host
                                        // always shows the toast. The same check guards the other
                                        // toasts in this callback.
                                        if (context instanceof NvActivityMainTabs) {
                                            int position = ((NvActivityMainTabs) context).getClassPosition(AcaFragmentDashBoardParents.class);
                                            if (((NvActivityMainTabs) context).mFragmentMap.get(position) != null) {
                                                if (((NvActivityMainTabs) context).mViewPager.getCurrentItem() == position) {
                                                    ToastUtil.showToast("더 이상 정보가 없습니다.");
                                                }
                                            }
                                        } else {
                                            ToastUtil.showToast("더 이상 정보가 없습니다.");
                                        }
                                    }

                                    // Direction steps come from onClick, which does not call
                                    // progressLayout. When the content was visible before the step
                                    // it stays visible, and mainLayout() only clears the timeout
                                    // and status views, without the fade.
                                    mainLayout();
                                } else {
                                    // Scratch calendar shared by every date parse below, across
                                    // all sections and rows. Each use sets its time right before
                                    // formatting, so no value carries from one row to the next.
                                    Calendar dateCalendar = Calendar.getInstance();

                                    // dayText follows the server's result date when one is given
                                    // and the requested date otherwise. Either way the day is
                                    // printed again in the dayFormat form that onClick parses
                                    // back.
                                    if (!StringUtil.isNotEmpty(dashBoardInfo.getResultdate())) {
                                        try {
                                            // Request date is the compact string passed to this
                                            // call, so it parses back to the same day.
                                            dateCalendar.setTime(compactDateFormat.parse(requestdate));
                                            dayText.setText(dayFormat.format(dateCalendar.getTime()));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            // Blank dayText on a parse failure; the next date
                                            // click then fails to parse it and uses today.
                                            dayText.setText("");
                                        }
                                    } else {
                                        try {
                                            dateCalendar.setTime(compactDateFormat.parse(dashBoardInfo.getResultdate()));
                                            dayText.setText(dayFormat.format(dateCalendar.getTime()));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            dayText.setText("");
                                        }
                                    }

                                    // At least one section means a full rebuild. Zero sections go
                                    // to the empty state at the end of this branch.
                                    if (dashBoardInfo.getItemlist().size() > 0) {
                                        // Loading state during the rebuild posts another timeout
                                        // message; mainLayout() after the loop removes every
                                        // pending message 0.
                                        progressLayout();

                                        // Previous day's headers and row blocks are removed so
                                        // sections do not accumulate across requests.
                                        if (mainLayout.getChildCount() > 0) {
                                            mainLayout.removeAllViews();
                                        }

                                        dashboardInfoList = new ArrayList<HttpDashBoardInfo.DashBoardInfo>();
                                        dashboardInfoList = dashBoardInfo.getItemlist();

                                        // Bonus total is copied before the loop because the bonus
                                        // header reads the field while it is built.
                                        bonusTotal = dashBoardInfo.getBonustotal();

                                        // One Gson instance converts each section's payload. The
                                        // payload is serialized back to JSON and read again with a
                                        // TypeToken, turning generic maps into the typed list for
                                        // that section.
                                        Gson gson = new Gson();

                                        // Sections render in server order. Each gets a header view
                                        // and, for list sections with data, a row block added
                                        // right after it. The header and the block both carry the
                                        // item type as tag, which is how a header tap finds the
                                        // block to fold.
                                        for (int i = 0; i < dashboardInfoList.size(); i++) {
                                            // Inflated with a null parent, so the layout's root
                                            // parameters are not resolved against mainLayout. The
                                            // same applies to every row inflated below.
                                            final View listheaderview = LayoutInflater.from(context).inflate(R.layout.dashboard_list_header, null);
                                            RelativeLayout listheader = listheaderview.findViewById(R.id.dashboard_list_header_layout);
                                            // Listener and color are set before the switch. A type
                                            // with no matching case still builds this header, but
                                            // it is never added to mainLayout, so unknown types
                                            // show nothing.
                                            listheader.setOnClickListener(AcaFragmentDashBoard.this);
                                            // Tint index wraps with i % 8. The evaluation, paid,
                                            // diagnosis and busstop cases set the same listener
                                            // and color again.
                                            listheader.setBackgroundColor(Color.parseColor(colorList.get(i % 8)));

                                            switch (dashboardInfoList.get(i).getItemtype()) {
                                                // Attendance: a header with a count, then, for any
                                                // records, one block holding a single container that
                                                // lists every record as a line.
                                                case "attend":
                                                    /**
                                                     * 출결
                                                     */
                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView attArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    attArrowText.setText("▲");

                                                    TextView attCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView attTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    attTitleText.setText("출결");

                                                    // Header button tagged with the item type, so
                                                    // onClick's all-button switch can open the matching
                                                    // full-list screen.
                                                    ImageButton attAllBtn = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    attAllBtn.setTag(dashboardInfoList.get(i).getItemtype());
                                                    attAllBtn.setOnClickListener(AcaFragmentDashBoard.this);

                                                    // Header is added even for an empty list; only the
                                                    // row block below depends on the count.
                                                    mainLayout.addView(listheaderview);

                                                    attendanceList = new ArrayList<HttpAttendanceInfo.StudentInfo>();
                                                    // JSON round trip turns the untyped payload into
                                                    // typed attendance records.
                                                    attendanceList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpAttendanceInfo.StudentInfo>>() {
                                                    }.getType());

                                                    // Count badge shows the size in parentheses, so
                                                    // three records give (3). With zero records the
                                                    // badge is set to GONE and takes no space.
                                                    if (attendanceList.size() > 0) {
                                                        attCountText.setVisibility(View.VISIBLE);
                                                        attCountText.setText("(" + attendanceList.size() + ")");
                                                    } else {
                                                        attCountText.setVisibility(View.GONE);
                                                    }

                                                    // Row block tagged with the same type as the header;
                                                    // this shared tag lets a header tap find and fold
                                                    // it.
                                                    final View attendanceBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                    attendanceBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                    LinearLayout attendbackgroundLayout = attendanceBackground.findViewById(R.id.dashboard_background_layout);

                                                    // Unlike the other sections, one attendance row
                                                    // holds all records rather than one row per record.
                                                    final View attendanceRow = LayoutInflater.from(context).inflate(R.layout.dashboard_attendance_row, null);

                                                    LinearLayout attendancelayout = attendanceRow.findViewById(R.id.dashboard_attendance_layout);
                                                    // setOnClickListener makes a view clickable, so
                                                    // setClickable(false) must follow it to keep the
                                                    // attendance container from taking taps. With the
                                                    // order swapped, taps would reach onClick's empty
                                                    // attendance branch.
                                                    attendancelayout.setOnClickListener(AcaFragmentDashBoard.this);
                                                    attendancelayout.setClickable(false);

                                                    for (int j = 0; j < attendanceList.size(); j++) {
                                                        final View attendanceListRow = LayoutInflater.from(context).inflate(R.layout.dashboard_attendance_attendance_row, null);

                                                        final ImageView circleImageview = attendanceListRow.findViewById(R.id.dashboard_attendance_attendance_row_color);
                                                        circleImageview.setVisibility(View.VISIBLE);
                                                        // mutate() gives this circle its own drawable state
                                                        // before tinting. Without it, tinting a drawable
                                                        // that shares state could also recolor the other
                                                        // rows' circles. SRC_IN keeps the shape and replaces
                                                        // its color with the record's attendance color.
                                                        circleImageview.getDrawable().mutate().setColorFilter(attendanceList.get(j).getAttendanceColor(), PorterDuff.Mode.SRC_IN);

                                                        TextView attendanceText = attendanceListRow.findViewById(R.id.dashboard_attendance_attendance_row_text);
                                                        // Status text uses the same attendance color as the
                                                        // circle.
                                                        attendanceText.setTextColor(attendanceList.get(j).getAttendanceColor());
                                                        attendanceText.setText(attendanceList.get(j).getStatus());

                                                        TextView classText = attendanceListRow.findViewById(R.id.dashboard_attendance_attendance_row_class_text);
                                                        classText.setText(attendanceList.get(j).getClassname());

                                                        TextView reasonText = attendanceListRow.findViewById(R.id.dashboard_attendance_attendance_row_reason_text);
                                                        // Reason line shows only for a non-empty reason and
                                                        // is removed from layout otherwise.
                                                        if (StringUtil.isNotEmpty(attendanceList.get(j).getReason())) {
                                                            reasonText.setVisibility(View.VISIBLE);
                                                            reasonText.setText(attendanceList.get(j).getReason());
                                                        } else {
                                                            reasonText.setVisibility(View.GONE);
                                                        }

                                                        attendancelayout.addView(attendanceListRow);
                                                    }

                                                    attendbackgroundLayout.addView(attendanceRow);

                                                    // Block is added only when there are records, so an
                                                    // empty section shows a bare header.
                                                    if (attendanceList.size() > 0) {
                                                        mainLayout.addView(attendanceBackground);
                                                    }
                                                    break;
                                                // Progress: a header with a count, then one tappable
                                                // row per record with date, subject, progress text
                                                // and up to four optional detail blocks.
                                                case "progress":
                                                    /**
                                                     * 진도
                                                     */
                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView proArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    proArrowText.setText("▲");

                                                    TextView proCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView proTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    proTitleText.setText("진도");

                                                    ImageButton proAllBtn = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    // Header button opens the full progress list through
                                                    // onClick.
                                                    proAllBtn.setTag(dashboardInfoList.get(i).getItemtype());
                                                    proAllBtn.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);

                                                    progressList = new ArrayList<HttpProgressInfo.ProgressInfo>();
                                                    progressList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpProgressInfo.ProgressInfo>>() {
                                                    }.getType());

                                                    if (progressList.size() > 0) {
                                                        proCountText.setVisibility(View.VISIBLE);
                                                        proCountText.setText("(" + progressList.size() + ")");
                                                    } else {
                                                        proCountText.setVisibility(View.GONE);
                                                    }

                                                    final View progressBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                    progressBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                    LinearLayout proBackgroundLayout = progressBackground.findViewById(R.id.dashboard_background_layout);

                                                    // One row per record. Each row's main layout carries
                                                    // its ProgressInfo as tag, which onClick passes to
                                                    // the progress detail screen.
                                                    for (int j = 0; j < progressList.size(); j++) {
                                                        final View progressRow = LayoutInflater.from(context).inflate(R.layout.dashboard_progress_row, null);
                                                        final LinearLayout progresslayout = progressRow.findViewById(R.id.dashboard_progress_main_layout);
                                                        progresslayout.setTag(progressList.get(j));
                                                        progresslayout.setOnClickListener(AcaFragmentDashBoard.this);

                                                        TextView classText = progressRow.findViewById(R.id.dashboard_progress_class_text);
                                                        classText.setText(progressList.get(j).getClassname());

                                                        TextView dateText = progressRow.findViewById(R.id.dashboard_progress_date_text);
                                                        // Registration date is read with the date-time
                                                        // pattern and shown without the time. A value that
                                                        // does not parse hides the date view instead of
                                                        // showing raw text.
                                                        try {
                                                            dateCalendar.setTime(dateTimeFormat.parse(progressList.get(j).getRegdate()));
                                                            dateText.setText(dateFormat.format(dateCalendar.getTime()));
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                            dateText.setVisibility(View.GONE);
                                                        }

                                                        TextView subjectText = progressRow.findViewById(R.id.dashboard_progress_subject_text);
                                                        // Subject text is set as received, without trimming.
                                                        subjectText.setText(progressList.get(j).getSubject());

                                                        TextView progressText = progressRow.findViewById(R.id.dashboard_progress_progress_text);
                                                        // Trim is applied only to a non-empty value, so an
                                                        // empty or null progress is passed through without a
                                                        // trim call.
                                                        if (StringUtil.isNotEmpty(progressList.get(j).getProgress())) {
                                                            progressText.setText(progressList.get(j).getProgress().trim());
                                                        } else {
                                                            progressText.setText(progressList.get(j).getProgress());
                                                        }

                                                        final TextView materialText = progressRow.findViewById(R.id.dashboard_progress_material_text);
                                                        // Material, test, homework and other each have a
                                                        // labeled sub-layout that shows only when its text
                                                        // is non-empty, so a row grows only by the parts
                                                        // that exist.
                                                        if (StringUtil.isNotEmpty(progressList.get(j).getMaterial())) {
                                                            LinearLayout materiallayout = progresslayout.findViewById(R.id.dashboard_progress_material_layout);
                                                            materiallayout.setVisibility(View.VISIBLE);
                                                            materialText.setText(progressList.get(j).getMaterial());
                                                        } else {
                                                            LinearLayout materiallayout = progresslayout.findViewById(R.id.dashboard_progress_material_layout);
                                                            materiallayout.setVisibility(View.GONE);
                                                        }

                                                        final TextView testText = progressRow.findViewById(R.id.dashboard_progress_test_text);
                                                        if (StringUtil.isNotEmpty(progressList.get(j).getTest())) {
                                                            LinearLayout testlayout = progresslayout.findViewById(R.id.dashboard_progress_test_layout);
                                                            testlayout.setVisibility(View.VISIBLE);
                                                            testText.setText(progressList.get(j).getTest());
                                                        } else {
                                                            LinearLayout testlayout = progresslayout.findViewById(R.id.dashboard_progress_test_layout);
                                                            testlayout.setVisibility(View.GONE);
                                                        }

                                                        final TextView homeworkText = progressRow.findViewById(R.id.dashboard_progress_homework_text);
                                                        if (StringUtil.isNotEmpty(progressList.get(j).getHomework())) {
                                                            LinearLayout homeworklayout = progresslayout.findViewById(R.id.dashboard_progress_homework_layout);
                                                            homeworklayout.setVisibility(View.VISIBLE);
                                                            homeworkText.setText(progressList.get(j).getHomework());
                                                        } else {
                                                            LinearLayout homeworklayout = progresslayout.findViewById(R.id.dashboard_progress_homework_layout);
                                                            homeworklayout.setVisibility(View.GONE);
                                                        }

                                                        final TextView otherText = progressRow.findViewById(R.id.dashboard_progress_other_text);
                                                        if (StringUtil.isNotEmpty(progressList.get(j).getOther())) {
                                                            LinearLayout otherlayout = progresslayout.findViewById(R.id.dashboard_progress_other_layout);
                                                            otherlayout.setVisibility(View.VISIBLE);
                                                            otherText.setText(progressList.get(j).getOther());
                                                        } else {
                                                            LinearLayout otherlayout = progresslayout.findViewById(R.id.dashboard_progress_other_layout);
                                                            otherlayout.setVisibility(View.GONE);
                                                        }

                                                        // Separator under every row except the last: with
                                                        // three rows, j = 0 and 1 show the line and j = 2
                                                        // hides it.
                                                        LinearLayout rowLine = progressRow.findViewById(R.id.dashboard_progress_row_line);
                                                        if ((j < progressList.size() - 1)) {
                                                            rowLine.setVisibility(View.VISIBLE);
                                                        } else {
                                                            rowLine.setVisibility(View.GONE);
                                                        }

                                                        proBackgroundLayout.addView(progressRow);
                                                    }

                                                    // Block appears only when there are rows.
                                                    if (progressList.size() > 0) {
                                                        mainLayout.addView(progressBackground);
                                                    }
                                                    break;
                                                // Lecture: a header with a count and a note that
                                                // scheduled entries are included, then one tappable
                                                // row per record with attendance status, date,
                                                // times, room and reason.
                                                case "lecture":
                                                    /**
                                                     * 강의
                                                     */
                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView lectureArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    lectureArrowText.setText("▲");

                                                    TextView lectureCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView lectureTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    lectureTitleText.setText("보강");

                                                    // Sub text is turned on only in this section and the
                                                    // homework section, each with the same note.
                                                    TextView lectureSubText = listheaderview.findViewById(R.id.dashboard_list_header_sub_text);
                                                    lectureSubText.setVisibility(View.VISIBLE);
                                                    lectureSubText.setText("(예정포함)");

                                                    ImageButton lectureAllBtn = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    lectureAllBtn.setTag(dashboardInfoList.get(i).getItemtype());
                                                    // Lecture all-button keeps the type string lecture
                                                    // as its tag, even though the title differs.
                                                    lectureAllBtn.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);

                                                    lectureList = new ArrayList<HttpLectureInfo.LectureInfo>();
                                                    lectureList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpLectureInfo.LectureInfo>>() {
                                                    }.getType());

                                                    if (lectureList.size() > 0) {
                                                        lectureCountText.setVisibility(View.VISIBLE);
                                                        lectureCountText.setText("(" + lectureList.size() + ")");
                                                    } else {
                                                        lectureCountText.setVisibility(View.GONE);
                                                    }

                                                    final View lectureBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                    lectureBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                    LinearLayout lecBackgroundLayout = lectureBackground.findViewById(R.id.dashboard_background_layout);

                                                    for (int j = 0; j < lectureList.size(); j++) {
                                                        final View lectureRow = LayoutInflater.from(context).inflate(R.layout.dashboard_lecture_row, null);
                                                        final LinearLayout lecturelayout = lectureRow.findViewById(R.id.dashboard_lecture_main_layout);
                                                        // Each row carries its LectureInfo as tag for the
                                                        // lecture detail screen.
                                                        lecturelayout.setTag(lectureList.get(j));
                                                        lecturelayout.setOnClickListener(AcaFragmentDashBoard.this);

                                                        final ImageView imageView = lectureRow.findViewById(R.id.dashboard_lecture_row_color);
                                                        imageView.setVisibility(View.VISIBLE);
                                                        // Circle and status text share the lecture's
                                                        // attendance color, tinted on a mutated drawable as
                                                        // in the attendance rows.
                                                        imageView.getDrawable().mutate().setColorFilter(lectureList.get(j).getLectureAttColor(), PorterDuff.Mode.SRC_IN);

                                                        TextView mainText = lectureRow.findViewById(R.id.dashboard_lecture_main_text);
                                                        mainText.setTextColor(lectureList.get(j).getLectureAttColor());
                                                        mainText.setText(lectureList.get(j).getAtt());

                                                        TextView classText = lectureRow.findViewById(R.id.dashboard_lecture_class_text);
                                                        classText.setText(lectureList.get(j).getClassname());

                                                        TextView dateText = lectureRow.findViewById(R.id.dashboard_lecture_date_text);
                                                        try {
                                                            // Date line starts from the compact start date. The
                                                            // times come from stime and etime split on a colon,
                                                            // each expected as hour and minute.
                                                            dateCalendar.setTime(compactDateFormat.parse(lectureList.get(j).getSdate()));

                                                            String startTime = lectureList.get(j).getStime();
                                                            String[] startSplit = startTime.split(":");

                                                            String endTime = lectureList.get(j).getEtime();
                                                            String[] endSplit = endTime.split(":");
                                                            String stime;
                                                            String etime;
                                                            // Both times written as 0:0 mean no time is set, so
                                                            // only the date and optional room show. The test
                                                            // compares each part with the single digit 0, so a
                                                            // value written 00:00 is not caught here and prints
                                                            // as 00:00~00:00.
                                                            if (startSplit[0].equals("0") && startSplit[1].equals("0") && endSplit[0].equals("0") && endSplit[1].equals("0")) {
                                                                if (StringUtil.isNotEmpty(lectureList.get(j).getRoomname())) {
                                                                    dateText.setText(dateFormat.format(dateCalendar.getTime()) + "\n" + "(" + lectureList.get(j).getRoomname() + ")");
                                                                } else {
                                                                    dateText.setText(dateFormat.format(dateCalendar.getTime()));
                                                                }
                                                            } else {
                                                                // Each hour and minute is left-padded to two digits.
                                                                // A start of 9:5 and an end of 10:30 become
                                                                // 09:05~10:30, shown on a second line under the
                                                                // date, followed by the room in parentheses when
                                                                // present.
                                                                if (startSplit[0].length() > 1) {
                                                                    stime = startSplit[0];
                                                                } else {
                                                                    stime = "0" + startSplit[0];
                                                                }

                                                                if (startSplit[1].length() > 1) {
                                                                    stime += ":" + startSplit[1];
                                                                } else {
                                                                    stime += ":" + "0" + startSplit[1];
                                                                }

                                                                if (endSplit[0].length() > 1) {
                                                                    etime = endSplit[0];
                                                                } else {
                                                                    etime = "0" + endSplit[0];
                                                                }

                                                                if (endSplit[1].length() > 1) {
                                                                    etime += ":" + endSplit[1];
                                                                } else {
                                                                    etime += ":" + "0" + endSplit[1];
                                                                }

                                                                if (StringUtil.isNotEmpty(lectureList.get(j).getRoomname())) {
                                                                    dateText.setText(dateFormat.format(dateCalendar.getTime()) + "\n" + stime + "~" + etime + "(" + lectureList.get(j).getRoomname() + ")");
                                                                } else {
                                                                    dateText.setText(dateFormat.format(dateCalendar.getTime()) + "\n" + stime + "~" + etime);
                                                                }
                                                            }
                                                        } catch (ParseException e) {
                                                            // Unparsable start date: the raw, unpadded times are
                                                            // shown with no date line.
                                                            e.printStackTrace();
                                                            if (StringUtil.isNotEmpty(lectureList.get(j).getRoomname())) {
                                                                dateText.setText(lectureList.get(j).getStime() + "~" + lectureList.get(j).getEtime() + "(" + lectureList.get(j).getRoomname() + ")");
                                                            } else {
                                                                dateText.setText(lectureList.get(j).getStime() + "~" + lectureList.get(j).getEtime());
                                                            }
                                                        } catch (ArrayIndexOutOfBoundsException e) {
                                                            // Time without a colon makes an index past the split
                                                            // fail. The date parsed just before is kept and the
                                                            // raw times follow it unpadded.
                                                            e.printStackTrace();
                                                            if (StringUtil.isNotEmpty(lectureList.get(j).getRoomname())) {
                                                                dateText.setText(dateFormat.format(dateCalendar.getTime()) + "\n" + lectureList.get(j).getStime() + "~" + lectureList.get(j).getEtime() + "(" + lectureList.get(j).getRoomname() + ")");
                                                            } else {
                                                                dateText.setText(dateFormat.format(dateCalendar.getTime()) + "\n" + lectureList.get(j).getStime() + "~" + lectureList.get(j).getEtime());
                                                            }
                                                        }

                                                        TextView lecSubjectText = lectureRow.findViewById(R.id.dashboard_lecture_subject_text);
                                                        // Subject comes from ssubject, and the kind line
                                                        // below comes from kubun, each set as received.
                                                        lecSubjectText.setText(lectureList.get(j).getSsubject());

                                                        TextView lectureText = lectureRow.findViewById(R.id.dashboard_lecture_lecture_text);
                                                        lectureText.setText(lectureList.get(j).getKubun());

                                                        LinearLayout reasonlayout = lectureRow.findViewById(R.id.dashboard_lecture_reason_layout);
                                                        TextView lecReasonText = lectureRow.findViewById(R.id.dashboard_lecture_reason_text);
                                                        // Reason block shows only for a non-empty reason.
                                                        if (StringUtil.isNotEmpty(lectureList.get(j).getReason())) {
                                                            reasonlayout.setVisibility(View.VISIBLE);
                                                            lecReasonText.setText(lectureList.get(j).getReason());
                                                        } else {
                                                            reasonlayout.setVisibility(View.GONE);
                                                        }

                                                        LinearLayout rowLine = lectureRow.findViewById(R.id.dashboard_lecture_row_line);
                                                        // Same separator rule as the progress rows: hidden
                                                        // only under the last row.
                                                        if ((j < lectureList.size() - 1)) {
                                                            rowLine.setVisibility(View.VISIBLE);
                                                        } else {
                                                            rowLine.setVisibility(View.GONE);
                                                        }

                                                        lecBackgroundLayout.addView(lectureRow);
                                                    }

                                                    // Block appears only when there are lectures.
                                                    if (lectureList.size() > 0) {
                                                        mainLayout.addView(lectureBackground);
                                                    }
                                                    break;
                                                // Homework: a header with a count and the
                                                // scheduled-entries note, then one tappable row per
                                                // task with a status label, start and due dates,
                                                // subject, title and content.
                                                case "homework":
                                                    /**
                                                     * 과제
                                                     */
                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView taskArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    taskArrowText.setText("▲");

                                                    TextView taskCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView taskTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    taskTitleText.setText("과제");

                                                    TextView taskSubText = listheaderview.findViewById(R.id.dashboard_list_header_sub_text);
                                                    taskSubText.setVisibility(View.VISIBLE);
                                                    taskSubText.setText("(예정포함)");

                                                    ImageButton taskAllBtn = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    taskAllBtn.setTag(dashboardInfoList.get(i).getItemtype());
                                                    // Header button opens the task list screen through
                                                    // onClick.
                                                    taskAllBtn.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);

                                                    taskList = new ArrayList<HttpTaskInfo.TaskInfo>();
                                                    taskList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpTaskInfo.TaskInfo>>() {
                                                    }.getType());

                                                    if (taskList.size() > 0) {
                                                        taskCountText.setVisibility(View.VISIBLE);
                                                        taskCountText.setText("(" + taskList.size() + ")");
                                                    } else {
                                                        taskCountText.setVisibility(View.GONE);
                                                    }

                                                    final View taskBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                    taskBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                    LinearLayout taskBackgroundLayout = taskBackground.findViewById(R.id.dashboard_background_layout);

                                                    for (int j = 0; j < taskList.size(); j++) {
                                                        final View taskRow = LayoutInflater.from(context).inflate(R.layout.dashboard_task_row, null);
                                                        final LinearLayout tasklayout = taskRow.findViewById(R.id.dashboard_task_main_layout);
                                                        // Each row carries its TaskInfo as tag for the task
                                                        // detail screen.
                                                        tasklayout.setTag(taskList.get(j));
                                                        tasklayout.setOnClickListener(AcaFragmentDashBoard.this);

                                                        ImageView imageView = taskRow.findViewById(R.id.dashboard_task_row_color);
                                                        TextView kubunText = taskRow.findViewById(R.id.dashboard_task_kubun_text);

                                                        imageView.setVisibility(View.VISIBLE);
                                                        // Status label: a non-empty kubun other than 제출전
                                                        // shows 평가완료 in blue. Kubun 제출전 with a student file
                                                        // shows 평가전 in black, and kubun 제출전 without a file
                                                        // shows 제출전 in red. An empty kubun also shows 제출전 in
                                                        // red whatever the file field holds.
                                                        if (StringUtil.isNotEmpty(taskList.get(j).getKubun()) && !taskList.get(j).getKubun().equals("제출전")) {
                                                            kubunText.setText("평가완료");
                                                            imageView.getDrawable().mutate().setColorFilter(Color.parseColor("#5698c3"), PorterDuff.Mode.SRC_IN);
                                                            kubunText.setTextColor(Color.parseColor("#5698c3"));
                                                        } else if (StringUtil.isNotEmpty(taskList.get(j).getKubun())) {
                                                            if (StringUtil.isNotEmpty(taskList.get(j).getStudent_file())) {
                                                                kubunText.setText("평가전");
                                                                imageView.getDrawable().mutate().setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                                                                kubunText.setTextColor(Color.parseColor("#000000"));
                                                            } else {
                                                                kubunText.setText("제출전");
                                                                imageView.getDrawable().mutate().setColorFilter(Color.parseColor("#ff4d4d"), PorterDuff.Mode.SRC_IN);
                                                                kubunText.setTextColor(Color.parseColor("#ff4d4d"));
                                                            }
                                                        } else {
                                                            kubunText.setText("제출전");
                                                            imageView.getDrawable().mutate().setColorFilter(Color.parseColor("#ff4d4d"), PorterDuff.Mode.SRC_IN);
                                                            kubunText.setTextColor(Color.parseColor("#ff4d4d"));
                                                        }

                                                        TextView classText = taskRow.findViewById(R.id.dashboard_task_class_text);
                                                        classText.setText(taskList.get(j).getClassname());

                                                        TextView startdateText = taskRow.findViewById(R.id.dashboard_task_startdate_text);
                                                        // Start and due dates arrive in compact form. An
                                                        // unparsable value leaves that text empty rather
                                                        // than hiding the view.
                                                        try {
                                                            dateCalendar.setTime(compactDateFormat.parse(taskList.get(j).getStartdate()));
                                                            startdateText.setText(dateFormat.format(dateCalendar.getTime()));
                                                        } catch (ParseException e) {
                                                            startdateText.setText("");
                                                            e.printStackTrace();
                                                        }

                                                        TextView enddateText = taskRow.findViewById(R.id.dashboard_task_date_text);
                                                        try {
                                                            dateCalendar.setTime(compactDateFormat.parse(taskList.get(j).getDuedate()));
                                                            enddateText.setText(dateFormat.format(dateCalendar.getTime()));
                                                        } catch (ParseException e) {
                                                            enddateText.setText("");
                                                            e.printStackTrace();
                                                        }

                                                        TextView taskSubjectText = taskRow.findViewById(R.id.dashboard_task_subject_text);
                                                        // Subject and title are set as received; only the
                                                        // content below is trimmed.
                                                        taskSubjectText.setText(taskList.get(j).getSubject());

                                                        TextView titleText = taskRow.findViewById(R.id.dashboard_task_title_text);
                                                        titleText.setText(taskList.get(j).getTitle());

                                                        LinearLayout contentlayout = taskRow.findViewById(R.id.dashboard_task_content_layout);
                                                        TextView taskContentText = taskRow.findViewById(R.id.dashboard_task_content_text);
                                                        // Content is trimmed and its block shows only when
                                                        // non-empty.
                                                        if (StringUtil.isNotEmpty(taskList.get(j).getContent())) {
                                                            contentlayout.setVisibility(View.VISIBLE);
                                                            taskContentText.setText(taskList.get(j).getContent().trim());
                                                        } else {
                                                            contentlayout.setVisibility(View.GONE);
                                                        }

                                                        LinearLayout rowLine = taskRow.findViewById(R.id.dashboard_task_row_line);
                                                        // Separator hidden only under the last task.
                                                        if ((j < taskList.size() - 1)) {
                                                            rowLine.setVisibility(View.VISIBLE);
                                                        } else {
                                                            rowLine.setVisibility(View.GONE);
                                                        }

                                                        taskBackgroundLayout.addView(taskRow);
                                                    }

                                                    // Block appears only when there are tasks.
                                                    if (taskList.size() > 0) {
                                                        mainLayout.addView(taskBackground);
                                                    }
                                                    break;
                                                // Exam: entries arrive one per subject. They are
                                                // grouped by exam and class into one tappable row
                                                // each, listing subject scores with the total last.
                                                case "exam":
                                                    /**
                                                     * 성적
                                                     */
                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView examArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    examArrowText.setText("▲");

                                                    TextView examCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView examTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    examTitleText.setText("성적");

                                                    ImageButton examAllButton = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    examAllButton.setTag(dashboardInfoList.get(i).getItemtype());
                                                    // Header button opens the exam list screen through
                                                    // onClick.
                                                    examAllButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);

                                                    examList = new ArrayList<HttpExamInfo.ExamInfo>();
                                                    examList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpExamInfo.ExamInfo>>() {
                                                    }.getType());

                                                    final View examBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                    examBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                    LinearLayout examBackgroundLayout = examBackground.findViewById(R.id.dashboard_background_layout);

                                                    // Keys already rendered, in the form examid|classid.
                                                    // Each key yields exactly one row, however many
                                                    // subject entries share it.
                                                    ArrayList<String> examkeyList = new ArrayList<String>();

                                                    // Outer pass renders a row at the first entry of
                                                    // each new key. Entries A, A, B give two rows: A
                                                    // built from both A entries, and B from its one.
                                                    for (int j = 0; j < examList.size(); j++) {
                                                        String examKey = examList.get(j).getExamid() + "|" + examList.get(j).getClassid();

                                                        if (!examkeyList.contains(examKey)) {
                                                            final View examRow = LayoutInflater.from(context).inflate(R.layout.dashboard_exam_row, null);
                                                            LinearLayout examlayout = examRow.findViewById(R.id.dashboard_exam_main_layout);
                                                            // Listener is set on every exam row; its tag, set
                                                            // after the subject pass, holds the grouped entries.
                                                            examlayout.setOnClickListener(AcaFragmentDashBoard.this);

                                                            examkeyList.add(examKey);

                                                            TextView dateText = examRow.findViewById(R.id.dashboard_exam_date_text);
                                                            try {
                                                                // Date and class name come from the first entry of
                                                                // the key. An empty class name shows a dash.
                                                                dateCalendar.setTime(compactDateFormat.parse(examList.get(j).getDate()));
                                                                dateText.setText(dateFormat.format(dateCalendar.getTime()));
                                                            } catch (ParseException e) {
                                                                dateText.setText("");
                                                                e.printStackTrace();
                                                            }

                                                            TextView classNameText = examRow.findViewById(R.id.dashboard_exam_school_text);
                                                            if (StringUtil.isNotEmpty(examList.get(j).getClassname())) {
                                                                classNameText.setText(examList.get(j).getClassname().trim());
                                                            } else {
                                                                classNameText.setText("-");
                                                            }

                                                            TextView setKindText = examRow.findViewById(R.id.dashboard_exam_set_kind_text);
                                                            // Kind badge prefers kind, falls back to skubun, and
                                                            // hides when both are empty.
                                                            if (StringUtil.isNotEmpty(examList.get(j).getKind())) {
                                                                setKindText.setVisibility(View.VISIBLE);
                                                                setKindText.setText(examList.get(j).getKind());
                                                            } else if (StringUtil.isNotEmpty(examList.get(j).getSkubun())) {
                                                                setKindText.setVisibility(View.VISIBLE);
                                                                setKindText.setText(examList.get(j).getSkubun());
                                                            } else {
                                                                setKindText.setVisibility(View.GONE);
                                                            }

                                                            // Subject score rows are stacked in this container
                                                            // in list order.
                                                            LinearLayout subjectListLayout = examRow.findViewById(R.id.dashboard_exam_subject_list_layout);

                                                            // Every entry of this key, including the 평균 and 총점
                                                            // ones that are not shown as plain subject rows,
                                                            // becomes the row's tag and goes to the detail
                                                            // screen unfiltered.
                                                            List<HttpExamInfo.ExamInfo> subjectLit = new ArrayList<HttpExamInfo.ExamInfo>();

                                                            View subjectRow = LayoutInflater.from(context).inflate(R.layout.dashboard_exam_subject_row, null);

                                                            // Single row kept for the 총점 entry. It is appended
                                                            // after the subject rows only when such an entry
                                                            // exists, so the total always sits last.
                                                            View averageRow = LayoutInflater.from(context).inflate(R.layout.dashboard_exam_subject_row, null);

                                                            boolean averageCheck = false;

                                                            // Inner pass scans the whole list rather than
                                                            // neighbors only, so entries of one key are
                                                            // collected even when they are not adjacent.
                                                            for (int k = 0; k < examList.size(); k++) {
                                                                String otherexamkey = examList.get(k).getExamid() + "|" + examList.get(k).getClassid();

                                                                if (examKey.equals(otherexamkey)) {
                                                                    subjectLit.add(examList.get(k));

                                                                    // "평균" rows are not shown
                                                                    if (!examList.get(k).getSubjectname().equals("평균")) {
                                                                        if (examList.get(k).getSubjectname().equals("총점")) {
                                                                            TextView avenameText = averageRow.findViewById(R.id.dashboard_exam_subject_row_name_text);
                                                                            avenameText.setText(examList.get(k).getSubjectname());

                                                                            TextView aveScoreText = averageRow.findViewById(R.id.dashboard_exam_subject_row_score_text);
                                                                            aveScoreText.setVisibility(View.VISIBLE);

                                                                            // Non-score (비점수) entries show their npt text, and
                                                                            // the score stays blank when npt is empty.
                                                                            if (examList.get(k).getKubun().equals("비점수")) {
                                                                                if (StringUtil.isNotEmpty(examList.get(k).getNpt())) {
                                                                                    aveScoreText.setText(examList.get(k).getNpt());
                                                                                }
                                                                            } else {
                                                                                // String.valueOf of a double always yields at least
                                                                                // a digit and a point, so the point is formatted
                                                                                // whenever kubun is not 비점수. Whole values print
                                                                                // without decimals and others with two. For 85.0 the
                                                                                // check holds and 85 prints; for 85.5 the int is 85,
                                                                                // 8500 differs from 8550, and 85.50 prints.
                                                                                if (StringUtil.isNotEmpty(String.valueOf(examList.get(k).getPoint()))) {
                                                                                    int pointInt = (int) examList.get(k).getPoint();
                                                                                    if (pointInt * 100 == examList.get(k).getPoint() * 100) {
                                                                                        aveScoreText.setText(String.valueOf(pointInt));
                                                                                    } else {
                                                                                        aveScoreText.setText(String.format("%.2f", examList.get(k).getPoint()));
                                                                                    }
                                                                                }
                                                                            }

                                                                            averageCheck = true;
                                                                        } else {
                                                                            // Every other subject gets its own row, using the
                                                                            // same score rule as the total.
                                                                            final View subjectListRow = LayoutInflater.from(context).inflate(R.layout.dashboard_exam_subject_row, null);
                                                                            TextView subjectText = subjectListRow.findViewById(R.id.dashboard_exam_subject_row_name_text);
                                                                            subjectText.setText(examList.get(k).getSubjectname());

                                                                            TextView scoreText = subjectListRow.findViewById(R.id.dashboard_exam_subject_row_score_text);
                                                                            scoreText.setVisibility(View.VISIBLE);
                                                                            if (examList.get(k).getKubun().equals("비점수")) {
                                                                                if (StringUtil.isNotEmpty(examList.get(k).getNpt())) {
                                                                                    scoreText.setText(examList.get(k).getNpt());
                                                                                }
                                                                            } else {
                                                                                if (StringUtil.isNotEmpty(String.valueOf(examList.get(k).getPoint()))) {
                                                                                    int pointInt = (int) examList.get(k).getPoint();
                                                                                    if (pointInt * 100 == examList.get(k).getPoint() * 100) {
                                                                                        scoreText.setText(String.valueOf(pointInt));
                                                                                    } else {
                                                                                        scoreText.setText(String.format("%.2f", examList.get(k).getPoint()));
                                                                                    }
                                                                                }
                                                                            }

                                                                            subjectListLayout.addView(subjectListRow);
                                                                        }
                                                                    }

                                                                    // Separator is set once per matching entry, so the
                                                                    // last match decides. It shows when the next list
                                                                    // entry has another key and hides when it shares the
                                                                    // key or the list ends. With A, A, B the A row gets
                                                                    // a line and the B row does not; with A, B, A the A
                                                                    // row gets none, because its last match ends the
                                                                    // list.
                                                                    LinearLayout rowLine = examRow.findViewById(R.id.dashboard_exam_row_line);
                                                                    if ((examList.size() > k + 1)) {
                                                                        String nextexamkey = examList.get(k + 1).getExamid() + "|" + examList.get(k + 1).getClassid();

                                                                        if (!examKey.equals(nextexamkey)) {
                                                                            rowLine.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            rowLine.setVisibility(View.GONE);
                                                                        }
                                                                    } else {
                                                                        rowLine.setVisibility(View.GONE);
                                                                    }
                                                                }
                                                            }

                                                            // Total row is appended only when a 총점 entry was
                                                            // seen, after all subject rows.
                                                            if (averageCheck == true) {
                                                                subjectListLayout.addView(averageRow);
                                                            }

                                                            examlayout.setTag(subjectLit);

                                                            examBackgroundLayout.addView(examRow);
                                                        }
                                                    }

                                                    // Badge counts distinct keys, not subject entries,
                                                    // so A, A, B shows (2). It is set after the loop
                                                    // because the count is only known then.
                                                    if (examkeyList.size() > 0) {
                                                        mainLayout.addView(examBackground);

                                                        examCountText.setVisibility(View.VISIBLE);
                                                        examCountText.setText("(" + examkeyList.size() + ")");
                                                    } else {
                                                        examCountText.setVisibility(View.GONE);
                                                    }
                                                    break;
                                                // Counsel: a header with a count, then one tappable
                                                // row per record with date, kind, optional type and
                                                // the subject and content text.
                                                case "counsel":
                                                    /**
                                                     * 상담
                                                     */
                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView counArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    counArrowText.setText("▲");

                                                    TextView counCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView counTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    counTitleText.setText("상담");

                                                    ImageButton counAllButton = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    counAllButton.setTag(dashboardInfoList.get(i).getItemtype());
                                                    // Header button opens the counsel list screen
                                                    // through onClick.
                                                    counAllButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);

                                                    counselList = new ArrayList<HttpCounselInfo.CounselInfo>();
                                                    counselList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpCounselInfo.CounselInfo>>() {
                                                    }.getType());

                                                    if (counselList.size() > 0) {
                                                        counCountText.setVisibility(View.VISIBLE);
                                                        counCountText.setText("(" + counselList.size() + ")");
                                                    } else {
                                                        counCountText.setVisibility(View.GONE);
                                                    }

                                                    final View counselBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                    counselBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                    LinearLayout couBackgroundLayout = counselBackground.findViewById(R.id.dashboard_background_layout);

                                                    for (int j = 0; j < counselList.size(); j++) {
                                                        final View counselRow = LayoutInflater.from(context).inflate(R.layout.dashboard_counsel_row, null);
                                                        LinearLayout counselayout = counselRow.findViewById(R.id.dashboard_counsel_main_layout);
                                                        // Each row carries its CounselInfo as tag for the
                                                        // counsel detail screen.
                                                        counselayout.setTag(counselList.get(j));
                                                        counselayout.setOnClickListener(AcaFragmentDashBoard.this);

                                                        TextView dateText = counselRow.findViewById(R.id.dashboard_counsel_date_text);
                                                        try {
                                                            // Unparsable date hides the date view.
                                                            dateCalendar.setTime(compactDateFormat.parse(counselList.get(j).getDate()));
                                                            dateText.setText(dateFormat.format(dateCalendar.getTime()));
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                            dateText.setVisibility(View.GONE);
                                                        }

                                                        TextView counkubunText = counselRow.findViewById(R.id.dashboard_counsel_name_text);
                                                        // kubun1 fills the view whose id says name, and
                                                        // ctype below fills the one whose id says kubun.
                                                        counkubunText.setText(counselList.get(j).getKubun1());

                                                        TextView couNamenText = counselRow.findViewById(R.id.dashboard_counsel_kubun_text);
                                                        LinearLayout kubunLayout = counselRow.findViewById(R.id.dashboard_counsel_kubun_layout);
                                                        // Type value and its layout show only when ctype is
                                                        // non-empty; both are hidden otherwise.
                                                        if (StringUtil.isNotEmpty(counselList.get(j).getCtype())) {
                                                            kubunLayout.setVisibility(View.VISIBLE);
                                                            couNamenText.setText(counselList.get(j).getCtype());
                                                        } else {
                                                            kubunLayout.setVisibility(View.GONE);
                                                            couNamenText.setVisibility(View.GONE);
                                                        }

                                                        TextView subjectText = counselRow.findViewById(R.id.dashboard_counsel_submit_content_text);
                                                        if (StringUtil.isNotEmpty(counselList.get(j).getSubject())) {
                                                            // Subject and content are joined with a space, and
                                                            // the spans from 0 to the subject length make only
                                                            // the subject bold and dark gray. With a
                                                            // three-letter subject the spans cover characters 0
                                                            // to 2, and the space and content keep the default
                                                            // style. Without a subject only the content shows,
                                                            // unstyled.
                                                            final Spannable S = new SpannableString(counselList.get(j).getSubject() + " " + counselList.get(j).getContent());
                                                            S.setSpan(new ForegroundColorSpan(0xFF333333), 0, counselList.get(j).getSubject().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                            S.setSpan(new StyleSpan(Typeface.BOLD), 0, counselList.get(j).getSubject().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                            subjectText.setText(S);
                                                        } else {
                                                            subjectText.setText(counselList.get(j).getContent());
                                                        }

                                                        LinearLayout rowLine = counselRow.findViewById(R.id.dashboard_counsel_row_line);
                                                        // Separator hidden only under the last counsel row.
                                                        if ((j < counselList.size() - 1)) {
                                                            rowLine.setVisibility(View.VISIBLE);
                                                        } else {
                                                            rowLine.setVisibility(View.GONE);
                                                        }

                                                        couBackgroundLayout.addView(counselRow);
                                                    }

                                                    // Block appears only when there are counsel records.
                                                    if (counselList.size() > 0) {
                                                        mainLayout.addView(counselBackground);
                                                    }
                                                    break;
                                                // Unpaid: a header with a count and a payment
                                                // button, then a block with a total row on top of
                                                // one row per unpaid item.
                                                case "unpaid":
                                                    /**
                                                     * 미납대상
                                                     */
                                                    int checkUnapid = Integer.parseInt(myEntUserSubInfo.getRole());

                                                    // Role is parsed as an int and compared with 40. For
                                                    // role 40 the teacher record decides whether the
                                                    // section appears; any other role always gets it.
                                                    // Both branches then build the same header, button
                                                    // rules, rows and total.
                                                    if (checkUnapid == 40) {
                                                        // Teacher settings are looked up by the user's seq
                                                        // and company code; a missing record still shows the
                                                        // section.
                                                        HttpTeacher httpTeacher = AppConfigStorage.getInstance().getCompanyAcaTeacher(String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getCompanyCode());
                                                        // hidden only when the teacher's unpaid option is explicitly "N"
                                                        if (httpTeacher == null || !StringUtil.isNotEmpty(httpTeacher.getUnpaid()) || !httpTeacher.getUnpaid().equals("N")) {
                                                            listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                            TextView unpaidArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                            unpaidArrowText.setText("▲");

                                                            TextView unpaidCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                            TextView unpaidTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                            unpaidTitleText.setText("결제 대상 내역");

                                                            ImageButton unpaidAllButton = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                            // Payment button shares the header and is tagged
                                                            // unpaid, so onClick starts the payment screen for a
                                                            // result. The all-button is hidden but keeps its tag
                                                            // and listener, which lead only to a log line.
                                                            ImageButton unpaidButton = listheaderview.findViewById(R.id.dashboard_list_header_payment_btn);
                                                            unpaidButton.setTag(dashboardInfoList.get(i).getItemtype());
                                                            unpaidButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                            unpaidAllButton.setVisibility(View.GONE);
                                                            unpaidAllButton.setTag(dashboardInfoList.get(i).getItemtype());
                                                            unpaidAllButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                            mainLayout.addView(listheaderview);

                                                            unpaidList = new ArrayList<HttpUnpaidInfo.UnpaidInfo>();
                                                            unpaidList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpUnpaidInfo.UnpaidInfo>>() {
                                                            }.getType());

                                                            // Payment button shows only for a non-empty list
                                                            // with the company's all-open option Y, and then by
                                                            // role. Role 30 also needs the company's open option
                                                            // Y, roles 35 and 36 always see it, and other roles
                                                            // never do. For example, role 30 with all-open Y and
                                                            // open N gets no button.
                                                            if (unpaidList.size() > 0) {
                                                                if (entCompanyInfo.getPaymentAllOpenOption().equals("Y")) {
                                                                    if (Integer.parseInt(myEntUserSubInfo.getRole()) == 30) {
                                                                        if (entCompanyInfo.getPaymentOpenOption().equals("Y")) {
                                                                            unpaidButton.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            unpaidButton.setVisibility(View.GONE);
                                                                        }
                                                                    } else if (Integer.parseInt(myEntUserSubInfo.getRole()) == 35 || Integer.parseInt(myEntUserSubInfo.getRole()) == 36) {
                                                                        unpaidButton.setVisibility(View.VISIBLE);
                                                                    } else {
                                                                        unpaidButton.setVisibility(View.GONE);
                                                                    }
                                                                } else {
                                                                    unpaidButton.setVisibility(View.GONE);
                                                                }

                                                                // Badge counts unpaid items, so two items show (2).
                                                                unpaidCountText.setText("(" + unpaidList.size() + ")");
                                                                unpaidCountText.setVisibility(View.VISIBLE);
                                                            } else {
                                                                unpaidButton.setVisibility(View.GONE);
                                                                unpaidCountText.setVisibility(View.GONE);
                                                            }

                                                            final View unpaidBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                            // Row block tagged unpaid, matching the header for
                                                            // folding.
                                                            unpaidBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                            // Running sum of every item's money, shown in the
                                                            // total row. Items of 150000 and 30000 give 180,000원
                                                            // with Korean digit grouping.
                                                            int total = 0;

                                                            LinearLayout unpaidBackgroundLayout = unpaidBackground.findViewById(R.id.dashboard_background_layout);

                                                            for (int j = 0; j < unpaidList.size(); j++) {
                                                                total += unpaidList.get(j).getMoney();

                                                                final View unpaidRow = LayoutInflater.from(context).inflate(R.layout.dashboard_unpaid_row, null);

                                                                final LinearLayout unpaidLayout = unpaidRow.findViewById(R.id.dashboard_unpaid_main_layout);
                                                                unpaidLayout.setTag(unpaidList.get(j));
                                                                unpaidLayout.setOnClickListener(AcaFragmentDashBoard.this);
                                                                // Listener is set first and clicks are then switched
                                                                // off, so item rows do not respond to taps even
                                                                // though they carry their UnpaidInfo as tag.
                                                                unpaidLayout.setClickable(false);

                                                                TextView titleText = unpaidRow.findViewById(R.id.dashboard_unpaid_title_text);
                                                                titleText.setText(unpaidList.get(j).getItemname());

                                                                TextView unpaidMoneyText = unpaidRow.findViewById(R.id.dashboard_unpaid_money_text);
                                                                // Each amount uses Korean number grouping plus the 원
                                                                // suffix; the due date follows with its label
                                                                // prefix.
                                                                unpaidMoneyText.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(unpaidList.get(j).getMoney()) + "원");

                                                                TextView unpaidDateText = unpaidRow.findViewById(R.id.dashboard_unpaid_date_text);
                                                                try {
                                                                    dateCalendar.setTime(compactDateFormat.parse(unpaidList.get(j).getDate()));
                                                                    unpaidDateText.setText("납입기한일 " + dateFormat.format(dateCalendar.getTime()));
                                                                } catch (ParseException e) {
                                                                    // Unparsable due date hides the date line.
                                                                    unpaidDateText.setVisibility(View.GONE);
                                                                    e.printStackTrace();
                                                                }

                                                                LinearLayout rowLine = unpaidRow.findViewById(R.id.dashboard_unpaid_row_line);
                                                                // Separator hidden only under the last item row.
                                                                if ((j < unpaidList.size() - 1)) {
                                                                    rowLine.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    rowLine.setVisibility(View.GONE);
                                                                }

                                                                unpaidBackgroundLayout.addView(unpaidRow);
                                                            }

                                                            // Total row reuses the item layout. The title is
                                                            // hidden, the date slot becomes the bold 합 계 :
                                                            // label, and the amount takes its own color.
                                                            final View unpaidTotalRow = LayoutInflater.from(context).inflate(R.layout.dashboard_unpaid_row, null);

                                                            LinearLayout totalLayout = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_main_layout);
                                                            totalLayout.setClickable(false);

                                                            TextView titleText = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_title_text);
                                                            titleText.setVisibility(View.GONE);

                                                            TextView unpaidMoneyText = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_money_text);
                                                            unpaidMoneyText.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(total) + "원");
                                                            unpaidMoneyText.setTextColor(ContextCompat.getColor(context, R.color.chatting_budy_on));

                                                            TextView unpaidDateText = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_date_text);
                                                            unpaidDateText.setText("합 계 :");
                                                            unpaidDateText.setTypeface(null, Typeface.BOLD);
                                                            unpaidDateText.setTextColor(ContextCompat.getColor(context, R.color.black));

                                                            LinearLayout rowLine = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_row_line);
                                                            // Total row always shows its separator, splitting it
                                                            // from the items below.
                                                            rowLine.setVisibility(View.VISIBLE);

                                                            // Inserted at index 0 after the item loop, so the
                                                            // total sits above the items even though it is
                                                            // computed last.
                                                            unpaidBackgroundLayout.addView(unpaidTotalRow, 0);

                                                            // Block is added only for a non-empty list, although
                                                            // the total row was built either way.
                                                            if (unpaidList.size() > 0) {
                                                                mainLayout.addView(unpaidBackground);
                                                            }
                                                        }
                                                    } else {
                                                        // Same construction as the role 40 branch, without
                                                        // the teacher check.
                                                        listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                        TextView unpaidArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                        unpaidArrowText.setText("▲");

                                                        TextView unpaidCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                        TextView unpaidTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                        unpaidTitleText.setText("결제 대상 내역");

                                                        ImageButton unpaidAllButton = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                        ImageButton unpaidButton = listheaderview.findViewById(R.id.dashboard_list_header_payment_btn);
                                                        unpaidButton.setTag(dashboardInfoList.get(i).getItemtype());
                                                        unpaidButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                        unpaidAllButton.setVisibility(View.GONE);
                                                        unpaidAllButton.setTag(dashboardInfoList.get(i).getItemtype());
                                                        unpaidAllButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                        mainLayout.addView(listheaderview);

                                                        unpaidList = new ArrayList<HttpUnpaidInfo.UnpaidInfo>();
                                                        unpaidList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpUnpaidInfo.UnpaidInfo>>() {
                                                        }.getType());

                                                        if (unpaidList.size() > 0) {
                                                            // Same payment button rules as above: company
                                                            // all-open Y first, then role 30 needs the open
                                                            // option, while 35 and 36 always qualify.
                                                            if (entCompanyInfo.getPaymentAllOpenOption().equals("Y")) {
                                                                if (Integer.parseInt(myEntUserSubInfo.getRole()) == 30) {
                                                                    if (entCompanyInfo.getPaymentOpenOption().equals("Y")) {
                                                                        unpaidButton.setVisibility(View.VISIBLE);
                                                                    } else {
                                                                        unpaidButton.setVisibility(View.GONE);
                                                                    }
                                                                } else if (Integer.parseInt(myEntUserSubInfo.getRole()) == 35 || Integer.parseInt(myEntUserSubInfo.getRole()) == 36) {
                                                                    unpaidButton.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    unpaidButton.setVisibility(View.GONE);
                                                                }
                                                            } else {
                                                                unpaidButton.setVisibility(View.GONE);
                                                            }

                                                            unpaidCountText.setText("(" + unpaidList.size() + ")");
                                                            unpaidCountText.setVisibility(View.VISIBLE);
                                                        } else {
                                                            unpaidButton.setVisibility(View.GONE);
                                                            unpaidCountText.setVisibility(View.GONE);
                                                        }

                                                        final View unpaidBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                        unpaidBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                        int total = 0;

                                                        LinearLayout unpaidBackgroundLayout = unpaidBackground.findViewById(R.id.dashboard_background_layout);

                                                        for (int j = 0; j < unpaidList.size(); j++) {
                                                            // Same running sum as in the role 40 branch, later
                                                            // shown above the items.
                                                            total += unpaidList.get(j).getMoney();

                                                            final View unpaidRow = LayoutInflater.from(context).inflate(R.layout.dashboard_unpaid_row, null);

                                                            LinearLayout unpaidLayout = unpaidRow.findViewById(R.id.dashboard_unpaid_main_layout);
                                                            unpaidLayout.setTag(unpaidList.get(j));
                                                            unpaidLayout.setOnClickListener(AcaFragmentDashBoard.this);
                                                            unpaidLayout.setClickable(false);

                                                            TextView titleText = unpaidRow.findViewById(R.id.dashboard_unpaid_title_text);
                                                            titleText.setText(unpaidList.get(j).getItemname());

                                                            TextView unpaidMoneyText = unpaidRow.findViewById(R.id.dashboard_unpaid_money_text);
                                                            unpaidMoneyText.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(unpaidList.get(j).getMoney()) + "원");

                                                            TextView unpaidDateText = unpaidRow.findViewById(R.id.dashboard_unpaid_date_text);
                                                            try {
                                                                dateCalendar.setTime(compactDateFormat.parse(unpaidList.get(j).getDate()));
                                                                unpaidDateText.setText("납입기한일 " + dateFormat.format(dateCalendar.getTime()));
                                                            } catch (ParseException e) {
                                                                unpaidDateText.setVisibility(View.GONE);
                                                                e.printStackTrace();
                                                            }

                                                            LinearLayout rowLine = unpaidRow.findViewById(R.id.dashboard_unpaid_row_line);
                                                            if ((j < unpaidList.size() - 1)) {
                                                                rowLine.setVisibility(View.VISIBLE);
                                                            } else {
                                                                rowLine.setVisibility(View.GONE);
                                                            }

                                                            unpaidBackgroundLayout.addView(unpaidRow);
                                                        }

                                                        final View unpaidTotalRow = LayoutInflater.from(context).inflate(R.layout.dashboard_unpaid_row, null);

                                                        LinearLayout totalLayout = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_main_layout);
                                                        totalLayout.setClickable(false);

                                                        TextView titleText = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_title_text);
                                                        titleText.setVisibility(View.GONE);

                                                        TextView unpaidMoneyText = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_money_text);
                                                        unpaidMoneyText.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(total) + "원");
                                                        unpaidMoneyText.setTextColor(ContextCompat.getColor(context, R.color.chatting_budy_on));

                                                        TextView unpaidDateText = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_date_text);
                                                        unpaidDateText.setText("합 계 :");
                                                        unpaidDateText.setTypeface(null, Typeface.BOLD);
                                                        unpaidDateText.setTextColor(ContextCompat.getColor(context, R.color.black));

                                                        LinearLayout rowLine = unpaidTotalRow.findViewById(R.id.dashboard_unpaid_row_line);
                                                        rowLine.setVisibility(View.VISIBLE);

                                                        // Total goes to index 0, above the items, as in the
                                                        // other branch.
                                                        unpaidBackgroundLayout.addView(unpaidTotalRow, 0);

                                                        if (unpaidList.size() > 0) {
                                                            mainLayout.addView(unpaidBackground);
                                                        }
                                                    }
                                                    break;
                                                // Timetable: a header with a presence marker, then
                                                // one row per distinct day holding every slot of
                                                // that day.
                                                case "timetable":
                                                    /**
                                                     * 시간표
                                                     */
                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView timeArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    timeArrowText.setText("▲");

                                                    TextView timeCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView timeTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    timeTitleText.setText("시간표");

                                                    ImageButton timetableAllBtn = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    // No full-list screen here. The all-button is
                                                    // hidden, and its tag would only reach a log line in
                                                    // onClick.
                                                    timetableAllBtn.setVisibility(View.GONE);
                                                    timetableAllBtn.setTag(dashboardInfoList.get(i).getItemtype());
                                                    timetableAllBtn.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);

                                                    timetableList = new ArrayList<HttpTimeTableInfo>();
                                                    timetableList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpTimeTableInfo>>() {
                                                    }.getType());

                                                    // Badge shows a fixed presence text instead of a
                                                    // count.
                                                    if (timetableList.size() > 0) {
                                                        timeCountText.setVisibility(View.VISIBLE);
                                                        timeCountText.setText("(있음)");
                                                    } else {
                                                        timeCountText.setVisibility(View.GONE);
                                                    }

                                                    final View timeTableBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                    timeTableBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                    LinearLayout timebackgroundlayout = timeTableBackground.findViewById(R.id.dashboard_background_layout);

                                                    // Day indexes already rendered. Each distinct
                                                    // dayindex yields one day row holding all of that
                                                    // day's slots.
                                                    ArrayList<Integer> indexlist = new ArrayList<Integer>();
                                                    for (int j = 0; j < timetableList.size(); j++) {
                                                        if (!indexlist.contains(timetableList.get(j).getDayindex())) {
                                                            final View timetableRow = LayoutInflater.from(context).inflate(R.layout.dashboard_timetable_row, null);
                                                            indexlist.add(timetableList.get(j).getDayindex());

                                                            TextView timeText = timetableRow.findViewById(R.id.dashboard_timetable_day_text);
                                                            if (StringUtil.isNotEmpty(timetableList.get(j).getDayname())) {
                                                                // Only the first character of the day name is shown;
                                                                // an empty name leaves the label blank.
                                                                timeText.setText(timetableList.get(j).getDayname().substring(0, 1));
                                                            } else {
                                                                timeText.setText("");
                                                            }

                                                            LinearLayout timetimelistlayout = timetableRow.findViewById(R.id.dashboard_timetable_time_list_layout);

                                                            // Inner pass scans the whole list for the same
                                                            // dayindex, so slots of one day are collected even
                                                            // when they are not adjacent.
                                                            for (int k = 0; k < timetableList.size(); k++) {
                                                                if (timetableList.get(j).getDayindex() == timetableList.get(k).getDayindex()) {
                                                                    final View timelistrow = LayoutInflater.from(context).inflate(R.layout.dashboard_timetable_time_row, null);

                                                                    TextView durationTimeText = timelistrow.findViewById(R.id.dashboard_timetable_time_row_time_text);
                                                                    durationTimeText.setText(timetableList.get(k).getDuration());

                                                                    TextView timetableDetailText = timelistrow.findViewById(R.id.dashboard_timetable_time_row_subject_text);

                                                                    // Slot text is built line by line: the class name,
                                                                    // then subjectname-peoplename, then the room, each
                                                                    // only when its field is non-empty. With no class
                                                                    // name but a subject, the text begins with a line
                                                                    // break.
                                                                    String timetableItem = "";
                                                                    if (StringUtil.isNotEmpty(timetableList.get(k).getClassname())) {
                                                                        timetableItem += timetableList.get(k).getClassname();
                                                                    }

                                                                    if (StringUtil.isNotEmpty(timetableList.get(k).getSubjectname())) {
                                                                        timetableItem += "\n" + timetableList.get(k).getSubjectname() + "-" + timetableList.get(k).getPeoplename();
                                                                    }

                                                                    if (StringUtil.isNotEmpty(timetableList.get(k).getRoomname())) {
                                                                        timetableItem += "\n" + timetableList.get(k).getRoomname();
                                                                    }

                                                                    timetableDetailText.setText(timetableItem);

                                                                    timetimelistlayout.addView(timelistrow);

                                                                    // Separator follows the exam rule: the last matching
                                                                    // slot decides, and the line shows only when the
                                                                    // next list entry belongs to another day.
                                                                    LinearLayout rowLine = timetableRow.findViewById(R.id.dashboard_timetable_row_line);
                                                                    if ((timetableList.size() > k + 1)) {
                                                                        if (timetableList.get(k).getDayindex() != timetableList.get(k + 1).getDayindex()) {
                                                                            rowLine.setVisibility(View.VISIBLE);
                                                                        } else {
                                                                            rowLine.setVisibility(View.GONE);
                                                                        }
                                                                    } else {
                                                                        rowLine.setVisibility(View.GONE);
                                                                    }
                                                                }
                                                            }
                                                            timebackgroundlayout.addView(timetableRow);
                                                        }
                                                    }

                                                    // Block appears only when at least one day was
                                                    // rendered.
                                                    if (indexlist.size() > 0) {
                                                        mainLayout.addView(timeTableBackground);
                                                    }
                                                    break;
                                                // Bonus: a header with a count and the
                                                // response-level total, then one untappable row per
                                                // bonus entry with its title and signed points.
                                                case "bonus":
                                                    /**
                                                     * 보너스
                                                     */
                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView bonusArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    bonusArrowText.setText("▲");

                                                    TextView bonusCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView bonusTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    bonusTitleText.setText("보너스");

                                                    TextView subTitleText = listheaderview.findViewById(R.id.dashboard_list_header_sub_text);
                                                    subTitleText.setVisibility(View.VISIBLE);
                                                    // Total comes from bonusTotal, set before the loop.
                                                    // Being a double it prints with a decimal part, so a
                                                    // total of 12 shows as 12.0.
                                                    subTitleText.setText("(총점 : " + bonusTotal + ")");

                                                    ImageButton bonusAllBtn = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    bonusAllBtn.setTag(dashboardInfoList.get(i).getItemtype());
                                                    // Header button opens the bonus list screen through
                                                    // onClick.
                                                    bonusAllBtn.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);

                                                    bonusList = new ArrayList<HttpBonusInfo.BonusInfo>();
                                                    bonusList = gson.fromJson(gson.toJson(dashboardInfoList.get(i).getItem()), new TypeToken<ArrayList<HttpBonusInfo.BonusInfo>>() {
                                                    }.getType());

                                                    if (bonusList.size() > 0) {
                                                        bonusCountText.setVisibility(View.VISIBLE);
                                                        bonusCountText.setText("(" + bonusList.size() + ")");
                                                    } else {
                                                        bonusCountText.setVisibility(View.GONE);
                                                    }

                                                    final View bonusBackground = LayoutInflater.from(context).inflate(R.layout.dashboard_row_background, null);
                                                    bonusBackground.setTag(dashboardInfoList.get(i).getItemtype());

                                                    LinearLayout bonusBackgroundLayout = bonusBackground.findViewById(R.id.dashboard_background_layout);

                                                    for (int j = 0; j < bonusList.size(); j++) {
                                                        final View bonusRow = LayoutInflater.from(context).inflate(R.layout.dashboard_bonus_row, null);

                                                        LinearLayout bonuslayout = bonusRow.findViewById(R.id.dashboard_bonus_main_layout);
                                                        // Rows are tagged but get no click listener, so
                                                        // tapping a bonus row does nothing here.
                                                        bonuslayout.setTag(bonusList.get(j));

                                                        TextView contentText = bonusRow.findViewById(R.id.dashboard_bonus_content_text);
                                                        // Missing title shows a dash.
                                                        if (StringUtil.isNotEmpty(bonusList.get(j).getTitle())) {
                                                            contentText.setText(bonusList.get(j).getTitle());
                                                        } else {
                                                            contentText.setText("-");
                                                        }

                                                        TextView pointText = bonusRow.findViewById(R.id.dashboard_bonus_point_text);
                                                        // Positive points get a leading plus; zero and
                                                        // negative points print as they are.
                                                        pointText.setText(bonusList.get(j).getPoint() > 0 ? "+" + String.valueOf(bonusList.get(j).getPoint()) : String.valueOf(bonusList.get(j).getPoint()));

                                                        LinearLayout rowLine = bonusRow.findViewById(R.id.dashboard_bonus_row_line);
                                                        // Separator hidden only under the last bonus row.
                                                        if ((j < bonusList.size() - 1)) {
                                                            rowLine.setVisibility(View.VISIBLE);
                                                        } else {
                                                            rowLine.setVisibility(View.GONE);
                                                        }

                                                        bonusBackgroundLayout.addView(bonusRow);
                                                    }

                                                    if (bonusList.size() > 0) {
                                                        mainLayout.addView(bonusBackground);
                                                    }
                                                    break;
                                                // Evaluation is header-only. No row block is built,
                                                // so a header tap finds no tagged sibling and folds
                                                // nothing, and only the all-button leads to a
                                                // screen.
                                                case "evaluation":
                                                    /**
                                                     * 평가
                                                     */
                                                    listheader.setOnClickListener(AcaFragmentDashBoard.this);
                                                    listheader.setBackgroundColor(Color.parseColor(colorList.get(i % 8)));

                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView evaluationArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    evaluationArrowText.setText("▲");
                                                    // Arrow is hidden because this header has nothing to
                                                    // fold.
                                                    evaluationArrowText.setVisibility(View.GONE);

                                                    TextView evaluationCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView evaluationTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    evaluationTitleText.setText("학습평가");

                                                    ImageButton evaluationAllButton = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    evaluationAllButton.setTag(dashboardInfoList.get(i).getItemtype());
                                                    // Tagged evaluation, which onClick maps to the
                                                    // evaluation screen.
                                                    evaluationAllButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);
                                                    break;
                                                // Paid history is header-only, behind the same role
                                                // 40 teacher check as the unpaid section; other
                                                // roles always get the header.
                                                case "paid":
                                                    /**
                                                     * 납입이력
                                                     */
                                                    int checkPaid = Integer.parseInt(myEntUserSubInfo.getRole());

                                                    // For role 40 the header appears unless the teacher
                                                    // record says N for unpaid, which hides both
                                                    // payment-related sections together.
                                                    if (checkPaid == 40) {
                                                        HttpTeacher httpTeacher = AppConfigStorage.getInstance().getCompanyAcaTeacher(String.valueOf(myEntUserSubInfo.getUserSeq()), myEntUserSubInfo.getCompanyCode());
                                                        // hidden only when the teacher's unpaid option is explicitly "N"
                                                        if (httpTeacher == null || !StringUtil.isNotEmpty(httpTeacher.getUnpaid()) || !httpTeacher.getUnpaid().equals("N")) {
                                                            listheader.setOnClickListener(AcaFragmentDashBoard.this);
                                                            listheader.setBackgroundColor(Color.parseColor(colorList.get(i % 8)));

                                                            listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                            TextView paidArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                            paidArrowText.setText("▲");
                                                            paidArrowText.setVisibility(View.GONE);

                                                            TextView paidCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                            TextView paidTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                            paidTitleText.setText("납입이력");

                                                            ImageButton paidAllButton = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                            paidAllButton.setTag(dashboardInfoList.get(i).getItemtype());
                                                            // All-button opens the payment history screen
                                                            // through onClick.
                                                            paidAllButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                            mainLayout.addView(listheaderview);
                                                        }
                                                    } else {
                                                        // Non-teacher roles get the same header-only paid
                                                        // section unconditionally.
                                                        listheader.setOnClickListener(AcaFragmentDashBoard.this);
                                                        listheader.setBackgroundColor(Color.parseColor(colorList.get(i % 8)));

                                                        listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                        TextView paidArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                        paidArrowText.setText("▲");
                                                        paidArrowText.setVisibility(View.GONE);

                                                        TextView paidCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                        TextView paidTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                        paidTitleText.setText("납입이력");

                                                        ImageButton paidAllButton = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                        paidAllButton.setTag(dashboardInfoList.get(i).getItemtype());
                                                        paidAllButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                        mainLayout.addView(listheaderview);
                                                    }
                                                    break;
                                                // Diagnosis is header-only; the all-button is its
                                                // only way to the diagnosis screen.
                                                case "diagnosis":
                                                    /**
                                                     * 진단평가
                                                     */
                                                    listheader.setOnClickListener(AcaFragmentDashBoard.this);
                                                    listheader.setBackgroundColor(Color.parseColor(colorList.get(i % 8)));

                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView diagnosisArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    diagnosisArrowText.setText("▲");
                                                    diagnosisArrowText.setVisibility(View.GONE);

                                                    TextView diagnosisCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView daignosisTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    daignosisTitleText.setText("진단평가");

                                                    ImageButton diagnosisAllButton = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    // Literal tag equals the case label that onClick
                                                    // switches on.
                                                    diagnosisAllButton.setTag("diagnosis");
                                                    diagnosisAllButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);
                                                    break;
                                                // Bus stop is header-only. Its all-button opens the
                                                // bus stop screen, which also receives the shown day
                                                // as a calendar extra.
                                                case "busstop":
                                                    /**
                                                     * 탑승장소
                                                     */
                                                    listheader.setOnClickListener(AcaFragmentDashBoard.this);
                                                    listheader.setBackgroundColor(Color.parseColor(colorList.get(i % 8)));

                                                    listheader.setTag(dashboardInfoList.get(i).getItemtype());

                                                    TextView busArrowText = listheaderview.findViewById(R.id.dashboard_list_header_title_arrow_text);
                                                    busArrowText.setText("▲");
                                                    busArrowText.setVisibility(View.GONE);

                                                    TextView busCountText = listheaderview.findViewById(R.id.dashboard_list_header_title_count_text);

                                                    TextView busTitleText = listheaderview.findViewById(R.id.dashboard_list_header_title_text);
                                                    busTitleText.setText("탑승장소");

                                                    ImageButton busAllButton = listheaderview.findViewById(R.id.dashboard_list_header_all_btn);
                                                    // Literal tag equals the busstop case in onClick.
                                                    busAllButton.setTag("busstop");
                                                    busAllButton.setOnClickListener(AcaFragmentDashBoard.this);

                                                    mainLayout.addView(listheaderview);
                                                    break;
                                            }
                                        }
                                        // Content state removes the timeout posted by the
                                        // progressLayout call above and fades the rebuilt list in
                                        // if it was hidden.
                                        mainLayout();

                                        // Scroll returns to the top so a new day does not open at
                                        // the old scroll offset.
                                        scrollView.scrollTo(0, 0);
                                    } else {
                                        // Zero sections: a toast appears only after a direction
                                        // step, and the empty state then replaces the content.
                                        if (StringUtil.isNotEmpty(type)) {
                                            if (context instanceof NvActivityMainTabs) {
                                                int position = ((NvActivityMainTabs) context).getClassPosition(AcaFragmentDashBoardParents.class);
                                                if (((NvActivityMainTabs) context).mFragmentMap.get(position) != null) {
                                                    if (((NvActivityMainTabs) context).mViewPager.getCurrentItem() == position) {
                                                        ToastUtil.showToast("더 이상 정보가 없습니다.");
                                                    }
                                                }
                                            } else {
                                                ToastUtil.showToast("더 이상 정보가 없습니다.");
                                            }
                                        }

                                        emptyLayout();
                                    }
                                }
                            } else {
                                // Non-zero status shows the failure toast, gated by the same tab
                                // check, and then the retry state.
                                if (context instanceof NvActivityMainTabs) {
                                    int position = ((NvActivityMainTabs) context).getClassPosition(AcaFragmentDashBoardParents.class);
                                    if (((NvActivityMainTabs) context).mFragmentMap.get(position) != null) {
                                        if (((NvActivityMainTabs) context).mViewPager.getCurrentItem() == position) {
                                            ToastUtil.showToast("정보 요청을 실패했습니다. 다시 시도해주세요.");
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast("정보 요청을 실패했습니다. 다시 시도해주세요.");
                                }

                                retryLayout();
                            }
                        } else {
                            // Null result is handled like a failed status.
                            if (context instanceof NvActivityMainTabs) {
                                int position = ((NvActivityMainTabs) context).getClassPosition(AcaFragmentDashBoardParents.class);
                                if (((NvActivityMainTabs) context).mFragmentMap.get(position) != null) {
                                    if (((NvActivityMainTabs) context).mViewPager.getCurrentItem() == position) {
                                        ToastUtil.showToast("정보 요청을 실패했습니다. 다시 시도해주세요.");
                                    }
                                }
                            } else {
                                ToastUtil.showToast("정보 요청을 실패했습니다. 다시 시도해주세요.");
                            }

                            retryLayout();
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain error) {
                        // Error path shows the retry state first. Its toast checks only that the
                        // tab fragment exists, not that its page is showing.
                        retryLayout();

                        if (context instanceof NvActivityMainTabs) {
                            int position = ((NvActivityMainTabs) context).getClassPosition(AcaFragmentDashBoardParents.class);
                            if (((NvActivityMainTabs) context).mFragmentMap.get(position) != null) {
                                ToastUtil.showToast("정보 요청을 실패했습니다. 다시 시도해주세요.");
                            }
                        } else {
                            ToastUtil.showToast("정보 요청을 실패했습니다. 다시 시도해주세요.");
                        }
                    }
                }
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Stored before the listener check, so even a failing attach leaves the context set.
        this.context = context;

        // Host must implement OnDashBoardListener; any other host makes the attach fail with a
        // RuntimeException naming that host.
        if (context instanceof OnDashBoardListener) {
            mListener = (OnDashBoardListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDashBoardListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is dropped; context still points at the old host.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Defaults to now. Date buttons overwrite it by parsing dayText, and when that parse fails
        // the request uses today instead.
        Calendar currentDate = Calendar.getInstance();

        // Without a student no click does anything, including header folding and the date picker.
        if (studentInfo == null) {
            return;
        }

        if (v.getId() == R.id.dashboard_retry_btn) {
            // Retry re-parses dayText and asks for that exact day with an empty direction code.
            try {
                currentDate.setTime(dayFormat.parse((String) dayText.getText()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            requestDashBoard(this.studentInfo.getStudentid(), compactDateFormat.format(currentDate.getTime()), "");
        } else if (v.getId() == R.id.dashboard_day_back_btn) {
            // Back sends the shown day with direction b. The server's result date, not this date,
            // becomes the new dayText; when none comes back the old view stays and a toast reports
            // that nothing more exists.
            try {
                currentDate.setTime(dayFormat.parse((String) dayText.getText()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            requestDashBoard(this.studentInfo.getStudentid(), compactDateFormat.format(currentDate.getTime()), "b");
        } else if (v.getId() == R.id.dashboard_day_front_btn) {
            try {
                // Front is the same request with direction f.
                currentDate.setTime(dayFormat.parse((String) dayText.getText()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            requestDashBoard(this.studentInfo.getStudentid(), compactDateFormat.format(currentDate.getTime()), "f");
        } else if (v.getId() == R.id.dashboard_day_today_btn) {
            // Today writes dayText immediately, before any response, then asks for today exactly.
            dayText.setText(dayFormat.format(currentDate.getTime()));
            requestDashBoard(this.studentInfo.getStudentid(), compactDateFormat.format(currentDate.getTime()), "");
        } else if (v.getId() == R.id.dashboard_list_header_layout) {
            // Header's parent is the inflated header root, whose parent is mainLayout. Every
            // mainLayout child is cast to LinearLayout, so the header and row-background layouts
            // must keep LinearLayout roots. The child whose tag equals the header's type is its
            // row block: a GONE block is expanded and any other is collapsed. Header roots carry
            // no tag and are skipped.
            for (int j = 0; j < ((LinearLayout) ((LinearLayout) v.getParent()).getParent()).getChildCount(); j++) {
                if (((LinearLayout) ((LinearLayout) ((LinearLayout) v.getParent()).getParent()).getChildAt(j)).getTag() != null) {
                    if (((LinearLayout) ((LinearLayout) ((LinearLayout) v.getParent()).getParent()).getChildAt(j)).getTag().equals(v.getTag())) {
                        TextView arrowText = v.findViewById(R.id.dashboard_list_header_title_arrow_text);
                        if (((LinearLayout) ((LinearLayout) ((LinearLayout) v.getParent()).getParent()).getChildAt(j)).getVisibility() == View.GONE) {
                            ViewAnimationUtil.expand(((LinearLayout) ((LinearLayout) ((LinearLayout) v.getParent()).getParent()).getChildAt(j)));
                        } else {
                            ViewAnimationUtil.collapse(((LinearLayout) ((LinearLayout) ((LinearLayout) v.getParent()).getParent()).getChildAt(j)));
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.dashboard_list_header_all_btn) {
            if (this.studentInfo != null) {
                if (v.getTag() != null) {
                    String str = (String) v.getTag();

                    Intent intent;
                    // Cases match the type tags set on the header buttons. Unpaid and timetable
                    // only log, and a tag with no case does nothing.
                    switch (str) {
                        case "attend":
                            intent = new Intent(context, AcaActivityAttendance.class);
                            // Attendance and bus stop also get the shown day as a Calendar extra.
                            // If dayText does not parse, the extra is left out and only the
                            // student is passed.
                            try {
                                currentDate.setTime(dayFormat.parse((String) dayText.getText()));
                                intent.putExtra("calendar", currentDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("StudentInfo", this.studentInfo);
                            // Each screen opened from this switch gets FLAG_ACTIVITY_CLEAR_TOP and
                            // the student under the StudentInfo key.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "progress":
                            intent = new Intent(context, AcaActivityProgress.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "lecture":
                            intent = new Intent(context, AcaActivityLecture.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "homework":
                            intent = new Intent(context, AcaActivityTask.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "exam":
                            intent = new Intent(context, AcaActivityExam.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "counsel":
                            intent = new Intent(context, AcaActivityCounsel.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "unpaid":
                            LogUtil.e(LOG_TAG, "unpaid 전체보기 클릭!");
                            break;
                        case "timetable":
                            LogUtil.e(LOG_TAG, "timetable 전체보기 클릭!");
                            break;
                        case "bonus":
                            intent = new Intent(context, AcaActivityBonus.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "evaluation":
                            intent = new Intent(context, AcaActivityEvaluation.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "paid":
                            intent = new Intent(context, AcaActivityPayHistory.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "diagnosis":
                            intent = new Intent(context, AcaActivityDiagnosis.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "busstop":
                            intent = new Intent(context, AcaActivityBusStop.class);
                            try {
                                currentDate.setTime(dayFormat.parse((String) dayText.getText()));
                                intent.putExtra("calendar", currentDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case "mobiletest":
                            intent = new Intent(context, AcaActivityMobileTest.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                    }
                }
            } else {
                ToastUtil.showToast("학생 정보가 없습니다.");
            }
        } else if (v.getId() == R.id.dashboard_list_header_payment_btn) {
            if (this.studentInfo != null) {
                if (v.getTag() != null) {
                    String str = (String) v.getTag();

                    Intent intent;
                    switch (str) {
                        case "unpaid":
                            intent = new Intent(context, AcaActivityPayment.class);
                            intent.putExtra("StudentInfo", this.studentInfo);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Started for a result with NvActivityMainTabs.PAYMENT;
                            // onActivityResult reloads today when this screen returns RESULT_OK.
                            startActivityForResult(intent, NvActivityMainTabs.PAYMENT);
                            break;
                    }
                }
            } else {
                ToastUtil.showToast("학생 정보가 없습니다.");
            }
        } else if (v.getId() == R.id.dashboard_attendance_layout) {

        } else if (v.getId() == R.id.dashboard_progress_main_layout) {
            // Row tags hold the item stored when the row was built. Detail screens receive the
            // student under UserInfo, not StudentInfo, plus the item under a type-specific key.
            HttpProgressInfo.ProgressInfo progressInfo = (HttpProgressInfo.ProgressInfo) v.getTag();
            if (progressInfo != null) {
                if (this.studentInfo != null) {
                    Intent intent = new Intent(context, AcaActivityProgressDetail.class);
                    intent.putExtra("UserInfo", this.studentInfo);
                    intent.putExtra("ProgressInfo", progressInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("학생 정보가 없습니다.");
                }
            } else {
                ToastUtil.showToast("진도 정보가 없습니다.");
            }
        } else if (v.getId() == R.id.dashboard_lecture_main_layout) {
            // Lecture rows follow the progress pattern, opening the lecture detail screen with the
            // tagged LectureInfo.
            HttpLectureInfo.LectureInfo lectureInfo = (HttpLectureInfo.LectureInfo) v.getTag();
            if (lectureInfo != null) {
                if (this.studentInfo != null) {
                    Intent intent = new Intent(context, AcaActivityLectureDetail.class);
                    intent.putExtra("UserInfo", this.studentInfo);
                    intent.putExtra("LectureInfo", lectureInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("학생 정보가 없습니다.");
                }
            } else {
                ToastUtil.showToast("과제 정보가 없습니다.");
            }
        } else if (v.getId() == R.id.dashboard_task_main_layout) {
            // Task rows open the task detail screen with the tagged TaskInfo.
            HttpTaskInfo.TaskInfo taskInfo = (HttpTaskInfo.TaskInfo) v.getTag();
            if (taskInfo != null) {
                if (this.studentInfo != null) {
                    Intent intent = new Intent(context, AcaActivityTaskDetail.class);
                    intent.putExtra("UserInfo", this.studentInfo);
                    intent.putExtra("TaskInfo", taskInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("학생 정보가 없습니다.");
                }
            } else {
                ToastUtil.showToast("과제 정보가 없습니다.");
            }
        } else if (v.getId() == R.id.dashboard_exam_main_layout) {
            LogUtil.e(LOG_TAG, "성적");

            // Exam row tag is the list of every entry for that exam and class, passed whole to the
            // detail screen; this branch performs no null checks.
            ArrayList<HttpExamInfo.ExamInfo> examInfos = (ArrayList<HttpExamInfo.ExamInfo>) v.getTag();

            Intent intent = new Intent(context, AcaActivityExamDetail.class);
            intent.putExtra("UserInfo", studentInfo);
            intent.putExtra("ExamInfos", examInfos);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.dashboard_counsel_main_layout) {
            // Counsel rows open the counsel detail screen with the tagged CounselInfo.
            HttpCounselInfo.CounselInfo counselInfo = (HttpCounselInfo.CounselInfo) v.getTag();
            if (counselInfo != null) {
                if (this.studentInfo != null) {
                    Intent intent = new Intent(context, AcaActivityCounselDetail.class);
                    intent.putExtra("UserInfo", this.studentInfo);
                    intent.putExtra("CounselInfo", counselInfo);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("학생 정보가 없습니다.");
                }
            } else {
                ToastUtil.showToast("상담 정보가 없습니다.");
            }
        } else if (v.getId() == R.id.dashboard_unpaid_main_layout) {
            // Unpaid rows have clicks switched off when built, so this branch only logs.
            LogUtil.e(LOG_TAG, "미납");
        } else if (v.getId() == R.id.dashboard_calendar_layout) {
            try {
                // Picker opens on the shown day; if dayText does not parse, it opens on today.
                currentDate.setTime(dayFormat.parse((String) dayText.getText()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Calendar and DatePickerDialog both count months from 0, so the month passes straight
            // through without adjustment.
            int year = currentDate.get(Calendar.YEAR);
            int month = currentDate.get(Calendar.MONTH);
            int date = currentDate.get(Calendar.DAY_OF_MONTH);

            // Picked date is sent with an empty direction code; dayText changes only when the
            // response arrives and names the result date.
            DatePickerDialog.OnDateSetListener listener = (view, year1, month1, dayOfMonth) -> {

                // Fresh calendar keeps the current time of day and replaces only year, month and
                // day; the compact format drops the time anyway.
                Calendar currentDate1 = Calendar.getInstance();
                currentDate1.set(Calendar.YEAR, year1);
                currentDate1.set(Calendar.MONTH, month1);
                currentDate1.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                requestDashBoard(this.studentInfo.getStudentid(), compactDateFormat.format(currentDate1.getTime()), "");
            };

            DatePickerDialog dialog = new DatePickerDialog(context, R.style.DatePickerDialogTheme, listener, year, month, date);
            dialog.show();
        }
    }

    /**
     * Orders exam entries by subject name through ComparatorUtil.compare, following whatever
     * ordering that helper defines.
     */
    private class ExamComparator implements Comparator<HttpExamInfo.ExamInfo> {

        @Override
        public int compare(HttpExamInfo.ExamInfo o1, HttpExamInfo.ExamInfo o2) {
            return ComparatorUtil.compare(o1.getSubjectname(), o2.getSubjectname());
        }
    }

    /**
     * 대쉬보드 정보 요청 레이아웃
     */
    public void progressLayout() {
        // Loading state: content hidden, status area shown with the spinner, retry button and
        // empty text hidden. Each visibility is written only when it differs.
        if (mainLayout.getVisibility() == View.VISIBLE) {
            mainLayout.setVisibility(View.GONE);
        }

        if (emptyLayout.getVisibility() == View.GONE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (retryBtn.getVisibility() == View.VISIBLE) {
            retryBtn.setVisibility(View.GONE);
        }

        if (emptyText.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
        }

        // Posts the five-second timeout. If no later state removes message 0 first, the handler
        // switches to retry, so a request still pending after 5000 ms swaps the spinner for the
        // retry button. A later response can still replace that state.
        mHandler.sendEmptyMessageDelayed(0, 1000 * 5);
    }

    /**
     * 대쉬보드 재요청 레이아웃
     */
    public void retryLayout() {
        // Retry state: status area with only the retry button; the content is hidden and the
        // spinner stopped.
        if (mainLayout.getVisibility() == View.VISIBLE) {
            mainLayout.setVisibility(View.GONE);
        }

        if (emptyLayout.getVisibility() == View.GONE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (retryBtn.getVisibility() == View.GONE) {
            retryBtn.setVisibility(View.VISIBLE);
        }

        if (emptyText.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
        }

        // Removes every pending message 0, so timeouts stacked by several progressLayout calls are
        // all cancelled.
        mHandler.removeMessages(0);
    }

    /**
     * 대쉬보드 더 이상 정보 없을 때 레이아웃
     */
    public void emptyLayout() {
        // Empty state: status area with the no-data text; the spinner and retry button are hidden.
        if (mainLayout.getVisibility() == View.VISIBLE) {
            mainLayout.setVisibility(View.GONE);
        }

        if (emptyLayout.getVisibility() == View.GONE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (retryBtn.getVisibility() == View.VISIBLE) {
            retryBtn.setVisibility(View.GONE);
        }

        if (emptyText.getVisibility() == View.GONE) {
            emptyText.setVisibility(View.VISIBLE);
        }

        mHandler.removeMessages(0);
    }

    /**
     * 대쉬보드 정보 요청 성공 시 레이아웃
     */
    public void mainLayout() {
        // Timeout is removed first, so no pending message can switch the screen to retry after the
        // content is shown.
        mHandler.removeMessages(0);

        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }

        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (retryBtn.getVisibility() == View.GONE) {
            retryBtn.setVisibility(View.VISIBLE);
        }

        if (emptyText.getVisibility() == View.VISIBLE) {
            emptyText.setVisibility(View.GONE);
        }

        // Fade-in over 500 ms runs only when the content was hidden, such as after a loading or
        // empty state. When the content is already visible, as after a direction step that found
        // no other day, nothing animates.
        if (mainLayout.getVisibility() == View.GONE) {
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);

            mainLayout.setVisibility(View.VISIBLE);
            mainLayout.setAnimation(animation);
        }
    }

    /**
     * Any message, whatever its what value, switches to the retry state; message 0 is the only one
     * this class posts.
     */
    public class DashBoardRetryTimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            retryLayout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // After a payment returns OK, the dashboard reloads today rather than the day shown in
        // dayText.
        if (requestCode == NvActivityMainTabs.PAYMENT) {
            if (this.studentInfo != null) {
                Calendar currentDate = Calendar.getInstance();
                requestDashBoard(this.studentInfo.getStudentid(), compactDateFormat.format(currentDate.getTime()), "");
            }
        }
    }

    /**
     * Host contract enforced in onAttach; its single method takes a string.
     */
    public interface OnDashBoardListener {
        void messageFromChildFragment(String data);
    }
}
