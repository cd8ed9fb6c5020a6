/*
 * Keeps two matrices, a base that fits the image to the view and a supplement for the user's zoom
 * and pan, and shows their product through the ImageView's MATRIX scale type. Touches feed a scale
 * detector for pinch and a gesture detector for tap, double tap and drag. Each gesture edits
 * suppMatrix and then calls applyMatrix. applyMatrix shifts the result so the image leaves no gap
 * at an edge, then locks the nearest PhotoPager ancestor while the zoom is above 1. update, called
 * by PhotoView whenever the drawable or frame changes, rebuilds the base and discards the user
 * zoom.
 */
package kr.co.telvonix.nim.view.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView 에 붙어 확대/축소/이동을 행렬(Matrix)로 처리한다.
 * 기본 행렬은 이미지를 화면 가운데 맞춤(fit center)으로 두고, 사용자 확대/이동은 그 위에 더한다.
 * 확대된 동안에는 감싼 PhotoPager 를 잠가 이미지 이동이 페이지 넘김이 되지 않게 한다.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Zoom levels are relative to the fitted image: 1 is the fitted size, pinch stays between 1
     * and 4, and double tap toggles to 2.5.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 4.0f;

    /**
     * 이미지를 눌렀을 때. x, y 는 뷰 안의 좌표
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    /**
     * Fits the drawable into the padded view, centred; it stays the identity while the sizes are
     * unknown.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds only the user's zoom and pan; its X scale is the zoom level that getScale reads.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused buffer for the base followed by the supplement, handed to the ImageView.
     */
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);

        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2.5 the zoom goes to 2.5, otherwise back to 1: from 1 the factor is 2.5,
                // and from 3 it is 1/3. Scaling about the tap point keeps that point still.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > MIN_SCALE) {
                    // GestureDetector reports the distance as previous minus current position, so
                    // it is negated to move the image with the finger. Drags are ignored at fitted
                    // size.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float next = getScale() * factor;
                // Clamps so the result lands exactly on a bound. At zoom 3.5 with factor 1.5 the
                // next value, 5.25, exceeds 4, so the factor becomes 4 / 3.5, about 1.14.
                if (next < MIN_SCALE) {
                    factor = MIN_SCALE / getScale();
                } else if (next > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without a drawable the event is left unconsumed.
        if (imageView.getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Once a drawable exists every event is consumed, so both detectors see the whole gesture
        // sequence.
        return true;
    }

    /**
     * 이미지나 뷰 크기가 바뀌면 맞춤 행렬을 다시 구하고 확대를 풀어준다.
     */
    void update() {
        Drawable d = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout the width or height is 0, and some drawables report an intrinsic size of
        // -1. In those cases the base stays the identity until the next update.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // Applied even with an identity base, so the view and the pager lock reflect the reset
        // zoom.
        applyMatrix();
    }

    private float getScale() {
        // Valid as the zoom level because only uniform scales and translations are ever posted to
        // suppMatrix.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 확대된 이미지가 화면 밖으로 밀려나 빈 곳이 생기지 않게 이동을 보정한 뒤 적용한다.
     */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable d = imageView.getDrawable();
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = fitOffset(rect.left, rect.right, imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight());
            float dy = fitOffset(rect.top, rect.bottom, imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
            // The correction goes into suppMatrix as well, so the next gesture starts from the
            // adjusted position.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        imageView.setImageMatrix(drawMatrix);

        ViewParent parent = imageView.getParent();
        // Climbs any number of ancestors to the first PhotoPager; if there is none, nothing is
        // locked.
        while (parent != null && !(parent instanceof PhotoPager)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((PhotoPager) parent).setLocked(getScale() > MIN_SCALE);
        }
    }

    /** 한 축의 보정 이동량: 이미지가 화면보다 작으면 가운데로, 크면 가장자리를 화면 끝에 맞춘다 */
    private static float fitOffset(float start, float end, int viewSize) {
        // With viewSize 1000: the smaller span 100..700 moves by 100 to sit at 200..800. Span
        // 50..2050 moves by -50. Span -500..900 moves by 100 so its end meets the edge. Span
        // -500..1200 needs no shift.
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
