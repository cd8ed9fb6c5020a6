/*
 * Shows one student's learning evaluations as a list with one row per month and class-name pair.
 * initializeView reads the student from the intent, loads the signed-in user's sub-info from the
 * local database, wires the ListView and then calls requestEvaluationList. The request goes out
 * only if that sub-info loaded. Its callback groups the flat server rows by yymm and class name,
 * sorts the groups and hands them to the inner adapter. Tapping a row opens
 * AcaActivityEvaluationDetail with that group and the student.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kr.co.telvonix.bizlogic.network.RequestContents;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.network.RequestUtil;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ComparatorUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpEvaluationInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * The screen listens to its own ListView: the scroll callbacks do nothing, and an item click
 * starts the detail screen for the tapped group.
 */
public class AcaActivityEvaluation extends NvActivityBase implements NvImplementTitle, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Created on the first non-empty response; later responses are appended to it instead of
     * replacing it.
     */
    private AcaAdapterEvaluationList mEvaluationAdapter;
    private ListView mListView;
    private RelativeLayout emptyLayout;
    /**
     * Stays null when the database load throws or finds nothing, and requestEvaluationList then
     * shows a toast instead of sending a request.
     */
    private EntUserSubInfo myEntUserSubInfo;
    /**
     * Set once in initializeView; the request body and the detail intent both read it.
     */
    private HttpRegisterUserInfo.StudentInfo userInfo = null;

    @Override
    public void initializeView() {
        // The key "StudentInfo" must match what the caller puts in the intent; without it the
        // screen shows a toast and closes before any view is looked up.
        userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("StudentInfo");
        if (userInfo == null) {
            ToastUtil.showToast("\uC5D0\uB7EC\uAC00 \uBC1C\uC0DD\uD558\uC600\uC2B5\uB2C8\uB2E4. \uAD00\uB9AC\uC790\uC5D0 \uBB38\uC758\uD558\uC138\uC694.");
            finish();
            return;
        }
        if (userInfo != null) {
            setTitle("\uD559\uC2B5\uD3C9\uAC00(" + userInfo.getName() + ")");
        } else {
            setTitle("\uD559\uC2B5\uD3C9\uAC00");
        }
        try {
            // The primary key is the company code, then EntityUtil.DELIMITER, then the login's
            // UserSeq; any exception is printed and the field keeps its null.
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode() + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        emptyLayout = (RelativeLayout)findViewById(R.id.evaluation_main_empty_layout);
        mListView = (ListView)findViewById(R.id.evaluation_main_listview);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // This is called last because the response callback reads mListView and emptyLayout, which
        // must already be bound.
        requestEvaluationList();
    }


    /**
     * One request per call; the grouped result goes either to a new adapter or, if one exists, is
     * appended to it.
     */
    public void requestEvaluationList() {
        if (myEntUserSubInfo != null) {
            HttpContent body = null;
            try {
                body = RequestContents.getInstance().makeEvaluationRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), AppConfigStorage.getInstance().getNioLogin().Token);
            } catch (Exception e) {
                // If building the body with the login token throws, it is built again with an
                // empty token so the request is still sent.
                body = RequestContents.getInstance().makeEvaluationRequestBody(AppConfigStorage.getInstance().getCompanyCode(), userInfo.getStudentid(), "");
                e.printStackTrace();
            }
            RequestHttpClient.getInstance().requestEvaluationList(body, new RequestUtil.onCallbackListener<HttpEvaluationInfo>() {
                @Override
                public void onResult(HttpEvaluationInfo result) {
                    // Only a non-null result with status 0 counts as success; any other result is
                    // dropped silently and the list stays as it was.
                    if (result != null && result.getStatus() == 0) {
                        if (result.getStudentdata().size() > 0) {
                            List<List<HttpEvaluationInfo.EvaluationInfo>> dataList = new ArrayList<List<HttpEvaluationInfo.EvaluationInfo>>();
                            // 평가월과 반 이름별로 나눈다
                            List<String> arr = new ArrayList<String>();
                            // Example: rows (m1,A), (m1,B), (m1,A) give the keys "m1|A" and
                            // "m1|B"; the first group holds rows 0 and 2, the second holds row 1,
                            // and each group keeps server order.
                            for (int i = 0; i < result.getStudentdata().size(); i++) {
                                String data = result.getStudentdata().get(i).getYymm() + "|" + result.getStudentdata().get(i).getClassname();
                                // A key that is already in arr means its group was built when the
                                // key first appeared, so the full inner scan runs once per
                                // distinct key.
                                if (!arr.contains(data)) {
                                    arr.add(data);
                                    List<HttpEvaluationInfo.EvaluationInfo> list = new ArrayList<HttpEvaluationInfo.EvaluationInfo>();
                                    for (int j = 0; j < result.getStudentdata().size(); j++) {
                                        String compare = result.getStudentdata().get(j).getYymm() + "|" + result.getStudentdata().get(j).getClassname();
                                        if (data.equals(compare)) {
                                            list.add(result.getStudentdata().get(j));
                                        }
                                    }
                                    dataList.add(list);
                                }
                            }
                            // Each group holds at least the row that created its key, so the
                            // comparator's get(0) never goes out of range here.
                            Collections.sort(dataList, new EvaluationComparator());
                            if (mEvaluationAdapter == null) {
                                mEvaluationAdapter = new AcaAdapterEvaluationList(AcaActivityEvaluation.this, dataList);
                                mListView.setAdapter(mEvaluationAdapter);
                            } else {
                                // addList appends, so a repeated request would add a second copy
                                // of each group after the first.
                                mEvaluationAdapter.addList(dataList);
                            }
                        } else {
                            // An empty studentdata list shows the empty layout; nothing in this
                            // class hides it again.
                            if (emptyLayout.getVisibility() == View.GONE) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onError(HttpErrorDomain error) {
                    // A network error shows only a toast, and any rows already listed stay.
                    ToastUtil.showToast("\uC5D0\uB7EC\uAC00 \uBC1C\uC0DD\uD558\uC600\uC2B5\uB2C8\uB2E4. \uAD00\uB9AC\uC790\uC5D0 \uBB38\uC758\uD558\uC138\uC694.");
                }
            });
        } else {
            ToastUtil.showToast("\uD574\uB2F9 \uD559\uC6D0\uC815\uBCF4\uAC00 \uC5C6\uC2B5\uB2C8\uB2E4.");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.evaluation_main;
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
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        // The left title button shows the back image; the title listener closes the screen when it
        // is tapped.
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public String getRightBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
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
            public void onClick(NvViewTitle.TYPE type) {
                if(type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView v) {

            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Each adapter item is a whole group, the list of raw rows for one month and class.
        List<HttpEvaluationInfo.EvaluationInfo> infos = (List<HttpEvaluationInfo.EvaluationInfo>) parent.getAdapter().getItem(position);
        Intent intent = new Intent(AcaActivityEvaluation.this,AcaActivityEvaluationDetail.class);
        intent.putExtra("UserInfo",userInfo);
        // The cast to ArrayList works because the callback builds every group as an ArrayList, and
        // it makes the group Serializable for the extra.
        intent.putExtra("EvaluationInfos",(ArrayList)infos);
        // With CLEAR_TOP, if a detail activity is already in the task, the activities above it are
        // closed rather than a second one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Compares groups by their first row only: yymm with the arguments swapped so months run in
     * reverse order, then class name in forward order. It returns 0 if either first row is null.
     */
    private class EvaluationComparator implements Comparator<List<HttpEvaluationInfo.EvaluationInfo>> {
        @Override
        public int compare(List<HttpEvaluationInfo.EvaluationInfo> o1, List<HttpEvaluationInfo.EvaluationInfo> o2) {
            if (o1.get(0) == null || o2.get(0) == null) return 0;
            int result = ComparatorUtil.compare(o2.get(0).getYymm(), o1.get(0).getYymm());
            if (result != 0) return result;
            result = ComparatorUtil.compare(o1.get(0).getClassname(), o2.get(0).getClassname());
            return result;
        }
    }

    /**
     * One list row per group; the row shows the yymm and class name of the first row in the group
     * that has both.
     */
    public class AcaAdapterEvaluationList extends BaseAdapter {

        private Context mContext;
        private List<List<HttpEvaluationInfo.EvaluationInfo>> evaluationInfos;
        private SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM", Locale.KOREA);
        private SimpleDateFormat sdf1 =  new SimpleDateFormat("yyyy", Locale.KOREA);
        private SimpleDateFormat sdf2 =  new SimpleDateFormat("MM.dd", Locale.KOREA);

        private LayoutInflater inflater = null;

        public AcaAdapterEvaluationList(Context c, List<List<HttpEvaluationInfo.EvaluationInfo>> stList){
            mContext = c;
            evaluationInfos = stList;
            // The inflater comes from the enclosing activity's getSystemService, not from
            // mContext.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return evaluationInfos.size();
        }

        @Override
        public List<HttpEvaluationInfo.EvaluationInfo> getItem(int position) {
            // Returns null only when the list is empty; getView then leaves the recycled row's
            // texts unchanged.
            if( evaluationInfos.size() == 0) return null;
            return evaluationInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addList(List<List<HttpEvaluationInfo.EvaluationInfo>> data) {
            evaluationInfos.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Removal uses the list's equals, so it removes the first group equal to the one passed.
         */
        public void removeItem(List<HttpEvaluationInfo.EvaluationInfo> removeItem) {
            evaluationInfos.remove(removeItem);
            notifyDataSetChanged();
        }

        /**
         * Holds the holder of the row most recently bound by getView.
         */
        private ViewHolder viewHolder = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row already carries its holder as its tag, so inflation and view lookups
            // happen only for new rows.
            if (v == null) {
                viewHolder = new ViewHolder();
                v = inflater.inflate(R.layout.evaluation_list_row,null);
                viewHolder.dateText = (TextView) v.findViewById(R.id.evaluation_list_row_date_text);
                viewHolder.classText = (TextView) v.findViewById(R.id.evaluation_list_row_class_text);
                v.setTag(viewHolder);
            } else{
                viewHolder = (ViewHolder) v.getTag();
            }

            List<HttpEvaluationInfo.EvaluationInfo> entData = getItem(position);

            if(entData != null){
                // Example: rows (yymm "", A) and (m1, B) first set both texts to "-" for row 0,
                // then set "m1" and "B" for row 1 and stop. If no row has both values, "-"
                // remains.
                for(int i = 0 ; i < entData.size() ; i++){
                    if(StringUtil.isNotEmpty(entData.get(i).getYymm()) && StringUtil.isNotEmpty(entData.get(i).getClassname())){
                        viewHolder.dateText.setText(entData.get(i).getYymm());
                        viewHolder.classText.setText(entData.get(i).getClassname());
                        break;
                    }else{
                        viewHolder.dateText.setText("-");
                        viewHolder.classText.setText("-");
                    }
                }
            }

            return v;
        }

        class ViewHolder{
            public TextView dateText;
            public TextView classText;
        }
    }
}
