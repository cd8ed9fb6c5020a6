/*
 * Shows a student's dashboard: it loads the company and user records from the local database, asks
 * the server for the dashboard data, and builds up to four cards in mainLayout, in this order:
 * today's attendance, unpaid charges with a total, the newest counsel entry, and a timetable
 * grouped by class. Student and login data arrive either through setStudentInfo or through the
 * argument bundle read in onActivityCreated. onActivityCreated loads the records and calls
 * initializeDashBoard, which sends the request only when the company code, the user sub-info
 * record and the student are all present. The request callback rebuilds the cards and sets this
 * fragment as their click listener. onClick then sends taps on those cards to the attendance
 * calendar, payment history, payment, counsel detail or counsel list screens, passing the shared
 * studentInfo.
 */
package kr.co.telvonix.nim.view.fragment.dashboard;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.acaone.AcaOneDashBoarad;
import kr.co.telvonix.network.http.acaone.AcaOneLogin;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.CustomToast;
import kr.co.telvonix.nim.view.activity.NvActivityMainTabs;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityPayHistory;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityPayment;
import kr.co.telvonix.nim.view.navigation.Navigator;

public class AcaOneFragmentDashBoard extends Fragment implements View.OnClickListener {
    public final String LOG_TAG = AcaOneFragmentDashBoard.class.getSimpleName();

    /**
     * Key of the company record and the first half of the user sub-info key; initializeDashBoard
     * stops early while it is null.
     */
    private String companyCode = null;
    /**
     * Student whose dashboard is requested; onClick also passes it to every screen it opens.
     */
    private HttpRegisterUserInfo.StudentInfo studentInfo;

    /**
     * Must be non-null for initializeDashBoard to send a request; it holds its last value if a
     * database load throws.
     */
    private EntUserSubInfo myEntUserSubInfo;
    private EntCompanyInfo entCompanyInfo;

    /**
     * Server-facing date pattern. It formats today's date for the request and parses counsel dates
     * and timetable start dates.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
    /**
     * Display pattern for the attendance header and counsel dates: two-digit month and day, then
     * the short weekday name in Korean.
     */
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("MM월 dd일(E)", Locale.KOREA);
    /**
     * Dotted date pattern, used only for the start date in the future-class note of the timetable.
     */
    private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);

    /**
     * These three keys are read from the argument bundle in onActivityCreated.
     */
    public static String COMPANY_CODE = "COMPANY_CODE";
    public static String STUDENT_INFO = "STUDENT_INFO";
    public static String ACAONE_LOGIN = "ACAONE_LOGIN";

    // screen Layout
    private RelativeLayout progressBar;
    /**
     * Bound in onCreateView but not read anywhere else in this class.
     */
    private ScrollView scrollView;
    /**
     * Holds the dashboard cards. Each successful reply with data empties it and refills it.
     */
    private LinearLayout mainLayout;

    /**
     * Read by initializeDashBoard for the customer status sent with the request, and by the unpaid
     * card to decide whether the pay button shows. initializeDashBoard dereferences it whenever
     * studentInfo is set, so both must be set together.
     */
    private AcaOneLogin acaOneLogin;

    /**
     * Only inflates the layout and binds the three views later used by the request callback. No
     * data is loaded here, so the views exist before onActivityCreated starts a request.
     */
    @SuppressLint("MissingInflatedId")
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_main2, container, false);
        scrollView = view.findViewById(R.id.dashboard_main_scrollview);
        mainLayout = view.findViewById(R.id.dashboard_main_layout);
        progressBar = view.findViewById(R.id.dashboard_progressbar);
        return view;
    }

    /**
     * Sends a tap to a screen based on the view id. Every listener handled here is attached in
     * onResult to views inflated there, so taps only come in after a successful reply has been
     * drawn.
     */
    @Override public void onClick(View view) {
        if (view.getId() == R.id.acaone_dashboard_attend_list_layout_calendar) {
            // Opens the attendance view for the current moment.
            Navigator.Companion.navigateToAttend(Objects.requireNonNull(getActivity()), studentInfo, Calendar.getInstance());
        } else if (view.getId() == R.id.acaone_dashboard_unpaid_history_layout) {
            // CLEAR_TOP brings an existing instance of the history screen to the front and clears
            // the activities above it, instead of stacking a copy.
            Intent intent = new Intent(getActivity(), AcaActivityPayHistory.class);
            intent.putExtra("StudentInfo", studentInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (view.getId() == R.id.acaone_dashboard_unpaid_btn) {
            Intent intent = new Intent(getActivity(), AcaActivityPayment.class);
            intent.putExtra("StudentInfo", studentInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The payment screen is started for a result under request code PAYMENT.
            startActivityForResult(intent, NvActivityMainTabs.PAYMENT);
        } else if (view.getId() == R.id.acaone_dashboard_counsel_row_layout) {
            // The counsel row gets its CounselInfo as a tag only when the server returned at least
            // one counsel entry. The row keeps its listener when hidden, so a tap without a tag is
            // ignored.
            if (view.getTag() != null) {
                AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo counselInfo = (AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo) view.getTag();
                Navigator.Companion.navigateToCounselDetail(Objects.requireNonNull(getActivity()), counselInfo);
            }
        } else if (view.getId() == R.id.acaone_dashboard_counsel_history_layout) {
            // Opens the full counsel list for the same student.
            Navigator.Companion.navigateToCounselList(Objects.requireNonNull(getActivity()), studentInfo);
        }
    }

    /**
     * Gives the student and login to the fragment. The company code comes from AppConfigStorage,
     * not from a parameter. This method does not start a request, so the caller has to call
     * initializeDashBoard afterwards.
     */
    public void setStudentInfo(HttpRegisterUserInfo.StudentInfo studentInfo, AcaOneLogin acaOneLogin) {
        this.studentInfo = studentInfo;
        this.acaOneLogin = acaOneLogin;
        this.companyCode = AppConfigStorage.getInstance().getCompanyCode();

        try {
            // If either load throws, the exception is only printed, and a record that was not
            // loaded keeps its previous value. On a first call that value is null, so
            // initializeDashBoard then returns without a request.
            entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyCode);
            // The user sub-info key joins the company code and the logged-in user's sequence
            // number with EntityUtil.DELIMITER.
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole start-up: arguments, database records, then the request. The database loads
     * repeat here, so records match the company code held after the arguments are read.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments replace what setStudentInfo stored. A key missing from the bundle yields
        // null from getString and getSerializable, and that null overwrites the field.
        if(getArguments() != null) {
            companyCode = getArguments().getString(COMPANY_CODE);
            studentInfo = (HttpRegisterUserInfo.StudentInfo) getArguments().getSerializable(STUDENT_INFO);
            acaOneLogin = (AcaOneLogin) getArguments().getSerializable(ACAONE_LOGIN);
        }

        try {
            entCompanyInfo = DatabaseManager.getDao().getDaoCompanyInfo().load(companyCode);
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called only after both records have been tried, because initializeDashBoard checks
        // myEntUserSubInfo.
        initializeDashBoard();
    }

    /**
     * AcaOne dashboard 조회 시작
     * */
    public void initializeDashBoard() {
        // Gets today's date here, so the request always asks for the dashboard as of the device's
        // current day.
        Calendar cal = Calendar.getInstance();
        if(companyCode == null) return ;
        if(myEntUserSubInfo == null) return ;

        if(studentInfo != null) {
            // Example: a student id with today's date gives requestDashBoard the id, the
            // yyyy-MM-dd form of today, and the login's customer status string.
            requestDashBoard(studentInfo.getStudentid(), sdf.format(cal.getTime()), acaOneLogin.getCustStatus());
        }
    }

    /**
     * AcaOne Dash Board 조회
     * */
    public void requestDashBoard(String peopleId,String lastDate, String isMember){
        // The spinner shows until onResult runs. Each path through onResult that gets past the
        // activity check hides it again.
        progressBar.setVisibility(VISIBLE);
        // The body is built from the student id, the date and the member flag. The token header
        // comes from the login held in AcaStorage, not from this fragment's acaOneLogin field.
        HttpContent content = RequestContents.getInstance().makeAcaOneDashboard(peopleId, lastDate, isMember);
        HttpHeaders headers = new HttpHeaders();
        headers.set("encToken",AcaStorage.getInstance().getAcaOneLogin().getEncToken());

        // The reply comes back through onResult. Views are touched only after the check that the
        // fragment still has an activity.
        RequestHttpClient.getInstance().requestAcaOneDashBoard(content, new AcaRequestUtil.onCallbackListener<AcaOneDashBoarad>() {
            @SuppressLint("MissingInflatedId") @Override public void onResult(AcaOneDashBoarad result) {
                // A reply that comes after the fragment has left its activity is dropped: there is
                // no screen left to show it on.
                if(getActivity() == null) return ;
                // A failed request arrives as null: the progress bar goes and a message shows.
                if(result == null) {
                    progressBar.setVisibility(GONE);
                    CustomToast.customToastView(getActivity(), "에러가 발생했습니다. 관리자에 문의하세요.");
                    return ;
                }
                LogUtil.e(LOG_TAG, "result ={}",result.toString());

                LogUtil.e(LOG_TAG,result.toString());
                progressBar.setVisibility(GONE);

                // resCode 0 means success. Any other code shows the server's resMsg as a toast and
                // leaves the existing cards in place.
                if(result.resCode == 0) { // 조회 성공
                    // A successful reply with no data leaves the old cards as they are, because
                    // clearing happens only inside this branch.
                    if(result.getJsonData() != null) {

                        // Old cards are removed first. Without this, a repeated request would add
                        // a second set of cards below the first.
                        if(mainLayout.getChildCount() > 0 ) {
                            mainLayout.removeAllViews();
                        }

                        LayoutInflater inflater = LayoutInflater.from(getActivity());

                        // Each section is drawn only when its list is non-null, so a missing list
                        // leaves out the whole card, while an empty list shows that card's empty
                        // state.
                        List<AcaOneDashBoarad.AcaOneDashBoardInfo.AttendInfo> attendInfo = result.getJsonData().attend;
                        List<AcaOneDashBoarad.AcaOneDashBoardInfo.UnpaidInfo> unPaidInfo = result.getJsonData().unpaid;
                        List<AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo> counselInfo = result.getJsonData().counsel;
                        List<AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo> timetable = result.getJsonData().timetable;

                        // 1. 오늘 출석 정보
                        if(attendInfo != null) {
                            View todayAttendView = inflater.inflate(R.layout.acaone_dashboard_attend_view, null);

                            LinearLayout listLayout = todayAttendView.findViewById(R.id.acaone_dashboard_attend_list_layout);
                            TextView dateText = todayAttendView.findViewById(R.id.acaone_dashboard_attend_list_layout_date_text);
                            Calendar cal = Calendar.getInstance();
                            // The header date comes from the device clock, not from the reply.
                            dateText.setText(sdf2.format(cal.getTime()) + " 오늘의 출결");

                            ImageView calBtn = todayAttendView.findViewById(R.id.acaone_dashboard_attend_list_layout_calendar);
                            calBtn.setOnClickListener(AcaOneFragmentDashBoard.this);

                            if(attendInfo.size() > 0) {

                                for(AcaOneDashBoarad.AcaOneDashBoardInfo.AttendInfo info : attendInfo) {
                                    View attendListView = inflater.inflate(R.layout.acaone_dashboard_attend_row, null);
                                    ImageView colorImg = attendListView.findViewById(R.id.acaone_dashboard_attend_list_row_color);
                                    TextView tv = attendListView.findViewById(R.id.acaone_dashboard_attend_list_row_title);
                                    // Three attendance statuses each get their own color for both
                                    // dot and label. Any other status string gets the neutral
                                    // color and the no-record text instead of the status.
                                    switch (info.getAttendStatus()){
                                        case "출석" :
                                            // mutate() gives this row's drawable its own state, so
                                            // the color filter does not tint other rows that share
                                            // the same drawable resource.
                                            colorImg.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.acaone_attend_attend_color), PorterDuff.Mode.SRC_IN);
                                            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.acaone_attend_attend_color));
                                            tv.setText(info.getAttendStatus());
                                            break;
                                        case "지각" :
                                            colorImg.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.acaone_attend_lateness_color), PorterDuff.Mode.SRC_IN);
                                            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.acaone_attend_lateness_color));
                                            tv.setText(info.getAttendStatus());
                                            break;
                                        case "결석" :
                                            colorImg.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.acaone_attend_absent_color), PorterDuff.Mode.SRC_IN);
                                            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.acaone_attend_absent_color));
                                            tv.setText(info.getAttendStatus());
                                            break;
                                        default :
                                            colorImg.getDrawable().mutate().setColorFilter(ContextCompat.getColor(getActivity(), R.color.acaone_color6), PorterDuff.Mode.SRC_IN);
                                            tv.setTextColor(ContextCompat.getColor(getActivity(), R.color.acaone_color6));
                                            tv.setText("출결기록이 없습니다.");
                                            break;
                                    }
                                    TextView classNameText = attendListView.findViewById(R.id.acaone_dashboard_attend_list_row_classname);
                                    classNameText.setText(info.getClassName());

                                    listLayout.addView(attendListView);
                                }
                            } else { // 출석 내역이 없을 경우
                                // An empty attendance list still draws the card, with one
                                // placeholder row.
                                View emptyAttendListView = inflater.inflate(R.layout.acaone_dashboard_attend_empty, null);
                                listLayout.addView(emptyAttendListView);
                            }
                            mainLayout.addView(todayAttendView);
                        }

                        // 2. 미납금 정보
                        if(unPaidInfo != null) {
                            View unpaidView = inflater.inflate(R.layout.acaone_dashboard_unpaid_view, null);
                            Button payBtn = unpaidView.findViewById(R.id.acaone_dashboard_unpaid_btn);
                            // The pay button hides only when EmpYN is exactly "Y" and peopleId is
                            // non-zero. Its click listener is attached either way.
                            if(acaOneLogin.getEmpYN().equals("Y") && acaOneLogin.getPeopleId() != 0) {
                                payBtn.setVisibility(View.GONE); // 임직원 일경우
                            } else {
                                payBtn.setVisibility(View.VISIBLE);
                            }
                            payBtn.setOnClickListener(AcaOneFragmentDashBoard.this);

                            RelativeLayout emptyLayout = unpaidView.findViewById(R.id.acaone_dashboard_unpaid_empty_layout);
                            LinearLayout sumLayout = unpaidView.findViewById(R.id.acaone_dashboard_unpaid_sum_layout);
                            LinearLayout rowLayout = unpaidView.findViewById(R.id.acaone_dashboard_unpaid_row_layout);
                            RelativeLayout historyViewLayout = unpaidView.findViewById(R.id.acaone_dashboard_unpaid_history_layout);
                            // The history area is clickable even when the unpaid list is empty.
                            historyViewLayout.setOnClickListener(AcaOneFragmentDashBoard.this);


                            if(unPaidInfo.size() > 0) {
                                // Example: charges of 150000 and 30000 add up to 180000. The rows
                                // read "150,000원" and "30,000원", and the total row reads
                                // "180,000원", with the Korean locale's comma grouping.
                                int sumAmount = 0;

                                for (int i = 0; i < unPaidInfo.size(); i++ ) {
                                    // 여러건을 합쳐서 표시
                                    AcaOneDashBoarad.AcaOneDashBoardInfo.UnpaidInfo info = unPaidInfo.get(i);
                                    sumAmount += info.getAmount();

                                    View rowView = inflater.inflate(R.layout.acaone_dashboard_unpaid_row_view, null);
                                    TextView classText = rowView.findViewById(R.id.acaone_dashboard_unpaid_row_class_text);
                                    // Class and charge names are trimmed before display.
                                    classText.setText(info.getClassName().trim());
                                    TextView amountText = rowView.findViewById(R.id.acaone_dashboard_unpaid_row_unpaid_text);
                                    amountText.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(info.getAmount()) +"원");
                                    TextView chargeText = rowView.findViewById(R.id.acaone_dashboard_unpaid_row_kubun_text);
                                    chargeText.setText(info.getChargeName().trim());
                                    // 라인 체크해서 보여줄 것.
                                    RelativeLayout lineLayout = rowView.findViewById(R.id.acaone_dashboard_unpaid_row_line);
                                    // The divider shows under every row but the last. With three
                                    // charges, rows 0 and 1 show it and row 2 hides it.
                                    if(i < unPaidInfo.size() - 1){
                                        lineLayout.setVisibility(VISIBLE);
                                    } else{
                                        lineLayout.setVisibility(GONE);
                                    }

                                    rowLayout.addView(rowView);
                                }

                                // The total row is added only when there is at least one charge.
                                // Otherwise only the empty layout shows.
                                View unpaidSunmView = inflater.inflate(R.layout.acaone_dashboard_unpaid_sum_view, null);
                                TextView sumText = unpaidSunmView.findViewById(R.id.acaone_dashboard_unpaid_sum_text);
                                sumText.setText(NumberFormat.getNumberInstance(Locale.KOREA).format(sumAmount) + "원");
                                sumLayout.addView(unpaidSunmView);

                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(VISIBLE);
                            }
                            mainLayout.addView(unpaidView);
                        }

                        // 3. 상담 정보
                        if(counselInfo != null) {
                            View counselView = inflater.inflate(R.layout.acaone_dashboard_counsel_view, null);

                            RelativeLayout emptyLayout = counselView.findViewById(R.id.acaone_dashboard_counsel_empty_layout);
                            LinearLayout rowLayout = counselView.findViewById(R.id.acaone_dashboard_counsel_row_layout);
                            // The listener is attached before the list size is checked. The tag
                            // set below decides whether onClick acts.
                            rowLayout.setOnClickListener(AcaOneFragmentDashBoard.this);
                            TextView itemDateText = counselView.findViewById(R.id.acaone_dashboard_counsel_row_date_text);
                            TextView itemContentText = counselView.findViewById(R.id.acaone_dashboard_counsel_row_content_text);

                            RelativeLayout historyViewLayout = counselView.findViewById(R.id.acaone_dashboard_counsel_history_layout);

                            historyViewLayout.setOnClickListener(AcaOneFragmentDashBoard.this);

                            if(counselInfo.size() > 0) {

                                // Only the first counsel entry, in the order the server sent them,
                                // is shown on the card.
                                AcaOneDashBoarad.AcaOneDashBoardInfo.CounselInfo info = counselInfo.get(0);

                                rowLayout.setTag(info);

                                try {
                                    // The counsel date is parsed as yyyy-MM-dd and shown in the
                                    // month-day-weekday form. A date that does not parse is
                                    // rethrown as a RuntimeException from inside the callback.
                                    Date date = sdf.parse(info.getCounselDate());
                                    itemDateText.setText(sdf2.format(date));
                                } catch (ParseException e) {
                                    throw new RuntimeException(e);
                                }
                                itemContentText.setText(info.getCounselContent().trim());
                                rowLayout.setVisibility(VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                            } else {
                                rowLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(VISIBLE);
                            }


                            mainLayout.addView(counselView);
                        }

                        // 4. 이번주 시간표 정보
                        if(timetable != null) {
                            View acaOneClassTime = inflater.inflate(R.layout.acaone_dashboard_timetable_view,null);
                            // The empty placeholder is looked up by the counsel empty-layout id
                            // inside the timetable card.
                            RelativeLayout emptyLayout = acaOneClassTime.findViewById(R.id.acaone_dashboard_counsel_empty_layout);
                            LinearLayout timtableListLayout = acaOneClassTime.findViewById(R.id.acaone_dashboard_timetable_list_layout);

                            if(timetable.size() > 0) {
                                // 날짜가 겹치는 부분을 거른다.
                                Map<String,Map<String, ArrayList<AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo>>> classTimeMap = new HashMap<>();
                                // Builds class name → duration → entries. Example: (A,
                                // "14:00~15:00", day 1), (A, "14:00~15:00", day 3) and (A,
                                // "16:00~17:00", day 5) become A → {"14:00~15:00": [day 1, day 3],
                                // "16:00~17:00": [day 5]}. Class A then gets one row with two
                                // duration lines.
                                for(int i  =0 ;i  < timetable.size(); i++){
                                    AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo info = timetable.get(i);

                                    Map<String, ArrayList<AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo>> timetableMap = classTimeMap.get(info.getClassName());
                                    // If the class is already in the map, the entry joins the list
                                    // for its duration, or starts a new one. A new class gets a
                                    // fresh inner map holding a one-item list.
                                    if(timetableMap != null) {
                                        // 기존 요일과 시간에 추가
                                        ArrayList<AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo> duplicateList= timetableMap.get(info.getDuration());
                                        if(duplicateList != null) {
                                            duplicateList.add(info);
                                            timetableMap.put(info.getDuration(),duplicateList);
                                        } else { // 요일과 시간이 같은 리스트가 없는 경우
                                            ArrayList<AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo> tempList = new ArrayList<>();
                                            tempList.add(info);
                                            timetableMap.put(info.getDuration(),tempList);
                                        }

                                        classTimeMap.put(info.getClassName(),timetableMap);
                                    } else {

                                        Map<String, ArrayList<AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo>> newTimetableMap = new HashMap<>();
                                        ArrayList<AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo> timetableList = new ArrayList<>();
                                        timetableList.add(info);
                                        newTimetableMap.put(info.getDuration(),timetableList);

                                        classTimeMap.put(info.getClassName(),newTimetableMap);
                                    }
                                }

                                // 중복 필터 하면서 리스트에 넣음.
                                int listIndex = 0;
                                // HashMap iteration has no defined order, so class rows and the
                                // duration lines inside them need not follow the server's order.
                                Iterator<String> iterator = classTimeMap.keySet().iterator();
                                while (iterator.hasNext()) {
                                    // listIndex is increased before the row is built, so it runs
                                    // from 1 up to the number of classes. The divider check below
                                    // uses that.
                                    listIndex++;
                                    String keyName = iterator.next();
                                    Map<String, ArrayList<AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo>> unsortedMap = classTimeMap.get(keyName);

                                    // item 표시
                                    View timetableRowView = inflater.inflate(R.layout.acaone_dashboard_timetable_row, null);
                                    TextView classText = timetableRowView.findViewById(R.id.acaone_dashboard_timetable_row_class_text);
                                    classText.setText(keyName);

                                    LinearLayout durationLayout = timetableRowView.findViewById(R.id.acaone_dashboard_timetable_row_duration_layout);
                                    TextView futureInfoTextView = timetableRowView.findViewById(R.id.acaone_dashboard_timetable_row_future_info_text);
                                    // Each duration key becomes one line under the class name,
                                    // listing the weekdays that share that duration.
                                    if(unsortedMap != null) {
                                        Iterator<String> durationKeys = unsortedMap.keySet().iterator();
                                        while (durationKeys.hasNext()) {
                                            String durationKeyName = durationKeys.next();
                                            ArrayList<AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo> tempList = unsortedMap.get(durationKeyName);

                                            View durationRowView = inflater.inflate(R.layout.acaone_dashboard_timetable_row_duration,null);
                                            TextView dayTextView = durationRowView.findViewById(R.id.acaone_dashboard_timetable_row_day_text);
                                            StringBuilder showDays = new StringBuilder();

                                            TextView durationTextView = durationRowView.findViewById(R.id.acaone_dashboard_timetable_row_duration_text);
                                            TextView emptyTextView = durationRowView.findViewById(R.id.acaone_dashboard_timetable_row_empty_text);

                                            if( tempList != null) {
                                                boolean isEmpty = false;
                                                // With two entries on days 1 and 3, this builds "-
                                                // 월수".
                                                showDays.append("- ");
                                                for(int iii = 0; iii < tempList.size(); iii++) { // 같은 기간의 item 리스트만큼
                                                    AcaOneDashBoarad.AcaOneDashBoardInfo.TimeTableInfo info = tempList.get(iii);
                                                    // Day numbers 1 to 7 map to Monday through Sunday.
                                                    // Any other number adds no letter, so with day 0
                                                    // only the leading "- " remains.
                                                    switch (info.getDayNo()) {
                                                        case 1:
                                                            showDays.append("월");
                                                            break;
                                                        case 2:
                                                            showDays.append("화");
                                                            break;
                                                        case 3:
                                                            showDays.append("수");
                                                            break;
                                                        case 4:
                                                            showDays.append("목");
                                                            break;
                                                        case 5:
                                                            showDays.append("금");
                                                            break;
                                                        case 6:
                                                            showDays.append("토");
                                                            break;
                                                        case 7:
                                                            showDays.append("일");
                                                            break;
                                                        default:
                                                            break;
                                                    }


                                                    // Only the first entry of each duration group sets
                                                    // the duration text, the empty flag and the
                                                    // future-start note.
                                                    if(iii == 0) {
                                                        Calendar now = Calendar.getInstance();
                                                        // A group counts as empty only when its first entry
                                                        // has day 0 and a blank duration. In that case the
                                                        // placeholder text replaces the day and duration
                                                        // texts.
                                                        isEmpty = info.getDayNo() == 0 && StringUtil.isEmpty(info.getDuration());
                                                        durationTextView.setText(info.getDuration());
                                                        try {
                                                            Calendar startCal =  Calendar.getInstance();
                                                            startCal.setTime(sdf.parse(info.getStartDate()));
                                                            // Formatting and parsing today again cuts off the
                                                            // time of day, so both sides are midnight and the
                                                            // comparison is by date only. A class starting today
                                                            // counts as current and shows no note.
                                                            Date now_string = sdf.parse(sdf.format(now.getTime()));
                                                            int futureTime = startCal.getTime().compareTo(now_string);

                                                            if (futureTime > 0) { // 미래
                                                                // The note's text and visibility belong to the whole
                                                                // class row. When a class has several duration
                                                                // groups, the group processed last decides what the
                                                                // note shows.
                                                                futureInfoTextView.setText(getActivity().getString(R.string.timetable_future_class_info, sdf3.format(startCal.getTime())));
                                                                futureInfoTextView.setVisibility(VISIBLE);
                                                            } else {
                                                                futureInfoTextView.setVisibility(GONE);
                                                            }
                                                        } catch (ParseException e) {
                                                            throw new RuntimeException(e);
                                                        }
                                                    }
                                                }
                                                dayTextView.setText(showDays.toString());
                                                if(isEmpty) {
                                                    emptyTextView.setVisibility(VISIBLE);
                                                    dayTextView.setVisibility(GONE);
                                                    durationTextView.setVisibility(GONE);
                                                } else {
                                                    durationTextView.setVisibility(VISIBLE);
                                                    dayTextView.setVisibility(VISIBLE);
                                                    emptyTextView.setVisibility(GONE);
                                                }
                                            }
                                            durationLayout.addView(durationRowView);
                                        }
                                    }
                                    // 라인 체크해서 보여줄 것.
                                    RelativeLayout lineLayout = timetableRowView.findViewById(R.id.acaone_dashboard_timetable_row_line);
                                    // With three classes, rows 1 and 2 show the divider and row 3
                                    // hides it.
                                    if(listIndex < classTimeMap.size()){
                                        lineLayout.setVisibility(VISIBLE);
                                    } else{
                                        lineLayout.setVisibility(GONE);
                                    }
                                    timtableListLayout.addView(timetableRowView);
                                }

                                // The empty layout shows only when the timetable list is non-null
                                // but has no entries.
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(VISIBLE);
                            }
                            mainLayout.addView(acaOneClassTime);
                        }

                    }
                } else {
                    // Any non-zero resCode shows the server's message. The progress bar was
                    // already hidden above.
                    CustomToast.customToastView(getActivity(), result.resMsg);
                }
            }
            // No action is taken on this path, so the screen keeps whatever it was showing when
            // the request started.
            @Override
            public void onError(HttpErrorDomain domain) { }
        }, headers);
    }
}
