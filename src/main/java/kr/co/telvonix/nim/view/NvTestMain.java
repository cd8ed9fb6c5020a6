/*
 * Test menu screen that inflates at_main and wires three buttons, test_network, test_chat and
 * test_bizlogic, each launching its own activity from this one.
 */
package kr.co.telvonix.nim.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kr.co.telvonix.network.test.TestActivity;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.chatting.NvActivityChatting;

public class NvTestMain extends FragmentActivity {
    final String LOG_TAG = NvTestMain.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.at_main);



        findViewById(R.id.test_network).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NvTestMain.this, TestActivity.class));
            }
        });

        findViewById(R.id.test_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NvTestMain.this, NvActivityChatting.class));
            }
        });

        findViewById(R.id.test_bizlogic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written fully qualified because the network TestActivity is already imported
                // under the same simple name.
                startActivity(new Intent(NvTestMain.this, kr.co.telvonix.bizlogic.test.TestActivity.class));
            }
        });
    }

    /**
     * Plain int addition; a sum past Integer.MAX_VALUE wraps to a negative value instead of
     * throwing, so MAX_VALUE + 1 gives MIN_VALUE.
     */
    public int adder(int m, int n) {
        return m + n;
    }
}
