package kr.co.telvonix.nim.view.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * PhotoView 를 담는 ViewPager. 사진이 확대되어 잠긴 동안에는 넘기지 않고, 두 손가락 제스처로 생기는 포인터 오류를 무시한다.
 */
public class PhotoPager extends ViewPager {

    private boolean isLocked;

    public PhotoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // pointerIndex out of range (멀티 터치 확대 중)
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isLocked && super.onTouchEvent(ev);
    }

    public boolean isLocked() {
        return isLocked;
    }

    /** 안의 사진이 확대된 동안 잠근다 (PhotoViewAttacher) */
    void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
