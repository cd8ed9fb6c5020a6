/*
 * Entry screen that sends the user on to the ACA One login, the SMS-verified join flow or the MSR
 * login, each started with FLAG_ACTIVITY_SINGLE_TOP. A pending choice can arrive in two ways. One
 * is a login type saved in AcaStorage, which initializeView checks first. The other is an "Intent"
 * string extra on the launching intent or on a later one, which onNewIntent routes. The back key
 * needs two presses within two seconds, and the second press shuts the whole application down.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.bizlogic.storage.AcaStorage;
import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.bizlogic.util.ToastUtil;
import kr.co.telvonix.network.common.StringUtil;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class AcaOneSelectLogin extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener {

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_select_login;
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * Time of the last back press that showed the exit toast. It is zero until the first press, so
     * the first press always only warns.
     */
    private long backKeyPressedTime = 0;
    private final long FINSH_INTERVAL_TIME = 2000;

    @Override
    public void onBackPressed() {

        // A press more than FINSH_INTERVAL_TIME after the recorded one only warns and restarts the
        // window. For example, presses 1500 ms apart exit, while presses 2500 ms apart warn again.
        if (System.currentTimeMillis() > backKeyPressedTime + FINSH_INTERVAL_TIME) {
            backKeyPressedTime = System.currentTimeMillis();
            ToastUtil.showToast("\'뒤로\'버튼을 한번 더 누르시면 종료됩니다.");
            return;
        }

        if (System.currentTimeMillis() <= backKeyPressedTime + FINSH_INTERVAL_TIME) {

            // Exit path: it clears the stored NIO login and asks NetworkMaster to close the
            // application. Then it finishes the activity (with finishAffinity from API 16, a plain
            // finish below that) and ends the process with System.exit(0).
            super.onBackPressed();
            AppConfigStorage.getInstance().setNioLogin(null);

            NetworkMaster.getInstance().closeApplication();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();
            } else {
                finish();
            }
            System.runFinalization();
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the values login and join start a screen; a missing extra or any other value does
        // nothing.
        if (intent != null) {
            if (intent.getStringExtra("Intent") != null) {
                if (intent.getStringExtra("Intent").equals("login")) {
                    Intent intent2 = new Intent(getActivity(), AcaOneLogin.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                } else if (intent.getStringExtra("Intent").equals("join")) {
                    Intent intent2 = new Intent(getActivity(), AcaOneJoinSmsAuthentication.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {

        // Each button opens its screen with FLAG_ACTIVITY_SINGLE_TOP, and any id not listed here
        // is ignored.
        switch (v.getId()) {
            case R.id.join_membership_text:
                Intent intent2 = new Intent(getActivity(), AcaOneJoinSmsAuthentication.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
                break;
            case R.id.login_acaone_btn:
                Intent intent = new Intent(getActivity(), AcaOneLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.login_msr_btn:
                Intent intent1 = new Intent(getActivity(), MsrLogin.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent1);
                break;
        }

    }

    @Override
    public void initializeView() {

        findViewById(R.id.login_acaone_btn).setOnClickListener(this);
        findViewById(R.id.login_msr_btn).setOnClickListener(this);
        findViewById(R.id.join_membership_text).setOnClickListener(this);

        // A login type left in AcaStorage is consumed once. It is reset to an empty string before
        // the target screen starts, so a later initializeView does not forward again for the same
        // stored value.
        if (StringUtil.isNotEmpty(AcaStorage.getInstance().getAcaLoginType())) {
            if (AcaStorage.getInstance().getAcaLoginType().equals("login")) {

                AcaStorage.getInstance().setAcaLoginType("");

                Intent intent2 = new Intent(getActivity(), AcaOneLogin.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
            } else if (AcaStorage.getInstance().getAcaLoginType().equals("join")) {

                AcaStorage.getInstance().setAcaLoginType("");

                Intent intent2 = new Intent(getActivity(), AcaOneJoinSmsAuthentication.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent2);
            }

        }

        // 새로 열린 경우에도(스플래시의 CLEAR_TASK 시작) "Intent" 값을 따른다.
        onNewIntent(getIntent());
        // The extra is removed once it has been acted on, so the intent this activity keeps no
        // longer carries the choice.
        if (getIntent() != null) {
            getIntent().removeExtra("Intent");
        }
    }

    @Override
    public void resData(ResponseResult result) {

    }

    @Override
    public void error(NioError error) {

    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        return null;
    }

}
