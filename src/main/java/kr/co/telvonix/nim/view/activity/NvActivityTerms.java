/*
 * Shows the service terms and privacy policy in two embedded WebViews and blocks progress until
 * both checkboxes are ticked; each box is toggled by tapping its row. Agreeing stores acceptance
 * in AppConfigStorage and moves to AcaActivitySmsPhone, reusing this activity's launching intent.
 * Cancelling asks, in a non-cancelable dialog, whether to end the app process. A touch listener on
 * each WebView keeps ancestor views from taking its gestures.
 */
package kr.co.telvonix.nim.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentManager;

import kr.co.telvonix.bizlogic.Http.NioUrl;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;
import kr.co.telvonix.nim.view.fragment.NvFragmentDialog;

public class NvActivityTerms extends NvActivityBase implements View.OnClickListener, View.OnTouchListener {

    private WebView firstTermWebView;
    private WebView secondTermWebView;

    private CheckBox firstTermCheck;
    private CheckBox secondTermCheck;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initializeView() {
        setTitle("이용약관");

        findViewById(R.id.access_terms_agree_btn).setOnClickListener(this);
        findViewById(R.id.access_terms_cancel_btn).setOnClickListener(this);
        findViewById(R.id.access_terms_first_check_layout).setOnClickListener(this);
        findViewById(R.id.access_terms_second_check_layout).setOnClickListener(this);

        firstTermWebView = (WebView) findViewById(R.id.access_terms_first_webview);
        // A plain WebViewClient keeps page navigation inside the WebView instead of handing links
        // to an external browser.
        firstTermWebView.setWebViewClient(new WebViewClient());
        firstTermWebView.loadUrl(NioUrl.getServiceTermUrl());
        firstTermWebView.setHorizontalScrollBarEnabled(false);
        firstTermWebView.setVerticalScrollBarEnabled(false);
        firstTermWebView.setOnTouchListener(this);

        secondTermWebView = (WebView) findViewById(R.id.access_terms_second_webview);
        secondTermWebView.setWebViewClient(new WebViewClient());
        secondTermWebView.loadUrl(NioUrl.getPolicyPrivacyUrl());
        secondTermWebView.setHorizontalScrollBarEnabled(false);
        secondTermWebView.setVerticalScrollBarEnabled(false);
        secondTermWebView.setOnTouchListener(this);

        firstTermCheck = (CheckBox) findViewById(R.id.access_terms_first_checkbox);
        secondTermCheck = (CheckBox) findViewById(R.id.access_terms_second_checkbox);
    }

    @Override
    public boolean isLoginChecked() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.access_terms;
    }

    @Override
    public void onClick(View v) {
        if (R.id.access_terms_agree_btn == v.getId()) {
            // Both boxes must be ticked; if either is unticked, the same toast is shown and
            // nothing is saved.
            if (!firstTermCheck.isChecked()) {
                ToastUtil.showToast("약관에 동의해주세요.");
                return;
            }
            if (!secondTermCheck.isChecked()) {
                ToastUtil.showToast("약관에 동의해주세요.");
                return;
            }

            // Acceptance is stored before leaving, and finish removes this screen so back does not
            // return to it.
            AppConfigStorage.getInstance().saveAccessTerms(true);

            startActivity(getIntent(AcaActivitySmsPhone.class));
            finish();
        } else if (R.id.access_terms_cancel_btn == v.getId()) {
            final FragmentManager manager = getSupportFragmentManager();
            final NvFragmentDialog df = new NvFragmentDialog();
            Bundle bundle = new Bundle();
            bundle.putString(NvFragmentDialog.CONTENT, "앱을 종료하시겠습니까?");
            bundle.putString(NvFragmentDialog.TITLE_TYPE, NvFragmentDialog.DIALOG_TITLE_TYPE.NONE.getValue());
            bundle.putString(NvFragmentDialog.CONTENT_TYPE, NvFragmentDialog.DIALOG_TYPE.NORMAL.getValue());
            bundle.putString(NvFragmentDialog.BUTTON_TYPE, NvFragmentDialog.DIALOG_BUTTON_TYPE.BOTH.getValue());
            df.setArguments(bundle);
            df.setCancelable(false);
            df.setSelectListener(new NvFragmentDialog.OnListSelectListener() {

                @Override
                public void onButtonClicked(boolean isRight) {
                    if (isRight) {
                        // The right button ends the whole process with System.exit rather than
                        // just finishing this activity.
                        System.exit(0);
                    } else {
                        df.dismiss();
                    }
                }

                @Override
                public void onListSelected(int position, String key, String value) {

                }
            });
            df.show(manager, NvActivityTerms.class.getName());
        } else if (R.id.access_terms_first_check_layout == v.getId()) {
            firstTermCheck.setChecked(!firstTermCheck.isChecked());
        } else if (R.id.access_terms_second_check_layout == v.getId()) {
            secondTermCheck.setChecked(!secondTermCheck.isChecked());
        }
    }

    /**
     * Reuses the intent that launched this screen when there is one, retargeting it so its extras
     * carry over to the next screen. setFlags then replaces any flags it had with CLEAR_TOP alone.
     */
    public Intent getIntent(Class clas) {
        Intent intent = null;
        if (getIntent() != null) {
            intent = getIntent();
            intent.setClass(this, clas);
        } else {
            intent = new Intent(this, clas);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ((WebView) v).requestDisallowInterceptTouchEvent(true);
        // requestDisallowInterceptTouchEvent stops ancestors from intercepting this gesture so the
        // WebView can scroll its own content; returning false still lets the WebView handle the
        // event itself.
        return false;
    }

}
