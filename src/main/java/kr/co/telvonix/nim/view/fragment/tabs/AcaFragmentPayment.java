/*
 * Shows one student's list page in a WebView, sent as a POST, and passes links with custom schemes
 * to native screens. The student, company code and user row come either from setStudentInfo or
 * from fragment arguments read in onActivityCreated. initialPayment stops silently unless all
 * three are present; otherwise loadPayList posts the URL-encoded form body that settingParam
 * builds. CustomWebViewClient catches the popup, popkicc and popkis schemes and starts activities
 * for a result, handing them that same body. It reloads the list for open, swallows close and
 * leaves other links to the WebView. Page alerts become a dialog that cannot be cancelled.
 */
package kr.co.telvonix.nim.view.fragment.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityPaymentDetail;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityPaymentDetailKis;
import kr.co.telvonix.nim.view.activity.dashboard.AcaActivityPaymentKicc;

/**
 * Description : 결제
 */

public class AcaFragmentPayment extends Fragment implements View.OnClickListener {
    public final String LOG_TAG = AcaFragmentPayment.class.getSimpleName();

    /**
     * Argument keys read in onActivityCreated: a company code string and a Serializable
     * StudentInfo.
     */
    public static String COMPANY_CODE = "COMPANY_CODE";
    public static String STUDENT_INFO = "STUDENT_INFO";

    /**
     * Stored in onAttach; used as the dialog owner and intent source, so those paths run only
     * after attach.
     */
    private Context context;

    private String companyCode = null;
    private HttpRegisterUserInfo.StudentInfo studentInfo;
    private EntUserSubInfo myEntUserSubInfo;

    private ProgressBar progressBar;

    private WebView webView;
    /**
     * The form body, shared by the list POST and the extras of the detail activities. It is reset
     * to "" at the start of each settingParam and stays "" if building it fails.
     */
    private String param = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * Re-runs the same guarded load, so it posts nothing while the student, code or user row is
     * missing.
     */
    public void refreshPayment() {
        initialPayment();
    }

    /**
     * Refreshes the company code and user row along with the student but starts no load.
     * refreshPayment or onActivityCreated does the posting.
     */
    public void setStudentInfo(HttpRegisterUserInfo.StudentInfo studentInfo) {
        this.studentInfo = studentInfo;

        companyCode = AppConfigStorage.getInstance().getCompanyCode();

        try {
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When arguments exist they replace what setStudentInfo stored, and getString or
        // getSerializable yields null for a missing key.
        if (getArguments() != null) {
            companyCode = getArguments().getString(COMPANY_CODE);
            studentInfo = (HttpRegisterUserInfo.StudentInfo)getArguments().getSerializable(STUDENT_INFO);
        }

        try {
            myEntUserSubInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(companyCode + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after onCreateView, so webView is already set here.
        initialPayment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_main, container, false);

        webView = view.findViewById(R.id.main_tab_payment_webview);
        progressBar = view.findViewById(R.id.main_tab_payment_progress);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed for the page's alerts and for the acaRefresh call in
        // refreshWebView.
        webSettings.setJavaScriptEnabled(true);

        // Remote WebView debugging is turned on only for debuggable builds on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) { WebView.setWebContentsDebuggingEnabled(true); }
        // No form data is saved, and the cache is cleared so each load fetches the pages again.
        webSettings.setSaveFormData(false);
        webView.clearCache(true);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() { // 알림창
            @Override
            public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
                // The page's script waits until result.confirm() runs on OK. Making the dialog
                // non-cancelable means it cannot be dismissed without confirming, and returning
                // true stops the WebView's own alert.
                new AlertDialog.Builder(context).setTitle("결제 취소!")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create().show();

                return true;
            }
        });

        return view;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Guards run in this order: company code, user row, then student. Any missing one ends the
     * call without a load.
     */
    public void initialPayment() {
        if (companyCode == null)
            return;

        if (myEntUserSubInfo == null)
            return;

        if (studentInfo != null) {
            // The path is relative to the /AcaWeb/pay/ folder that loadPayList prepends.
            loadPayList("list.aspx?p_t=MA");
        }

    }

    public void loadPayList(String url) {
        settingParam();
        // An empty body means settingParam failed, for example on a null field, so nothing is
        // posted.
        if (param.isEmpty()) {
            return;
        }

        LogUtil.e(LOG_TAG, NioUrl.getUrlHeader() + NioUrl.ACA_SUB_URL + "/AcaWeb/pay/" + url);

        // postUrl sends the body as POST data. It is already URL-encoded ASCII, so the byte
        // conversion does not change its content.
        webView.postUrl(NioUrl.getUrlHeader() + NioUrl.ACA_SUB_URL + "/AcaWeb/pay/" + url, param.getBytes());
    }

    /**
     * Builds the form body, with each value URL-encoded as UTF-8; for example, "A 1" becomes
     * "A+1". If any part throws, param is left empty and loadPayList posts nothing.
     */
    public void settingParam() {
        // Reset first so that a failure leaves an empty body rather than the previous student's.
        param = "";
        try {
            param = "p_type=" + URLEncoder.encode("MA", "UTF-8") +
                    "&p_cust_no=" + URLEncoder.encode(companyCode, "UTF-8") +
                    "&p_student_id=" + URLEncoder.encode(studentInfo.getStudentid(), "UTF-8") +
                    "&p_user_mid=" + URLEncoder.encode(String.valueOf(myEntUserSubInfo.getUserSeq()), "UTF-8") +
                    "&p_user_key=" + URLEncoder.encode(AppConfigStorage.getInstance().getNioLogin().Token, "UTF-8") +
                    "&p_platform_type=" + URLEncoder.encode("A", "UTF-8") +
                    "&p_app_ver=" + URLEncoder.encode("1.7.75", "UTF-8");
        } catch (UnsupportedEncodingException use) {
            use.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both overloads carry the same scheme handling: the String one is called on older API levels
     * and the WebResourceRequest one on API 24 and later, so any change must go into both.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            String scheme = url.split("://")[0];
            String param = url.split("://").length > 1 ? url.split("://")[1] : "";

            // Rebuilds the body if it is empty so that the extras below can carry it.
            if (StringUtil.isEmpty(AcaFragmentPayment.this.param)) {
                settingParam();
            }

            // Each scheme matches only in all lower case or with a capital first letter; any other
            // casing falls through to the default handling.
            if (url.startsWith("popup://") || url.startsWith("Popup://")) {
                Intent intent = new Intent(context, AcaActivityPaymentDetail.class);
                intent.putExtra("paymentDetailUrl", param);

                if (StringUtil.isNotEmpty(AcaFragmentPayment.this.param)) {
                    intent.putExtra("param", AcaFragmentPayment.this.param);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started through the fragment, so the result comes back to this fragment under
                // this request code.
                startActivityForResult(intent, 34578);

                return true;
            } else if (url.startsWith("popkicc://") || url.startsWith("Popkicc://")) {
                LogUtil.e(LOG_TAG, "url = {}", url);

                Intent intent = new Intent(context, AcaActivityPaymentKicc.class);
                // Unlike the other two, this passes the whole URL including its scheme and always
                // adds the body, even when it is empty.
                intent.putExtra("kiccPaymentUrl", url);

                intent.putExtra("kiccParam", AcaFragmentPayment.this.param);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 34581);
                return true;
            } else if (url.startsWith("open://") || url.startsWith("Open://")) {
                loadPayList(param);

                return true;
            } else if (url.startsWith("close://") || url.startsWith("Close://")) {
                // Consumed so that nothing loads.
                return true;
            } else if (url.startsWith("popkis://") || url.startsWith("Popkis://")) {
                LogUtil.e(LOG_TAG, "url = {}", url);
                Intent intent = new Intent(context, AcaActivityPaymentDetailKis.class);
                intent.putExtra("paymentDetailUrl", param);
                if (StringUtil.isNotEmpty(AcaFragmentPayment.this.param)) {
                    intent.putExtra("param", AcaFragmentPayment.this.param);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 34583);

                return true;
            }
            // The base method returns false, so the WebView loads any other URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // From here the body matches the String overload above, using the request's URL.
            String url = request.getUrl().toString();

            String scheme = url.split("://")[0];
            String param = url.split("://").length > 1 ? url.split("://")[1] : "";

            if (StringUtil.isEmpty(AcaFragmentPayment.this.param)) {
                settingParam();
            }

            if (url.startsWith("popup://") || url.startsWith("Popup://")) {
                Intent intent = new Intent(context, AcaActivityPaymentDetail.class);
                intent.putExtra("paymentDetailUrl", param);

                if (StringUtil.isNotEmpty(AcaFragmentPayment.this.param)) {
                    intent.putExtra("param", AcaFragmentPayment.this.param);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 34578);

                return true;
            } else if (url.startsWith("popkicc://") || url.startsWith("Popkicc://")) {
                LogUtil.e(LOG_TAG, "url = {}", url);

                Intent intent = new Intent(context, AcaActivityPaymentKicc.class);
                intent.putExtra("kiccPaymentUrl", url);
                intent.putExtra("kiccParam", AcaFragmentPayment.this.param);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 34581);
                return true;
            } else if (url.startsWith("open://") || url.startsWith("Open://")) {
                loadPayList(param);

                return true;
            } else if (url.startsWith("close://") || url.startsWith("Close://")) {
                return true;
            } else if (url.startsWith("popkis://") || url.startsWith("Popkis://")) {
                LogUtil.e(LOG_TAG, "url = {}", url);

                Intent intent = new Intent(context, AcaActivityPaymentDetailKis.class);
                intent.putExtra("paymentDetailUrl", param);

                if (StringUtil.isNotEmpty(AcaFragmentPayment.this.param)) {
                    intent.putExtra("param", AcaFragmentPayment.this.param);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 34583);

                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

    }

    public void refreshWebView() {
        // Calls the page's acaRefresh function, so it needs onCreateView to have set webView and a
        // page to be loaded.
        webView.loadUrl("javascript:acaRefresh();");
    }
}
