/*
 * Shows at most one shared progress dialog, on top of the alert helpers it inherits. Both public
 * calls post their work to the main looper, so the two static fields are only touched on the UI
 * thread, and calls made from any thread run in the order they were posted. showBasicProgress
 * reuses a dialog that is already showing for the same context and replaces it otherwise. The
 * replace path and closeBasicProgress both go through dismissProgress, which always clears the
 * fields.
 */
package kr.co.telvonix.nim.view.view.alert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kr.co.telvonix.bizlogic.util.AlertUtil;

/**
 * 기본 alert (AlertUtil) 와 하나만 띄우는 진행 표시 창
 */
public class BasicAlert extends AlertUtil {

    private static ProgressDialog progressDialog;
    /**
     * The context the current dialog was built with, compared by reference to decide between
     * reusing the dialog and replacing it.
     */
    private static Context progressContext;

    /**
     * 진행 창을 띄운다. 이미 떠 있으면 문구만 바꾼다.
     */
    public static void showBasicProgress(final Context context, final String message, final boolean cancelable) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A finishing activity's window can no longer host a new dialog, so nothing is
                // shown.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing() && progressContext == context) {
                    progressDialog.setMessage(message);
                    progressDialog.setCancelable(cancelable);
                    return;
                }
                // A dialog built for a different context, or one no longer showing, is dismissed
                // before the new one is created.
                dismissProgress();
                progressDialog = new ProgressDialog(context);
                progressContext = context;
                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        });
    }

    /**
     * 진행 창을 닫는다.
     */
    public static void closeBasicProgress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    private static void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // 창이 이미 떨어져 나간 경우
        }
        // Cleared even when dismiss threw, so a later show never reuses a detached dialog.
        progressDialog = null;
        progressContext = null;
    }
}
