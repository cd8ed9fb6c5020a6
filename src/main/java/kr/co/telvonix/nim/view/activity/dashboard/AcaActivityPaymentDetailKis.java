package kr.co.telvonix.nim.view.activity.dashboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.util.AlertUtil;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.util.ByteUtil;
import kr.co.telvonix.nim.util.CipherUtils;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.base.NvViewTitle;
import kr.co.telvonix.nim.view.base.impl.NvImplementTitle;

public class AcaActivityPaymentDetailKis extends NvActivityBase implements NvImplementTitle, View.OnClickListener {

    private WebView webView;
    private ProgressBar progressBar;

    private String paymentDetailUrl;
    private String param;

    /**
     * Filled from the query of a callkis link that contains "go?". It is read when the app-card
     * URI is built and again in onActivityResult. Entries are overwritten, never cleared, so a
     * later callkis link without "go?" reuses the previous values.
     */
    private HashMap<String, String> paramMap = new HashMap<>();

    /**
     * The scheme is used only to ask the package manager whether any activity handles app-card
     * URIs. The package name is checked directly and used in the store search.
     */
    private static final String APPCARD_URI_SCHEME = "niceappcard://";
    private static final String APPCARD_PKG = "com.nice.appcard";

    @Override
    public int getLayoutResourceId() {
        return R.layout.payment_detail_kis_main;
    }

    @Override
    public void initializeView() {

        setTitle("결제 정보");

        // Both extras are required: paymentDetailUrl becomes the last segment of the posted URL,
        // and param becomes the POST body.
        paymentDetailUrl = getIntent().getStringExtra("paymentDetailUrl");
        param = getIntent().getStringExtra("param");

        // Finishing and returning here skips the view lookup and setWebViewInfo, so no WebView is
        // configured or loaded for a bad launch.
        if (StringUtil.isEmpty(paymentDetailUrl) || StringUtil.isEmpty(param)) {
            ToastUtil.showToast("에러가 발생했습니다. 관리자에 문의하세요.");
            finish();
            return;
        }


        webView = findViewById(R.id.payment_detail_kis_webview);
        progressBar = findViewById(R.id.payment_detail_kis_progress);

        setWebViewInfo();

    }

    public void setWebViewInfo() {
        webView.getSettings().setJavaScriptEnabled(true);

        // Remote WebView debugging is switched on only when the app itself is built debuggable,
        // and only on API 19 and later, where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebuggableBuild());
        }

        // From Lollipop on, third-party cookies have to be allowed for each WebView. Older
        // versions only have the global accept flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSaveFormData(false);

        // The client is installed before the POST so the first load's navigation and progress
        // callbacks already go through it.
        webView.setWebViewClient(new CustomWebViewClient());

        // For example, paymentDetailUrl "x.aspx" gives header + ACA_SUB_URL +
        // "/AcaWeb/pay/x.aspx". The body is param encoded with the platform default charset,
        // because getBytes() is called without one.
        String url = NioUrl.getUrlHeader() + NioUrl.ACA_SUB_URL + "/AcaWeb/pay/" + paymentDetailUrl;
        webView.postUrl(url, param.getBytes());

        // Page alert() calls become a native dialog that cannot be cancelled. result.confirm()
        // runs only when OK is pressed, so the page script waits until then, and returning true
        // tells the WebView the alert was handled.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(AcaActivityPaymentDetailKis.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }
        });
    }

    // ' & ' 로 구분된 파라미터 문자열에서 요청한 값을 반환합니다.
    public String getQueryParameter(String param, String param2) {

        int pos = 0;
        int len = 0;
        int next = 0;
        int nest2 = 0;

        len = param.length();
        pos = 0;

        // The <= lets an empty final segment, as after a trailing '&', be examined like any other.
        while (pos <= len) {
            next = param.indexOf('&', pos);
            if (next == -1) {
                next = len;
            }

            nest2 = param.indexOf('=', pos);
            // An '=' found beyond the current '&' belongs to a later segment, so in that case the
            // key spans the whole segment.
            if (nest2 > next || nest2 == -1) {
                nest2 = next;
            }

            // Comparing the lengths first keeps a key from matching a longer one that only starts
            // with the same letters, such as "p_t" against "p_tx".
            if (nest2 - pos == param2.length() && param.regionMatches(pos, param2, 0, param2.length())) {
                if (nest2 == next) {
                    return "";
                } else {
                    return param.substring(nest2 + 1, next);
                }
            }

            pos = next + 1;
        }

        return null;
    }

    /**
     * The framework calls one of the two shouldOverrideUrlLoading overloads depending on the
     * platform version, so both carry the same callkis/close/other handling and must be changed
     * together.
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar is shown on every page start and hidden again in onPageFinished and
            // in both onReceivedError overloads.
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The check matches the scheme text anywhere in the URL, in these two capitalizations
            // only.
            if (url.contains("callkis://") || url.contains("Callkis://")) {
                // The app counts as present if either the package lookup succeeds or some activity
                // resolves the niceappcard scheme. Only when both checks fail does the user go to
                // the store, and the payment launch is skipped.
                if (!isInstalledApplication() && !isInstalledApplication(AcaActivityPaymentDetailKis.this)) {
                    // 애플리케이션 설치 화면 URI
                    Uri marketURI = Uri.parse("market://search?q=pname:" + APPCARD_PKG);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketURI);

                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        // Without a market handler, the failure is only printed and the link is
                        // still consumed. The request overload instead falls back to a web store
                        // link.
                        e.printStackTrace();
                    }

                    return true;
                }

                LogUtil.e(LOG_TAG, "url = {}", url);

                // Only "go?" links refresh paramMap. Each key gets the segment value from the
                // query as decoded by Uri.getQuery, or null when the key is absent.
                if (url.contains("go?")) {
                    Uri retUri = Uri.parse(url);
                    paramMap.put("partner_cd", getQueryParameter(retUri.getQuery(), "partner_cd"));
                    paramMap.put("partner_id", getQueryParameter(retUri.getQuery(), "partner_id"));
                    paramMap.put("merchant_cd", getQueryParameter(retUri.getQuery(), "merchant_cd"));
                    paramMap.put("van_id", getQueryParameter(retUri.getQuery(), "van_id"));
                    paramMap.put("pay_order", getQueryParameter(retUri.getQuery(), "pay_order"));
                    paramMap.put("payPrice", getQueryParameter(retUri.getQuery(), "payPrice"));
                    paramMap.put("p_t", getQueryParameter(retUri.getQuery(), "p_t"));
                    paramMap.put("p_cust_no", getQueryParameter(retUri.getQuery(), "p_cust_no"));
                    paramMap.put("p_student_id", getQueryParameter(retUri.getQuery(), "p_student_id"));
                    paramMap.put("p_pay_ids", getQueryParameter(retUri.getQuery(), "p_pay_ids"));
                    paramMap.put("p_pay_type", getQueryParameter(retUri.getQuery(), "p_pay_type"));
                    paramMap.put("payCode", getQueryParameter(retUri.getQuery(), "payCode"));
                    paramMap.put("bname", getQueryParameter(retUri.getQuery(), "bname"));
                    paramMap.put("btel", getQueryParameter(retUri.getQuery(), "btel"));
                    paramMap.put("ems", getQueryParameter(retUri.getQuery(), "ems"));
                    paramMap.put("quarts", getQueryParameter(retUri.getQuery(), "quarts"));
                    paramMap.put("returl", getQueryParameter(retUri.getQuery(), "returl"));
                }

                // partner_cd, payPrice and pay_order go into the URI as stored. partner_id,
                // merchant_cd and van_id are replaced by commonEnc output, which changes with the
                // clock. h is the SHA-256 hex of partner_cd followed by partner_id, so "P1" and
                // "ID" give sha256("P1ID"). A missing entry is concatenated as the text "null".
                String returnUrl = "";
                returnUrl += "niceappcard://payment";                                                                          // 앱카드 결제창 호출 URI
                returnUrl += "?partner_cd=" + paramMap.get("partner_cd");                                                      // 가맹점코드
                returnUrl += "&partner_id=" + commonEnc(paramMap.get("partner_id"));                                           // 가맹점아이디
                returnUrl += "&merchant_cd=" + commonEnc(paramMap.get("merchant_cd"));                                         // 결제연동사 상점코드
                returnUrl += "&van_id=" + commonEnc(paramMap.get("van_id"));                                                   // 밴사아이디
                returnUrl += "&payPrice=" + paramMap.get("payPrice");                                                          // 결제 금액
                returnUrl += "&partner_rgb=0100FF";                                                                            // 가맹점 테마고유색(hex)
                returnUrl += "&pay_order=" + paramMap.get("pay_order");                                                        // 가맹점 주문번호
                returnUrl += "&callback=startActivityForResult";                                                                  // 결제 후 돌아오는 방식
                returnUrl += "&h=" + sha256(paramMap.get("partner_cd") + paramMap.get("partner_id"));     // partner_cd + partner_id 의 SHA-256 해시

                Intent returnIntent = new Intent(Intent.ACTION_VIEW);
                LogUtil.e(LOG_TAG, returnUrl);
                // The WebView moves to a fixed confirmation page before the external app opens. A
                // successful result later replaces it with the returl page.
                webView.loadUrl("https://student.portal.example/acaweb/pay/kis_confirming.aspx");
                returnIntent.setData(Uri.parse(returnUrl));
                // Request code 34584 is the value onActivityResult checks before it reads the
                // app-card result.
                startActivityForResult(returnIntent, 34584);

                return true;
            } else if (url.startsWith("close://") || url.startsWith("Close://")) {

                Intent intent = new Intent();
                intent.putExtra("refreshUrl", url.split("://")[1]);
                setResult(Activity.RESULT_OK, intent);
                finish();

                return true;
            } else {
                // Every other URL is loaded in this same WebView. Returning true means the client,
                // not the default behaviour, performs each navigation.
                view.loadUrl(url);
            }
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            // The URL comes from the request object, and the rest mirrors the String overload
            // apart from the store fallback below.
            Uri loadingUri = request.getUrl();
            String url = loadingUri.toString();

            if (url.contains("callkis://") || url.contains("Callkis://")) {
                if (!isInstalledApplication() && !isInstalledApplication(AcaActivityPaymentDetailKis.this)) {
                    // 애플리케이션 설치 화면 URI
                    Uri marketURI = Uri.parse("market://search?q=pname:" + APPCARD_PKG);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketURI);

                    // 구글 마켓이 설치되어 있을때 호출
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        // Play Store가 없는 단말일 때, Play Store의 Deep용 URL로 설치 화면으로 호출
                        Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                        // This runs only when market: links have no handler. The web listing is
                        // started only if some activity resolves it, so otherwise nothing opens
                        // and the link is still consumed.
                        storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + APPCARD_PKG));

                        if (storeIntent.resolveActivity(AcaActivityPaymentDetailKis.this.getPackageManager()) != null) {
                            startActivity(storeIntent);
                        }
                    }

                    return true;
                }

                LogUtil.e(LOG_TAG, "url = {}", url);

                if (url.contains("go?")) {
                    // Same copying into paramMap as in the String overload, using the query
                    // decoded by Uri.getQuery.
                    paramMap.put("partner_cd", getQueryParameter(loadingUri.getQuery(), "partner_cd"));
                    paramMap.put("partner_id", getQueryParameter(loadingUri.getQuery(), "partner_id"));
                    paramMap.put("merchant_cd", getQueryParameter(loadingUri.getQuery(), "merchant_cd"));
                    paramMap.put("van_id", getQueryParameter(loadingUri.getQuery(), "van_id"));
                    paramMap.put("pay_order", getQueryParameter(loadingUri.getQuery(), "pay_order"));
                    paramMap.put("payPrice", getQueryParameter(loadingUri.getQuery(), "payPrice"));
                    paramMap.put("p_t", getQueryParameter(loadingUri.getQuery(), "p_t"));
                    paramMap.put("p_cust_no", getQueryParameter(loadingUri.getQuery(), "p_cust_no"));
                    paramMap.put("p_student_id", getQueryParameter(loadingUri.getQuery(), "p_student_id"));
                    paramMap.put("p_pay_ids", getQueryParameter(loadingUri.getQuery(), "p_pay_ids"));
                    paramMap.put("p_pay_type", getQueryParameter(loadingUri.getQuery(), "p_pay_type"));
                    paramMap.put("payCode", getQueryParameter(loadingUri.getQuery(), "payCode"));
                    paramMap.put("bname", getQueryParameter(loadingUri.getQuery(), "bname"));
                    paramMap.put("btel", getQueryParameter(loadingUri.getQuery(), "btel"));
                    paramMap.put("ems", getQueryParameter(loadingUri.getQuery(), "ems"));
                    paramMap.put("quarts", getQueryParameter(loadingUri.getQuery(), "quarts"));
                    paramMap.put("returl", getQueryParameter(loadingUri.getQuery(), "returl"));
                }

                String returnUrl = "";
                returnUrl += "niceappcard://payment";                                                                          // 앱카드 결제창 호출 URI
                returnUrl += "?partner_cd=" + paramMap.get("partner_cd");                                                      // 가맹점코드
                returnUrl += "&partner_id=" + commonEnc(paramMap.get("partner_id"));                                           // 가맹점아이디
                returnUrl += "&merchant_cd=" + commonEnc(paramMap.get("merchant_cd"));                                         // 결제연동사 상점코드
                returnUrl += "&van_id=" + commonEnc(paramMap.get("van_id"));                                                   // 밴사아이디
                returnUrl += "&payPrice=" + paramMap.get("payPrice");                                                          // 결제 금액
                returnUrl += "&partner_rgb=0100FF";                                                                            // 가맹점 테마고유색(hex)
                returnUrl += "&pay_order=" + paramMap.get("pay_order");                                                        // 가맹점 주문번호
                returnUrl += "&callback=startActivityForResult";                                                                  // 결제 후 돌아오는 방식
                returnUrl += "&h=" + sha256(paramMap.get("partner_cd") + paramMap.get("partner_id"));     // partner_cd + partner_id 의 SHA-256 해시

                Intent returnIntent = new Intent(Intent.ACTION_VIEW);
                // Here the confirmation page is loaded before the URI is logged. In the String
                // overload the order is reversed, which has no effect on the result.
                webView.loadUrl("https://student.portal.example/acaweb/pay/kis_confirming.aspx");
                LogUtil.e(LOG_TAG, returnUrl);
                returnIntent.setData(Uri.parse(returnUrl));
                startActivityForResult(returnIntent, 34584);

                return true;
            } else if (url.startsWith("close://") || url.startsWith("Close://")) {

                Intent intent = new Intent();
                // Same refreshUrl extraction as the String overload: the text after the first
                // "://" up to any later "://".
                intent.putExtra("refreshUrl", url.split("://")[1]);
                setResult(Activity.RESULT_OK, intent);
                finish();

                return true;
            } else {
                view.loadUrl(url);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the progress bar when a load fails, which the default handling would not do.
            // The framework may call either error overload depending on the platform version.
            progressBar.setVisibility(View.GONE);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, req, rerr);
        }


    }

    @Override
    public void onClick(View v) {


    }

    /**
     * Title bar setup: no search, no barcode, no side button images, a left button labelled "닫기",
     * and no right button text.
     */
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

    /**
     * A left-button tap ends with RESULT_OK just like the back key. In debuggable builds only, a
     * title tap logs commonEncTest output for a sample ID so the fixed-time encryption can be
     * compared.
     */
    @Override
    public NvViewTitle.onTitleClickListener getOnTitleClickListener() {
        return new NvViewTitle.onTitleClickListener() {
            @Override
            public void onClick(NvViewTitle.TYPE type) {

                if (type == NvViewTitle.TYPE.LEFT) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (type == NvViewTitle.TYPE.TITLE && isDebuggableBuild()) {
                    String encStoreId = commonEncTest("10685738");
                    LogUtil.e(LOG_TAG, "ENC = {}", encStoreId);
                }
            }

            @Override
            public void onSearch(TextView searchBar) {

            }
        };
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("AcaActivityPaymentDetailKis", "onActivityResult resultCode : {}", resultCode);

        if (resultCode == RESULT_OK) {
            LogUtil.e("AcaActivityPaymentDetailKis", "RESULT_OK : ");

            if (requestCode == 34584) {

                // An OTC extra selects the success path, which builds the return URL. Without it,
                // the result is treated as the card-sync notice, which ends the activity.
                if (data.getStringExtra("OTC") != null) {
                    String OTC = data.getStringExtra("OTC");            //OTC 번호
                    String ID_CD = data.getStringExtra("ID_CD");
                    String resultMsg = data.getStringExtra("resultMsg");
                    String resultCode2 = data.getStringExtra("resultCode ");
                    // The return URL starts from the returl value saved from the callkis link. Its
                    // query uses paramMap values, each passed once through URLEncoder.
                    String url = paramMap.get("returl");
                    try {
                        // niceParam is a list of key$value pairs joined by '#'. The '#' is written
                        // already encoded as %23 so the whole list travels as one query value. For
                        // example, partner_cd "A B" gives "partner_cd$A+B", because URLEncoder
                        // turns a space into '+'.
                        String niceParam = "partner_cd$" + encodeParam(paramMap.get("partner_cd"));
                        niceParam += "%23partner_id$" + encodeParam(paramMap.get("partner_id"));
                        niceParam += "%23merchant_cd$" + encodeParam(paramMap.get("merchant_cd"));
                        niceParam += "%23van_id$" + encodeParam(paramMap.get("van_id"));
                        niceParam += "%23callback$" + URLEncoder.encode("startActivityForResult", "UTF-8");
                        niceParam += "%23pay_order$" + encodeParam(paramMap.get("pay_order"));
                        url = url + "?ems=" + encodeParam(paramMap.get("ems"));
                        url = url + "&partner_id=" + encodeParam(paramMap.get("partner_id"));
                        url = url + "&payPrice=" + encodeParam(paramMap.get("payPrice"));
                        url = url + "&p_student_id=" + encodeParam(paramMap.get("p_student_id"));
                        url = url + "&p_pay_type=" + encodeParam(paramMap.get("p_pay_type"));
                        url = url + "&p_pay_ids=" + encodeParam(paramMap.get("p_pay_ids"));
                        url = url + "&payCode=" + encodeParam(paramMap.get("payCode"));
                        url = url + "&btel=" + encodeParam(paramMap.get("btel"));
                        url = url + "&p_t=" + encodeParam(paramMap.get("p_t"));
                        // This is the activity result code, not the app's resultCode extra.
                        // RESULT_OK is -1, so the page receives "&resultCode=-1".
                        url = url + "&resultCode=" + URLEncoder.encode(String.valueOf(resultCode), "UTF-8");
                        url = url + "&bname=" + encodeParam(paramMap.get("bname"));
                        url = url + "&otcNum=" + encodeParam(OTC);
                        url = url + "&quarts=" + encodeParam(paramMap.get("quarts"));
                        url = url + "&p_cust_no=" + encodeParam(paramMap.get("p_cust_no"));
                        url = url + "&resultMsg=" + encodeParam(resultMsg);
                        url = url + "&niceParam=" + niceParam;

                        LogUtil.e(LOG_TAG, "retString = {}", url);

                        webView.loadUrl(url);
                    } catch (UnsupportedEncodingException e) {
                        // If encoding fails, the same URL is built from the raw values and without
                        // niceParam, and it is still loaded.
                        url = url + "?ems=" + paramMap.get("ems");
                        url = url + "&partner_id=" + paramMap.get("partner_id");
                        url = url + "&payPrice=" + paramMap.get("payPrice");
                        url = url + "&p_student_id=" + paramMap.get("p_student_id");
                        url = url + "&p_pay_type=" + paramMap.get("p_pay_type");
                        url = url + "&p_pay_ids=" + paramMap.get("p_pay_ids");
                        url = url + "&payCode=" + paramMap.get("payCode");
                        url = url + "&btel=" + paramMap.get("btel");
                        url = url + "&p_t=" + paramMap.get("p_t");
                        url = url + "&resultCode=" + resultCode;
                        url = url + "&bname=" + paramMap.get("bname");
                        url = url + "&otcNum=" + OTC;
                        url = url + "&quarts=" + paramMap.get("quarts");
                        url = url + "&p_cust_no=" + paramMap.get("p_cust_no");
                        url = url + "&resultMsg=" + resultMsg;

                        webView.loadUrl(url);
                        e.printStackTrace();
                    }
                } else {
                    // The alert is shown only while the activity is not already finishing. It
                    // cannot be cancelled, so OK and its finish() are the only way out.
                    if (!isFinishing()) {
                        AlertUtil.showBasicAlert(this, "결제 안내", "모바일결제 통합모듈 카드 동기화가 완료되었습니다.\n 다시 결제를 진행해주세요.", "확인", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, false);
                    }
                }
            }
        }
        else if(resultCode == RESULT_CANCELED){
            ToastUtil.showToast("결제가 취소되었습니다. e_kis_001");
            LogUtil.e("AcaActivityPaymentDetailKis", "RESULT_CANCELED : ");
        } else if (resultCode == 403) {
            ToastUtil.showToast("결제가 취소되었습니다. e_kis_403");
            LogUtil.e("AcaActivityPaymentDetailKis", "인증 오류 : ");
        }
    }

    /**
     * Looks the package up directly. NameNotFoundException means it is not installed, and its
     * stack trace is printed on every such check.
     */
    private boolean isInstalledApplication() {
        PackageManager packageManager = getPackageManager();

        try {
            packageManager.getApplicationInfo(APPCARD_PKG, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isDebuggableBuild() {
        // FLAG_DEBUGGABLE is taken from the installed app's info, so the result follows the build
        // the app was packaged with.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * A null value becomes an empty string before encoding. The app-card URI build, by contrast,
     * writes null as "null".
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * Returns true when at least one activity matches a plain VIEW intent for the app-card scheme
     * under MATCH_DEFAULT_ONLY. Any Context's package manager works.
     */
    public boolean isInstalledApplication(Context activity) {
        Uri uri = Uri.parse(APPCARD_URI_SCHEME);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        final PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities( intent, PackageManager.MATCH_DEFAULT_ONLY );

        if ( list.size() > 0 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Encrypts partner_id followed by the current time as hhmmss, using CipherUtils and a fixed
     * key. With 'hh' being a 12-hour field, ID "ID" at 13:05:35 becomes "ID010535". The output
     * therefore changes every second. Any exception leaves the "" default as the return value.
     */
    private static String commonEnc(String partner_id){

        String sDate = getSystemDate();

        String my_crypto = "REPLACE_WITH_KEY";

        String hPartnerId = partner_id + sDate;

        String hashH = "";
        try {
            hashH = getH(hPartnerId, my_crypto);
            LogUtil.e("commonEnc", "hashH : " + hashH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashH;
    }

    /**
     * Same as commonEnc except that the time part is a constant, so the output can be reproduced
     * and compared across runs.
     */
    private static String commonEncTest(String partner_id){

        getSystemDate();

        String my_crypto = "REPLACE_WITH_KEY";

        // 고정된 시각 값으로 테스트용 값을 만든다
        String hPartnerId = partner_id + "010535";
        LogUtil.e("commonEncTest", "hPartnerId = {}", hPartnerId);

        String hashH = "";
        try {
            hashH = getH(hPartnerId, my_crypto);
            LogUtil.e("commonEnc", "hashH : " + hashH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashH;
    }

    /**
     * Any exception from CipherUtils propagates, and both callers catch it.
     */
    private static String getH(String Str, String secretkey) throws Exception {
        String B = new CipherUtils(secretkey).encrypt(Str);
        LogUtil.e("getH", "B : " + B);
        return B;
    }

    /**
     * A new formatter is created on each call with the default locale and time zone. 'hh' yields
     * hours 01 to 12, so 13:05:35 and 01:05:35 both give "010535".
     */
    public static String getSystemDate() {
        long time = System.currentTimeMillis();
        SimpleDateFormat dayTime = new SimpleDateFormat("hhmmss");
        String str = dayTime.format(new Date(time));
        return str;
    }

    /**
     * Hashes the platform-default-charset bytes of msg with SHA-256 and returns them as hex via
     * ByteUtil. The result is null if the algorithm cannot be loaded.
     */
    public static String sha256(String msg)
    {
        String result = null;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(msg.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer builder = new StringBuffer();
            result = ByteUtil.toHexString(bytes);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return result;
    }

}
