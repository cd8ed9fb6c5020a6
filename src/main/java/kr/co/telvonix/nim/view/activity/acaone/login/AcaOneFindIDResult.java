/*
 * Shows the result of an ID lookup. The ID and registration date are read from the
 * AcaOneSmsAuthCheck passed in the launching intent and placed in two text views. The back control
 * closes the screen, and the login button returns to AcaOneSelectLogin with an extra named Intent
 * set to login.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthCheck;
import kr.co.telvonix.network.http.acaone.AcaOneSmsAuthUserInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class AcaOneFindIDResult extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener {
    private AcaOneSmsAuthCheck acaOneSmsAuthCheck;
    private AcaOneSmsAuthUserInfo acaOneSmsAuthUserInfo;

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_findid_result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout:
                finish();
                break;

            case R.id.acaone_login_acaone_btn:
                Intent intent = new Intent(getActivity(), AcaOneSelectLogin.class);
                intent.putExtra("Intent", "login");
                // With CLEAR_TOP and SINGLE_TOP together, if AcaOneSelectLogin is already in the
                // task, the activities above it are finished and the existing instance receives
                // this intent instead of a new one being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void resData(ResponseResult resVO) {
    }

    @Override
    public void error(NioError error) {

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
        findViewById(R.id.title_back_layout).setOnClickListener(this);

        // The intent must carry a bundle under BUNDLE with a serializable AcaOneSmsAuthCheck. If
        // either is missing, this method throws before any text is set.
        acaOneSmsAuthCheck = (AcaOneSmsAuthCheck) getIntent().getBundleExtra("BUNDLE").getSerializable("AcaOneSmsAuthCheck");
        acaOneSmsAuthUserInfo = acaOneSmsAuthCheck.getJsonData();

        String id = acaOneSmsAuthUserInfo.getID();
        // The date is passed as the format argument of find_id_date_text rather than shown on its
        // own.
        String date = acaOneSmsAuthUserInfo.getRegDate();

        ((TextView) findViewById(R.id.find_id_match_id_text)).setText(id);
        ((TextView) findViewById(R.id.find_id_match_date_text)).setText(getString(R.string.find_id_date_text, date));

        findViewById(R.id.acaone_login_acaone_btn).setOnClickListener(this);
    }
}
