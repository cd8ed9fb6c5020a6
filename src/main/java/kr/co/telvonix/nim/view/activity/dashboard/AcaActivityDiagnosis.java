/*
 * Shows a diagnosis web page for one student inside a WebView, with a progress bar that follows
 * page loading. initializeView reads the company code from AppConfigStorage and a StudentInfo
 * passed as the "StudentInfo" intent extra. It then sets the title, configures the WebView and
 * POSTs the student's identifiers to NioUrl.getDiagnosisUrl(). The inner DiagnosisWebViewClient
 * keeps the URL of the page being loaded in thisUrl. When that page itself returns a 404, the
 * client swaps in the network error page. The back button and that stored URL decide whether to
 * return to the diagnosis page or close the screen.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo.StudentInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * Runs as a title-bar screen through NvActivityBase. Only the left title button is active, and it
 * closes the screen with RESULT_OK.
 */
public class AcaActivityDiagnosis extends NvActivityBase implements NvImplementTitle {
    private WebView webView;
    /**
     * Read from app config only to abort when it is null; the POST body takes its company code
     * from the student record instead.
     */
    private String companyCode = null;
    private ProgressBar progressBar;
    /**
     * The student the diagnosis is shown for. It must be non-null before setWebViewInfo or postUrl
     * run, because postUrl dereferences it.
     */
    private StudentInfo selectStudentInfo;

    @Override
    public int getLayoutResourceId() {
        return R.layout.diagnosis_main;
    }
    @Override
    public void initializeView() {
        webView = (WebView) findViewById(R.id.diagnosis_wv);
        progressBar = (ProgressBar) findViewById(R.id.diagnosis_wv_progress);

        companyCode = AppConfigStorage.getInstance().getCompanyCode();
        selectStudentInfo = (StudentInfo) getIntent().getSerializableExtra("StudentInfo");

        if(companyCode == null) {
            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            finish();
        }

        if(selectStudentInfo == null) {
            ToastUtil.showToast("에러가 발생하였습니다. 관리자에 문의하세요.");
            finish();
            return;
        }
        setTitle("진단평가(" +selectStudentInfo.getName() +")");

        setWebViewInfo();
        postUrl();
    }
    /**
     * Must run before postUrl so JavaScript, the no-cache mode and the custom client are in place
     * for the first POST. JavaScript may open windows without a user gesture, and form data is not
     * saved.
     */
    public void setWebViewInfo() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Cache mode is set only on API 19 and above; lower versions keep the WebView's default
        // caching.
        if(18 < Build.VERSION.SDK_INT)
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new DiagnosisWebViewClient());
    }

    /**
     * Builds a form-encoded body and POSTs it, rather than placing the values in a query string.
     * Each value goes through URLEncoder with UTF-8. For example, company code "A&1" and student
     * id "7" give "p_dev_type=MA&p_cust_no=A%261&p_student_id=7". An empty company code or student
     * id sends nothing, hides the progress bar and shows the E_DIAGNOSIS_101 error toast.
     */
    public void postUrl() {
        try {
            if (StringUtil.isNotEmpty(selectStudentInfo.getCompanyCode()) && StringUtil.isNotEmpty(selectStudentInfo.getStudentid()) ) {
                LogUtil.e( LOG_TAG, "selectStudentInfo  이름 = {} , 학원 = {}, 학생번호 = {}", selectStudentInfo.getName(), selectStudentInfo.getCompanyCode(), selectStudentInfo.getStudentid()  );

                String params = "p_dev_type="   + URLEncoder.encode("MA"  , "UTF-8")
                        + "&p_cust_no=" + URLEncoder.encode( selectStudentInfo.getCompanyCode() , "UTF-8")
                        + "&p_student_id="  + URLEncoder.encode(selectStudentInfo.getStudentid() , "UTF-8");
                LogUtil.e( LOG_TAG, "NioUrl.getDiagnosisUrl() = {}", NioUrl.getDiagnosisUrl() );
                LogUtil.e( LOG_TAG, "params = {} ", params );

                // The encoded text is pure ASCII, so getBytes() with the platform default charset
                // yields the same bytes as UTF-8.
                webView.postUrl(NioUrl.getDiagnosisUrl(), params.getBytes());

            } else {
                progressBar.setVisibility(View.GONE);
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요. E_DIAGNOSIS_101");
            }
        } catch (UnsupportedEncodingException e) {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    @Override
    public boolean getBarcodeMode() {
        return false;
    }
    @Override
    public boolean getSearchMode() {
        return false;
    }
    @Override
    public String getLeftBtnText() {
        return "닫기";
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
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }
    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    /**
     * There are three outcomes. With no URL loaded, or on the network error page, the screen
     * closes. On any other page the diagnosis URL is reloaded, and on the diagnosis URL itself the
     * screen closes. loadUrl issues a plain GET, so the returning request carries none of the
     * posted parameters.
     */
    @Override
    public void onBackPressed() {
        // The returned history list is not used; the decision rests only on getUrl().
        webView.copyBackForwardList();
        LogUtil.e(LOG_TAG, "webView.getUrl() = {}", webView.getUrl());
        if(webView.getUrl() == null || webView.getUrl().equals(NioUrl.getNetErrorUrl())) {
            super.onBackPressed();
        } else {
            if(!webView.getUrl().equals(NioUrl.getDiagnosisUrl())) {
                webView.loadUrl(NioUrl.getDiagnosisUrl());
            }else {
                super.onBackPressed();
            }
        }
    }
    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
            @Override
            public void onSearch(TextView view) {
            }
        };
    }

    public class DiagnosisWebViewClient extends WebViewClient {
        /**
         * Last URL seen by onPageStarted or onPageFinished, used to tell a failure of the page
         * itself from a failure of one of its sub-resources.
         */
        private String thisUrl;

        /**
         * Called by the framework on API 23 and above. A 404 replaces the page with the network
         * error page only when the failing request is the current page. Errors for images, scripts
         * or other sub-resources are only logged, as are non-404 statuses for the page.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            LogUtil.e(LOG_TAG, "statusCode = {}", statusCode);
            if (request.getUrl().toString().equals(thisUrl)) {
                if (statusCode == 404) {
                    webView.loadUrl(NioUrl.getNetErrorUrl());
                }
            } else {
                LogUtil.e(LOG_TAG, "request.getUrl = {}", request.getUrl());
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            switch (errorCode) {
                case WebViewClient.ERROR_AUTHENTICATION:
                    LogUtil.e(LOG_TAG, "ERROR_AUTHENTICATION");
                    break;
                case WebViewClient.ERROR_BAD_URL:
                    LogUtil.e(LOG_TAG, "ERROR_BAD_URL");
                    break;
                case WebViewClient.ERROR_CONNECT:
                    LogUtil.e(LOG_TAG, "ERROR_CONNECT");
                    break;
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                    LogUtil.e(LOG_TAG, "ERROR_FAILED_SSL_HANDSHAKE");
                    break;
                case WebViewClient.ERROR_FILE:
                    LogUtil.e(LOG_TAG, "ERROR_FILE");
                    break;
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                    LogUtil.e(LOG_TAG, "ERROR_FILE_NOT_FOUND");
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    LogUtil.e(LOG_TAG, "ERROR_HOST_LOOKUP");
                    break;
                case WebViewClient.ERROR_IO:
                    LogUtil.e(LOG_TAG, "ERROR_IO");
                    break;
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                    LogUtil.e(LOG_TAG, "ERROR_PROXY_AUTHENTICATION");
                    break;
                case WebViewClient.ERROR_REDIRECT_LOOP:
                    LogUtil.e(LOG_TAG, "ERROR_REDIRECT_LOOP");
                    break;
                case WebViewClient.ERROR_TIMEOUT:
                    LogUtil.e(LOG_TAG, "ERROR_TIMEOUT");
                    break;
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                    LogUtil.e(LOG_TAG, "ERROR_TOO_MANY_REQUESTS");
                    break;
                case WebViewClient.ERROR_UNKNOWN:
                    LogUtil.e(LOG_TAG, "ERROR_UNKNOWN");
                    break;
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                    LogUtil.e(LOG_TAG, "ERROR_UNSUPPORTED_AUTH_SCHEME");
                    break;
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    LogUtil.e(LOG_TAG, "ERROR_UNSUPPORTED_SCHEME");
                    break;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, request, error);
            switch (error.getErrorCode()) {
                case WebViewClient.ERROR_AUTHENTICATION:
                    LogUtil.e(LOG_TAG, "ERROR_AUTHENTICATION");
                    break;
                case WebViewClient.ERROR_BAD_URL:
                    LogUtil.e(LOG_TAG, "ERROR_BAD_URL");
                    break;
                case WebViewClient.ERROR_CONNECT:
                    LogUtil.e(LOG_TAG, "ERROR_CONNECT");
                    break;
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                    LogUtil.e(LOG_TAG, "ERROR_FAILED_SSL_HANDSHAKE");
                    break;
                case WebViewClient.ERROR_FILE:
                    LogUtil.e(LOG_TAG, "ERROR_FILE");
                    break;
                case WebViewClient.ERROR_FILE_NOT_FOUND:
                    LogUtil.e(LOG_TAG, "ERROR_FILE_NOT_FOUND");
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    LogUtil.e(LOG_TAG, "ERROR_HOST_LOOKUP");
                    break;
                case WebViewClient.ERROR_IO:
                    LogUtil.e(LOG_TAG, "ERROR_IO");
                    break;
                case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                    LogUtil.e(LOG_TAG, "ERROR_PROXY_AUTHENTICATION");
                    break;
                case WebViewClient.ERROR_REDIRECT_LOOP:
                    LogUtil.e(LOG_TAG, "ERROR_REDIRECT_LOOP");
                    break;
                case WebViewClient.ERROR_TIMEOUT:
                    LogUtil.e(LOG_TAG, "ERROR_TIMEOUT");
                    break;
                case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                    LogUtil.e(LOG_TAG, "ERROR_TOO_MANY_REQUESTS");
                    break;
                case WebViewClient.ERROR_UNKNOWN:
                    LogUtil.e(LOG_TAG, "ERROR_UNKNOWN");
                    break;
                case WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME:
                    LogUtil.e(LOG_TAG, "ERROR_UNSUPPORTED_AUTH_SCHEME");
                    break;
                case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                    LogUtil.e(LOG_TAG, "ERROR_UNSUPPORTED_SCHEME");
                    break;
            }
        }

        /**
         * Defers to the default, which returns false, so every link loads inside this WebView
         * rather than opening another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }


        /**
         * Stores the URL first so an HTTP error arriving during this load can be matched against
         * it. Then it shows the progress bar.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            thisUrl = url;
            LogUtil.e(LOG_TAG, "onPageStarted = {} ", url);
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Updates thisUrl again, so after redirects it holds the finished page's URL, and hides
         * the progress bar.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            thisUrl = url;
            LogUtil.e(LOG_TAG, "onPageFinished = {} ", url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
