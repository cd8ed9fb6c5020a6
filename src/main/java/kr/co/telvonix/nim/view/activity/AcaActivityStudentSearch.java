/*
 * Screen where a teacher looks up students of one academy by name or phone number and opens a
 * student's details. The teacher object comes in through the launching Intent; its academy number
 * goes into every search request and every photo URL. Each search first updates a recent-keyword
 * list, stored as JSON in AppConfigStorage and redrawn as tappable chips by initLastScroll, then
 * sends the request. The asynchronous result decides which of two areas is shown: the shared
 * placeholder area holding the progress bar and empty message, or the result list. The visibility
 * helpers below switch between them. The inner adapter renders each student with a photo and a
 * name whose matching part is colored.
 */
package kr.co.telvonix.nim.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.api.client.http.HttpContent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.util.InitialUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.teacher.HttpStudentList;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;

public class AcaActivityStudentSearch extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, NvFragmentDialog.OnListSelectListener {
    /**
     * Last successful, non-empty search response; the adapter is built from its student data.
     */
    private HttpStudentList httpStudentList;
    /**
     * Teacher passed by the caller; required, since initializeView closes the screen without it,
     * and its getAcanum value scopes searches and photo URLs.
     */
    private HttpTeacher httpTeacher;

    private RelativeLayout searchSelectLayout; // 상단 검색조건 레이아웃
    private TextView searchSelectText;         // 검색조건 선택 텍스트뷰
    private EditText searchEditText;           // 상단 검색바 EditText
    private ImageButton searchDeleteBtn;       // 상단 검색바 아이템 삭제 이미지버튼
    private HorizontalScrollView searchLastScrollView; // 최근검색리스트 스크롤뷰
    private LinearLayout searchLastLayout;     // 최근검색리스트 레이아웃
    private TextView searchLastEmptyText;      // 최근검색리스트 비었을때 표시하는 텍스트뷰
    private RelativeLayout emptyLayout;        // 리스트 비었을때 레이아웃
    private TextView emptyText;                // 리스트 비었을때 텍스트뷰
    private ProgressBar progressBar;           // 프로그래스바
    private LinearLayout mainLayout;           // 리스트 레이아웃
    private TextView resultCountText;          // 검색결과 텍스트뷰
    private ListView searchResultListview;     // 검색결과 리스트뷰

    /**
     * Fetched lazily, the first time the keyboard is shown after choosing a search type.
     */
    private InputMethodManager imm;

    /**
     * In-memory copy of the recent keywords, newest first, kept to at most ten by
     * requestStudentSearchList and mirrored to AppConfigStorage as JSON.
     */
    private ArrayList<String> lastSearchList;
    private AcaStudentSearchAdapter acaStudentSearchAdapter;

    @Override
    public int getLayoutResourceId() {
        return R.layout.student_search_main;
    }

    @Override
    public boolean getBarcodeMode(){
        return false;
    }

    @Override
    public boolean getSearchMode(){
        return false;
    }

    @Override
    public String getLeftBtnText(){
        return null;
    }

    @Override
    public String getRightBtnText(){
        return null;
    }

    @Override
    public String getRightBtnText2(){
        return null;
    }

    /**
     * The title bar has a back button on the left and no right button; getOnTitleClickListener
     * closes the screen when the left button is clicked.
     */
    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType(){
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener(){
        return new NvViewTitle.onTitleClickListener(){

            @Override
            public void onClick(NvViewTitle.TYPE type) {
                switch (type){
                    case LEFT:
                        AcaActivityStudentSearch.this.finish();
                        break;
                }
            }

            @Override
            public void onSearch(TextView textView) {

            }
        };
    }

    @Override
    public void onButtonClicked(boolean b) {

    }

    @Override
    public void initializeView(){
        setTitle("학생 조회");

        // The teacher must arrive as a Serializable extra under the key "HttpTeacher".
        if(getIntent() != null){
            httpTeacher = (HttpTeacher) getIntent().getSerializableExtra("HttpTeacher");

        }

        // 선생님정보가 없으면 종료
        if(httpTeacher == null){
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            this.finish();
            // Returning here skips all view lookups, so none of the view fields are set once the
            // screen is finishing.
            return;

        }

        searchSelectLayout = (RelativeLayout) findViewById(R.id.student_search_select_layout);
        searchSelectLayout.setOnClickListener(this);
        searchSelectText = (TextView) findViewById(R.id.student_search_select_text);

        searchEditText = (EditText) findViewById(R.id.student_search_edit_text);
        searchEditText.setOnEditorActionListener(this);
        searchDeleteBtn = (ImageButton) findViewById(R.id.student_search_delete_btn);
        searchDeleteBtn.setOnClickListener(this);

        searchLastScrollView = (HorizontalScrollView) findViewById(R.id.student_search_last_scrollview);
        searchLastLayout = (LinearLayout) findViewById(R.id.student_search_last_layout);
        searchLastEmptyText = (TextView) findViewById(R.id.student_search_last_empty_text);

        emptyLayout = (RelativeLayout) findViewById(R.id.student_search_default_layout);
        emptyText = (TextView) findViewById(R.id.student_search_empty_text);
        progressBar = (ProgressBar) findViewById(R.id.student_search_progress);

        mainLayout = (LinearLayout) findViewById(R.id.student_search_main_layout);
        resultCountText = (TextView) findViewById(R.id.student_search_count_text);

        searchResultListview = (ListView) findViewById(R.id.student_search_listview);
        searchResultListview.setOnItemClickListener(this);

        // Draws the saved recent keywords as soon as the views exist.
        initLastScroll();

    }

    /**
     * Rebuilds the recent-keyword chips from storage rather than from memory, so it shows what
     * requestStudentSearchList last saved. If nothing is stored yet, the chip row and its empty
     * label keep their layout defaults.
     */
    public void initLastScroll(){
        Type stringListType = new TypeToken<ArrayList<String>>(){}.getType();
        Gson gson = new Gson();

        String jsonLastList = AppConfigStorage.getInstance().getAcaSearchLastListString();

        // Clears the old chips first, because this runs again after every search and would
        // otherwise add the whole list a second time.
        if(searchLastLayout.getChildCount() > 0)
            searchLastLayout.removeAllViews();

        if(jsonLastList != null){
            lastSearchList = gson.fromJson(jsonLastList, stringListType);
            if(lastSearchList != null){
                if(lastSearchList.size() > 0){
                    searchLastScrollView.setVisibility(View.VISIBLE);
                    searchLastEmptyText.setVisibility(View.GONE);

                    LayoutInflater inflater;
                    View v;
                    TextView text;

                    for(String str : lastSearchList){
                        inflater = LayoutInflater.from(getBaseContext());
                        v = inflater.inflate(R.layout.student_search_last_view, null);
                        text = (TextView) v.findViewById(R.id.student_search_last_text);
                        text.setText(str);
                        // The tag carries the keyword so onClick can repeat the search without
                        // reading the chip's text.
                        text.setTag(str);
                        text.setOnClickListener(this);

                        searchLastLayout.addView(v);
                    }
                }else{
                    searchLastScrollView.setVisibility(View.GONE);
                    searchLastEmptyText.setVisibility(View.VISIBLE);
                }
            }else{
                searchLastScrollView.setVisibility(View.GONE);
                searchLastEmptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Three kinds of view route here: the search-type selector, the clear button, and every
        // recent-keyword chip, which all share one view id.
        if(v.getId() == R.id.student_search_select_layout){
            FragmentManager fm = getSupportFragmentManager();
            NvFragmentDialog dialog = new NvFragmentDialog();
            Bundle bundle = new Bundle();
            ArrayList<String> contentArray = new ArrayList<>();

            bundle.putString("dialogTitle", "검색 선택");
            // Only these two choices exist; the chosen title becomes searchSelectText's text in
            // onListSelected, and requestStudentSearchList later compares that text with the phone
            // option.
            contentArray.add("이 름");
            contentArray.add("전화번호");
            bundle.putStringArrayList(NvFragmentDialog.ARRAY_CONTENT, contentArray);
            bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
            bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.LIST.getValue());
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());
            dialog.setArguments(bundle);
            dialog.setSelectListener(AcaActivityStudentSearch.this);
            dialog.show(fm, AcaActivityStudentSearch.class.getName());

        }else if(v.getId() == R.id.student_search_delete_btn){
            searchEditText.setText("");

        }else if(v.getId() == R.id.student_search_last_text){
            if(v.getTag() == null)
                return;

            String keyword = (String) v.getTag();
            searchEditText.setText(keyword);
            // A chip tap fills the box and searches at once, which also moves that keyword to the
            // front of the recent list.
            requestStudentSearchList(keyword);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HttpStudentList.StudentMinInfo studentMinInfo = (HttpStudentList.StudentMinInfo) parent.getAdapter().getItem(position);

        if(studentMinInfo != null){
            Intent intent = new Intent(AcaActivityStudentSearch.this, AcaActivityStudentInfo.class);
            intent.putExtra("TEACHER_INFO", httpTeacher);
            intent.putExtra("STUDENT_ID", studentMinInfo.getStudentid());
            // CLEAR_TOP means that if a student info screen is already in the back stack, the
            // screens above it are closed when it is reached.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action triggers a query, and only for non-empty text;
        // whitespace-only input still passes this check.
        if(EditorInfo.IME_ACTION_SEARCH == actionId){
            if(searchEditText.getText().toString().length() > 0)
                requestStudentSearchList(searchEditText.getText().toString());

        }
        // Returning false leaves the default editor action handling in place.
        return false;
    }

    /**
     * Show the placeholder area with the spinner and hide old results before the request goes out.
     */
    public void requestStudentSearchList(final String keyword){
        defaulLayoutOn();
        mainOff();
        emptyTextOff();
        progressOn();

        Type stringListType = new TypeToken<ArrayList<String>>(){}.getType();
        Gson gson = new Gson();

        // The list is reloaded from storage, so a keyword already present is removed and
        // reinserted at the front instead of being listed twice; break is needed because removing
        // and then continuing the for-each loop would throw ConcurrentModificationException.
        String jsonLastList = AppConfigStorage.getInstance().getAcaSearchLastListString();
        if(jsonLastList != null){
            lastSearchList = gson.fromJson(jsonLastList, stringListType);
            for(String str : lastSearchList){
                if(str.equals(keyword)){
                    lastSearchList.remove(keyword);
                    break;
                }
            }
        }

        if(lastSearchList == null)
            lastSearchList = new ArrayList<>();

        // Caps the list at ten entries. With ten stored keywords and a new one, the oldest (last)
        // is dropped, leaving nine, then the new keyword goes first, giving ten again; a repeated
        // keyword was already removed above, so nothing else is dropped.
        if(lastSearchList.size() > 9)
            lastSearchList.remove(lastSearchList.size() - 1);

        lastSearchList.add(0, keyword);

        AppConfigStorage.getInstance().saveAcaSearchLastList(gson.toJson(lastSearchList));

        // An empty type is sent for any selector text other than the phone option, including the
        // selector's initial text.
        String searchSelectType = "";

        if(searchSelectText.getText().equals("전화번호"))
            searchSelectType = "p";

        HttpContent body = RequestContents.getInstance().makeAcaStudentSearchRequestBody
                (httpTeacher.getAcanum(), searchSelectType, keyword);

        RequestHttpClient.getInstance().requestAcaStudentSearch(body, new RequestUtil.onCallbackListener<HttpStudentList>() {
            // Runs when the request completes, after this method has returned; status 0 means
            // success.
            @Override
            public void onResult(HttpStudentList result) {
                progressOff();
                emptyTextOff();

                if(result != null){
                    if(result.getStatus() == 0){
                        if(result.getStudentdata() != null){
                            httpStudentList = result;
                            // A successful but empty list, like missing student data, shows the
                            // empty message inside the placeholder area that is still visible.
                            if(httpStudentList.getStudentdata().size() > 0){
                                defaulLayoutOff();
                                mainOn();

                                resultCountText.setText("검색결과 : " + httpStudentList.getStudentdata().size() + "명");
                                // The keyword is trimmed only for highlighting; the request and
                                // the recent list use it untrimmed.
                                acaStudentSearchAdapter = new AcaStudentSearchAdapter(AcaActivityStudentSearch.this, httpStudentList.getStudentdata(), keyword.trim());
                                searchResultListview.setAdapter(acaStudentSearchAdapter);

                            }else{
                                emptyTextOn();
                            }

                        }else{
                            emptyTextOn();

                        }
                    }else{
                        // On a non-zero status, a null result or onError, the spinner stops and a
                        // toast is shown, but the placeholder area stays visible with no message
                        // and previous results stay hidden.
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                    }
                }else{
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");

                }
            }

            @Override
            public void onError(HttpErrorDomain error) {
                progressOff();
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            }
        });

        // Runs right after the request is sent, not when it answers, so the chips show the new
        // keyword immediately.
        initLastScroll();
    }

    /**
     * The placeholder area is the shared parent of the progress bar and the empty message, so
     * showing either child also makes sure the area is visible. Each helper changes a view only
     * when it is in the opposite state, so a view left INVISIBLE is not touched.
     */
    public void progressOn(){
        if(emptyLayout.getVisibility() == View.GONE)
            emptyLayout.setVisibility(View.VISIBLE);

        if(progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);

    }

    public void progressOff(){
        if(progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);

    }

    public void emptyTextOn(){
        if(emptyLayout.getVisibility() == View.GONE)
            emptyLayout.setVisibility(View.VISIBLE);

        if(emptyText.getVisibility() == View.GONE)
            emptyText.setVisibility(View.VISIBLE);

    }

    public void emptyTextOff(){
        if(emptyText.getVisibility() == View.VISIBLE)
            emptyText.setVisibility(View.GONE);

    }

    public void defaulLayoutOn(){
        if(emptyLayout.getVisibility() == View.GONE)
            emptyLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Hidden only when results exist, so that the list can take its place.
     */
    public void defaulLayoutOff(){
        if(emptyLayout.getVisibility() == View.VISIBLE)
            emptyLayout.setVisibility(View.GONE);

    }

    public void mainOn(){
        if(mainLayout.getVisibility() == View.GONE)
            mainLayout.setVisibility(View.VISIBLE);

    }

    public void mainOff(){
        if(mainLayout.getVisibility() == View.VISIBLE)
            mainLayout.setVisibility(View.GONE);

    }

    @Override
    public void onListSelected(int position, String title, String value) {
        if(searchSelectText != null){
            searchSelectText.setText(title);
        }

        // 검색조건 선택 후 키보드를 띄우기 위함
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(imm == null){
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }

                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * Binds search results to rows; it keeps a reference to the response's list and the trimmed
     * keyword used for highlighting.
     */
    public class AcaStudentSearchAdapter extends BaseAdapter {
        private List<HttpStudentList.StudentMinInfo> studentMinInfos;
        private Context context;

        /**
         * One holder field shared by all rows; getView reassigns it on each call before using it.
         */
        private ViewHolder viewHolder = null;

        private String searchKeyword = null;

        public AcaStudentSearchAdapter(Context context, List<HttpStudentList.StudentMinInfo> studentMinInfos, String keyword){
            this.context = context;
            this.studentMinInfos = studentMinInfos;
            this.searchKeyword = keyword;

        }

        @Override
        public int getCount() {
            return studentMinInfos.size();
        }

        @Override
        public HttpStudentList.StudentMinInfo getItem(int position) {
            return studentMinInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks are resolved by position through getItem in
            // onItemClick.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Each row holds a student record, despite the variable name.
            final HttpStudentList.StudentMinInfo teacherRow = this.getItem(position);

            // Views are recycled: a new row is inflated and its children cached in a holder only
            // when no old view is passed in.
            if(view == null){
                viewHolder = new ViewHolder();

                view = LayoutInflater.from(context).inflate(R.layout.class_management_student_row, null);

                viewHolder.userImage = (ImageView)view.findViewById(R.id.class_management_student_row_image);
                viewHolder.userName = (TextView)view.findViewById(R.id.class_management_student_row_name);

                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)view.getTag();
            }

            // The photo URL is the student image endpoint with acanum and studentid as query
            // parameters. Disk and memory caching are both turned off, so each bind loads the
            // image again; a tenth-size thumbnail shows first and a placeholder replaces a failed
            // load. A student without an id gets the placeholder directly.
            if(StringUtil.isNotEmpty(teacherRow.getStudentid()))
                mGlideRequestManager
                        .load(NioUrl.getAcaStudentImageUrl() + "?acanum=" + httpTeacher.getAcanum() + "&studentid=" + teacherRow.getStudentid())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .thumbnail(0.1f)
                        .error(R.drawable.img_nophotosq_50)
                        .into(viewHolder.userImage);
            else
                viewHolder.userImage.setImageResource(R.drawable.img_nophotosq_50);

            if(StringUtil.isNotEmpty(teacherRow.getStudentname()))
                viewHolder.userName.setText(getSpannableText(teacherRow.getStudentname(), searchKeyword));
            else
                viewHolder.userName.setText("-");

            return view;
        }

        // 검색어와 일치하는 단어에 색상을 주기 위해 Spannable을 반환하도록 함
        private Spannable getSpannableText(String text, String searchKeyword){
            // The name and the keyword both go through the same InitialUtil.getDivideKorea
            // conversion and are lowercased, so the match ignores case and compares the converted
            // forms. Only the first occurrence is colored. The span starts at the index found in
            // the converted name and spans the unconverted keyword's length on the displayed name:
            // a match at offset 4 for a 3-character keyword colors characters 4 to 6. With no
            // match, the text comes back uncolored.
            String s = InitialUtil.getDivideKorea(text);
            String se = InitialUtil.getDivideKorea(searchKeyword);

            String colorString = "#5684c3";
            int color = Color.parseColor(colorString);
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);

            int index = s.toLowerCase().indexOf(se.toLowerCase());
            Spannable spannable = new SpannableString(text);

            if(index >= 0){
                // EXCLUSIVE_EXCLUSIVE stops the color from spreading to text inserted at either
                // edge of the span.
                spannable.setSpan(fcs, index, index + searchKeyword.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }

        /**
         * Caches the row's photo and name views so recycled rows skip findViewById.
         */
        class ViewHolder{
            public ImageView userImage;
            public TextView userName;
        }

    }
}
