/*
 * Shows the full record of one counsel entry handed over in the intent by the counsel list.
 * initializeView reads the entry and the student, then fills the date, type, subject, content and
 * counsellor fields, putting a dash wherever a value is missing; beyond the back button the screen
 * has no actions.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpCounselInfo;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * Registers item-click and click listeners whose bodies are empty; only the title listener acts.
 */
public class AcaActivityCounselDetail extends NvActivityBase implements
        NvImplementTitle, View.OnClickListener, AdapterView.OnItemClickListener {

    private HttpCounselInfo.CounselInfo counselInfo = null;
    private HttpRegisterUserInfo.StudentInfo userInfo = null;

    /**
     * sdf reads the server's yyyyMMdd strings and sdf1 writes them back as year.month.day, without
     * the weekday the list row shows.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }

    @Override
    public void initializeView() {
        setTitle("상담 상세");

        // Both extras use the keys the counsel list writes in onItemClick.
        counselInfo = (HttpCounselInfo.CounselInfo) getIntent().getSerializableExtra("CounselInfo");
        userInfo = (HttpRegisterUserInfo.StudentInfo) getIntent().getSerializableExtra("UserInfo");

        // With no entry the screen stays open with an error toast, and the fields keep whatever
        // the layout defines, since every field below depends on the entry.
        if (counselInfo == null) {
            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
        }else{
            Calendar cal = Calendar.getInstance();
            // date takes priority over sdate; if neither is set or the chosen one fails to parse,
            // the line shows a dash after the label.
            if (StringUtil.isNotEmpty(counselInfo.getDate())) {
                try {
                    cal.setTime(sdf.parse(counselInfo.getDate()));
                    ((TextView)findViewById(R.id.counsel_detail_top_day_text)).setText("상담일 > "+sdf1.format(cal.getTime()));

                } catch (ParseException e) {
                    ((TextView)findViewById(R.id.counsel_detail_top_day_text)).setText("상담일 > -");
                    e.printStackTrace();
                }
            } else if (StringUtil.isNotEmpty(counselInfo.getSdate())) {
                try {
                    cal.setTime(sdf.parse(counselInfo.getSdate()));
                    ((TextView)findViewById(R.id.counsel_detail_top_day_text)).setText("상담일 > "+sdf1.format(cal.getTime()));
                } catch (ParseException e) {
                    ((TextView)findViewById(R.id.counsel_detail_top_day_text)).setText("상담일 > -");
                    e.printStackTrace();
                }
            }else{
                ((TextView)findViewById(R.id.counsel_detail_top_day_text)).setText("상담일 > -");
            }

            // The header title carries only the counsel type, while the subject gets its own field
            // rather than the joined form used in list rows.
            if (StringUtil.isNotEmpty(counselInfo.getCtype())) {
                ((TextView)findViewById(R.id.counsel_detail_top_title_text)).setText(counselInfo.getCtype());
            }else{
                ((TextView)findViewById(R.id.counsel_detail_top_title_text)).setText("-");
            }

            if(StringUtil.isNotEmpty(counselInfo.getSubject())){
                ((TextView)findViewById(R.id.counsel_detail_subject_text)).setText(counselInfo.getSubject());
            }else{
                ((TextView)findViewById(R.id.counsel_detail_subject_text)).setText("-");
            }

            // Content is shown as received, without the trimming the list row applies.
            if(StringUtil.isNotEmpty(counselInfo.getContent())){
                ((TextView)findViewById(R.id.counsel_detail_content_text)).setText(counselInfo.getContent());
            }else{
                ((TextView)findViewById(R.id.counsel_detail_content_text)).setText("-");
            }

            // The counsellor label is always shown, with a dash in place of a missing name.
            if(StringUtil.isNotEmpty(counselInfo.getPname())){
                ((TextView)findViewById(R.id.counsel_detail_pname_text)).setText("상담자 : "+counselInfo.getPname());
            }else{
                ((TextView)findViewById(R.id.counsel_detail_pname_text)).setText("상담자 : -");
            }
        }
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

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
    public boolean getSearchMode() {
        return false;
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }

    /**
     * The left button closes this screen; the search hook is unused.
     */
    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView search_text) {
            }
        };
    }

    /**
     * Tells the base activity which layout to inflate; the field IDs looked up above must exist in
     * it.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.counsel_detail_main;
    }

}
