/*
 * A test screen that wires six layout buttons to one click handler and also acts as a
 * packet-result listener. Clicks on the connect, organization-sync and room-sync buttons call the
 * NetworkMaster singleton. Results delivered to resData are only logged, and the other listener
 * methods report this activity and a fixed list of four service types.
 */
package kr.co.telvonix.bizlogic.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;

import kr.co.telvonix.bizlogic.R;
import kr.co.telvonix.bizlogic.domain.NioError;
import kr.co.telvonix.bizlogic.master.NetworkMaster;
import kr.co.telvonix.bizlogic.master.ResponseResult;
import kr.co.telvonix.bizlogic.master.listener.OnActivityPacketResultListener;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.network.http.domain.HttpVersionInfo;
import kr.co.telvonix.network.packet.protocol.NioProtocol;

public class TestActivity  extends FragmentActivity implements View.OnClickListener, OnActivityPacketResultListener {
    private final String LOG_TAG = this.getClass().getSimpleName();
    private HttpVersionInfo mHttpVersionInfo;

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_test);

        // The activity itself is the single click listener, so onClick tells every button below
        // apart by view id.
        findViewById(R.id.sync_org_start_btn).setOnClickListener(this);
        findViewById(R.id.login_start_btn).setOnClickListener(this);
        findViewById(R.id.sync_room_start_btn).setOnClickListener(this);
        findViewById(R.id.get_db_user_start_btn).setOnClickListener(this);
        findViewById(R.id.connect_start_btn).setOnClickListener(this);
        findViewById(R.id.get_db_http_start_btn).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Matched by view id; an id not listed here falls through with no effect.
        if (R.id.connect_start_btn == view.getId()) {
            NetworkMaster.getInstance().connectionServer();
        } else if (R.id.sync_org_start_btn == view.getId()) {
            NetworkMaster.getInstance().requestApiInitialize();
        } else if (R.id.login_start_btn == view.getId()) {
        } else if (R.id.sync_room_start_btn == view.getId()) {
            NetworkMaster.getInstance().requestApiRoomSync();
        } else if (R.id.get_db_user_start_btn == view.getId()) {
        } else if (R.id.get_db_http_start_btn == view.getId()) {
        }
    }

    @Override
    public void resData(ResponseResult data) {
        // Logs at error level; data and its sub_service_type must be non-null, or toString throws
        // NullPointerException.
        LogUtil.e(LOG_TAG, "resData  = {} ", data.sub_service_type.toString());
    }

    @Override
    public List<NioProtocol.SERVICE_TYPE> getResSvcType() {
        // Arrays.asList returns a fixed-size list, so a caller that adds or removes entries gets
        // UnsupportedOperationException.
        return Arrays.asList(
                NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN,
                NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT);
    }

    @Override
    public Activity getActivity() {
        // Returns this instance, which is both the FragmentActivity and the listener.
        return this;
    }

    @Override
    public void error(NioError nioError) {

    }
}
