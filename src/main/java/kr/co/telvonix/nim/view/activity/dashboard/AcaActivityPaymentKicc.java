package kr.co.telvonix.nim.view.activity.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URISyntaxException;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

/**
 * KICC 결제 화면. "kiccPaymentUrl" 이 popkicc://경로 이면 결제 주소에 "kiccParam" 을 POST 하고,
 * http(s) 주소면 그대로 연다. 카드/은행 앱 주소는 밖으로 넘기고, close://주소 를 받으면 그 주소를
 * "refreshUrl" 로 RESULT_OK 와 함께 돌려준다. 뒤로/닫기는 결과 없이 닫혀 호출 화면이 취소로 본다.
 */
public class AcaActivityPaymentKicc extends NvActivityBase implements NvImplementTitle {
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public int getLayoutResourceId() {
        return R.layout.payment_detail_main;
    }

    @Override
    public void initializeView() {
        setTitle("결제");

        String paymentUrl = getIntent().getStringExtra("kiccPaymentUrl");
        String param = getIntent().getStringExtra("kiccParam");
        // An empty address ends the screen without setting a result, so the caller receives
        // RESULT_CANCELED.
        if (StringUtil.isEmpty(paymentUrl)) {
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            finish();
            return;
        }

        webView = findViewById(R.id.payment_detail_webview);
        progressBar = findViewById(R.id.payment_detail_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The WebView does not store form data entered during payment.
        webView.getSettings().setSaveFormData(false);
        // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebViewClient(new KiccWebViewClient());

        if (paymentUrl.startsWith("popkicc://") || paymentUrl.startsWith("Popkicc://")) {
            webView.postUrl(NioUrl.getUrlHeader() + NioUrl.ACA_SUB_URL + "/AcaWeb/pay/" + paymentUrl.split("://")[1],
                    param != null ? param.getBytes() : new byte[0]);
        } else {
            webView.loadUrl(paymentUrl);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // Leaving without setResult reports RESULT_CANCELED to the caller.
            finish();
        }
    }

    private class KiccWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.e(LOG_TAG, "url = {}", url);
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // Returning false lets the WebView load ordinary web pages itself.
                return false;
            }
            if (url.startsWith("close://") || url.startsWith("Close://")) {
                // 결제 내역을 refresh 할 수 있도록 주소를 돌려준다.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("refreshUrl", url.split("://")[1]);
                setResult(RESULT_OK, returnIntent);
                finish();
                return true;
            }
            // 카드사/은행 앱(intent:, ispmobile:, kftc-bankpay:, market: ...)은 밖으로 넘긴다.
            Intent intent = null;
            try {
                // With URI_INTENT_SCHEME, an intent: URI is parsed into the Intent it describes,
                // and any other scheme becomes a VIEW intent on the URI. Adding the browsable
                // category and clearing the component and selector means only activities that
                // accept browser links can be started, not a class named in the URI.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                // 앱이 없으면 설치 화면으로 보낸다.
                if (intent != null && intent.getPackage() != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
                    } catch (ActivityNotFoundException e2) {
                        ToastUtil.showToast("결제 앱을 찾을 수 없습니다.");
                    }
                } else {
                    ToastUtil.showToast("결제 앱을 찾을 수 없습니다.");
                }
            }
            // Every non-web scheme is consumed here, even when launching fails, so the WebView
            // never tries to load it as a page.
            return true;
        }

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
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public String getLeftBtnText() {
        // With no left image, the title shows this text button. Pressing it finishes without a
        // result, just like the back key at the end of the history.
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
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {
                if (type == NvViewTitle.TYPE.LEFT) {
                    finish();
                }
            }

            @Override
            public void onSearch(TextView textView) {
            }
        };
    }
}
