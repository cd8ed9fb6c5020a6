/*
 * Shows short toasts from any thread by posting to the main looper and reusing one lazily created
 * Toast on the application context.
 */
package kr.co.telvonix.bizlogic.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import kr.co.telvonix.bizlogic.BizApplication;

public class ToastUtil {
    
    private static Toast mToast;

    public static void showToast(String msg) {

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(BizApplication.getApplication(), msg, Toast.LENGTH_SHORT);
                }

                // While the current toast's view is on screen the new message is dropped; a toast
                // without a view always gets the new text and is shown.
                if (mToast.getView() != null) {
                    if (!mToast.getView().isShown()) {
                        mToast.setText(msg);
                        mToast.show();
                    }
                } else {
                    mToast.setText(msg);
                    mToast.show();
                }
            }
        });

    }
}
