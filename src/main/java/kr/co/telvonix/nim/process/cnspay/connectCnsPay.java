/*
 * Runs a payment page inside a WebView. getInstance enables JavaScript and exposes a bridge
 * through which the page reports a marker stored in page, where "NO" means no payment screen is
 * showing. getModeCNSPAY and StopCNSPAY read that marker, and GoBack calls the page's
 * cnspayAppClose function. ParseAndGoGo turns app-launch URLs from the page into Intents limited
 * to browsable activities, and falls back to the store listing when the target package is missing.
 * getInstance must run first, because the handler and webview are set only there.
 */
package kr.co.telvonix.nim.process.cnspay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.net.URISyntaxException;

public class connectCnsPay implements connectInterface{
    /**
     * Reset to "NO" on each getInstance. Any other value the page sends counts as payment mode.
     */
    private String page = "NO";
    private WebView webview;
    private Handler handler = null;

    @Override
    public void getInstance(WebView webView){
        page = "NO";

        webview = webView;
        // Handler() binds to the calling thread's Looper, so getInstance needs a thread that has
        // one. Bridge writes are posted to that thread.
        handler = new Handler();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.addJavascriptInterface(new CnsPayBridge(), "isdlpshown");
    }

    @Override
    public void StopCNSPAY(Context context){
        // Shows the payment error toast only while a payment page is marked active.
        if ("NO".equals(page)) return ;
        Toast.makeText(context, "결제 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
    }

    private class CnsPayBridge {

        @JavascriptInterface
        public void setMessage(final String value) {
            // JavaScript bridge calls arrive on a background thread, so the write to page is
            // posted to the handler's thread instead of being made in place.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    page = value;
                }
            });
        }
    }

    // intent(chrome Browser 호출), kakaotalk, market 처리
    @Override
    public void ParseAndGoGo(Context context, String url){
        if (url == null) return ;

        if (url.startsWith("kakaotalk")) {
            // Builds a plain ACTION_VIEW intent from the URL. Launch exceptions are not caught in
            // this branch and go to the caller.
            Intent sintent = new Intent(Intent.ACTION_VIEW);
            sintent.setData(Uri.parse(url));
            context.startActivity(sintent);
        }
        // 해당 Url이 ISP거나 VGUARD가 호출될 URL일 경우
        else if (url.startsWith("intent:") || url.startsWith("vguardend:")
                || url.startsWith("ispmobile:") || url.startsWith("kftc-bankpay:")) {
            try {
                // URI_INTENT_SCHEME parses the intent: form, including any package it names; the
                // other prefixes here parse as data URIs.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Forces the browsable category and drops any explicit target, so a page-supplied
                // URL can only reach activities that accept browsable intents.
                limitToBrowsable(intent);
                String packageName = intent.getPackage();
                String scheme = intent.getScheme();
                if (packageName != null) {
                    try {
                        context.getPackageManager().getApplicationInfo(intent.getPackage(), PackageManager.GET_META_DATA);
                        context.startActivity(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        Intent sintent = new Intent(Intent.ACTION_VIEW);
                        sintent.setData(Uri.parse("market"+"://details?id=" + intent.getPackage()));
                        context.startActivity(sintent);
                    }
                } else {
                    // No package is named, so the system resolves the intent by its action and
                    // data.
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                // Every failure, including one thrown by the store fallback, is only logged, and
                // the caller is not told whether the launch happened.
                Log.d("dd", Log.getStackTraceString(e));
            }
        }
        else if(url != null && url.startsWith("market:")) {
            try {
                // Store URLs are parsed the same way. Only parse and activity-not-found failures
                // are caught here.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent != null) {
                    limitToBrowsable(intent);
                    context.startActivity(intent);
                }
            } catch (URISyntaxException e) {
                Log.d("dd", Log.getStackTraceString(e));
            } catch (ActivityNotFoundException e) {
                Log.d("dd", Log.getStackTraceString(e));
            }
        }
    }


    private static void limitToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Both are cleared because parseUri can restore a component and a selector from the URL
        // string.
        intent.setComponent(null);
        intent.setSelector(null);
    }

    @Override
    public boolean getModeCNSPAY() {
        // True for any marker other than "NO", including null if the page sends null.
        return !("NO".equals(page));
    }



    @Override
    public void GoBack() {
        // Calls the page's cnspayAppClose function by loading a javascript: URL. webview must
        // already be set by getInstance.
        webview.loadUrl("javascript:cnspayAppClose()");
    }

}
