/*
 * Test activity whose onCreate only calls NetworkMaster.getInstance(), discarding the result, and
 * sets no content view.
 */
package kr.co.telvonix.nim.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import kr.co.telvonix.bizlogic.master.NetworkMaster;

public class NvTestCase extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetworkMaster.getInstance();
    }
}
