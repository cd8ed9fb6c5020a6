/*
 * Lets the user pick the target classes for a notice and hands the choice back to the calling
 * screen as the "classes" extra. On start it requests the class-type list; if the server answers
 * with type "T" the types are listed and checking them fetches the matching classes, while type
 * "C" hides the type section and fills the class list directly. Checked state lives on the
 * ClassInfo items themselves, and both lists are redrawn from them. A request counter drops
 * class-list responses that arrive after a newer request, and the confirm button returns either
 * one academy-wide entry or the checked classes.
 */
package kr.co.telvonix.nim.view.activity.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.api.client.http.HttpContent;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiClass;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own title-button content, click listener and list item listener, so every click
 * routes through the methods below.
 */
public class AcaActivityChannelClsSelect extends NvActivityBase implements NvImplementTitle, View.OnClickListener, AdapterView.OnItemClickListener {
    private RelativeLayout acaAllSelectLayout, acaAllBtn, classTypeAllBtn, classAllBtn, disabledLayout;
    private CheckBox acaAllCheck, classTypeAllCheck, classAllCheck;
    private LinearLayout classTypeSelectLayout, classSelectLayout;

    private ListView acaClassTypeListView, acaClassListView;

    /**
     * Both adapters start empty and are replaced by new instances on each server response, so code
     * must read them through these fields rather than keep a reference.
     */
    private AcaNotiClassAdapter acaClassTypeAdapter, acaClassAdapter; // 학원공지 구분 리스트, 구분 별 반 리스트

    private String companyCode = null;
    /**
     * Increased by every requestClassList call, even one that sends nothing; a callback only
     * applies its result while its captured number still matches.
     */
    private int classListRequestSeq = 0; // 가장 최근 반 리스트 요청 번호
    /**
     * Cached result of getMyInfo; it stays null and the lookup repeats on each call while no
     * matching row exists.
     */
    public EntUserSubInfo myEntUserSubInfo;
    /**
     * Built once and reused, with only the company-code parameter reset before each lookup.
     */
    private Query<EntUserSubInfo> entUserSubInfoQuery;

    @Override
    public int getLayoutResourceId() {
        return R.layout.channel_insert_select_class;
    }

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public String getRightBtnText() {
        return "확인";
    }

    @Override
    public String getRightBtnText2() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    /**
     * LEFT closes without a result; RIGHT validates the selection and returns it with RESULT_OK.
     */
    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {

            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                } else if (type == NvViewTitle.TYPE.RIGHT) {
                    // Requires academy-wide to be checked or at least one class in the current
                    // class list; checked types alone are not enough.
                    if (acaAllCheck.isChecked() || acaClassAdapter.isSelected()) {
                        Intent intent = new Intent();
                        ArrayList<HttpAcaNotiClass.ClassInfo> classInfos = new ArrayList<>();
                        // Academy-wide takes priority over any checked classes and is sent as a
                        // single entry with ID "0".
                        if (acaAllCheck.isChecked()) {
                            classInfos.clear();
                            HttpAcaNotiClass.ClassInfo info = new HttpAcaNotiClass.ClassInfo();
                            info.setName("학원전체");
                            info.setID("0");

                            classInfos.add(info);

                            intent.putExtra("classes", classInfos);

                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // Reads only the adapter currently shown, so classes from an earlier
                            // list that was replaced are not included; the contains check skips
                            // entries equal by ClassInfo.equals.
                            for (HttpAcaNotiClass.ClassInfo info : acaClassAdapter.classInfoList) {
                                if (info.isChecked() && !classInfos.contains(info)) {
                                    classInfos.add(info);
                                }
                            }

                            intent.putExtra("classes", classInfos);

                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        ToastUtil.showToast("대상반을 선택해주세요.");
                    }
                }
            }

            @Override
            public void onSearch(TextView view) {
            }

        };
    }

    /**
     * Binds views, sets visibility and listeners, installs empty adapters and then starts the type
     * request, so the adapter fields are never null while the response is pending.
     */
    @Override
    public void initializeView() {
        setTitle("대상반 선택");
        // 학원 전체 선택 레이아웃
        acaAllSelectLayout = (RelativeLayout) findViewById(R.id.aca_all_select_layout);
        // 반 구분 선택 레이아웃
        classTypeSelectLayout = (LinearLayout) findViewById(R.id.classtype_select_layout);
        // 반 선택 레이아웃
        classSelectLayout = (LinearLayout) findViewById(R.id.class_select_layout);

        // 학원전체 버튼
        acaAllBtn = (RelativeLayout) findViewById(R.id.aca_all_layout);
        // 학원전체 버튼 체크박스
        acaAllCheck = (CheckBox) findViewById(R.id.aca_all_checkbox);
        // 관리자일 경우에만 학원전체선택 버튼 표시
        if (!getMyInfo().getAdmin_YN()) {
            // Only users whose record has Admin_YN set get the academy-wide option; for everyone
            // else the layout is hidden.
            acaAllSelectLayout.setVisibility(View.GONE);
        } else {
            acaAllSelectLayout.setVisibility(View.VISIBLE);
        }
        acaAllBtn.setOnClickListener(this);

        // 반 구분 전체 선택 버튼
        classTypeAllBtn = (RelativeLayout) findViewById(R.id.classtype_all_layout);
        // 반 구분 전체 선택 버튼 체크박스
        classTypeAllCheck = (CheckBox) findViewById(R.id.classtype_all_checkbox);
        classTypeAllBtn.setOnClickListener(this);

        // 반 선택 전체 버튼
        classAllBtn = (RelativeLayout) findViewById(R.id.class_all_layout);
        // 반 선택 전체 버튼 체크박스
        classAllCheck = (CheckBox) findViewById(R.id.class_all_checkbox);
        classAllBtn.setOnClickListener(this);

        // 반구분 리스트뷰
        acaClassTypeListView = (ListView) findViewById(R.id.classtype_listView);
        // With item focus off, row taps reach onItemClick instead of being taken by the row's
        // checkbox.
        acaClassTypeListView.setItemsCanFocus(false);
        acaClassTypeListView.setOnItemClickListener(this);

        // 구분 별 반 리스트뷰
        acaClassListView = (ListView) findViewById(R.id.class_listView);
        acaClassListView.setOnItemClickListener(this);

        disabledLayout = (RelativeLayout)findViewById(R.id.disabled_layout);
        // Starts hidden and is only shown while academy-wide is checked.
        disabledLayout.setVisibility(View.GONE);

        initializeClassTypeList(); // 반 구분 리스트 ListView 초기화
        initializeClassList(); // 구분 별 반 리스트 ListView 초기화
        requestClassTypeList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.aca_all_layout) {
            // Rows toggle their checkbox by hand, since the whole layout is the click target.
            acaAllCheck.setChecked(!acaAllCheck.isChecked());
            if (acaAllCheck.isChecked()) {
                disabledLayout.setVisibility(View.VISIBLE);
            } else {
                disabledLayout.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.classtype_all_layout) {
            // Every type is set to the new state of this checkbox, so the collected list ends up
            // holding either all types or none; with none, requestClassList clears the class list.
            classTypeAllCheck.setChecked(!classTypeAllCheck.isChecked());
            ArrayList<HttpAcaNotiClass.ClassInfo> classInfoTList = new ArrayList<>();
            for (int i = 0; i < acaClassTypeAdapter.getCount(); i++) {
                acaClassTypeAdapter.getItem(i).setChecked(classTypeAllCheck.isChecked());
                if (acaClassTypeAdapter.getItem(i).isChecked() && !classInfoTList.contains(acaClassTypeAdapter.getItem(i))) {
                    classInfoTList.add(acaClassTypeAdapter.getItem(i));
                }
            }
            requestClassList(classInfoTList); // 체크된 반 구분들의 반 리스트를 요청
            acaClassTypeAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.class_all_layout) {
            // Sets every class row in the current list to the new state of this checkbox;
            // requestClassList unchecks it again whenever a new class list is requested.
            classAllCheck.setChecked(!classAllCheck.isChecked());
            for (int i = 0; i < acaClassAdapter.getCount(); i++) {
                acaClassAdapter.getItem(i).setChecked(classAllCheck.isChecked());
            }
            acaClassAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends mode "T" with an empty filter; the classType in the response decides whether the
     * returned items fill the type list or the class list.
     */
    public void requestClassTypeList() {
        HttpContent httpContent = RequestContents.getInstance().makeAcaClassTypeAndClassRequestBody(String.valueOf(getMyInfo().getUserSeq()),
                getCompanyCode(), "T", "");
        RequestHttpClient.getInstance().requestAcaNotiClass(httpContent, new RequestUtil.onCallbackListener<HttpAcaNotiClass>() {

            @Override
            public void onResult(HttpAcaNotiClass result) {
                if (result != null) {
                    // Type "T": the items are class types, and the type section is shown so the
                    // user can drill down.
                    if (result.getClassType() != null && result.getClassType().equals("T")) {
                        classTypeSelectLayout.setVisibility(View.VISIBLE);
                        if (result.getClassTList() != null) {
                            acaClassTypeAdapter = new AcaNotiClassAdapter(AcaActivityChannelClsSelect.this, result.getClassTList());
                            acaClassTypeListView.setAdapter(acaClassTypeAdapter);
                        } else {
                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                        }
                    } else if (result.getClassType() != null && result.getClassType().equals("C")) {
                        classTypeSelectLayout.setVisibility(View.GONE);
                        if (result.getClassTList() != null) {
                            acaClassAdapter = new AcaNotiClassAdapter(AcaActivityChannelClsSelect.this, result.getClassTList());
                            acaClassListView.setAdapter(acaClassAdapter);
                        } else {
                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                        }
                    } else {
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                    }
                } else {
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                }
            }

            @Override
            public void onError(HttpErrorDomain errorDomain) {
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            }

        });
    }

    // 반 구분 ListView 초기화
    public void initializeClassTypeList() {
        ArrayList<HttpAcaNotiClass.ClassInfo> cl = new ArrayList<>();
        acaClassTypeAdapter = new AcaNotiClassAdapter(this, cl);
        acaClassTypeListView.setAdapter(acaClassTypeAdapter);
    }

    // 구분 별 반 리스트 ListView 초기화
    public void initializeClassList() {
        ArrayList<HttpAcaNotiClass.ClassInfo> cl = new ArrayList<>();
        acaClassAdapter = new AcaNotiClassAdapter(this, cl);
        acaClassListView.setAdapter(acaClassAdapter);
    }

    // 반 구분에 해당하는 반 리스트를 가져옴
    public void requestClassList(ArrayList<HttpAcaNotiClass.ClassInfo> classInfoList) {
        // Reset because the coming list replaces the rows the old check applied to.
        classAllCheck.setChecked(false);
        // Taken before the size check so that clearing the selection also makes any pending
        // response stale.
        final int requestSeq = ++classListRequestSeq;
        if (classInfoList.size() > 0) {
            // Deduplicates by ID and joins with commas, e.g. types with IDs 3, 5, 3 give "3,5",
            // which is sent as the mode-"C" filter.
            List<String> classTypeList = new ArrayList<>();
            for (HttpAcaNotiClass.ClassInfo classInfo : classInfoList) {
                if (!classTypeList.contains(classInfo.getID())) {
                    classTypeList.add(classInfo.getID());
                }
            }
            String classTypeStr = StringUtils.join(classTypeList, ",");
            HttpContent httpContent = RequestContents.getInstance().makeAcaClassTypeAndClassRequestBody(String.valueOf(getMyInfo().getUserSeq()),
                    getCompanyCode(), "C", classTypeStr);
            RequestHttpClient.getInstance().requestAcaNotiClass(httpContent, new RequestUtil.onCallbackListener<HttpAcaNotiClass>() {

                @Override
                public void onResult(HttpAcaNotiClass result) {
                    // For example, two quick type taps send requests 1 and 2; if response 1 comes
                    // back after request 2 was sent, 1 != 2 and it is ignored, so the list matches
                    // the latest selection.
                    if (requestSeq != classListRequestSeq) {
                        return;
                    }
                    if (result != null) {
                        if (result.getClassTList() != null) {
                            acaClassAdapter = new AcaNotiClassAdapter(AcaActivityChannelClsSelect.this, result.getClassTList());
                            acaClassListView.setAdapter(acaClassAdapter);

                        } else {
                            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                        }
                    } else {
                        ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                    }
                }

                @Override
                public void onError(HttpErrorDomain errorDomain) {
                    ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                }

            });
        } else {
            // With no type checked there is nothing to ask for, so the class list is emptied.
            initializeClassList();
        }
    }

    /**
     * Wraps the given list without copying it, so setChecked calls on items made elsewhere show up
     * after notifyDataSetChanged.
     */
    public class AcaNotiClassAdapter extends BaseAdapter {
        private Context context;
        private List<HttpAcaNotiClass.ClassInfo> classInfoList;
        /**
         * Shared across getView calls and overwritten each time; the holder that belongs to a row
         * is the one stored in its tag.
         */
        private ViewHolder viewHolder = null;

        AcaNotiClassAdapter(Context context, List<HttpAcaNotiClass.ClassInfo> classInfoList) {
            this.context = context;
            this.classInfoList = classInfoList;
        }

        @Override
        public int getCount() {
            return classInfoList.size();
        }

        @Override
        public HttpAcaNotiClass.ClassInfo getItem(int position) {
            return classInfoList.get(position);
        }

        /**
         * Every row reports ID 0, so the id passed to onItemClick carries no information and
         * positions are used instead.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Stops at the first checked item; an empty list gives false.
         */
        public boolean isSelected() {
            boolean isSelect = false;
            for (HttpAcaNotiClass.ClassInfo classInfo : classInfoList) {
                if (classInfo.isChecked()) {
                    isSelect = true;
                    break;
                }

            }
            return isSelect;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView className;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HttpAcaNotiClass.ClassInfo classInfo = getItem(position);

            // A new row is inflated only when there is no view to recycle; recycled rows bring
            // their holder back from the tag.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.channel_class_row, null);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.class_checkbox);
                // Non-focusable children leave the tap to the list, which then calls onItemClick.
                viewHolder.checkBox.setFocusable(false);

                viewHolder.className = (TextView) convertView.findViewById(R.id.class_text);
                viewHolder.className.setFocusable(false);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Empty or missing names are shown as "-".
            if (StringUtil.isNotEmpty(classInfo.getName())) {
                viewHolder.className.setText(classInfo.getName());
            } else {
                viewHolder.className.setText("-");
            }
            // The checkbox is set from the model on every bind, so recycled rows never keep a
            // previous item's state.
            viewHolder.checkBox.setChecked(classInfo.isChecked());

            return convertView;
        }

    }

    /**
     * Looks up the active sub-info row for the logged-in user and the current company, then caches
     * it.
     */
    public EntUserSubInfo getMyInfo() {
        if (myEntUserSubInfo == null) {
            if (entUserSubInfoQuery == null) {
                QueryBuilder<EntUserSubInfo> builder = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
                // eq(null) reserves parameter 0 for the company code, which is filled in with
                // setParameter below.
                builder.where(DaoUserSubInfo.Properties.CompanyCode.eq(null));
                builder.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
                try {
                    // If reading the login's UserSeq throws, the error is printed and the query is
                    // built without the user condition.
                    builder.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                entUserSubInfoQuery = builder.build();
            }
            // Parameter 0 is the CompanyCode condition, the first where clause added above.
            entUserSubInfoQuery.setParameter(0, AppConfigStorage.getInstance().getCompanyCode());
            // unique() gives the single match or null when no row matches.
            myEntUserSubInfo = entUserSubInfoQuery.unique();
        }
        return myEntUserSubInfo;
    }

    /**
     * Read from storage while empty, and cached once a non-empty value is found.
     */
    public String getCompanyCode(){
        if (StringUtil.isEmpty(companyCode)) {
            companyCode = AppConfigStorage.getInstance().getCompanyCode();
        }

        return companyCode;
    }

    /**
     * Lists are told apart by their view ID; a type row refetches classes, a class row only
     * toggles.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.classtype_listView) {
            // Clears the class list right away so classes from the old type selection are not
            // shown or returned while the new request is in flight.
            initializeClassList();
            // Flips the tapped type, then collects every checked type so the class request covers
            // the whole selection and not just this row.
            acaClassTypeAdapter.getItem(position).setChecked(!acaClassTypeAdapter.getItem(position).isChecked());
            ArrayList<HttpAcaNotiClass.ClassInfo> classInfos = new ArrayList<>();
            for (HttpAcaNotiClass.ClassInfo classInfo : acaClassTypeAdapter.classInfoList) {
                if (classInfo.isChecked() && !classInfos.contains(classInfo)) {
                    classInfos.add(classInfo);
                }
            }
            requestClassList(classInfos); // 체크된 반 구분들의 반 리스트를 요청
            acaClassTypeAdapter.notifyDataSetChanged();
        } else if (parent.getId() == R.id.class_listView) {
            // Only the item's flag changes; the confirm button reads these flags when it builds
            // the result.
            acaClassAdapter.getItem(position).setChecked(!acaClassAdapter.getItem(position).isChecked());
            acaClassAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }
}
