/*
 * Shows one web page inside a screen whose shared title bar has a back button. The title and the
 * URL arrive as intent extras under the WEB_TITLE and WEB_URL keys. initializeView reads both
 * extras, then loads the URL into the layout's WebView, or shows an error toast when the URL is
 * empty. It also registers the activity as the WebView's touch listener, so parent views do not
 * intercept its gestures.
 */
package kr.co.telvonix.nim.view.activity;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityWeb extends NvActivityBase implements NvImplementTitle, View.OnTouchListener {

    /**
     * Intent extra keys that initializeView reads for the title and the page address.
     */
    public static String WEB_TITLE = "WEB_TITLE";
    public static String WEB_URL = "WEB_URL";

    private WebView webView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.web_main;
    }

    @Override
    public void initializeView() {

        String title = getIntent().getStringExtra(WEB_TITLE);
        // A missing or empty title is replaced by an empty title rather than left at any default.
        if(StringUtil.isNotEmpty(title)){
            setTitle(title);
        }else{
            setTitle("");
        }

        String url = getIntent().getStringExtra(WEB_URL);
        webView = (WebView) findViewById(R.id.web_main_webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URLs to another app.
        webView.setWebViewClient(new WebViewClient());
        // With no URL nothing is loaded, and the screen stays open with a blank WebView after the
        // toast.
        if(StringUtil.isNotEmpty(url)){
            webView.loadUrl(url);
        }else{
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOnTouchListener(this);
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
        return SIDE_BTN_IMG_TYPE.BACK;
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
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return null;
    }

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onSearch(TextView searchText) {
            }

            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if(type == NvViewTitle.TYPE.LEFT){
                    finish();
                }
            }
        };
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // keep parent views from stealing the web view's touch events
        WebView touchedWebView = (WebView) v;
        touchedWebView.requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the event unconsumed, so the WebView still scrolls and handles
        // clicks itself.
        return false;
    }
}
