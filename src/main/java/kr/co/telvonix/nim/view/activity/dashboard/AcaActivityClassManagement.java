/*
 * Shows a teacher's classes and the students in a chosen class. The HttpTeacher passed in the
 * intent decides which selector boxes initializeView puts into selectLayout. For levels A1 and A2,
 * picking a class type in a dialog calls requestClassList, which stores httpClassList. A second
 * dialog then lets the user pick a class from that list, and requestClassInStudentList loads its
 * students into the list view through AcaClassInStudentAdapter. Other levels pick a class straight
 * from the teacher's own data. Tapping a student opens AcaActivityStudentInfo, and the small
 * On/Off helpers switch between the default area, progress bar, empty text and student list.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.api.client.http.HttpContent;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.teacher.HttpClassList;
import kr.co.telvonix.network.http.aca.teacher.HttpStudentList;
import kr.co.telvonix.network.http.aca.teacher.HttpTeacher;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.AcaActivityStudentInfo;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;

/**
 * Serves as the click listener for the selector boxes, matched by the class_select_layout id, and
 * as the item listener for the student list.
 */
public class AcaActivityClassManagement extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the selector boxes. Each box's class_select_layout carries an Integer tag of 1 or 2.
     * onClick switches on that tag, and the request methods and the class-type callback scan for
     * it to relabel a box.
     */
    private LinearLayout selectLayout;

    /**
     * Made visible at the start of every request and hidden only when a non-empty student list
     * arrives.
     */
    private RelativeLayout defaultLayout;
    private TextView emptyText;
    private ProgressBar progressBar;

    /**
     * Student list area, shown together with a header text and hidden again whenever a new request
     * starts.
     */
    private LinearLayout listLayout;
    private TextView selectClassText;
    private ListView selectResultListView;

    /**
     * Rebuilt on each successful non-empty student load, so it always wraps the latest response's
     * list.
     */
    private AcaClassInStudentAdapter acaClassInStudentAdapter;

    private HttpTeacher httpTeacher;
    /**
     * Null until a class-list response arrives with status 0. It is reset to null when each
     * class-list request starts, so a pending or failed request blocks the class dialog for A1 and
     * A2.
     */
    private HttpClassList httpClassList;
    /**
     * Latest student response whose student data was not null; the adapter reads its list.
     */
    private HttpStudentList httpStudentList;
    /**
     * Body of the most recent class-list request. Its callback compares by identity, so an older
     * response is dropped: if type X is picked and then type Y before X answers, X's entity no
     * longer equals this field.
     */
    private HttpContent classListEntity;

    /**
     * Runs the screen setup. It needs the teacher extra; without it the activity shows an error
     * toast and finishes before any view is bound, because every later method dereferences
     * httpTeacher.
     */
    @Override
    public void initializeView() {
        setTitle("반 관리");

        if (getIntent() != null)
            httpTeacher = (HttpTeacher)getIntent().getSerializableExtra("HttpTeacher");

        if(httpTeacher == null){
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            finish();
            return;
        }

        selectLayout = (LinearLayout)findViewById(R.id.class_management_select_layout);

        // Tag 1: class type selector, tag 2: class selector
        if(httpTeacher.getLevel().equals("A1") || httpTeacher.getLevel().equals("A2")) {
            // Only levels A1 and A2 get the class-type box. For other levels the class box is the
            // only child of selectLayout.
            View v1 = LayoutInflater.from(this).inflate(R.layout.class_management_select_view, null);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each box gets weight 1, so when both boxes are present they share the container's
            // space equally.
            params1.weight = 1.0F;
            v1.setLayoutParams(params1);
            RelativeLayout select1Layout = (RelativeLayout)v1.findViewById(R.id.class_select_layout);
            // The tag is stored boxed and cast back to int wherever it is read, so every
            // class_select_layout added here must carry an Integer tag.
            select1Layout.setTag(1);
            select1Layout.setOnClickListener(this);
            TextView select1TextView = (TextView)v1.findViewById(R.id.class_select_text);
            select1TextView.setText("반형태 선택");
            selectLayout.addView(v1);
        }

        // The class box is added for every level and always comes after the class-type box when
        // both exist.
        View v2 = LayoutInflater.from(this).inflate(R.layout.class_management_select_view, null);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.weight = 1.0F;
        v2.setLayoutParams(params2);
        RelativeLayout select2Layout = (RelativeLayout)v2.findViewById(R.id.class_select_layout);
        select2Layout.setTag(2);
        select2Layout.setOnClickListener(this);
        TextView select2TextView = (TextView)v2.findViewById(R.id.class_select_text);
        select2TextView.setText("반 선택");
        selectLayout.addView(v2);

        defaultLayout = (RelativeLayout)findViewById(R.id.class_management_default_layout);
        emptyText = (TextView)findViewById(R.id.class_management_empty_text);
        progressBar = (ProgressBar)findViewById(R.id.class_management_progress);

        listLayout = (LinearLayout)findViewById(R.id.class_management_list_layout);
        selectClassText = (TextView)findViewById(R.id.class_management_class_text);

        selectResultListView = (ListView)findViewById(R.id.class_management_listview);
        // Row taps are handled by onItemClick, which reads the row's item back from the adapter.
        selectResultListView.setOnItemClickListener(this);

        // A B1 or B2 teacher with exactly one entry in teacherdata gets that class's students
        // loaded at once, using the entry's name and id. With zero or several entries nothing
        // loads until the user picks from the tag-2 dialog.
        if((httpTeacher.getLevel().equals("B1") || httpTeacher.getLevel().equals("B2")
                || httpTeacher.getLevel().equals("B2")) && httpTeacher.getTeacherdata() != null
                && httpTeacher.getTeacherdata().size() == 1){

            requestClassInStudentList(httpTeacher.getTeacherdata().get(0).getClassname(), httpTeacher.getTeacherdata().get(0).getClassid());
        }
    }

    /**
     * Fetches the classes for a chosen class type and only stores the result, which enables the
     * tag-2 dialog. It puts the screen into its idle state (default area shown; list, progress and
     * empty text hidden) and writes the type's name into the tag-1 box label.
     */
    public void requestClassList(String className, String classId){
        defaultLayoutOn();
        mainLayoutOff();
        progressOff();
        emptyTextOff();

        if(selectLayout !=null){
            for(int i = 0; i < selectLayout.getChildCount(); i++){
                View boxView = selectLayout.getChildAt(i);

                if(boxView != null){
                    RelativeLayout clickLayout = (RelativeLayout)boxView.findViewById(R.id.class_select_layout);
                    if(clickLayout != null){
                        // getTag is cast to int here, which holds because both boxes are tagged in
                        // initializeView.
                        int layoutTag = (int)clickLayout.getTag();
                        if(layoutTag == 1){
                            TextView selectText = (TextView)boxView.findViewById(R.id.class_select_text);
                            selectText.setText(className);
                        }
                    }
                }
            }
        }

        // Clears the old list before sending, so the class dialog cannot offer classes of a
        // previously chosen type while this request is pending.
        httpClassList = null;
        // The body is built from the teacher's acanum and the chosen type's id.
        HttpContent entity = RequestContents.getInstance().makeAcaClassRequestBody(
                httpTeacher.getAcanum(),
                classId
        );
        // Recording the entity before the call is what lets the callback tell whether it still
        // answers the latest request.
        classListEntity = entity;

        RequestHttpClient.getInstance().requestAcaClassList(entity, new RequestUtil.onCallbackListener<HttpClassList>() {
            @Override
            public void onResult(HttpClassList httpClassList) {
                // A response for a superseded request is ignored entirely, including its error
                // toast.
                if(entity != classListEntity)
                    return;
                // Only a non-null response with status 0 is kept; any other outcome shows the
                // error toast and leaves httpClassList null.
                if(httpClassList != null){
                    if(httpClassList.getStatus() == 0){
                        AcaActivityClassManagement.this.httpClassList = httpClassList;
                    }else{
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                    }
                }else{
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                }
            }

            @Override
            public void onError(HttpErrorDomain e) {
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            }
        });
    }

    /**
     * Fetches the students of one class. It shows the default area with the progress bar, hides
     * the list and empty text, and writes the class name into the tag-2 box label before sending a
     * body built from acanum and classId.
     */
    public void requestClassInStudentList(String className, String classId){
        defaultLayoutOn();
        mainLayoutOff();
        emptyTextOff();
        progressOn();

        if(selectLayout !=null){
            for(int i = 0; i < selectLayout.getChildCount(); i++){
                View boxView = selectLayout.getChildAt(i);

                if(boxView != null){
                    RelativeLayout clickLayout = (RelativeLayout)boxView.findViewById(R.id.class_select_layout);
                    if(clickLayout != null){
                        int layoutTag = (int)clickLayout.getTag();
                        if(layoutTag == 2){
                            TextView selectText = (TextView)boxView.findViewById(R.id.class_select_text);
                            selectText.setText(className);
                        }
                    }
                }
            }
        }

        HttpContent entity = RequestContents.getInstance().makeAcaClassInStudentListRequestBody(
                httpTeacher.getAcanum(),
                classId
        );

        RequestHttpClient.getInstance().requestAcaClassInStudentList(entity, new RequestUtil.onCallbackListener<HttpStudentList>() {
            @Override
            public void onResult(HttpStudentList httpStudentList) {
                // Progress stops on every result. The next branches choose between the list, the
                // empty text, or only a toast.
                progressOff();
                emptyTextOff();

                if(httpStudentList != null){
                    if(httpStudentList.getStatus() == 0){
                        if(httpStudentList.getStudentdata() != null){
                            AcaActivityClassManagement.this.httpStudentList = httpStudentList;

                            // A non-empty list hides the default area and shows the list. A null
                            // or empty student list shows the empty text instead. A non-zero
                            // status or null response shows a toast and leaves the default area up
                            // with no empty text.
                            if(AcaActivityClassManagement.this.httpStudentList.getStudentdata().size() > 0){
                                defaultLayoutOff();
                                mainLayoutOn();
                                // The header joins the class name and the list_group_number_text
                                // resource formatted with the count as a string; with 12 students,
                                // the resource is filled with "12".
                                selectClassText.setText(className + " " + getString(R.string.list_group_number_text
                                        , String.valueOf(AcaActivityClassManagement.this.httpStudentList.getStudentdata().size())));

                                ArrayList<HttpStudentList.StudentMinInfo> data = AcaActivityClassManagement.this.httpStudentList.getStudentdata();
                                // A new adapter wraps the response's own list, replacing whatever
                                // the view showed before.
                                acaClassInStudentAdapter = new AcaClassInStudentAdapter(AcaActivityClassManagement.this, data);
                                selectResultListView.setAdapter(acaClassInStudentAdapter);
                            }else{
                                emptyTextOn();
                            }
                        }else{
                            emptyTextOn();
                        }
                    }else{
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                    }
                }else{
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                }
            }

            @Override
            public void onError(HttpErrorDomain e) {
                // On a transport error only the progress bar is hidden; the default area stays
                // visible and the empty text stays hidden.
                progressOff();
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            }
        });
    }

    /**
     * Only class_select_layout views reach the dialogs. Every dialog gets a normal title and no
     * buttons, so onButtonClicked has nothing to do and a list selection is the only result.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.class_select_layout)
            return;

        FragmentManager fm = getSupportFragmentManager();
        NvFragmentDialog nvFragmentDialog = new NvFragmentDialog();
        Bundle args = new Bundle();
        int layoutTag = (int)v.getTag();
        switch (layoutTag){
            case 1:
                // The class-type dialog receives the whole HttpTeacher. The chosen entry's text
                // and id go to requestClassList.
                args.putString("dialogTitle", "반형태 선택");
                args.putSerializable(NvFragmentDialog.ACA_CLASS_TYPE_OR_CLASS_ARRAY, httpTeacher);

                args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
                args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_CLASS_TYPE_OR_CLASS_LIST.getValue());
                args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());

                nvFragmentDialog.setArguments(args);
                nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                    @Override
                    public void onListSelected(int position, String selectInfo, String selectId) {
                        requestClassList(selectInfo, selectId);

                        // After a new type is chosen, the tag-2 label is reset to its placeholder,
                        // since any earlier class belonged to the previous type's list.
                        if(selectLayout !=null){
                            for(int i = 0; i < selectLayout.getChildCount(); i++){
                                View boxView = selectLayout.getChildAt(i);

                                if(boxView != null){
                                    RelativeLayout clickLayout = (RelativeLayout)boxView.findViewById(R.id.class_select_layout);
                                    if(clickLayout != null){
                                        int layoutTag = (int)clickLayout.getTag();
                                        if(layoutTag == 2){
                                            TextView selectText = (TextView)boxView.findViewById(R.id.class_select_text);
                                            selectText.setText("반 선택");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void onButtonClicked(boolean isPositive) {}
                });
                nvFragmentDialog.show(fm, AcaActivityClassManagement.class.getName());
                break;
            case 2:
                // A1 and A2 choose from the fetched class list, while other levels choose from the
                // teacher's own data.
                if(httpTeacher.getLevel().equals("A1") || httpTeacher.getLevel().equals("A2")) {
                    // For A1 and A2 the class list comes only from a class-type selection. Until
                    // one has succeeded, the user is asked to pick a type first. A pending or
                    // failed class-list request leaves no list in place.
                    if(httpClassList == null){
                        ToastUtil.showToast("반형태를 선택해주세요.");
                    }else{
                        // A null list and an empty list give the same toast, and no dialog opens.
                        if(httpClassList.getClasslist() == null){
                            ToastUtil.showToast("해당 반목록이 없습니다.");
                        }else if(httpClassList.getClasslist().size() == 0){
                            ToastUtil.showToast("해당 반목록이 없습니다.");
                        }else{
                            args.putString("dialogTitle", "반 선택");
                            // This dialog is given the HttpClassList with the ACA_CLASS_LIST
                            // content type; the chosen class loads its students.
                            args.putSerializable(NvFragmentDialog.ACA_CLASS_ARRAY, httpClassList);

                            args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
                            args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_CLASS_LIST.getValue());
                            args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());

                            nvFragmentDialog.setArguments(args);
                            nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                                @Override
                                public void onListSelected(int position, String selectInfo, String selectId) {
                                    requestClassInStudentList(selectInfo, selectId);
                                }
                                @Override
                                public void onButtonClicked(boolean isPositive) {}
                            });
                            nvFragmentDialog.show(fm, AcaActivityClassManagement.class.getName());
                        }
                    }
                }else{
                    // For other levels, null or empty teacherdata shows a toast. Otherwise the
                    // same content type as the class-type dialog is used, but a selection loads
                    // students directly instead of fetching a class list.
                    if(httpTeacher.getTeacherdata() == null){
                        ToastUtil.showToast("해당 반목록이 없습니다.");
                    }else{
                        if(httpTeacher.getTeacherdata().size() == 0){
                            ToastUtil.showToast("해당 반목록이 없습니다.");
                        }else{
                            args.putString("dialogTitle", "반 선택");
                            args.putSerializable(NvFragmentDialog.ACA_CLASS_TYPE_OR_CLASS_ARRAY, httpTeacher);

                            args.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NORMAL.getValue());
                            args.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.ACA_CLASS_TYPE_OR_CLASS_LIST.getValue());
                            args.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.NONE.getValue());

                            nvFragmentDialog.setArguments(args);
                            nvFragmentDialog.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
                                @Override
                                public void onListSelected(int position, String selectInfo, String selectId) {
                                    requestClassInStudentList(selectInfo, selectId);
                                }
                                @Override
                                public void onButtonClicked(boolean isPositive) {}
                            });
                            nvFragmentDialog.show(fm, AcaActivityClassManagement.class.getName());
                        }
                    }
                }

                break;
        }
    }

    /**
     * Each On/Off helper only switches between GONE and VISIBLE. A view in the INVISIBLE state is
     * left unchanged by both.
     */
    public void mainLayoutOn(){
        if(listLayout.getVisibility() == View.GONE)
            listLayout.setVisibility(View.VISIBLE);
    }

    public void mainLayoutOff(){
        if(listLayout.getVisibility() == View.VISIBLE)
            listLayout.setVisibility(View.GONE);
    }

    public void defaultLayoutOn(){
        if(defaultLayout.getVisibility() == View.GONE)
            defaultLayout.setVisibility(View.VISIBLE);
    }

    public void defaultLayoutOff(){
        if(defaultLayout.getVisibility() == View.VISIBLE)
            defaultLayout.setVisibility(View.GONE);
    }

    public void progressOn(){
        if(progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);
    }

    public void progressOff(){
        if(progressBar.getVisibility() == View.VISIBLE)
            progressBar.setVisibility(View.GONE);
    }

    public void emptyTextOn(){
        if(emptyText.getVisibility() == View.GONE)
            emptyText.setVisibility(View.VISIBLE);
    }

    public void emptyTextOff(){
        if(emptyText.getVisibility() == View.VISIBLE)
            emptyText.setVisibility(View.GONE);
    }

    /**
     * The layout must contain every id that initializeView looks up, since the fields are used
     * without null checks.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.class_management_main;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    /**
     * Only a tap on the left title button is handled, and it closes the screen; search input is
     * ignored.
     */
    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {

            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if( type == NvViewTitle.TYPE.LEFT ){
                    finish();
                }
            }

            @Override
            public void onSearch(TextView queryStr) {}
        };
    }

    /**
     * The remaining title settings give no left text, no right buttons, and neither barcode nor
     * search mode.
     */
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
    public boolean getBarcodeMode() {
        return false;
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    /**
     * The row's item comes from the list's adapter and is cast to StudentMinInfo. The detail
     * screen gets the teacher object and the student's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Adapter adapter = parent.getAdapter();
        HttpStudentList.StudentMinInfo item = (HttpStudentList.StudentMinInfo)adapter.getItem(position);

        if(item != null){
            Intent intent = new Intent(this, AcaActivityStudentInfo.class);
            intent.putExtra("TEACHER_INFO", httpTeacher);
            intent.putExtra("STUDENT_ID", item.getStudentid());
            // With FLAG_ACTIVITY_CLEAR_TOP, if the detail activity is already in the task, the
            // activities above it are cleared instead of another copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Inner, non-static class so rows can read httpTeacher and the activity's Glide request
     * manager. The list must be non-null; the caller only builds it after checking that. getItemId
     * returns 0 for every row.
     */
    public class AcaClassInStudentAdapter extends BaseAdapter {

        private Context context;
        private List<HttpStudentList.StudentMinInfo> studentMinInfos;

        public AcaClassInStudentAdapter(Context context, List<HttpStudentList.StudentMinInfo> studentMinInfos) {
            this.context = context;
            this.studentMinInfos = studentMinInfos;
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
            return 0;
        }

        /**
         * A single holder field is reassigned on every getView call, so it only refers to the row
         * currently being bound.
         */
        private ViewHolder viewHolder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HttpStudentList.StudentMinInfo item = getItem(position);

            // A new row view stores its holder in its tag, and a recycled view gets its holder
            // back from that tag, avoiding repeated findViewById calls.
            if(convertView == null){
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.class_management_student_row, null);

                viewHolder.userImage = (ImageView)convertView.findViewById(R.id.class_management_student_row_image);
                viewHolder.userName = (TextView)convertView.findViewById(R.id.class_management_student_row_name);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // With a student id, the image URL adds the acanum and studentid query parameters to
            // the base image URL. Disk and memory caching are both off, so each bind fetches the
            // image again. A 0.1-size thumbnail shows first, and the placeholder drawable replaces
            // a failed load. An empty id sets the placeholder without a request.
            if(StringUtil.isNotEmpty(item.getStudentid())){
                mGlideRequestManager
                        .load(NioUrl.getAcaStudentImageUrl() + "?acanum=" + httpTeacher.getAcanum() + "&studentid=" + item.getStudentid())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .thumbnail(0.1f)
                        .error(R.drawable.img_nophotosq_50)
                        .into(viewHolder.userImage);
            }else{
                viewHolder.userImage.setImageResource(R.drawable.img_nophotosq_50);
            }

            // An empty name shows "-" so a recycled row never keeps the previous student's name.
            if(StringUtil.isNotEmpty(item.getStudentname())){
                viewHolder.userName.setText(item.getStudentname());
            }else{
                viewHolder.userName.setText("-");
            }

            return convertView;
        }

        /**
         * Caches one row's image and name views between bindings.
         */
        class ViewHolder {
            public ImageView userImage;
            public TextView userName;
        }
    }
}
