/*
 * Shows one-button alerts on the main thread and tracks at most one per key in a static map. Each
 * show posts to the main looper and builds a dialog whose button runs the optional caller listener
 * and then cancels it. The dialog is shown only for an Activity that is not finishing, any dialog
 * already stored under the same key is closed, and the new one is stored if shown. Button clicks
 * and cancels prune dialogs no longer showing, while closeAlert dismisses one key or all of them.
 */
package kr.co.telvonix.bizlogic.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Alert 창을 관리합니다.
 *
 */
public class AlertUtil {

    private static String default_dialog_key = "default_key";
    // dialog 를 저장함
    private static Map<String, AlertDialog> dialogMap = new HashMap<String, AlertDialog>();

    /**
     * Passes a null listener, so the button only cancels the dialog, and the back key cannot
     * cancel the alert.
     */
    public static void showBasicAlert(Context context, String dialogKey, String message) {
        showBasicAlert(context, dialogKey, message, (DialogInterface.OnClickListener) null);
    }

    public static boolean isShown() {
        // True as soon as the map has any entry; it does not check whether that dialog is still on
        // screen.
        if (!dialogMap.isEmpty() && dialogMap.keySet().iterator().hasNext()) {
            return true;
        }

        return false;
    }

    /**
     * 기본 alert 를 띄운다.
     *
     * @param context    context
     * @param dialogKey 다이얼로그 키
     * @param message    메세지
     * @param btnMessage 버튼 명
     * @param cancelble  백키 영향받을지 설정
     */
    public static void showBasicAlert(final Context context, final String dialogKey, final String message, final String btnMessage, final DialogInterface.OnClickListener onClickListener, final boolean cancelble) {
        // Everything below runs later on the main thread, so this returns before the dialog
        // exists, and getDialog called right after may still see the previous entry.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage(message).setCancelable(cancelble).setNegativeButton(
                        btnMessage, new DialogInterface.OnClickListener() {

                            // The caller's listener runs before cancel, and cancel also triggers
                            // the cancel listener below, so the map is pruned twice per click.
                            public void onClick(DialogInterface dialog, int id) {
                                if (onClickListener != null) {
                                    onClickListener.onClick(dialog, id);
                                }
                                dialog.cancel();
                                dialogMapClear();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialogMapClear();
                            }
                        });


                AlertDialog dialog = builder.create();

                // Shown only for a live Activity context; with any other Context the dialog is
                // created but neither shown nor stored.
                boolean shown = false;
                if (context instanceof Activity) {
                    if (!((Activity) context).isFinishing()) {
                        dialog.show();
                        shown = true;
                    }
                }

                // With a null key the lookup uses the simple class name of the dialog's context
                // instead.
                if (dialogKey == null) {
                    if (dialogMap.containsKey(dialog.getContext().getClass().getSimpleName())) {
                        closeAlert(dialog.getContext().getClass().getSimpleName());
                    }
                } else {
                    if (dialogMap.containsKey(dialogKey)) {
                        closeAlert(dialogKey);
                    }
                }

                // The new dialog is not in the map yet, so only a dialog stored earlier under this
                // exact key, null included, is closed here.
                if (dialogMap.containsKey(dialogKey)) {
                    closeAlert(dialogKey);
                }

                // A dialog that was not shown is never stored, so a non-Activity or finishing
                // context leaves no entry behind.
                if (shown) {
                    dialogMap.put(dialogKey, dialog);
                }
            }
        });
    }

    /**
     * 기본 alert 를 띄운다.
     *
     * @param context          context
     * @param dialogKey        다이얼로그 키
     * @param message          메세지
     * @param onClickListener  버튼 클릭 리스너
     */
    public static void showBasicAlert(Context context, String dialogKey, String message, DialogInterface.OnClickListener onClickListener) {
        showBasicAlert(context, dialogKey, message, "확인", onClickListener, false);
    }

    /**
     * 기본 alert 를 띄운다.
     *
     * @param context    context
     * @param dialogKey 다이얼로그 키
     * @param message    메세지
     * @param cancelble  백키 영향받을지 설정
     */
    public static void showBasicAlert(Context context, String dialogKey, String message, boolean cancelble) {
        // This listener cancels the dialog; the outer button handler then calls cancel again and
        // prunes the map.
        showBasicAlert(context, dialogKey, message, "확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }, cancelble);
    }

    /**
     * 다이얼로그 리턴
     */
    public static AlertDialog getDialog(String dialogKey) {
        return dialogMap.get(dialogKey);
    }

    /**
     * 팝업창을 닫는다.
     */
    public static void closeAlert() {
        if (!dialogMap.isEmpty()) {
            // The keys are copied because closeAlert(key) removes entries, and removing while
            // iterating the live key set would throw ConcurrentModificationException.
            Set<String> keySet = new HashSet<String>(dialogMap.keySet());
            for (String key : keySet) {
                closeAlert(key);
            }
        }
    }

    /**
     * 팝업창을 닫는다.
     *
     * @param dialogKey 다이얼로그 키
     */
    public static void closeAlert(String dialogKey) {
        try {
            if (dialogMap.containsKey(dialogKey)) {
                if (dialogMap.get(dialogKey) != null && dialogMap.get(dialogKey).isShowing()) {
                    dialogMap.get(dialogKey).dismiss();
                }
                dialogMap.remove(dialogKey);
            }
        } catch (IllegalArgumentException ie) {
            // If dismiss throws IllegalArgumentException the entry is still dropped; any other
            // exception is swallowed and can leave the entry in place.
            if (dialogMap.containsKey(dialogKey)) {
                dialogMap.remove(dialogKey);
            }
        } catch (Exception e) {
        }
    }

    private static void dialogMapClear() {
        if (!dialogMap.isEmpty()) {
            Set<String> keySet = new HashSet<String>(dialogMap.keySet());
            for (String key : keySet) {
                // Removes only non-null dialogs that report not showing; dialogs still visible
                // under other keys stay tracked.
                if (dialogMap.get(key) != null && !dialogMap.get(key).isShowing()) {
                    dialogMap.remove(key);
                }
            }
        }
    }
}
