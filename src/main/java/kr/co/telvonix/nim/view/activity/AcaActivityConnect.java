/*
 * Routing screen that shows splash_layout and at once forwards to AcaActivitySplash when no login
 * is stored, or to AcaActivityHome otherwise, then finishes itself.
 */
package kr.co.telvonix.nim.view.activity;

import android.content.Intent;

import kr.co.telvonix.bizlogic.storage.AppConfigStorage;
import kr.co.telvonix.network.common.LogUtil;
import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.view.base.NvActivityBase;

public class AcaActivityConnect extends NvActivityBase {

    @Override
    public int getLayoutResourceId() {
        return R.layout.splash_layout;
    }


    @Override
    public void initializeView() {
        LogUtil.e(LOG_TAG, "initializeView!!");
        try {
            Intent next = null;
            if (AppConfigStorage.getInstance().getNioLogin() == null) {
                // The incoming intent is reused, so its extras pass on to the next screen.
                next = getIntent().setClass(this, AcaActivitySplash.class);
            } else {
                // setFlags replaces any flags already on the intent with CLEAR_TOP alone.
                getIntent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                next = getIntent().setClass(this, AcaActivityHome.class);
            }
            startActivity(next);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
