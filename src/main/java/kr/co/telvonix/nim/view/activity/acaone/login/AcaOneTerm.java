/*
 * Shows a terms screen whose title comes from the TITLE string in the launching intent's BUNDLE
 * extra, and closes itself when the close button is tapped.
 */
package kr.co.telvonix.nim.view.activity.acaone.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class AcaOneTerm extends NvActivityBase implements View.OnClickListener, OnActivityPacketResultListener {

    @Override
    public int getLayoutResourceId() {
        return R.layout.acaone_term_layout;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.acaone_term_close_btn:
                finish();
                return;
        }

    }

    @Override
    public void initializeView() {

        Bundle bundle = getIntent().getBundleExtra("BUNDLE");

        // Without a BUNDLE extra, the title view keeps the text from the layout. If the bundle
        // lacks TITLE, the title is set from whatever getString returns for the missing key.
        if (bundle != null) {
            String title = bundle.getString("TITLE");
            ((TextView) findViewById(R.id.acaone_term_title_text)).setText(title);
        }

        // The close button is the only click this screen handles, and it just finishes the
        // activity.
        findViewById(R.id.acaone_term_close_btn).setOnClickListener(this);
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
