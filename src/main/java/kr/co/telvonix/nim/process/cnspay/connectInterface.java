package kr.co.telvonix.nim.process.cnspay;

import android.content.Context;
import android.webkit.WebView;

/**
 * Hooks for a WebView-based payment flow. getInstance must be called before the other methods.
 */
public interface connectInterface {
    //결제 수단의 화면 유/무를 판단
    public boolean getModeCNSPAY();
    //결제 도중 멈춤.
    public void StopCNSPAY(Context context);
    //Intent 처리
    public void ParseAndGoGo(Context context, String url);
    //초기화 작업
    public void getInstance(WebView webView);

    /**
     * Asks the payment page to close itself.
     */
    public void GoBack();
}
