/*
 * Shows a live session page in a WebView for one student. initializeView reads the service,
 * student id and student info from the intent's LIVE_BUNDLE and sets the title. setWebViewInfo
 * then configures the WebView and loads the service URL, adding company, user, role, student and
 * login-token parameters taken from the local user row and AppConfigStorage. The chrome client
 * grants camera and microphone capture only to pages whose origin matches the service URL or the
 * liveUrl field. LiveCustomWebViewClient drives the progress bar and intercepts openplan links,
 * which are either handed to an external viewer or loaded in place.
 */
package kr.co.telvonix.nim.view.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import kr.co.telvonix.bizlogic.service.model.Service;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.DaoUserSubInfo;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityLive extends NvActivityBase implements NvImplementTitle,View.OnClickListener {
    /**
     * Assigned by findViewById in initializeView, so it is null until then; every WebView call in
     * this class assumes initializeView has run.
     */
    public WebView webView;
    private ProgressBar progressBar;
    /**
     * Cached local user row, filled lazily by getMyInfo the first time setWebViewInfo needs it and
     * reused on later calls.
     */
    private EntUserSubInfo myEntUserSubInfo;
    public boolean focusChangable = false;
    /**
     * Read from the intent bundle; its service URL is both the page that is loaded and one of the
     * two origins trusted for capture permissions.
     */
    private Service service;
    private HttpRegisterUserInfo.StudentInfo studentInfo;
    private String studentId;
    /**
     * Built in onCreate; both callbacks only log, so nothing here acts on a grant or a denial.
     */
    PermissionListener permissionlistener;

    /**
     * Bundle keys: callers put a Bundle under LIVE_BUNDLE that holds the Service, the student id
     * string and the serializable StudentInfo under the other three keys.
     */
    public static String LIVE_SERVICE = "LIVE_SERVICE";
    public static String LIVE_BUNDLE = "LIVE_BUNDLE";
    public static String STUDENT_ID = "STUDENT_ID";
    public static String STUDENT_INFO = "STUDENT_INFO";

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                LogUtil.e(LOG_TAG, "onPermissionGranted==");
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                LogUtil.e(LOG_TAG, "onPermissionDeniedonPermissionDeniedonPermissionDeniedonPermissionDeniedonPermissionDeniedonPermissionDeniedonPermissionDeniedonPermissionDeniedonPermissionDenied==");
            }
        };
    }

    @Override
    public void initializeView() {
        // Both views come from vod_main_layout, the layout that getLayoutResourceId returns.
        webView = (WebView) findViewById(R.id.void_main_webview);
        progressBar = (ProgressBar) findViewById(R.id.void_main_progress);

        // With no bundle, the checks and the title are skipped but setWebViewInfo still runs;
        // service stays null, so building the URL there throws, the exception is caught, and the
        // WebView stays blank.
        Bundle bundle = getIntent().getBundleExtra(LIVE_BUNDLE);

        if (bundle != null) {
            if (bundle.getSerializable(LIVE_SERVICE) != null
                    && (service = (Service) bundle.getSerializable(LIVE_SERVICE)) == null) {
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                return;
            }

            // A missing student id or student info shows the error toast and returns before
            // setWebViewInfo, so the WebView is never configured or loaded.
            if (bundle.getString(STUDENT_ID) != null) {
                studentId = bundle.getString(STUDENT_ID);
            } else {
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                return;
            }

            if (bundle.getSerializable(STUDENT_INFO) != null) {
                studentInfo = (HttpRegisterUserInfo.StudentInfo) bundle.getSerializable(STUDENT_INFO);
            } else {
                ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
                return;
            }

            // studentInfo is always set once this line is reached, so the title reads "LIVE ("
            // plus the student's name plus ")".
            setTitle("LIVE (" + (studentInfo != null ? studentInfo.getName() : null) + ")");
        }

        setWebViewInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    boolean isOpened = false;

    /**
     * Set only by the String overload of shouldOverrideUrlLoading when it follows an openplan
     * link; while it is null, only the service URL's origin counts as live.
     */
    private String liveUrl;

    private boolean isLiveOrigin(Uri origin) {
        if (origin == null || origin.getScheme() == null || origin.getHost() == null) {
            return false;
        }
        String[] pageUrls = new String[] { service != null ? service.getServiceUrl() : null, liveUrl };
        for (String pageUrl : pageUrls) {
            if (pageUrl == null) {
                continue;
            }
            Uri page = Uri.parse(pageUrl);
            if (origin.getScheme().equalsIgnoreCase(page.getScheme())
                    && origin.getHost().equalsIgnoreCase(page.getHost())
                    && origin.getPort() == page.getPort()) {
                return true;
            }
        }
        return false;
    }

    public void setWebViewInfo() {
        // Debugging of web contents is turned on only in debuggable builds running KitKat or
        // later.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // From Lollipop on, third-party cookies need per-WebView consent; earlier versions only
        // offer the global accept flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Every load goes to the network, and saveFormData off means typed form data is not
            // stored.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.getSettings().setSaveFormData(false);

        webView.setWebViewClient(new LiveCustomWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {

            @Override

            public void onPermissionRequest(final PermissionRequest request) {
                LogUtil.e(LOG_TAG, "onPermissionRequest!!!!!!");

                // Answers the request after 1500 ms on the main thread. Audio and video capture
                // are granted only when the requesting origin passes isLiveOrigin, and any other
                // origin is denied. Below Lollipop the request gets no answer.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String[] RESOURCES = new String[] {
                                    "android.webkit.resource.AUDIO_CAPTURE",
                                    "android.webkit.resource.VIDEO_CAPTURE"
                            };

                            if (isLiveOrigin(request.getOrigin())) {
                                request.grant(RESOURCES);
                            } else {
                                request.deny();
                            }
                        }

                        // Whatever the answer, the WebView then loses focusability and asks for
                        // focus again.
                        webView.setFocusable(false);
                        webView.setFocusableInTouchMode(false);
                        webView.requestFocus(View.FOCUS_DOWN);
                        webView.requestFocus();

                    }
                },1500);

            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                LogUtil.e(LOG_TAG, "onPermissionRequestCanceled!!!!!!");
                super.onPermissionRequestCanceled(request);
            }
        });

        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Lets the page start media without a tap and lets script open windows on its own.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Regains focus on each press and release; returning false leaves the event to the
        // WebView, so taps still reach the page.
        webView.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
            }
            return false;
        });

        try {
            if (myEntUserSubInfo == null) {
                myEntUserSubInfo = getMyInfo();
            }
            // Any exception while building or loading the URL, such as a null service, no matching
            // user row or no login, is caught and printed, and no page loads.
            String url = service.getServiceUrl() + "?custNum=" + myEntUserSubInfo.getCompanyCode() + "&userSeq=" + myEntUserSubInfo.getUserSeq() + "&userType=" + myEntUserSubInfo.getRole() + "&studentId=" + studentId + "&userToken=" + AppConfigStorage.getInstance().getNioLogin().Token;
            // the full url carries the user token, so only the service url is logged
            LogUtil.e(LOG_TAG, "url  = {} " ,service.getServiceUrl());
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.e(LOG_TAG, "onSaveInstanceState  !!!");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.e(LOG_TAG, "onRestoreInstanceState  !!!");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    int count = 0;

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Looks up the active user row for the current company code and the login's user sequence.
     * greenDAO's unique returns null when no row matches and throws when more than one does; on
     * any exception the field keeps its earlier value, and that value is returned.
     */
    public EntUserSubInfo getMyInfo() {
        try {
            QueryBuilder<EntUserSubInfo> qb = DatabaseManager.getDao().getDaoUserSubInfo().queryBuilder();
            qb.where(DaoUserSubInfo.Properties.CompanyCode.eq(AppConfigStorage.getInstance().getCompanyCode()));
            qb.where(DaoUserSubInfo.Properties.Active_YN.eq(true));
            qb.where(DaoUserSubInfo.Properties.UserSeq.eq(AppConfigStorage.getInstance().getNioLogin().UserSeq));
            myEntUserSubInfo = qb.unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myEntUserSubInfo;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.vod_main_layout;
    }

    @Override
    public void onClick(View v) {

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
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return NvImplementTitle.SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public String getLeftBtnText() {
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
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                // LEFT finishes with RESULT_OK without stepping back through page history, unlike
                // onBackPressed; tapping the title gives focus back to the page.
                if (type == NvViewTitle.TYPE.LEFT) {
                    setResult(RESULT_OK);
                    finish();
                } else if (type == NvViewTitle.TYPE.TITLE) {
                    webView.requestFocus();
                }
            }

            @Override
            public void onSearch(TextView editText) {

            }
        };
    }

    @Override
    public void onBackPressed() {
        // Walks back through the WebView's history first and closes with RESULT_OK only when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    // returns the value of key in a "k1=v1&k2=v2" query string, "" for a key without value, null if absent
    public String getQueryParameter(String url, String key) {
        int end = url.length();
        int start = 0;
        while (true) {
            // Each pass handles one pair, from start up to the next '&' or the end of the string.
            int next = url.indexOf('&', start);
            int pairEnd = next != -1 ? next : end;
            int kvps = url.indexOf('=', start);
            // An '=' after pairEnd belongs to a later pair, so kvpe falls back to pairEnd and the
            // whole pair is treated as the key.
            int kvpe = (kvps > pairEnd || kvps == -1) ? pairEnd : kvps;
            //match key
            if (kvpe - start == key.length() && url.regionMatches(start, key, 0, key.length()))
                return kvpe == pairEnd ? "" : url.substring(kvpe + 1, pairEnd);
            if (next == -1)
                return null;
            // For "a=1&b&c=3" and key "b", the first pair gives kvpe 1 and key "a", so there is no
            // match. start then becomes 4 and next is 5, while the next '=' is at 7, past 5, so
            // kvpe is 5. The key "b" matches, and because kvpe equals pairEnd the method returns
            // "". For key "d", the last pair has next -1, so the method returns null.
            start = next + 1;
        }
    }

    /**
     * Shows the progress bar in onPageStarted and hides it in onPageFinished or either
     * onReceivedError; the remaining overrides keep the platform behaviour.
     */
    public class LiveCustomWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // clearQuery strips the custNum, userSeq and userToken parameters of the loaded URL
            // before it reaches the log.
            LogUtil.e(LOG_TAG, "onPageFinished url = {}",Uri.parse(url).buildUpon().clearQuery().build());
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.e(LOG_TAG, "onPageStarted url = {}",Uri.parse(url).buildUpon().clearQuery().build());
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);


        }

        /**
         * Calling super keeps the platform default, which cancels the load when the certificate
         * check fails.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            if (uri.toString().contains("openplan://")) {
                String url = uri.getQueryParameter("url");
                LogUtil.e(LOG_TAG, "KT live Url = {}",url);
                Uri url1 = Uri.parse("googlechrome://navigate?url=" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, url1);
                if (intent.resolveActivity(getPackageManager()) == null) {
                    intent.setData(Uri.parse(url));
                }
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Platforms before N call this form. Here an openplan link is followed inside the WebView
         * instead: its url parameter becomes liveUrl, so isLiveOrigin accepts capture requests
         * from that page's origin, and it is loaded directly. Returning true stops the original
         * navigation.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (url.contains("openplan://")) {
                url = uri.getQueryParameter("url");
                liveUrl = url;
                webView.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
