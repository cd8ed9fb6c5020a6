/*
 * Shows a payment page in a WebView and turns its navigation into native actions. initializeView
 * reads a page path and a POST body from the launching intent, finishes at once if either is
 * empty, then setWebViewInfo configures the WebView and posts the body to the pay URL.
 * CustomWebViewClient sends every navigation to the shared cnsPay helper while its mode flag is
 * on. Otherwise it dispatches by URL: KICC confirm pages open a separate activity, custom schemes
 * reload, close or launch other apps, and anything else loads in place. The activity ends with
 * RESULT_OK, adding a refreshUrl extra when the page or the KICC screen supplied one.
 */
package kr.co.telvonix.nim.view.activity.dashboard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.process.cnspay.connectCnsPay;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;

public class AcaActivityPaymentDetail extends NvActivityBase implements NvImplementTitle, View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Payment helper shared by the WebView client, the alert dialog, back handling and the title
     * tap; its mode flag decides whether navigation and back go to it.
     */
    private connectCnsPay cnsPay;
    private String paymentDetailUrl, param;

    @Override
    public int getLayoutResourceId() {
        return R.layout.payment_detail_main;
    }

    @Override
    public void initializeView() {
        setTitle("결제 정보");

        paymentDetailUrl = getIntent().getStringExtra("paymentDetailUrl");
        param = getIntent().getStringExtra("param");

        // StringUtil.isEmpty decides whether an extra is missing; when either is missing the
        // activity finishes before any WebView setup is done.
        if (StringUtil.isEmpty(paymentDetailUrl) || StringUtil.isEmpty(param)) {
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            finish();
            return;
        }

        webView = findViewById(R.id.payment_detail_webview);

        // Remote debugging of page contents is enabled only for debuggable builds on KITKAT (API
        // 19) or later, because setWebContentsDebuggingEnabled does not exist below 19.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) WebView.setWebContentsDebuggingEnabled(true);

        progressBar = findViewById(R.id.payment_detail_progress);
        setWebViewInfo();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "ClickableViewAccessibility"})
    public void setWebViewInfo() {
        // JavaScript 를 사용할 수 있도록 함
        webView.getSettings().setJavaScriptEnabled(true);
        // The per-WebView third-party cookie switch exists from API 21; older versions only get
        // the global accept-cookie switch.
        if(Build.VERSION.SDK_INT >= 21) CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        else CookieManager.getInstance().setAcceptCookie(true);
        webView.getSettings().setSaveFormData(false);
        // The client is installed before the first postUrl so that the initial page start, finish
        // and redirects already pass through CustomWebViewClient.
        webView.setWebViewClient(new CustomWebViewClient());
        String agent = webView.getSettings().getUserAgentString();
        LogUtil.e(LOG_TAG, "agent = {}", agent);
        // " Mobile" is appended only when it is absent, so the server sees a mobile agent; an
        // agent ending in "Safari" becomes "... Safari Mobile", and one already containing
        // "Mobile" is left alone.
        if(!agent.contains("Mobile")) {
            webView.getSettings().setUserAgentString(agent + " Mobile");
            String agent2 = webView.getSettings().getUserAgentString();
            LogUtil.e(LOG_TAG, "agent2 = {}", agent2);
        }

        // The helper is created and handed this WebView before the first load; ParseAndGoGo,
        // GoBack and StopCNSPAY are later called on this same instance.
        cnsPay = new connectCnsPay();
        cnsPay.getInstance(webView);

        // Target is header + ACA_SUB_URL + "/AcaWeb/pay/" + paymentDetailUrl, so a path
        // "detail.aspx" ends in "/AcaWeb/pay/detail.aspx"; getBytes() encodes param with the
        // platform default charset.
        webView.postUrl(NioUrl.getUrlHeader() + NioUrl.ACA_SUB_URL + "/AcaWeb/pay/" + paymentDetailUrl, param.getBytes());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(AcaActivityPaymentDetail.this)
                        .setTitle("결제 취소!")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The script is released first; the activity then closes only when
                                // the cnsPay mode is off, so during a cnsPay flow the dialog just
                                // dismisses.
                                result.confirm();

                                if (!cnsPay.getModeCNSPAY()) {
                                    finish();
                                }
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });
    }

    /**
     * The title bar shows a text-only left button and nothing on the right; search and barcode
     * modes are off.
     */
    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getLeftBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
    }

    @Override
    public String getLeftBtnText() {
        return "닫기";
    }

    @Override
    public NvImplementTitle.SIDE_BTN_IMG_TYPE getRightBtnType() {
        return SIDE_BTN_IMG_TYPE.NONE;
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

    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE _type) {
                // Left button returns RESULT_OK without extras, so the caller receives no
                // refreshUrl; a tap on the title only logs the cnsPay mode.
                if(_type == NvViewTitle.TYPE.LEFT) {
                    setResult(RESULT_OK);
                    finish();
                } else if(_type == NvViewTitle.TYPE.TITLE) {
                    LogUtil.e(LOG_TAG, "status = {}", cnsPay.getModeCNSPAY());
                }
            }

            @Override
            public void onSearch(TextView _textView) {

            }
        };
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        // While the cnsPay mode is on, back is handed to cnsPay.GoBack and the activity stays;
        // otherwise it ends like the left button.
        if (cnsPay.getModeCNSPAY()) {
            cnsPay.GoBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Asks whether to cancel the payment; the positive button calls cnsPay.GoBack, and either
     * button dismisses the dialog.
     */
    public void showDailogAlert() {
        FragmentManager manager   = getSupportFragmentManager();
        final NvFragmentDialog dialogFragment = new NvFragmentDialog();

        // Nothing is shown once the fragment manager is destroyed, so no dialog transaction is
        // committed after the activity's fragment state is gone.
        if (manager.isDestroyed()) return;

        Bundle bundle = new Bundle();
        bundle.putString(NvFragmentDialog.CONTENT, "해당 결제를 취소하시겠습니까?");
        bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
        bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
        bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());

        dialogFragment.setArguments(bundle);
        dialogFragment.setSelectListener(new NvFragmentDialog.OnListSelectListener() {
            @Override
            public void onButtonClicked(boolean _positive) {
                if (_positive) {
                    cnsPay.GoBack();
                }
                dialogFragment.dismiss();
            }

            @Override
            public void onListSelected(int _position, String key, String value) {
            }
        });

        // Non-cancelable, so only the two buttons can close the dialog.
        dialogFragment.setCancelable(false);

        dialogFragment.show(manager, AcaActivityPaymentDetail.class.getName());
    }

    @SuppressLint("Override")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any non-OK result, whatever the request code, only shows a cancel toast; the activity
        // stays on the payment page.
        if (resultCode != RESULT_OK) {
            ToastUtil.showToast("결제가 취소되었습니다.");
            return;
        }
        switch (requestCode) {
            // KICC 결제 화면에서 돌아온 경우
            case 34581:
                // For the KICC request code, a non-empty refreshUrl from the returned intent is
                // passed on to this activity's caller; a null intent or empty value gives plain
                // RESULT_OK. Either way the activity finishes. Other request codes with RESULT_OK
                // do nothing.
                if (intent != null) {
                    String refreshUrl = intent.getStringExtra("refreshUrl");

                    if (StringUtil.isNotEmpty(refreshUrl)) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("refreshUrl", refreshUrl);
                        setResult(RESULT_OK, returnIntent);
                    } else {
                        setResult(RESULT_OK);
                    }
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    /**
     * Hides the progress bar on errors and on page finish, shows it on page start, and routes
     * every navigation; both shouldOverrideUrlLoading variants return true, so the WebView never
     * loads a URL by itself.
     */
    public class CustomWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            progressBar.setVisibility(View.GONE);

            // The legacy callback calls cnsPay.StopCNSPAY with this activity for any code other
            // than 200.
            if (errorCode != 200) {
                cnsPay.StopCNSPAY(AcaActivityPaymentDetail.this);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            progressBar.setVisibility(View.GONE);

            // Only main-frame failures stop cnsPay; a failed subresource such as an image goes to
            // default handling and the page stays.
            if (req.isForMainFrame() && rerr.getErrorCode() != 200) {
                cnsPay.StopCNSPAY(AcaActivityPaymentDetail.this);
            } else {
                super.onReceivedError(view, req, rerr);
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            // While the mode is on, every URL goes to ParseAndGoGo and no other branch is checked.
            if (cnsPay.getModeCNSPAY()) { //PG사별 분기처리 함수(필수)
                cnsPay.ParseAndGoGo(AcaActivityPaymentDetail.this, url);
            } else if ((url.contains("/acaweb/pay/kicc_confirm.aspx") || url.contains("/AcaWeb/pay/kicc_confirm.aspx"))) {
                LogUtil.e(LOG_TAG, "url = {}", url);

                Intent intent = new Intent(AcaActivityPaymentDetail.this, AcaActivityPaymentKicc.class);
                intent.putExtra("kiccPaymentUrl", url);
                // With CLEAR_TOP, if an instance of the KICC activity is already in the task, the
                // activities above it are cleared and that instance receives the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivityForResult(intent, 34581);
            } else if (url.startsWith("popup://") || url.startsWith("Popup://")) {
                // 팝업 링크는 처리하지 않는다.
            } else if (url.startsWith("poplink://") || url.startsWith("PopLink://")) {
                String[] splitedArr = url.split("ad\\?url=");

                try {
                    String decodedUrl = URLDecoder.decode(splitedArr[1], "UTF-8");

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl));

                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this wrap is not
                    // expected to run.
                    throw new RuntimeException(e);
                }
            } else if (url.startsWith("open://") || url.startsWith("Open://")) {
                // 포스트로 새로 띄운다.
                webView.postUrl(NioUrl.getUrlHeader() + NioUrl.ACA_SUB_URL + "/AcaWeb/pay/" + url.split("://")[1], param.getBytes());
            } else if (url.startsWith("close://") || url.startsWith("Close://")) {
                // 결제 내역을 refresh 할 수 있도록 주소를 돌려준다.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("refreshUrl", url.split("://")[1]);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (url.startsWith("intent:")) {
                try {
                    // When the intent's package has a launch intent it is started; otherwise the
                    // store details page for that package opens. Any exception is printed and the
                    // URL is still consumed.
                    Intent intent = parseBrowsableIntent(url);
                    Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());

                    if (existPackage != null) {
                        startActivity(intent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url != null && url.startsWith("market://")) {
                try {
                    Intent intent = parseBrowsableIntent(url);
                    if (intent != null) {
                        startActivity(intent);
                    }
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                return true;
            } else if(url.startsWith("vguardend://")) {

            } else {
                // Any other URL loads in this same WebView; because the method returns true, the
                // explicit loadUrl is what loads it.
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (cnsPay.getModeCNSPAY()) { //PG사별 분기처리 함수(필수)
                cnsPay.ParseAndGoGo(AcaActivityPaymentDetail.this, url);
            } else if ((url.contains("/acaweb/pay/kicc_confirm.aspx") || url.contains("/AcaWeb/pay/kicc_confirm.aspx"))) {
                LogUtil.e(LOG_TAG, "url = {}", url);

                Intent intent = new Intent(AcaActivityPaymentDetail.this, AcaActivityPaymentKicc.class);
                intent.putExtra("kiccPaymentUrl", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The result for 34581 comes back to onActivityResult.
                startActivityForResult(intent, 34581);
            } else if (url.startsWith("popup://") || url.startsWith("Popup://")) {
                // 팝업 링크는 처리하지 않는다.
            } else if (url.startsWith("open://") || url.startsWith("Open://")) {
                // 포스트로 새로 띄운다.
                webView.postUrl(NioUrl.getUrlHeader() + NioUrl.ACA_SUB_URL + "/AcaWeb/pay/" + url.split("://")[1], param.getBytes());
            } else if (url.startsWith("close://") || url.startsWith("Close://")) {
                // 결제 내역을 refresh 할 수 있도록 주소를 돌려준다.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("refreshUrl", url.split("://")[1]);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else if (url.startsWith("intent://")) {
                try {
                    Intent intent = parseBrowsableIntent(url);
                    Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());

                    if (existPackage != null) {
                        startActivity(intent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        startActivity(marketIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url != null && url.startsWith("market://")) {
                try {
                    Intent intent = parseBrowsableIntent(url);
                    if (intent != null) {
                        startActivity(intent);
                    }
                } catch (URISyntaxException | ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                return true;
            } else if (url.startsWith("poplink://") || url.startsWith("PopLink://")) {
                String[] splitedArr = url.split("ad\\?url=");

                try {
                    String decodedUrl = URLDecoder.decode(splitedArr[1], "UTF-8");

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl));

                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            } else if(url.startsWith("vguardend://")) {

            } else {
                view.loadUrl(url);
            }

            return true;
        }

        /**
         * Parses an intent: or market: URI, adds CATEGORY_BROWSABLE and clears any explicit
         * component and selector, so only activities declared browsable can resolve it and the
         * page cannot target a named component.
         */
        private Intent parseBrowsableIntent(String url) throws URISyntaxException {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hidden on every page finish, including redirects, so it matches the latest load.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Shown on each page start, and hidden again by onPageFinished or either error
            // callback.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
