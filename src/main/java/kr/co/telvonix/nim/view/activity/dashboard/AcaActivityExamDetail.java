/*
 * Builds a read-only exam result screen from the list of exam entries passed in the launching
 * intent. initializeView does all the work in one pass. It loads the active company record and its
 * exam option columns, and it sums full marks over the regular scored subjects. It then inflates a
 * subject row, a score cell, one cell per option column and a bar-graph row for each entry, and
 * collects teacher opinions along the way. Entries named 평균 and 총점 fill dedicated rows that are
 * appended after the subjects. Tapping a score row opens AcaFragmentExamDialog for that entry, and
 * the title bar's left button finishes the activity.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Locale;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ComparatorUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.option.HttpAcaOptions;
import kr.co.telvonix.network.http.aca.register.HttpExamInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.dialog.AcaFragmentExamDialog;

/**
 * 성적 상세 페이지
 */
public class AcaActivityExamDetail extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Exam entries read from the "ExamInfos" intent extra: regular subjects plus optional 평균 and
	 * 총점 summary entries. initializeView writes recomputed full marks back into the summary
	 * entries, and these same objects are set as the row tags.
	 */
	private ArrayList<HttpExamInfo.ExamInfo> examInfos = null;
	/**
	 * Student record read from the "UserInfo" intent extra in initializeView.
	 */
	private HttpRegisterUserInfo.StudentInfo userInfo = null;
	/**
	 * Parses the first entry's raw exam date, which is expected as a four-digit year, two-digit
	 * month and two-digit day with no separators.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
	/**
	 * Formats the parsed date with dots between year, month and day for the header label.
	 */
	private SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
	/**
	 * Left column from the layout. It receives the 과목 header, one name row per regular subject, a
	 * separator, then the total and average rows.
	 */
	private LinearLayout scoreLeftLayout = null;
	/**
	 * Right area from the layout. It receives scoreRightScoreLayout and then scoreRightSubLayout,
	 * and its weight sum is chosen from the option count.
	 */
	private LinearLayout scoreRightLayout = null;
	/**
	 * Vertical column built in code. It holds the 점수 header, the student's score for each regular
	 * subject, a separator and the summary scores.
	 */
	private LinearLayout scoreRightScoreLayout = null;
	/**
	 * Holder for the option columns. With more than two options it also stacks the scroll hint
	 * image over the horizontal scroll view, so its child count tells the touch listener whether
	 * the hint exists.
	 */
	private RelativeLayout scoreRightSubLayout = null;
	/**
	 * Scroll hint image. It is placed on screen only together with the horizontal scroll view and
	 * is hidden on the first press inside the option columns.
	 */
	private ImageView scrollImage = null;
	/**
	 * Created only when there are more than two option columns and null otherwise. Every use sits
	 * behind the same size check.
	 */
	private HorizontalScrollView horizontalScrollView = null;
	/**
	 * Vertical list of option rows: a title row, one row per entry, a separator and the summary
	 * rows. It is placed inside the scroll view or directly in scoreRightSubLayout.
	 */
	private LinearLayout scrollScoreSubLayout = null;
	/**
	 * Graph area from the layout. It receives one bar row per regular subject (hidden for 비점수),
	 * then the total and average graph rows.
	 */
	private LinearLayout graphLayout = null;
	private TextView levelTextView = null;
	private TextView averageTextView = null;
	/**
	 * Active company record from getMyCompInfo. Its code selects which exam option columns and bar
	 * visibility flags apply, and when it is null the method stops before building rows.
	 */
	private EntCompanyInfo entCompanyInfo = null;
	/**
	 * Most recent dialog created by onClick; each tap replaces it with a new instance.
	 */
	public AcaFragmentExamDialog acaFragmentExamDialog;
	/**
	 * Options for the company. Only the "showgradesum" value of the first type map is read, to
	 * choose between "rank" and "rank / count" text; it may be null.
	 */
	private HttpAcaOptions.AcaOption acaOption;

	/**
	 * Handles taps on score rows. Only views with id exam_detail_score_row_layout and a non-null
	 * tag react. initializeView sets the listener and an ExamInfo tag together on regular, 평균 and
	 * 총점 rows, so the cast below holds for every view it registers.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exam_detail_score_row_layout && v.getTag() != null) {
			HttpExamInfo.ExamInfo tag = (HttpExamInfo.ExamInfo) v.getTag();
			Bundle bundle = new Bundle();
			FragmentManager fm = getSupportFragmentManager();

			// The entry is passed as a Serializable argument, so the dialog reads it back under
			// the EXAM_INFO key.
			bundle.putSerializable(AcaFragmentExamDialog.EXAM_INFO, tag);
			// Kept in the field so the latest dialog stays reachable from the activity; it is
			// cancelable and shown under this class's name as the fragment tag.
			acaFragmentExamDialog = new AcaFragmentExamDialog();
			acaFragmentExamDialog.setArguments(bundle);
			acaFragmentExamDialog.setCancelable(true);
			acaFragmentExamDialog.show(fm, AcaActivityExamDetail.class.getName());
		}
	}

	/**
	 * Builds the whole screen in a fixed order. First come the extras and views, the company
	 * record and options, the static headers and the column weights. Then it builds the option
	 * title row, the per-entry rows, the separators and summary rows, the scroll wiring and the
	 * opinion text. The sums over regular subjects are computed before the per-entry loop because
	 * 평균 and 총점 entries can sit anywhere in the list, yet their full mark and bar scale depend on
	 * every subject.
	 */
	@Override
	public void initializeView() {
		// Title text for the shared title bar.
		setTitle("성적 상세");
		// Both extras are cast without a check. If "ExamInfos" is missing, examInfos is null and
		// the error-toast branch runs instead of the row building.
		examInfos = (ArrayList<HttpExamInfo.ExamInfo>) getIntent().getSerializableExtra("ExamInfos");
		userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("UserInfo");
		// Ids come from exam_detail_main and each lookup is cast directly, so the layout must
		// declare these views with the types used here.
		scoreLeftLayout = (LinearLayout) findViewById(R.id.exam_detail_score_left_layout);
		scoreRightLayout = (LinearLayout) findViewById(R.id.exam_detail_score_right_layout);
		graphLayout = (LinearLayout) findViewById(R.id.exam_detail_graph_layout);
		averageTextView = (TextView) findViewById(R.id.exam_detail_average_text);
		// Looks up the active company for the configured company code; the result gates everything
		// below.
		entCompanyInfo = getMyCompInfo();	//회사 정보를 가져온다.

		// Without a company record the method stops here, after the title and the view lookups, so
		// no header, rows or option columns are built.
		if (entCompanyInfo == null) return;

		// acaOption may be null, and every rank cell checks it before reading showgradesum.
		acaOption = AppConfigStorage.getInstance().getAcaOptions(entCompanyInfo.getCompanyCode());

		// Replaces the comparison caption text before any rows are built.
		averageTextView.setText("점수 비교");
		// Exam option columns for the company, in stored order. Each item name decides which cell
		// goes into a row, and the list size drives every weight and minimum width below.
		ArrayList<HttpAcaOptions.AcaOption.ExamOption> acaExamOptions = AppConfigStorage.getInstance().getAcaExamOptions(entCompanyInfo.getCompanyCode());
		// A null option list is treated as empty, so the weights use zero and no option titles or
		// cells are added.
		if (acaExamOptions == null) {
			acaExamOptions = new ArrayList<>();
		}

		///////////////////////////
		// 왼쪽 과목뷰 제목(정적 데이터)//
		///////////////////////////
		int scoreTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		//상단, 선 포함
		RelativeLayout relativeLayout = new RelativeLayout(this);
		// The header height is 30 dp converted to pixels for the current display; at density 2.0
		// that is 60 px.
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scoreTitleHeight);
		relativeLayout.setLayoutParams(relativeLayoutParams);
		relativeLayout.setGravity(Gravity.CENTER);
		// All header rows and separator lines, including those from makeLine, use this same blue.
		relativeLayout.setBackgroundColor(Color.parseColor("#5684c3"));

		// Inflated without a parent, so the LayoutParams set just below decide its size inside the
		// RelativeLayout.
		View subjectTitle = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_title_row, null);
		((TextView) subjectTitle.findViewById(R.id.exam_detail_score_title_text)).setText("과목");
		// Wrap-content size, centered inside the RelativeLayout by the gravity set above.
		LinearLayout.LayoutParams subjectTitileLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		subjectTitle.setLayoutParams(subjectTitileLayoutParams);

		relativeLayout.addView(subjectTitle);
		// The header goes into the left column first, so the subject rows added in the loop appear
		// under it.
		scoreLeftLayout.addView(relativeLayout);

		///////////////////////////////
		// 왼쪽 과목뷰 제목(정적 데이터) 끝//
		///////////////////////////////

		///////////////////////////////////////////////
		// 오른쪽 3열(고정 사이즈) 놓을 레이아웃 너비 설정 //
		///////////////////////////////////////////////
		if (acaExamOptions.size() > 2) {
			//3열
			scoreRightLayout.setWeightSum(3);
		} else {
			//옵션 수 만큼
			scoreRightLayout.setWeightSum(acaExamOptions.size() + 1);
		}

		///////////////////////////////////////////////
		// 오른쪽 3열(고정 사이즈) 놓을 레이아웃 너비 설정 끝 //
		///////////////////////////////////////////////

		/////////////////////////////////////////
		// 스크롤 되는 과목 뷰 시작 전 상단 점수 레이아웃 설정//
		/////////////////////////////////////////

		scoreRightScoreLayout = new LinearLayout(this);
		// Vertical, so the 점수 header, the subject scores and the summary scores stack in the same
		// order as the left column.
		scoreRightScoreLayout.setOrientation(LinearLayout.VERTICAL);

		// Uses the same title-row layout as 과목, which gives both columns matching header rows.
		View scoreTitleRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_title_row, null);

		((TextView) scoreTitleRow.findViewById(R.id.exam_detail_score_title_text)).setText("점수");
		// 30 dp again, matching the 과목 header so rows in both columns start at the same height.
		LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
		scoreTitleRow.setLayoutParams(param3);
		scoreTitleRow.setBackgroundColor(Color.parseColor("#5684c3"));

		// The header is added first; the loop then appends one score cell per regular subject
		// after it.
		scoreRightScoreLayout.addView(scoreTitleRow);

		/////////////////////////////////////////
		// 스크롤 되는 과목 뷰 시작 전 상단 점수 레이아웃 설정 끝 //
		/////////////////////////////////////////

		//////////////////////////////////////////////
		// 스크롤 되는 과목 뷰 시작 전 상단 레이아웃 및 스크롤바 설정//
		//////////////////////////////////////////////

		//스크롤되는 뷰 위치 조정을 위한 레이아웃, 루트 레이아웃.
		scoreRightSubLayout = new RelativeLayout(this);
		// Created now but placed in the layout only near the end, and only together with the
		// horizontal scroll view.
		scrollImage = new ImageView(this);

		// Centers whatever it holds: the scroll view with the hint, or the option list alone.
		scoreRightSubLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);

		//스크롤되는 세로축 과목 레이아웃
		scrollScoreSubLayout = new LinearLayout(this);
		// Full width and wrap-content height, stacked vertically: the title row on top, then one
		// row per entry.
		LinearLayout.LayoutParams dummyScoreRightLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scrollScoreSubLayout.setLayoutParams(dummyScoreRightLayoutParams);
		scrollScoreSubLayout.setOrientation(LinearLayout.VERTICAL);

		//터치 시 스크롤 안내 이미지를 사라지게 한다.
		scrollScoreSubLayout.setOnTouchListener(new View.OnTouchListener() {
			// Returns false in every case, so the touch still reaches the scroll view and the
			// rows; the listener only hides the hint.
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
					// On a press, if the holder has more than one child (scroll view plus hint)
					// and the hint is still visible, the hint is hidden and given a fade. Later
					// presses find it gone and do nothing. This case falls through to the shared
					// break.
					case MotionEvent.ACTION_DOWN:
						if (scoreRightSubLayout.getChildCount() > 1) {
							if (scrollImage.getVisibility() == View.VISIBLE) {
								// The fade runs from fully opaque to fully transparent over 500
								// ms.
								Animation animation = new AlphaAnimation(1.0f, 0.0f);
								animation.setDuration(500);
								scrollImage.setVisibility(View.GONE);
								scrollImage.setAnimation(animation);
							}
						}
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_UP:
						break;
				}
				return false;
			}
		});

		// More than two option columns are wrapped in a horizontal scroll view; with two or fewer
		// the columns are shown directly.
		if (acaExamOptions.size() > 2) {
			//좌,우 넘기는 horizontal scrollview
			horizontalScrollView = new HorizontalScrollView(this);
			FrameLayout.LayoutParams dummyFrameLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			horizontalScrollView.setLayoutParams(dummyFrameLayoutParams);
			// Fill viewport stretches the content to at least the scroll view's width, so narrow
			// columns still span the area, and overscroll effects are turned off.
			horizontalScrollView.setFillViewport(true);
			horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		//상단 항목 제목 리스트
		LinearLayout scrollSubLayout = new LinearLayout(this);
		// Title row of the option columns, with one cell per option.
		scrollSubLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The minimum width is 100 dp per option. With 4 options the row is at least 400 dp wide,
		// which gives the scroll view room to scroll; with zero options there is no minimum.
		scrollSubLayout.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, acaExamOptions.size() * 100, getResources().getDisplayMetrics()));	//최소 너비는 100dp * 옵션 개수
		// The weight sum equals the option count and each title cell has weight 1. The per-entry
		// rows use the same sum, so their cells line up under the titles.
		scrollSubLayout.setWeightSum(acaExamOptions.size());

		for (HttpAcaOptions.AcaOption.ExamOption option : acaExamOptions) {
			// Inflated once per option. The item name is trimmed for display, while the cell
			// matching in the loop compares the untrimmed names.
			View scoreTitleRow1 = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_title_row, null);
			((TextView) scoreTitleRow1.findViewById(R.id.exam_detail_score_title_text)).setText(option.getItem_name().trim());
			// Weight 1 against a sum equal to the option count, so with 4 options each title takes
			// a quarter of the row.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()), 1.0f);
			scoreTitleRow1.setLayoutParams(param);
			scoreTitleRow1.setBackgroundColor(Color.parseColor("#5684c3"));
			// Each title cell is also at least 60 dp wide, whatever its weight share.
			scoreTitleRow1.setMinimumWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));	//최소 60dp 너비

			scrollSubLayout.addView(scoreTitleRow1);
		}
		// The title row becomes the first child, above every entry row.
		scrollScoreSubLayout.addView(scrollSubLayout);

		/////////////////////
		// 스크롤 되는 과목 뷰 시작 전 상단 레이아웃 및 스크롤바 설정 끝 //
		/////////////////////

		//LayoutParams 설정
		//레이아웃 weight를 최대 2까지로 설정한다.
		LinearLayout.LayoutParams dummyScoreRightScoreLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Math.min(acaExamOptions.size(), 2));
		// Right-area weights: the sum is 3 with more than two options and otherwise the option
		// count plus one; the score column gets min(count, 2) and the option area gets 1. Traced:
		// 0 options gives sum 1, score 0, options 1; 1 option gives 2, 1, 1; 2 options give 3, 2,
		// 1; 5 options give 3, 2, 1.
		scoreRightScoreLayout.setLayoutParams(dummyScoreRightScoreLayoutParams);

		// The option area always has weight 1.
		LinearLayout.LayoutParams dummyScoreRightSubLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		scoreRightSubLayout.setLayoutParams(dummyScoreRightSubLayoutParams);

		// A null list means the intent carried no entries; in that case only a toast is shown.
		if (examInfos != null) {
			// Set when a 평균 or 총점 entry is met; only then are the matching rows added after the
			// loop.
			boolean existsTotalScore = false;	//총점 존재 유무
			boolean existsAverageScore = false;	//평균 존재 유무
			// Collects "- subject : opinion" lines for 총점 and regular entries.
			SpannableStringBuilder presentContent = new SpannableStringBuilder();
			// Collects the 평균 entry's opinion, which is placed before presentContent when the two
			// are joined.
			SpannableStringBuilder linePresentContent = new SpannableStringBuilder();
			// One params object shared by every option row: full width and wrap-content height.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			//총점 결과 등록
			View totalScoreGraphRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_graph_row, null);

			// The summary rows are inflated once before the loop and filled when their entry is
			// found. They are attached only after the loop, so they always appear below every
			// subject, whatever their position in the list.
			View totalScoreRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row, null);
			View totalScoreRow2 = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row2, null);
			// Given the same weight sum as the title row, so the total row's cells line up with
			// the titles.
			LinearLayout totalScoreSubRow = new LinearLayout(this);
			totalScoreSubRow.setLayoutParams(layoutParams);
			totalScoreSubRow.setWeightSum(acaExamOptions.size());



			//평균 점수 결과 등록
			View averageScoreGraphRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_graph_row, null);

			View averageScoreRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row, null);
			View averageScoreRow2 = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row2, null);
			// Same setup as the total row, for the 평균 entry's option cells.
			LinearLayout averageScoreSubRow = new LinearLayout(this);
			averageScoreSubRow.setLayoutParams(layoutParams);
			averageScoreSubRow.setWeightSum(acaExamOptions.size());

			// The comparison section is made visible whenever entries exist.
			LinearLayout compareLayout = (LinearLayout) findViewById(R.id.exam_detail_compare_layout);
			compareLayout.setVisibility(View.VISIBLE);

			// Counts only regular scored subjects: names other than 평균 and 총점, with kubun other
			// than 비점수.
			int scoreSum = 0;
			// Sums those subjects' full marks (fpoint), not the student's scores. Example: full
			// marks of 100, 100 and 50 give pointSum 250, scoreSum 3 and scoreAverage ≈ 83.33.
			// pointSum becomes the 총점 row's full mark and bar scale, and scoreAverage the 평균
			// row's.
			float pointSum = 0.0f;

			for (int inx = 0; inx < examInfos.size(); inx++) {
				// Subject name and kubun are compared with equals here and in the loop below, so
				// both must be non-null for every entry.
				if (!examInfos.get(inx).getSubjectname().equals("평균") && !examInfos.get(inx).getSubjectname().equals("총점") && !examInfos.get(inx).getKubun().equals("비점수")) {
					scoreSum++;
					pointSum += examInfos.get(inx).getFpoint();
				}
			}

			// This pass must finish before the main loop, because the 평균 and 총점 branches use both
			// values.
			float scoreAverage = pointSum / (float) scoreSum;

			// One pass per entry. It fills the header from the first entry, collects the opinion,
			// builds the cells, then branches on the subject name: 평균, 총점 or a regular subject.
			for (int inx = 0; inx < examInfos.size(); inx++) {
				//첫 항목 기준으로 상단 시험 정보를 표기한다.
				if (inx == 0) {
					// Only the first entry's date, kind, grade, set kind and class appear in the
					// header.
					if (StringUtil.isNotEmpty(examInfos.get(inx).getDate())) {
						Calendar calendar = Calendar.getInstance();
						try {
							// Parses through a Calendar and formats back. A parse failure leaves
							// the label with only its prefix and prints the stack trace, and an
							// empty date shows 미정.
							calendar.setTime(dateFormat.parse(examInfos.get(inx).getDate()));
							((TextView) findViewById(R.id.exam_detail_top_day_text)).setText("시험일 > " + displayDateFormat.format(calendar.getTime()));
						} catch (ParseException e) {
							((TextView) findViewById(R.id.exam_detail_top_day_text)).setText("시험일 > ");
							e.printStackTrace();
						}
					} else {
						((TextView) findViewById(R.id.exam_detail_top_day_text)).setText("시험일 > 미정");
					}
					// The exam kind goes into the top title text, trimmed; an empty kind shows
					// "-".
					if (StringUtil.isNotEmpty(examInfos.get(inx).getKind())) {
						((TextView) findViewById(R.id.exam_detail_top_title_text)).setText(examInfos.get(inx).getKind().trim());
					} else {
						((TextView) findViewById(R.id.exam_detail_top_title_text)).setText("-");
					}
					// School grade and grade are trimmed and joined with no separator, and grade
					// is added only when non-empty. With no school grade the view is hidden rather
					// than showing "-".
					if (StringUtil.isNotEmpty(examInfos.get(inx).getSchoolgrade())) {
						String schoolGrade = "";
						schoolGrade = schoolGrade + examInfos.get(inx).getSchoolgrade().trim();
						if (StringUtil.isNotEmpty(examInfos.get(inx).getGrade())) {
							schoolGrade = schoolGrade + examInfos.get(inx).getGrade().trim();
						}
						((TextView) findViewById(R.id.exam_detail_top_school_text)).setText(schoolGrade);
					} else {
						((TextView) findViewById(R.id.exam_detail_top_school_text)).setVisibility(View.GONE);
					}
					// An empty set kind hides its view, while an empty kind or class shows "-".
					if (StringUtil.isNotEmpty(examInfos.get(inx).getSkubun())) {
						((TextView) findViewById(R.id.exam_detail_top_set_kind_text)).setText(examInfos.get(inx).getSkubun().trim());
					} else {
						((TextView) findViewById(R.id.exam_detail_top_set_kind_text)).setVisibility(View.GONE);
					}
					// The class name is trimmed; an empty name shows "-".
					if (StringUtil.isNotEmpty(examInfos.get(inx).getClassname())) {
						((TextView) findViewById(R.id.exam_detail_top_class_text)).setText(examInfos.get(inx).getClassname().trim());
					} else {
						((TextView) findViewById(R.id.exam_detail_top_class_text)).setText("-");
					}
				}
				//선생님 한마디(평균/일반) 결과 표기
				if (StringUtil.isNotEmpty(examInfos.get(inx).getOpinion()) && StringUtil.isNotEmpty(examInfos.get(inx).getSubjectname())) {
					// Opinions equal to "0" are skipped, as are empty ones.
					if (!examInfos.get(inx).getOpinion().equals("0")) {
						// Only 평균's opinion is kept apart; 총점 and regular subjects share
						// presentContent.
						if (!examInfos.get(inx).getSubjectname().equals("평균")) {
							// Example: subject "수학" with opinion "good" gives "- 수학 : good\r\n".
							// The span covers the first 7 characters ("- 수학 : "), so the label is
							// coloured and the opinion is not.
							SpannableString classString = new SpannableString("- " + examInfos.get(inx).getSubjectname().trim() + " : " + examInfos.get(inx).getOpinion().trim() + "\r\n");
							classString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.chatting_budy_off)), 0, ("- " + examInfos.get(inx).getSubjectname().trim() + " : ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							presentContent.append(classString);
						} else {
							//평균only
							SpannableString averageString = new SpannableString(examInfos.get(inx).getOpinion().trim() + "\r\n");
							// 평균's opinion is appended with no label and no colour.
							linePresentContent.append(averageString);
						}
					}
				}
				//시험 결과
				View scoreGraphRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_graph_row, null);

				// Name row, score cell and graph row for a regular subject. They are attached to
				// the screen only in the regular-subject branch.
				View scoreRow1 = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row, null);
				View scoreRow2 = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row2, null);
				// Weight 1 for each option cell, so the cells split the row equally against the
				// weight sum.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
				LinearLayout scoreSubRow = new LinearLayout(this);
				scoreSubRow.setLayoutParams(layoutParams);
				// This row is appended to scrollScoreSubLayout at the end of every iteration. For
				// 평균 and 총점 entries it stays without children, because their cells go to the
				// summary rows.
				scoreSubRow.setWeightSum(acaExamOptions.size());

				//각 칼럼 목록에 따른 레이아웃 세팅
				//만점 칼럼
				View fullScoreRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row2, null);	//만점 레이아웃
				// Each of the five cell views is a fresh instance per entry, and the option loop
				// adds each to one row. A view can have only one parent, so an option name listed
				// twice would make the second addView throw.
				fullScoreRow.setLayoutParams(param);
				//반평균 칼럼
				View averageRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row2, null);	//반평균 칼럼 레이아웃
				averageRow.setLayoutParams(param);
				//전체 평균 칼럼
				View totalScoreAverageRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row2, null);	//전체평균 레이아웃
				totalScoreAverageRow.setLayoutParams(param);
				//반 석차 칼럼
				View orderInClassRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row2, null);	//반 석차 레이아웃
				orderInClassRow.setLayoutParams(param);
				//전체 석차 칼럼
				View orderInTotalRow = LayoutInflater.from(this).inflate(R.layout.exam_detail_score_row2, null);	//전체 석차 레이아웃
				orderInTotalRow.setLayoutParams(param);

				// 평균 branch: fills the dedicated average rows. Its full mark is scoreAverage, and
				// every bar in its graph row is scaled by scoreAverage.
				if (examInfos.get(inx).getSubjectname().equals("평균")) {
					((LinearLayout) averageScoreRow.findViewById(R.id.exam_detail_score_row_layout)).setOnClickListener(this);
					((LinearLayout) averageScoreRow.findViewById(R.id.exam_detail_score_row_layout)).setTag(examInfos.get(inx));

					// The row is also registered for taps, just above, and tagged with this entry.
					existsAverageScore = true;

					// Summary cells use a grey background to set them apart from subject rows.
					averageScoreRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					if (StringUtil.isNotEmpty(examInfos.get(inx).getSubjectname())) {
						((TextView) averageScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(examInfos.get(inx).getSubjectname().trim());
						((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_subject_text)).setText(examInfos.get(inx).getSubjectname().trim());
					} else {
						((TextView) averageScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_subject_text)).setText("-");
					}
					//만점
					fullScoreRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					// The 평균 score cell sits in the score column, in the same grey as the other
					// summary cells.
					averageScoreRow2.setBackgroundColor(Color.parseColor("#dcdee4"));
					// For a 비점수 summary the full mark shows "-" and the score cell shows npt as
					// given.
					if (examInfos.get(inx).getKubun().equals("비점수")) {
						((TextView) fullScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						if (StringUtil.isNotEmpty(examInfos.get(inx).getNpt())) {
							((TextView) averageScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getNpt()));
						} else {
							((TextView) averageScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						}
					} else {
						// Writes the truncated average back into the entry, so 83.33 becomes 83.
						// The tag set above is this same object, while the cell shows "83.33".
						examInfos.get(inx).setFpoint((int) scoreAverage);
						((TextView) fullScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", scoreAverage));
						if (examInfos.get(inx).getPoint() > 0) {
							// Whole-number test: the cast applies before multiplying. 85.0 gives
							// 8500 == 8500.0 and shows "85", while 85.5 gives 8500 against 8550.0
							// and shows "85.50". The averages below use the same test.
							if ((int) examInfos.get(inx).getPoint() * 100 == examInfos.get(inx).getPoint() * 100) {
								((TextView) averageScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf((int) examInfos.get(inx).getPoint()));
								((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_me_score_text)).setText(String.valueOf((int) examInfos.get(inx).getPoint()));
							} else {
								((TextView) averageScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", examInfos.get(inx).getPoint()));
								((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_me_score_text)).setText(String.format("%.2f", examInfos.get(inx).getPoint()));
							}
							((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_score_bar_layout)).setVisibility(View.VISIBLE);
							// The bar width is score × 220 / full mark in dp, so a score equal to
							// the full mark gives 220 dp. Example: scoreAverage 83.33 and a point
							// of 75 give about 198 dp; the height is 15 dp.
							LinearLayout.LayoutParams meScoreLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (examInfos.get(inx).getPoint() * 220) / scoreAverage, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
							((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_score_bar_layout)).setLayoutParams(meScoreLayoutParams);
						} else {
							((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_score_bar_layout)).setVisibility(View.GONE);
							((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_me_score_text)).setText("");
							((TextView) averageScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						}
					}

					averageRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					// Class average: the value goes into the table cell, and the graph bar shows
					// only if the company enables 반평균. A value of 0 or less shows "-" and hides
					// the bar.
					if (examInfos.get(inx).getClassaverage() > 0) {
						if ((int) examInfos.get(inx).getClassaverage() * 100 == examInfos.get(inx).getClassaverage() * 100) {
							((TextView) averageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf((int) examInfos.get(inx).getClassaverage()));
							((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setText(String.valueOf((int) examInfos.get(inx).getClassaverage()));
						} else {
							((TextView) averageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", examInfos.get(inx).getClassaverage()));
							((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setText(String.format("%.2f", examInfos.get(inx).getClassaverage()));
						}

						// Same 220 dp scale. The 5 dp top margin separates this bar from the score
						// bar above it.
						LinearLayout.LayoutParams averageLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (examInfos.get(inx).getClassaverage() * 220) / scoreAverage, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
						averageLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
						((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setLayoutParams(averageLayoutParams);
						// The bar is sized even when the option is off; visibility alone decides
						// whether it shows. The table cell appears only if 반평균 is also among the
						// option columns.
						if (!AppConfigStorage.getInstance().isExamOption(entCompanyInfo.getCompanyCode(), "반평균")) {
							((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setVisibility(View.GONE);
							((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setVisibility(View.GONE);
						} else {
							((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setVisibility(View.VISIBLE);
							((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setVisibility(View.VISIBLE);
						}
					} else {
						((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setVisibility(View.GONE);
						((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setVisibility(View.GONE);
						((TextView) averageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}

					totalScoreAverageRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					// Overall average of the 평균 entry, with the same whole-number test, scaled by
					// scoreAverage and shown only if 전체평균 is enabled.
					if (examInfos.get(inx).getAverage() > 0) {
						if ((int) examInfos.get(inx).getAverage() * 100 == examInfos.get(inx).getAverage() * 100) {
							((TextView) totalScoreAverageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf((int) examInfos.get(inx).getAverage()));
							((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setText(String.valueOf((int) examInfos.get(inx).getAverage()));
						} else {
							((TextView) totalScoreAverageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", examInfos.get(inx).getAverage()));
							((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setText(String.format("%.2f", examInfos.get(inx).getAverage()));
						}
						LinearLayout.LayoutParams averageLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (examInfos.get(inx).getAverage() * 220) / scoreAverage, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
						averageLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
						((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setLayoutParams(averageLayoutParams);
						if (!AppConfigStorage.getInstance().isExamOption(entCompanyInfo.getCompanyCode(), "전체평균")) {
							((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setVisibility(View.GONE);
							((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setVisibility(View.GONE);
						} else {
							((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setVisibility(View.VISIBLE);
							((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setVisibility(View.VISIBLE);
						}
					} else {
						((RelativeLayout) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setVisibility(View.GONE);
						((TextView) averageScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setVisibility(View.GONE);
						((TextView) totalScoreAverageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}

					orderInClassRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					// Class rank cell: a rank of 0 or less shows "-". Otherwise it shows rank and
					// count, e.g. "3 / 25", when the first option type's showgradesum is "Y". A
					// null option, null or empty types, a null first type, or a missing or other
					// value shows the rank alone.
					if (examInfos.get(inx).getClassgrade() > 0) {
						if (acaOption != null) {
							if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty()) {
								if (acaOption.getTypes().get(0) != null) {
									if (acaOption.getTypes().get(0).get("showgradesum") != null) {
										// showgradesum must equal "Y" exactly, case included.
										if (acaOption.getTypes().get(0).get("showgradesum").equals("Y")) {
											//석차 / 응시자 수 표기
											((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(examInfos.get(inx).getClassgrade() + " / " + examInfos.get(inx).getClassgradesum());
										} else {
											//석차만 표기
											((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
										}
									} else {
										//석차만 표기
										((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
									}
								} else {
									//석차만 표기
									((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
								}
							} else {
								//석차만 표기
								((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
							}
						} else {
							((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
						}
					} else {
						((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}

					orderInTotalRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					// Logs the overall rank for this entry through LogUtil.e before formatting it.
					LogUtil.e(LOG_TAG, "평균에 대한 전체석차 = {}", String.valueOf(examInfos.get(inx).getTotgrade()));
					// Overall rank follows the same showgradesum rule using totgrade and
					// totgradesum, e.g. "12 / 180".
					if (examInfos.get(inx).getTotgrade() > 0) {
						if (acaOption != null) {
							if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty()) {
								if (acaOption.getTypes().get(0) != null) {
									if (acaOption.getTypes().get(0).get("showgradesum") != null) {
										if (acaOption.getTypes().get(0).get("showgradesum").equals("Y")) {
											//석차 / 응시자 수 표기
											((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(examInfos.get(inx).getTotgrade() + " / " + examInfos.get(inx).getTotgradesum());
										} else {
											//석차만 표기
											((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
										}
									} else {
										//석차만 표기
										((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
									}
								} else {
									//석차만 표기
									((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
								}
							} else {
								//석차만 표기
								((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
							}
						} else {
							((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
						}
					} else {
						((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}
				} else if (examInfos.get(inx).getSubjectname().equals("총점")) {
					((LinearLayout) totalScoreRow.findViewById(R.id.exam_detail_score_row_layout)).setOnClickListener(this);
					((LinearLayout) totalScoreRow.findViewById(R.id.exam_detail_score_row_layout)).setTag(examInfos.get(inx));

					// 총점 branch: same structure as 평균, but the full mark and every bar are scaled
					// by pointSum.
					existsTotalScore = true;

					totalScoreRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					if (StringUtil.isNotEmpty(examInfos.get(inx).getSubjectname())) {
						((TextView) totalScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(examInfos.get(inx).getSubjectname().trim());
						((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_subject_text)).setText(examInfos.get(inx).getSubjectname().trim());
					} else {
						((TextView) totalScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_subject_text)).setText("-");
					}
					//만점
					fullScoreRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					totalScoreRow2.setBackgroundColor(Color.parseColor("#dcdee4"));
					// A 비점수 total shows "-" as its full mark and npt as its score.
					if (examInfos.get(inx).getKubun().equals("비점수")) {
						((TextView) fullScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						if (StringUtil.isNotEmpty(examInfos.get(inx).getNpt())) {
							((TextView) totalScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getNpt()));
						} else {
							((TextView) totalScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						}
					} else {
						// The full mark written back is pointSum truncated, so 250.0 stays 250,
						// while the cell shows "250.00".
						examInfos.get(inx).setFpoint((int) pointSum);
						((TextView) fullScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", pointSum));
						// A total of 0 or less hides the bar, blanks the graph label and shows "-"
						// in the score cell.
						if (examInfos.get(inx).getPoint() > 0) {
							if ((int) examInfos.get(inx).getPoint() * 100 == examInfos.get(inx).getPoint() * 100) {
								((TextView) totalScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf((int) examInfos.get(inx).getPoint()));
								((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_me_score_text)).setText(String.valueOf((int) examInfos.get(inx).getPoint()));
							} else {
								((TextView) totalScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", examInfos.get(inx).getPoint()));
								((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_me_score_text)).setText(String.format("%.2f", examInfos.get(inx).getPoint()));
							}

							((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_score_bar_layout)).setVisibility(View.VISIBLE);
							// Example: pointSum 250 and a total of 200 give 200 × 220 / 250 = 176
							// dp.
							LinearLayout.LayoutParams meScoreLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (examInfos.get(inx).getPoint() * 220) / pointSum, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
							((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_score_bar_layout)).setLayoutParams(meScoreLayoutParams);
						} else {
							((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_score_bar_layout)).setVisibility(View.GONE);
							((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_me_score_text)).setText("");
							((TextView) totalScoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						}
					}

					averageRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					if (examInfos.get(inx).getClassaverage() > 0) {
						if ((int) examInfos.get(inx).getClassaverage() * 100 == examInfos.get(inx).getClassaverage() * 100) {
							((TextView) averageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf((int) examInfos.get(inx).getClassaverage()));
							((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setText(String.valueOf((int) examInfos.get(inx).getClassaverage()));
						} else {
							((TextView) averageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", examInfos.get(inx).getClassaverage()));
							((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setText(String.format("%.2f", examInfos.get(inx).getClassaverage()));
						}
						// The class average of the total is scaled against pointSum too, so all
						// bars in this graph row share one axis.
						LinearLayout.LayoutParams averageLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (examInfos.get(inx).getClassaverage() * 220) / pointSum, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
						averageLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
						((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setLayoutParams(averageLayoutParams);
						if (!AppConfigStorage.getInstance().isExamOption(entCompanyInfo.getCompanyCode(), "반평균")) {
							((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setVisibility(View.GONE);
							((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setVisibility(View.GONE);
						} else {
							((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setVisibility(View.VISIBLE);
							((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setVisibility(View.VISIBLE);
						}
					} else {
						((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setVisibility(View.GONE);
						((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setVisibility(View.GONE);
						((TextView) averageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}

					// Overall average of the total, scaled by pointSum and shown on the graph only
					// if 전체평균 is enabled.
					totalScoreAverageRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					if (examInfos.get(inx).getAverage() > 0) {
						if ((int) examInfos.get(inx).getAverage() * 100 == examInfos.get(inx).getAverage() * 100) {
							((TextView) totalScoreAverageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf((int) examInfos.get(inx).getAverage()));
							((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setText(String.valueOf((int) examInfos.get(inx).getAverage()));
						} else {
							((TextView) totalScoreAverageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", examInfos.get(inx).getAverage()));
							((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setText(String.format("%.2f", examInfos.get(inx).getAverage()));
						}
						LinearLayout.LayoutParams averageLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (examInfos.get(inx).getAverage() * 220) / pointSum, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
						averageLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
						((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setLayoutParams(averageLayoutParams);
						if (!AppConfigStorage.getInstance().isExamOption(entCompanyInfo.getCompanyCode(), "전체평균")) {
							((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setVisibility(View.GONE);
							((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setVisibility(View.GONE);
						} else {
							((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setVisibility(View.VISIBLE);
							((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setVisibility(View.VISIBLE);
						}
					} else {
						((RelativeLayout) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setVisibility(View.GONE);
						((TextView) totalScoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setVisibility(View.GONE);
						((TextView) totalScoreAverageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}

					// Ranks of the total use the same showgradesum rule as the other rows.
					orderInClassRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					if (examInfos.get(inx).getClassgrade() > 0) {
						if (acaOption != null) {
							if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty()) {
								if (acaOption.getTypes().get(0) != null) {
									if (acaOption.getTypes().get(0).get("showgradesum") != null) {
										if (acaOption.getTypes().get(0).get("showgradesum").equals("Y")) {
											//석차 / 응시자 수 표기
											((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(examInfos.get(inx).getClassgrade() + " / " + examInfos.get(inx).getClassgradesum());
										} else {
											//석차만 표기
											((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
										}
									} else {
										//석차만 표기
										((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
									}
								} else {
									//석차만 표기
									((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
								}
							} else {
								//석차만 표기
								((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
							}
						} else {
							((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
						}
					} else {
						((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}

					orderInTotalRow.setBackgroundColor(Color.parseColor("#dcdee4"));
					LogUtil.e(LOG_TAG, "총점에 대한 전체석차 = {}", String.valueOf(examInfos.get(inx).getTotgrade()));
					if (examInfos.get(inx).getTotgrade() > 0) {
						if (acaOption != null) {
							if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty()) {
								if (acaOption.getTypes().get(0) != null) {
									if (acaOption.getTypes().get(0).get("showgradesum") != null) {
										if (acaOption.getTypes().get(0).get("showgradesum").equals("Y")) {
											//석차 / 응시자 수 표기
											((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(examInfos.get(inx).getTotgrade() + " / " + examInfos.get(inx).getTotgradesum());
										} else {
											//석차만 표기
											((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
										}
									} else {
										//석차만 표기
										((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
									}
								} else {
									//석차만 표기
									((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
								}
							} else {
								//석차만 표기
								((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
							}
						} else {
							((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
						}
					} else {
						((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}
				} else {
					((LinearLayout) scoreRow1.findViewById(R.id.exam_detail_score_row_layout)).setOnClickListener(this);
					((LinearLayout) scoreRow1.findViewById(R.id.exam_detail_score_row_layout)).setTag(examInfos.get(inx));

					// Regular-subject branch. Its name row, score cell and graph row are attached
					// at the end of the branch, in list order.
					if (StringUtil.isNotEmpty(examInfos.get(inx).getSubjectname())) {
						((TextView) scoreRow1.findViewById(R.id.exam_detail_score_row_subject_text)).setText(examInfos.get(inx).getSubjectname().trim());
						((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_subject_text)).setText(examInfos.get(inx).getSubjectname().trim());
					} else {
						((TextView) scoreRow1.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_subject_text)).setText("-");
					}

					// The full mark defaults to 100 when fpoint is 0 or negative, so the bars
					// always have a scale.
					float point = 100;

					if (examInfos.get(inx).getFpoint() > 0) {
						point = examInfos.get(inx).getFpoint();
					}

					// A 비점수 subject shows no graph row at all, a "-" full mark and its npt text as
					// the score.
					if (examInfos.get(inx).getKubun().equals("비점수")) {
						scoreGraphRow.setVisibility(View.GONE);
						((TextView) fullScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						if (StringUtil.isNotEmpty(examInfos.get(inx).getNpt())) {
							((TextView) scoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getNpt()));
						} else {
							((TextView) scoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						}
					} else {
						// The full-mark cell shows the float in Java's default form, e.g. "100.0",
						// unlike the two-decimal form of the summary rows.
						scoreGraphRow.setVisibility(View.VISIBLE);
						((TextView) fullScoreRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(point));
						// A score of 0 or less hides both the score bar and its label and shows
						// "-" in the score cell.
						if (examInfos.get(inx).getPoint() > 0) {
							if ((int) examInfos.get(inx).getPoint() * 100 == examInfos.get(inx).getPoint() * 100) {
								((TextView) scoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf((int) examInfos.get(inx).getPoint()));
								((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_me_score_text)).setText(String.valueOf((int) examInfos.get(inx).getPoint()));
							} else {
								((TextView) scoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", examInfos.get(inx).getPoint()));
								((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_me_score_text)).setText(String.format("%.2f", examInfos.get(inx).getPoint()));
							}

							((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_score_bar_layout)).setVisibility(View.VISIBLE);
							// Example: 80 out of 100 gives 176 dp, and 40 out of 50 gives 176 dp
							// as well.
							LinearLayout.LayoutParams meScoreLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (examInfos.get(inx).getPoint() * 220) / point, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
							((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_score_bar_layout)).setLayoutParams(meScoreLayoutParams);
						} else {
							((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_score_bar_layout)).setVisibility(View.GONE);
							((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_me_score_text)).setVisibility(View.GONE);
							((TextView) scoreRow2.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
						}
					}

					// Class average for this subject, with the same whole-number test and scaled
					// against point; 70 out of 100 gives 154 dp.
					if (examInfos.get(inx).getClassaverage() > 0) {
						if ((int) examInfos.get(inx).getClassaverage() * 100 == examInfos.get(inx).getClassaverage() * 100) {
							((TextView) averageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf((int) examInfos.get(inx).getClassaverage()));
							((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setText(String.valueOf((int) examInfos.get(inx).getClassaverage()));
						} else {
							((TextView) averageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", examInfos.get(inx).getClassaverage()));
							((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setText(String.format("%.2f", examInfos.get(inx).getClassaverage()));
						}

						LinearLayout.LayoutParams averageLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (examInfos.get(inx).getClassaverage() * 220) / point, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
						averageLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
						((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setLayoutParams(averageLayoutParams);
						// As in the summary rows, turning off 반평균 hides the bar and its label but
						// not the table cell.
						if (!AppConfigStorage.getInstance().isExamOption(entCompanyInfo.getCompanyCode(), "반평균")) {
							((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setVisibility(View.GONE);
							((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setVisibility(View.GONE);
						} else {
							((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setVisibility(View.VISIBLE);
							((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setVisibility(View.VISIBLE);
						}
					} else {
						((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_average_bar_layout)).setVisibility(View.GONE);
						((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_average_score_text)).setVisibility(View.GONE);
						((TextView) averageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}

					// Overall average for this subject, with the same rules, controlled by 전체평균.
					if (examInfos.get(inx).getAverage() > 0) {
						if ((int) examInfos.get(inx).getAverage() * 100 == examInfos.get(inx).getAverage() * 100) {
							((TextView) totalScoreAverageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf((int) examInfos.get(inx).getAverage()));
							((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setText(String.valueOf((int) examInfos.get(inx).getAverage()));
						} else {
							((TextView) totalScoreAverageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.format("%.2f", examInfos.get(inx).getAverage()));
							((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setText(String.format("%.2f", examInfos.get(inx).getAverage()));
						}
						LinearLayout.LayoutParams averageLayoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (examInfos.get(inx).getAverage() * 220) / point, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
						averageLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
						((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setLayoutParams(averageLayoutParams);
						if (!AppConfigStorage.getInstance().isExamOption(entCompanyInfo.getCompanyCode(), "전체평균")) {
							((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setVisibility(View.GONE);
							((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setVisibility(View.GONE);
						} else {
							((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setVisibility(View.VISIBLE);
							((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setVisibility(View.VISIBLE);
						}
					} else {
						((RelativeLayout) scoreGraphRow.findViewById(R.id.exam_detail_graph_me_total_average_bar_layout)).setVisibility(View.GONE);
						((TextView) scoreGraphRow.findViewById(R.id.exam_detail_graph_row_total_average_score_text)).setVisibility(View.GONE);
						((TextView) totalScoreAverageRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}

					// Class rank with the showgradesum rule; a rank of 0 shows "-".
					if (examInfos.get(inx).getClassgrade() > 0) {
						if (acaOption != null) {
							if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty()) {
								if (acaOption.getTypes().get(0) != null) {
									if (acaOption.getTypes().get(0).get("showgradesum") != null) {
										if (acaOption.getTypes().get(0).get("showgradesum").equals("Y")) {
											//석차 / 응시자 수 표기
											((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(examInfos.get(inx).getClassgrade() + " / " + examInfos.get(inx).getClassgradesum());
										} else {
											//석차만 표기
											((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
										}
									} else {
										//석차만 표기
										((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
									}
								} else {
									//석차만 표기
									((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
								}
							} else {
								//석차만 표기
								((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
							}
						} else {
							((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getClassgrade()));
						}
					} else {
						((TextView) orderInClassRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}
					LogUtil.e(LOG_TAG, "일반과목에 대한 전체석차 = {}", String.valueOf(examInfos.get(inx).getTotgrade()));
					// Overall rank with the same rule, using totgrade and totgradesum.
					if (examInfos.get(inx).getTotgrade() > 0) {
						if (acaOption != null) {
							if (acaOption.getTypes() != null && !acaOption.getTypes().isEmpty()) {
								if (acaOption.getTypes().get(0) != null) {
									if (acaOption.getTypes().get(0).get("showgradesum") != null) {
										if (acaOption.getTypes().get(0).get("showgradesum").equals("Y")) {
											//석차 / 응시자 수 표기
											((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(examInfos.get(inx).getTotgrade() + " / " + examInfos.get(inx).getTotgradesum());
										} else {
											//석차만 표기
											((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
										}
									} else {
										//석차만 표기
										((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
									}
								} else {
									//석차만 표기
									((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
								}
							} else {
								//석차만 표기
								((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
							}
						} else {
							((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText(String.valueOf(examInfos.get(inx).getTotgrade()));
						}
					} else {
						((TextView) orderInTotalRow.findViewById(R.id.exam_detail_score_row_subject_text)).setText("-");
					}

					// Graph, name and score rows of regular subjects are appended in list order,
					// so display order follows the intent data.
					graphLayout.addView(scoreGraphRow);
					//왼쪽 레이아웃 관리
					scoreLeftLayout.addView(scoreRow1);
					//오른쪽 레이아웃 관리
					scoreRightScoreLayout.addView(scoreRow2);
				}

				//스크롤 뷰 옵션 관리
				for (HttpAcaOptions.AcaOption.ExamOption option : acaExamOptions) {
					// Cells are placed in acaExamOptions order, matching the title row. The option
					// name picks the cell, and the subject name picks the row. Names other than
					// the five recognised ones add no cell to the row.
					if(option.getItem_name().equals("만점")) {
						// 평균 cells go to the average row, 총점 cells to the total row, and the
						// others to this entry's own option row.
						if (examInfos.get(inx).getSubjectname().equals("평균")) {
							averageScoreSubRow.addView(fullScoreRow);
						} else if (examInfos.get(inx).getSubjectname().equals("총점")) {
							totalScoreSubRow.addView(fullScoreRow);
						} else {
							scoreSubRow.addView(fullScoreRow);
						}
					} else if(option.getItem_name().equals("반평균")) {
						if (examInfos.get(inx).getSubjectname().equals("평균")) {
							averageScoreSubRow.addView(averageRow);
						} else if (examInfos.get(inx).getSubjectname().equals("총점")) {
							totalScoreSubRow.addView(averageRow);
						} else {
							scoreSubRow.addView(averageRow);
						}
					} else if(option.getItem_name().equals("전체평균")) {
						if (examInfos.get(inx).getSubjectname().equals("평균")) {
							averageScoreSubRow.addView(totalScoreAverageRow);
						} else if (examInfos.get(inx).getSubjectname().equals("총점")) {
							totalScoreSubRow.addView(totalScoreAverageRow);
						} else {
							scoreSubRow.addView(totalScoreAverageRow);
						}
					} else if(option.getItem_name().equals("반석차")) {
						if (examInfos.get(inx).getSubjectname().equals("평균")) {
							averageScoreSubRow.addView(orderInClassRow);
						} else if (examInfos.get(inx).getSubjectname().equals("총점")) {
							totalScoreSubRow.addView(orderInClassRow);
						} else {
							scoreSubRow.addView(orderInClassRow);
						}
					} else if(option.getItem_name().equals("전체석차")) {
						if (examInfos.get(inx).getSubjectname().equals("평균")) {
							averageScoreSubRow.addView(orderInTotalRow);
						} else if (examInfos.get(inx).getSubjectname().equals("총점")) {
							totalScoreSubRow.addView(orderInTotalRow);
						} else {
							scoreSubRow.addView(orderInTotalRow);
						}
					}
				}
				//스크롤 되는 부분에 일반 과목에 대한 레이아웃을 상단 레이아웃 밑에 추가한다.
				scrollScoreSubLayout.addView(scoreSubRow);
			}

			// The separator height is 2 raw pixels, not dp, unlike the other sizes here, and one
			// params object is shared by all these lines.
			LinearLayout.LayoutParams sepLineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);

			// Matching lines close the subject section in the left, score and option columns, so
			// the three columns stay the same length.
			LinearLayout leftLine = new LinearLayout(this);
			leftLine.setLayoutParams(sepLineParam);
			leftLine.setBackgroundColor(Color.parseColor("#5684c3"));
			scoreLeftLayout.addView(leftLine);

			LinearLayout rightLine = new LinearLayout(this);
			rightLine.setLayoutParams(sepLineParam);
			rightLine.setBackgroundColor(Color.parseColor("#5684c3"));
			scoreRightScoreLayout.addView(rightLine);

			LinearLayout scrollLine = new LinearLayout(this);
			scrollLine.setLayoutParams(sepLineParam);
			scrollLine.setBackgroundColor(Color.parseColor("#5684c3"));
			scrollScoreSubLayout.addView(scrollLine);

			// 총점 및 평균 존재시
			if (existsTotalScore) {
				// The total row goes below the separator in all four places (left, score, options,
				// graph), so it comes before the average row whatever the list order.
				scoreLeftLayout.addView(totalScoreRow);
				scoreRightScoreLayout.addView(totalScoreRow2);
				scrollScoreSubLayout.addView(totalScoreSubRow);
				graphLayout.addView(totalScoreGraphRow);
			}

			// The average row follows the total row.
			if (existsAverageScore) {
				scoreLeftLayout.addView(averageScoreRow);
				scoreRightScoreLayout.addView(averageScoreRow2);
				scrollScoreSubLayout.addView(averageScoreSubRow);
				graphLayout.addView(averageScoreGraphRow);

				// Closing separators are added after the average row in the three table columns;
				// the graph gets none.
				LinearLayout sep1 = new LinearLayout(this);
				sep1.setLayoutParams(sepLineParam);
				sep1.setBackgroundColor(Color.parseColor("#5684c3"));
				scoreLeftLayout.addView(sep1);
				LinearLayout sep2 = new LinearLayout(this);
				sep2.setLayoutParams(sepLineParam);
				sep2.setBackgroundColor(Color.parseColor("#5684c3"));
				scoreRightScoreLayout.addView(sep2);
				LinearLayout sep3 = new LinearLayout(this);
				sep3.setLayoutParams(sepLineParam);
				sep3.setBackgroundColor(Color.parseColor("#5684c3"));
				scrollScoreSubLayout.addView(sep3);
			}
			//스크롤 되는 이미지 view 셋팅
			scrollImage.setBackgroundResource(R.drawable.btnimg_test_subjectflick);
			// Centered over the scroll view inside the RelativeLayout.
			RelativeLayout.LayoutParams scrollImageParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			scrollImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			scrollImage.setLayoutParams(scrollImageParams);

			// With more than two options, the option list goes inside the horizontal scroll view
			// and the hint is added second so it draws on top. That second child is what the touch
			// listener checks for.
			if (acaExamOptions.size() > 2) {
				horizontalScrollView.addView(scrollScoreSubLayout);
				scoreRightSubLayout.addView(horizontalScrollView);
				scoreRightSubLayout.addView(scrollImage);
			} else {
				// Otherwise the option list sits directly in the holder, with no hint image.
				scoreRightSubLayout.addView(scrollScoreSubLayout);
			}

			// The score column is added first, then the option area, matching the weights set
			// earlier.
			scoreRightLayout.addView(scoreRightScoreLayout);
			scoreRightLayout.addView(scoreRightSubLayout);

			// Legend labels for the class and overall average bars follow the same company options
			// as the bars themselves.
			if (!AppConfigStorage.getInstance().isExamOption(entCompanyInfo.getCompanyCode(), "반평균")) {
				((TextView) findViewById(R.id.exam_detail_average_image)).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.exam_detail_average_image)).setVisibility(View.VISIBLE);
			}

			if (!AppConfigStorage.getInstance().isExamOption(entCompanyInfo.getCompanyCode(), "전체평균")) {
				((TextView) findViewById(R.id.exam_detail_total_average_image)).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(R.id.exam_detail_total_average_image)).setVisibility(View.VISIBLE);
			}

			// 평균's opinion comes first, then the per-subject lines.
			CharSequence totalContent = TextUtils.concat(linePresentContent, presentContent);
			((TextView) findViewById(R.id.exam_detail_content_text)).setText(totalContent);
			// The opinion section is hidden when the combined text is blank after trimming.
			if (StringUtil.isNotEmpty(totalContent.toString().trim())) {
				((LinearLayout) findViewById(R.id.exam_detail_content_layout)).setVisibility(View.VISIBLE);
			} else {
				((LinearLayout) findViewById(R.id.exam_detail_content_layout)).setVisibility(View.GONE);
			}
		} else {
			// Shown when the intent carried no entry list; the 과목 header and weights set above
			// stay in place.
			ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
		}
	}

	/**
	 * BACK image for the left title button; its tap is handled in getOnTitleClickListener.
	 */
	@Override
	public SIDE_BTN_IMG_TYPE getLeftBtnType() {
		return SIDE_BTN_IMG_TYPE.BACK;
	}

	/**
	 * Layout holding every view that initializeView looks up by id.
	 */
	@Override
	public int getLayoutResourceId() {
		return R.layout.exam_detail_main;
	}

	/**
	 * Title bar callbacks. LEFT finishes the activity and other button types are ignored; search
	 * does nothing, since search mode is off.
	 */
	@Override
	public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
		return new NvViewTitle.onTitleClickListener() {

			@Override
			public void onClick(NvViewTitle.TYPE type) {
				switch (type) {
					// LEFT is the BACK button declared by getLeftBtnType.
					case LEFT:
						finish();
						break;
				}
			}

			@Override
			public void onSearch(TextView textView) {

			}
		};
	}

	/**
	 * Barcode mode is off for this screen.
	 */
	@Override
	public boolean getBarcodeMode() {
		return false;
	}

	/**
	 * Search mode is off, which matches the empty onSearch callback.
	 */
	@Override
	public boolean getSearchMode() {
		return false;
	}

	/**
	 * No text on the left button, which shows the BACK image instead.
	 */
	@Override
	public String getLeftBtnText() {
		return null;
	}

	/**
	 * No right buttons: the text getters and the image type all return null.
	 */
	@Override
	public String getRightBtnText() {
		return null;
	}

	@Override
	public String getRightBtnText2() {
		return null;
	}

	@Override
	public SIDE_BTN_IMG_TYPE getRightBtnType() {
		return null;
	}


	/**
	 * Orders entries by subject name through ComparatorUtil.compare.
	 */
	private class ExamComparator implements Comparator<HttpExamInfo.ExamInfo> {

		@Override
		public int compare(HttpExamInfo.ExamInfo examInfo, HttpExamInfo.ExamInfo t1) {
			return ComparatorUtil.compare(examInfo.getSubjectname(), t1.getSubjectname());
		}
	}

	/**
	 * Queries the local company table with greenDAO. The where() calls combine with AND: the
	 * configured company code, an active flag of true and status YES.
	 */
	public EntCompanyInfo getMyCompInfo() {
		QueryBuilder<EntCompanyInfo> queryBuilder = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
		queryBuilder.where(DaoCompanyInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
		queryBuilder.where(DaoCompanyInfo.Properties.Active_YN.eq(true));
		queryBuilder.where(DaoCompanyInfo.Properties.CompanyStatus.eq(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue()));

		// greenDAO's unique returns the single matching row or null. On null, initializeView stops
		// building, and more than one match raises a greenDAO exception.
		return queryBuilder.unique();
	}

	/**
	 * Builds a full-width separator in the header blue. The height is in raw pixels, as with the 2
	 * px lines built inline in initializeView.
	 */
	public LinearLayout makeLine(int height) {
		LinearLayout line = new LinearLayout(this);
		LinearLayout.LayoutParams sepLineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
		line.setLayoutParams(sepLineParam);
		line.setBackgroundColor(Color.parseColor("#5684c3"));

		return line;
	}

	/**
	 * Required by AdapterView.OnItemClickListener; it does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
