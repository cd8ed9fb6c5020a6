/*
 * Shows a student's paid payment history by posting a URL-encoded form to a web page and rendering
 * the response in a WebView. The company code, student info and the user's sub-info record come
 * from fragment arguments, from setStudentInfo, or from the local database. initialPayment loads
 * the page only once all three are present. settingParam builds the form body and loadPayList
 * posts it.
 */
package kr.co.telvonix.nim.view.fragment.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;

public class AcaFragmentPayHistory extends Fragment implements View.OnClickListener {
    public final String LOG_TAG = AcaFragmentPayHistory.class.getSimpleName();

    /**
     * Bundle keys read in onActivityCreated to fill companyCode and studentInfo.
     */
    public static String COMPANY_CODE = "COMPANY_CODE";
    public static String STUDENT_INFO = "STUDENT_INFO";

    private Context context;
    private WebView webView;
    private ProgressBar progressBar;
    private HttpRegisterUserInfo.StudentInfo studentInfo;
    private EntUserSubInfo myEntUserSubInfo;

    private String companyCode = null;
    /**
     * Rebuilt on every load by settingParam. When it stays empty, loadPayList posts nothing.
     */
    private String param = "";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    public void refreshPayment()
    {
        initialPayment();
    }

    public void setStudentInfo(HttpRegisterUserInfo.StudentInfo studentInfo)
    {
        this.studentInfo = studentInfo;

        // 고객번호 세팅
        companyCode = AppConfigStorage.getInstance().getCompanyCode();

        try {
            // The lookup key joins the company code and the login's UserSeq, so "A1" and 7 give
            // "A1" + DELIMITER + "7". A failed lookup is only printed, so initialPayment may later
            // stop at its myEntUserSubInfo null check.
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When arguments exist, their values replace whatever setStudentInfo stored, and a missing
        // key sets the field to null.
        if (getArguments() != null) {
            companyCode = getArguments().getString(COMPANY_CODE);
            studentInfo = (HttpRegisterUserInfo.StudentInfo) getArguments().getSerializable(STUDENT_INFO);
        }

        try {
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // 결제 내역 데이타 초기화
        initialPayment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.payment_main, container, false);

        webView = (WebView) rootView.findViewById(R.id.main_tab_payment_webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.main_tab_payment_progress);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for refreshWebView, which calls a function on the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);

        return rootView;
    }

    /**
     * 결제 내역 초기화
     * 필요한 데이타가 모두 있는지 검사한 뒤 결제 목록을 불러옴
     */
    public void initialPayment()
    {
        // 고객번호 확인
        if(companyCode == null) {
            return;
        }
        // 사용자 정보 확인
        if(myEntUserSubInfo == null) {
            return ;
        }
        // 학생 정보가 있을 때만 결제 목록 표시
        if(studentInfo != null) {
            // This path is relative: loadPayList joins it to the server header, ACA_SUB_URL and
            // "/AcaWeb/pay/".
            loadPayList("list.aspx?p_t=MA");
        }
    }

    /**
     * 결제 목록 페이지를 불러옴
     * 파라미터를 POST 로 전송하여 WebView 에 출력
     * @param url
     */
    public void loadPayList(String url)
    {
        settingParam();
        if (param.isEmpty()) {
            return;
        }
        // The body is the form string from settingParam, sent as a POST. If building it throws,
        // param is left empty and nothing is posted. Every value is
        // URL-encoded, so the bytes are plain ASCII.
        webView.postUrl(NioUrl.getUrlHeader() + NioUrl.ACA_SUB_URL + "/AcaWeb/pay/" + url, param.getBytes());
    }
    public void settingParam()
    {
        // Clears the previous body first, so a failed build never reuses old parameters.
        param = "";
        try {
            // p_type is fixed to "MA" and p_tab_type to "paid_only", and p_user_key carries the
            // current login's Token. Any exception here, for example from a null studentInfo, is
            // only printed and leaves param empty.
            param = "p_type="
                    + URLEncoder.encode("MA", "UTF-8")
                    + "&p_cust_no="
                    + URLEncoder.encode(companyCode, "UTF-8")
                    + "&p_student_id="
                    + URLEncoder.encode(studentInfo.getStudentid(), "UTF-8")
                    + "&p_user_mid="
                    + URLEncoder.encode(String.valueOf(myEntUserSubInfo.getUserSeq()), "UTF-8")
                    + "&p_user_key="
                    + URLEncoder.encode(AppConfigStorage.getInstance().getNioLogin().Token, "UTF-8")
                    + "&p_tab_type="
                    + URLEncoder.encode("paid_only", "UTF-8")
            ;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 결제 WebView 페이지 새로고침 함수
     * WebView 출력하고 있는 페이지에 대해 새로고침
     */
    public void refreshWebView()
    {
        // Reruns the page's own acaRefresh function in place instead of posting the form again.
        webView.loadUrl("javascript:acaRefresh();");  // 사이트에서 정의된 refresh 함수 호출
    }

    /**
     * Declared for View.OnClickListener; clicks have no effect.
     */
    @Override
    public void onClick(View v) {

    }

}
