/*
 * Builds a single TextView in code showing whether the device reports an active network and
 * whether the shared BaseNetworkCore instance is connected.
 */
package kr.co.telvonix.network.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import kr.co.telvonix.network.core.BaseNetworkCore;
import kr.co.telvonix.network.util.NetworkUtil;

/**
 * 네트워크 테스트 화면: 단말 네트워크와 소켓 연결 상태를 보여준다.
 */
public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		// Both values are read once at creation and never refreshed.
		textView.setText("online : " + NetworkUtil.isOnline() + "\nconnected : " + BaseNetworkCore.getInstance().isConnected());
		setContentView(textView);
	}
}
