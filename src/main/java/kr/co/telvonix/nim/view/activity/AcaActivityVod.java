/*
 * Opens a learning web service for a student inside a WebView. initializeView pulls the service,
 * student id and student info from the VOD_BUNDLE extra and passes them to openService, which
 * subclasses also call with their own title and address. openService looks up the current user's
 * sub-info row and login token, appends them to the address as query parameters and loads the
 * result. The back key walks the WebView history before leaving the screen.
 */
package kr.co.telvonix.nim.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import kr.co.telvonix.bizlogic.service.model.Service;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.database.DataAccessObject.manager.DatabaseManager;
import kr.co.telvonix.database.entity.EntUserSubInfo;
import kr.co.telvonix.database.entity.EntityUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.aca.register.HttpRegisterUserInfo;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * 학습동영상(VOD) 화면. VOD_BUNDLE 로 받은 서비스 주소를 학생 정보와 함께 WebView 로 연다.
 * 학생 키와 LIVE 서비스 키는 AcaActivityLive 가 읽는 키와 같다.
 */
public class AcaActivityVod extends NvActivityBase implements NvImplementTitle {

    public static String VOD_SERVICE = "VOD_SERVICE";
    public static String VOD_BUNDLE = "VOD_BUNDLE";
    /**
     * Aliases of the Live screen's keys, so a caller can fill one bundle that both screens read.
     */
    public static String LIVE_SERVICE = AcaActivityLive.LIVE_SERVICE;
    public static String STUDENT_ID = AcaActivityLive.STUDENT_ID;
    public static String STUDENT_INFO = AcaActivityLive.STUDENT_INFO;

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public int getLayoutResourceId() {
        return R.layout.vod_main_layout;
    }

    @Override
    public void initializeView() {
        Bundle bundle = getIntent().getBundleExtra(VOD_BUNDLE);
        Service service = bundle != null ? (Service) bundle.getSerializable(VOD_SERVICE) : null;
        openService("학습동영상", service != null ? service.getServiceUrl() : null,
                bundle != null ? bundle.getString(STUDENT_ID) : null,
                bundle != null ? (HttpRegisterUserInfo.StudentInfo) bundle.getSerializable(STUDENT_INFO) : null);
    }

    /**
     * 서비스 주소에 학원, 사용자, 학생, 토큰을 붙여 연다. 하나라도 없으면 안내 후 닫는다.
     */
    protected void openService(String name, String serviceUrl, String studentId, HttpRegisterUserInfo.StudentInfo studentInfo) {
        webView = (WebView) findViewById(R.id.void_main_webview);
        progressBar = (ProgressBar) findViewById(R.id.void_main_progress);

        EntUserSubInfo myInfo = null;
        String token = null;
        try {
            // The row key is the company code and the user sequence joined by
            // EntityUtil.DELIMITER; when no stored row matches, the result is null.
            myInfo = DatabaseManager.getDao().getDaoUserSubInfo().load(AppConfigStorage.getInstance().getCompanyCode()
                    + EntityUtil.DELIMITER + AppConfigStorage.getInstance().getNioLogin().UserSeq);
            token = AppConfigStorage.getInstance().getNioLogin().Token;
        } catch (Exception e) {
            // A failure here leaves myInfo null, which the check below turns into the error toast.
            e.printStackTrace();
        }
        // finish only schedules closing, so the return is needed to stop the page setup.
        if (serviceUrl == null || studentId == null || studentInfo == null || myInfo == null) {
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            finish();
            return;
        }
        // For the name "학습동영상" and a student named X, the title reads "학습동영상 (X)".
        setTitle(name + " (" + studentInfo.getName() + ")");

        // JavaScript and DOM storage are enabled for the web page, and media may start playing
        // without a tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The progress bar is hidden on a load error too, not only when a page finishes.
                progressBar.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // 토큰이 들어 있는 전체 주소 대신 서비스 주소만 남긴다.
        LogUtil.e(LOG_TAG, "url = {}", serviceUrl);
        webView.loadUrl(serviceUrl + "?custNum=" + myInfo.getCompanyCode() + "&userSeq=" + myInfo.getUserSeq()
                + "&userType=" + myInfo.getRole() + "&studentId=" + studentId + "&userToken=" + token);
    }

    @Override
    public void onBackPressed() {
        // webView is null only before openService runs; otherwise the back key first returns to
        // the previous web page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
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
    public SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.BACK;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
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
                // Unlike the back key, the title's left button closes the screen at once without
                // walking the web history.
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView editText) {
            }
        };
    }
}
