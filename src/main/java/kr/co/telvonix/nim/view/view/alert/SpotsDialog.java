package kr.co.telvonix.nim.view.view.alert;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 화면 전체에 하나만 띄우는 진행 표시 창 (동기화 중 등)
 */
public class SpotsDialog {

    private static ProgressDialog progressDialog;

    /**
     * @param theme          창 테마 리소스, 0 이면 기본 테마
     * @param cancelable     백키로 닫을 수 있는지
     * @param cancelListener 백키로 닫혔을 때 (null 가능)
     */
    public static void showProgress(final Context context, final String message, final int theme, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                    return;
                }
                dismiss();
                progressDialog = theme == 0 ? new ProgressDialog(context) : new ProgressDialog(context, theme);
                progressDialog.setMessage(message);
                progressDialog.setCancelable(cancelable);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setOnCancelListener(cancelListener);
                progressDialog.show();
            }
        });
    }

    public static void closeProgress() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // 창이 이미 떨어져 나간 경우
        }
        progressDialog = null;
    }
}
