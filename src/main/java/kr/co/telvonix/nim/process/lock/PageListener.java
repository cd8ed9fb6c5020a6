package kr.co.telvonix.nim.process.lock;

import android.app.Activity;
import android.content.Intent;

import kr.co.telvonix.bizlogic.storage.OptionStorage;
import kr.co.telvonix.nim.NimApplication;
import kr.co.telvonix.nim.view.activity.AcaActivitySplash;
import kr.co.telvonix.nim.view.activity.NvActivityPasswordSet;

/**
 * NvActivityBase 가 모든 화면의 생명주기를 넘겨준다. 시작된 화면 수로 NimApplication.isBackground 를
 * 정하고, 앱이 처음 뜨거나 백그라운드에서 돌아올 때 암호가 설정되어 있으면 암호 확인 화면을 띄운다.
 */
public class PageListener {

    private int startedCount = 0;

    /**
     * 다음에 보이는 화면(스플래시 제외)에서 암호를 확인해야 하면 true.
     */
    private boolean needLock = true;

    public void onActivityCreated(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
        startedCount++;
        NimApplication.isBackground = false;
    }

    public void onActivityResumed(Activity activity) {
        if (!needLock || activity instanceof AcaActivitySplash) {
            return;
        }
        needLock = false;
        if (!(activity instanceof NvActivityPasswordSet) && OptionStorage.getInstance().isPasswordSetCheck()) {
            Intent intent = new Intent(activity, NvActivityPasswordSet.class);
            intent.putExtra(NvActivityPasswordSet.TYPE, NvActivityPasswordSet.SecurityTYPE.VERIFICATION.getValue());
            activity.startActivity(intent);
        }
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
        if (--startedCount <= 0) {
            startedCount = 0;
            NimApplication.isBackground = true;
            needLock = true;
        }
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity) {
    }
}
