/*
 * Expands and collapses a view by animating its layout height, finishing with the requested
 * visibility and a wrap-content height.
 */
package kr.co.telvonix.nim.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 뷰를 높이 애니메이션으로 펼치고 접는다.
 */
public class ViewAnimationUtil {

    /**
     * 높이 0 에서 내용 높이까지 펼친 뒤 VISIBLE 로 둔다.
     */
    public static void expand(final View v) {
        // The parent must already be laid out, since its width fixes the width used to measure the
        // view's natural height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        final int targetHeight = v.getMeasuredHeight();

        // Height goes to 0 before the view is made visible, so it starts from nothing rather than
        // appearing at full size.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, targetHeight, View.VISIBLE);
    }

    /**
     * 현재 높이에서 0 까지 접은 뒤 GONE 으로 둔다.
     */
    public static void collapse(final View v) {
        // Starts from the last measured height, so the view should already have been laid out.
        animateHeight(v, v.getMeasuredHeight(), 0, View.GONE);
    }

    private static void animateHeight(final View v, int from, int to, final int endVisibility) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(endVisibility);
                // Set back to wrap-content so later content changes resize the view.
                v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.requestLayout();
            }
        });
        // 1dp 당 1ms
        animator.setDuration(Math.max(1, (long) (Math.abs(to - from) / v.getContext().getResources().getDisplayMetrics().density)));
        // With the duration above, 300 px at density 3.0 runs 100 ms, and a zero-height change
        // still gets the 1 ms minimum.
        animator.start();
    }
}
