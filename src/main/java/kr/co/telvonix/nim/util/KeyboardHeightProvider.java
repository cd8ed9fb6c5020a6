/*
 * Measures the soft keyboard's height by showing a zero-width, full-height popup in adjust-resize
 * mode and watching how far its visible frame shrinks. Each global layout of the popup recomputes
 * the height and passes it, with the current orientation, to the registered observer. start must
 * run after the activity window has a token, and close clears the observer before dismissing.
 */
package kr.co.telvonix.nim.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 화면 전체 크기의 보이지 않는 PopupWindow(adjustResize)를 띄워, 키보드가 올라와 줄어든 높이로 키보드 높이를 구한다.
 * 높이가 바뀔 때마다 KeyboardHeightObserver 에 알린다.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private KeyboardHeightObserver observer;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.popupView = layout;
        setContentView(popupView);

        // Adjust-resize makes the popup's window shrink when the keyboard opens, which is what the
        // layout listener detects.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Zero width keeps the popup from covering the activity while it still spans the full
        // height.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));

        parentView = activity.findViewById(android.R.id.content);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleOnGlobalLayout();
            }
        });
    }

    /**
     * 액티비티 창이 붙은 뒤(post 등)에 호출해야 한다.
     */
    public void start() {
        // Showing without a window token would fail, so a call made too early does nothing. Repeat
        // calls are ignored while the popup is showing.
        if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        // Cleared before dismissing, so later layout passes report to nobody.
        this.observer = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /**
     * 실제 화면 크기와 앱이 쓰는 크기의 차이. 하단 내비게이션 바가 있으면 y 가 그 높이, 우측에 있으면 x 가 그 폭이다.
     */
    public Point getNavigationBarSizeP() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point appSize = new Point();
        display.getSize(appSize);
        Point realSize = new Point();
        display.getRealSize(realSize);
        // E.g. real 1080x2340 and app 1080x2214 give (0, 126).
        return new Point(realSize.x - appSize.x, realSize.y - appSize.y);
    }

    /**
     * 시스템이 정한 하단 내비게이션 바 높이 (리소스 값, 없으면 0)
     */
    public int getNavigationbarSize() {
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        // With the keyboard closed the frame reaches the bottom and the result is about 0. E.g. a
        // 2200 px app height and a frame ending at 1400 give 800.
        int keyboardHeight = screenSize.y - rect.bottom;
        if (observer != null) {
            observer.onKeyboardHeightChanged(keyboardHeight, activity.getResources().getConfiguration().orientation);
        }
    }
}
