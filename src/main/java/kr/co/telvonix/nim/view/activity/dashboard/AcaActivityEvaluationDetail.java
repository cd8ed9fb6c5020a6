/*
 * Builds the detail page for one evaluation group passed in the "EvaluationInfos" extra. Rows with
 * seq 0 act as headers; each distinct header sets the top month and class text and adds a content
 * block. Rows with a nonzero seq and the header's position become score and comment lines under
 * that block, and getScore picks each score from the header's item string. Headers that have a
 * comment are then added to the review section. Tapping a header's score-all text opens
 * AcaFragmentEvaluationDialog for that header.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.DaoCompanyInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntCompanyInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpEvaluationInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.dialog.AcaFragmentEvaluationDialog;

public class AcaActivityEvaluationDetail extends NvActivityBase implements NvImplementTitle,View.OnClickListener {

    /**
     * Holds the dialog most recently shown; each tap creates a new one.
     */
    public AcaFragmentEvaluationDialog acaFragmentEvaluationDialog;
    /**
     * Parses the incoming yymm value; sdf1 formats it again for the top date text.
     */
    private SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM", Locale.KOREA);
    private SimpleDateFormat sdf1 =  new SimpleDateFormat("yyyy.MM", Locale.KOREA);

    @Override
    public int getLayoutResourceId() {
        return R.layout.evaluation_detail_main;
    }

    @Override
    public void onClick(View v) {
        // Only the score-all texts are given this listener, and each one's tag is the header row
        // set in initializeView.
        if(v.getId() == R.id.evaluation_detail_content_score_all_text){
            if(v.getTag()!= null){
                HttpEvaluationInfo.EvaluationInfo info = (HttpEvaluationInfo.EvaluationInfo) v.getTag();
                LogUtil.e(LOG_TAG,info.toString());
                Bundle args = new Bundle();
                final FragmentManager fm = getSupportFragmentManager();
                args.putSerializable(AcaFragmentEvaluationDialog.EVALUATION_INFO, info);
                acaFragmentEvaluationDialog = new AcaFragmentEvaluationDialog();
                acaFragmentEvaluationDialog.setArguments(args);
                acaFragmentEvaluationDialog.setCancelable(true);
                // The fragment tag is the class name of this activity.
                acaFragmentEvaluationDialog.show(fm, AcaActivityEvaluationDetail.class.getName());
            }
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

    @Override
    public String getLeftBtnText() {
        return null;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return null;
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
        return null;
    }

    @Override
    public void initializeView() {
        setTitle("\uD559\uC2B5\uD3C9\uAC00 \uC0C1\uC138");
        ArrayList<HttpEvaluationInfo.EvaluationInfo> data = (ArrayList<HttpEvaluationInfo.EvaluationInfo>) getIntent().getSerializableExtra("EvaluationInfos");
        HttpRegisterUserInfo.StudentInfo userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("UserInfo");
        // The page is drawn only when an active company row matching the current company code
        // exists; otherwise the method returns before any view is filled.
        EntCompanyInfo entCompanyInfo = getMyCompInfo();
        if (entCompanyInfo == null) {
            return;
        }
        LinearLayout contentLayout = (LinearLayout)findViewById(R.id.evaluation_detail_content_layout);
        LinearLayout reviewLayout = (LinearLayout)findViewById(R.id.evaluation_detail_review_layout);

        if(data != null ) {
            ArrayList<HttpEvaluationInfo.EvaluationInfo> tmpEvaluationInfo = new ArrayList<HttpEvaluationInfo.EvaluationInfo>();
            for (int i = 0; i < data.size(); i++) {
                // Only seq 0 rows become headers, and a header equal to one already taken is
                // skipped.
                if(!tmpEvaluationInfo.contains(data.get(i)) && data.get(i).getSeq() == 0) {
                    tmpEvaluationInfo.add(data.get(i));
                    // The top date and class texts are written once per header, so the last
                    // header's values are the ones left on screen.
                    if(StringUtil.isNotEmpty(data.get(i).getYymm())) {
                        Calendar calendar = Calendar.getInstance();
                        try {
                            // The yymm value must parse as "yyyy-MM"; a parse failure writes a
                            // placeholder date instead.
                            calendar.setTime(sdf.parse(data.get(i).getYymm()));
                            ((TextView) findViewById(R.id.evaluation_detail_top_date_text)).setText("\uD3C9\uAC00\uAE30\uC900 \uC6D4 > " + sdf1.format(calendar.getTime()));
                        } catch (ParseException e) {
                            ((TextView) findViewById(R.id.evaluation_detail_top_date_text)).setText("\uD3C9\uAC00\uAE30\uC900 \uC6D4 > ----.--");
                            e.printStackTrace();
                        }
                    }else{
                        ((TextView) findViewById(R.id.evaluation_detail_top_date_text)).setText("\uD3C9\uAC00\uAE30\uC900 \uC6D4 > \uBBF8\uC815");
                    }
                    if(StringUtil.isNotEmpty(data.get(i).getClassname())) {
                        ((TextView) findViewById(R.id.evaluation_detail_top_class_text)).setText(data.get(i).getClassname());
                    }else{
                        ((TextView) findViewById(R.id.evaluation_detail_top_class_text)).setText("-");
                    }
                    // Each header gets its own inflated block, and its detail lines go into
                    // tmp_layout.
                    View view = LayoutInflater.from(this).inflate(R.layout.evaluation_detail_content_layout,null);
                    LinearLayout row_title_layout = (LinearLayout)view.findViewById(R.id.evaluation_detail_content_row_title_layout);
                    LinearLayout tmp_layout = (LinearLayout)view.findViewById(R.id.evaluation_detail_content_layout_row_layout);
                    if(StringUtil.isNotEmpty(data.get(i).getTitle())) {
                        ((TextView) view.findViewById(R.id.evaluation_detail_content_title_text)).setText(data.get(i).getTitle());
                    }else{
                        ((TextView) view.findViewById(R.id.evaluation_detail_content_title_text)).setText("-");
                    }
                    ((TextView) view.findViewById(R.id.evaluation_detail_content_score_all_text)).setOnClickListener(this);
                    ((TextView) view.findViewById(R.id.evaluation_detail_content_score_all_text)).setTag(data.get(i));

                    // Scans the whole group for detail rows that share this header's position,
                    // have a nonzero seq and have an item or a comment.
                    for(int j = 0 ; j < data.size() ; j++){
                        if(data.get(i).getPosition() == data.get(j).getPosition()
                                && (StringUtil.isNotEmpty(data.get(j).getItem()) || StringUtil.isNotEmpty(data.get(j).getComment()))
                                && data.get(j).getSeq() != 0){
                            // getScore returns "" when the detail row's item is null, so such a
                            // row is added only if it has a comment.
                            if(StringUtil.isNotEmpty(getScore(data.get(i).getItem(),data.get(j).getItem())) || StringUtil.isNotEmpty(data.get(j).getComment())) {
                                View row = LayoutInflater.from(this).inflate(R.layout.evaluation_detail_content_row, null);
                                TextView row_title = (TextView) row.findViewById(R.id.evaluation_detail_content_row_title_text);
                                if (StringUtil.isNotEmpty(data.get(j).getSubject())) {
                                    row_title.setText(data.get(j).getSubject());
                                } else {
                                    row_title.setText("-");
                                }
                                ((TextView) row.findViewById(R.id.evaluation_detail_content_row_score_text)).setText(getScore(data.get(i).getItem(), data.get(j).getItem()));
                                LinearLayout opinion_layout = (LinearLayout) row.findViewById(R.id.evaluation_detail_content_row_opinion_layout);
                                TextView opinion_text = (TextView) row.findViewById(R.id.evaluation_detail_content_row_opinion_text);
                                if (StringUtil.isNotEmpty(data.get(j).getComment())) {
                                    opinion_text.setText(data.get(j).getComment());
                                    opinion_layout.setVisibility(View.VISIBLE);
                                } else {
                                    opinion_layout.setVisibility(View.GONE);
                                }
                                tmp_layout.addView(row);
                            }
                        }
                    }

                    // The column title row is shown only if at least one detail line was added to
                    // the block.
                    if(tmp_layout.getChildCount() > 0) {
                        row_title_layout.setVisibility(View.VISIBLE);
                    }else{
                        row_title_layout.setVisibility(View.GONE);
                    }

                    contentLayout.addView(view);
                }
            }

            // Review entries come only from headers, in header order.
            for (HttpEvaluationInfo.EvaluationInfo info : tmpEvaluationInfo) {
                if(StringUtil.isNotEmpty(info.getComment())){
                    if(reviewLayout.getVisibility() == View.GONE) {
                        reviewLayout.setVisibility(View.VISIBLE);
                    }
                    View view = LayoutInflater.from(this).inflate(R.layout.evaluation_detail_review_layout,null);
                    // A header at position 0 gets the A label, and any other position gets the B
                    // label.
                    if(info.getPosition() == 0) {
                        ((TextView) view.findViewById(R.id.evaluation_detail_review_title_text)).setText("Teacher's Comments A");
                    }else{
                        ((TextView) view.findViewById(R.id.evaluation_detail_review_title_text)).setText("Teacher's Comments B");
                    }
                    ((TextView) view.findViewById(R.id.evaluation_detail_review_content_text)).setText(info.getComment());
                    reviewLayout.addView(view);
                }
            }
        }
    }

    // Returns the score in "item" at the index of the first "1" in "compare"
    public String getScore(String item, String compare){
        // A null on either side gives "" rather than throwing.
        if (item == null || compare == null) {
            return "";
        }
        // Only the first "1" counts; a string with no "1" gives "".
        int index = compare.indexOf("1");

        if (index != -1){
            String[] sArray = item.split("\\|");
            // Example: item "90|80|70" and compare "010" give index 1 and the result "80"; compare
            // "0001" gives index 3, beyond the three parts, so the result is "". split drops
            // trailing empty parts, so "90||" yields only one part.
            if(sArray.length > 0 && sArray.length > index) {
                return sArray[index];
            }
        }
        return "";
    }

    /**
     * The three where clauses are combined with AND; unique returns null when no row matches,
     * which makes initializeView stop early.
     */
    public EntCompanyInfo getMyCompInfo() {
        QueryBuilder<EntCompanyInfo> qb = DatabaseManager.getDao().getDaoCompanyInfo().queryBuilder();
        qb.where(DaoCompanyInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
        qb.where(DaoCompanyInfo.Properties.Active_YN.eq(Boolean.valueOf(true)));
        qb.where(DaoCompanyInfo.Properties.CompanyStatus.eq(EntCompanyInfo.COMPANY_STATUS_TYPE.YES.getValue()));
        return qb.unique();
    }
}
