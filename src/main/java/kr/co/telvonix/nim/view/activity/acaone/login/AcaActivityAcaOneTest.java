/*
 * Test screen that reads an auth object from the launching intent's "BUNDLE" extra, shows its
 * login id, user name and token, and at once opens AcaOneChangePw when its pwYN flag is "Y". Its
 * buttons send URL-encoded requests through RequestHttpClient that carry the token held in
 * AcaStorage: requestAcaOneDelete, requestAcaOneMakeSleep and requestAcaOneWakeSleep, plus
 * requestAcaOneLogin for a view tagged with a UserInfo. A successful delete clears the stored id,
 * password and auth and goes to the login screen. Results are reported by toast or log, and every
 * onError callback is empty.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.api.client.http.UrlEncodedContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.network.AcaRequestUtil;
import kr.co.telvonix.bizlogic.network.RequestHttpClient;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.acaone.AcaOneAuth;
import kr.co.telvonix.network.http.acaone.AcaOneDelete;
import kr.co.telvonix.network.http.domain.HttpAcaOneBase;
import kr.co.telvonix.network.http.domain.HttpErrorDomain;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class AcaActivityAcaOneTest extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener {

    /**
     * Filled in initializeView with, in order, the login id, the user name and the token.
     */
    private TextView idText, pwText, tokenText;
    private Button logoutBtn, deleteBtn, sleepBtn, wakeBtn;

    /**
     * Auth object from the intent; the callbacks' own data parameters shadow it inside each
     * listener.
     */
    private AcaOneAuth data;

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_test;
    }

    @Override
    public void resData(ResponseResult result) {

    }

    @Override
    public void error(NioError resErr) {

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return null;
    }

    @Override
    public void initializeView() {
        idText = (TextView) findViewById(R.id.acaone_id_text);
        pwText = (TextView) findViewById(R.id.acaone_pw_text);
        tokenText = (TextView) findViewById(R.id.acaone_token_text);
        logoutBtn = (Button) findViewById(R.id.acaone_logout_btn);
        logoutBtn.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.acaone_delete_btn);
        deleteBtn.setOnClickListener(this);
        sleepBtn = (Button) findViewById(R.id.acaone_sleep_btn);
        sleepBtn.setOnClickListener(this);
        wakeBtn = (Button) findViewById(R.id.acaone_wake_btn);
        wakeBtn.setOnClickListener(this);

        // Requires the launcher to supply a "BUNDLE" extra with an "AcaOneAuth" entry.
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("BUNDLE");
        data = (AcaOneAuth) bundle.getSerializable("AcaOneAuth");

        idText.setText(data.loginId);
        pwText.setText(data.userName);
        tokenText.setText(data.oneToken);

        // Opens the password-change screen on top of this one; this screen stays underneath in the
        // back stack.
        if(data.getPwYN().equals("Y")) {
            Intent i = new Intent(getActivity(), AcaOneChangePw.class);
            Bundle b = new Bundle();
            b.putSerializable("AcaOneAuth", data);
            i.putExtra("BUNDLE", b);
            startActivity(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.aca_one_text_company_btn:
                // The clicked view's tag must hold an AcaOneAuth.UserInfo; its custNum is sent
                // with the stored token, and the reply is only logged.
                AcaOneAuth.UserInfo userInfo = (AcaOneAuth.UserInfo) v.getTag();

                // map and requestMap are declared in this case and reused by the later cases,
                // which Java allows within one switch block.
                Map<String, String> map = new HashMap<>();
                map.put("appType", "M");
                map.put("custNum", String.valueOf(userInfo.custNum));
                map.put("oneToken", AcaStorage.getInstance().getAcaOneAuth().oneToken);

                UrlEncodedContent requestMap = new UrlEncodedContent(map);

                RequestHttpClient.getInstance().requestAcaOneLogin(requestMap, new AcaRequestUtil.onCallbackListener<kr.co.telvonix.network.http.acaone.AcaOneLogin>() {
                    @Override
                    public void onResult(kr.co.telvonix.network.http.acaone.AcaOneLogin data) {
                        LogUtil.e(LOG_TAG, data.toString());
                    }

                    @Override
                    public void onError(HttpErrorDomain error) { }
                });
                break;
            case R.id.acaone_delete_btn:

                map = new HashMap<>();
                map.put("loginId", data.loginId);
                // The password comes from storage rather than from the auth object, and the token
                // from the stored auth rather than the data field.
                map.put("loginPw", AcaStorage.getInstance().getAcaOnePW());
                map.put("oneToken", AcaStorage.getInstance().getAcaOneAuth().oneToken);

                requestMap = new UrlEncodedContent(map);

                RequestHttpClient.getInstance().requestAcaOneDelete(requestMap, new AcaRequestUtil.onCallbackListener<AcaOneDelete>() {
                    @Override
                    public void onResult(AcaOneDelete data) {
                        // Success needs a non-null reply with resCode 0; a null reply or any other
                        // code goes to the else branch.
                        if(data != null && data.resCode == 0) {

                            // 저장된 로그인 정보를 지운다.
                            AcaStorage.getInstance().setAcaOneID("");
                            // Storage is cleared before navigating, so the login screen opens with
                            // no saved credentials.
                            AcaStorage.getInstance().setAcaOnePW("");
                            AcaStorage.getInstance().setAcaOneAuth(null);

                            Intent i = new Intent(AcaActivityAcaOneTest.this, AcaOneLogin.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing AcaOneLogin in this
                            // task if there is one, removing the screens above it.
                            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);

                            // Toast for the success path.
                            ToastUtil.showToast("\ud0c8\ud1f4 \uc131\uacf5");
                        } else {
                            // Toast for a null reply or a non-zero resCode.
                            ToastUtil.showToast("\ud0c8\ud1f4 \uc2e4\ud328");
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain error) { }
                });
                break;
            case R.id.acaone_sleep_btn:

                map = new HashMap<>();
                map.put("oneToken", AcaStorage.getInstance().getAcaOneAuth().oneToken);

                requestMap = new UrlEncodedContent(map);

                // Only the token is sent; a toast appears when resCode is 0, and any other code
                // shows nothing.
                RequestHttpClient.getInstance().requestAcaOneMakeSleep(requestMap, new AcaRequestUtil.onCallbackListener<HttpAcaOneBase>() {
                    @Override
                    public void onResult(HttpAcaOneBase data) {
                        if(data.resCode == 0) {
                            ToastUtil.showToast("\uac15\uc81c \ud734\uba74!!!");
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain error) { }
                });
                break;
            case R.id.acaone_wake_btn:
                map = new HashMap<>();
                map.put("oneToken", AcaStorage.getInstance().getAcaOneAuth().oneToken);

                requestMap = new UrlEncodedContent(map);

                // Same shape as the sleep request: token only, with a toast just for resCode 0.
                RequestHttpClient.getInstance().requestAcaOneWakeSleep(requestMap, new AcaRequestUtil.onCallbackListener<HttpAcaOneBase>() {
                    @Override
                    public void onResult(HttpAcaOneBase data) {
                        if(data.resCode == 0) {
                            ToastUtil.showToast("\ud734\uba74 \ud574\uc81c!!!");
                        }
                    }

                    @Override
                    public void onError(HttpErrorDomain error) { }
                });
                break;
        }
    }
}
