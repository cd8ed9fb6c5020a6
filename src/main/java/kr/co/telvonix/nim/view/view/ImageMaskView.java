/*
 * Image view that passes each bitmap it is given through a mask before showing it. The source is
 * scaled to the mask's size and drawn onto a new ARGB_8888 canvas, and the mask is drawn over it
 * with DST_IN, so only the source pixels under opaque mask pixels remain. setImageBitmap uses the
 * stored type, setBitmap uses a type the caller passes, and reset clears the image without
 * masking.
 */
package kr.co.telvonix.nim.view.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageMaskView extends AppCompatImageView {
    public enum TYPE_IMAGE {
        BIG, MEDIUM, SMALL, MEDIUM_GROUP, TALK//TALK : 왔다갔다하는 메세지에 쓰이는 이미지
    }

    /**
     * Type that setImageBitmap passes to init; setBitmap does not change it.
     */
    private ImageMaskView.TYPE_IMAGE type = ImageMaskView.TYPE_IMAGE.MEDIUM;// default

    public ImageMaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setImageType(ImageMaskView.TYPE_IMAGE type) {
        this.type = type;
    }

    public ImageMaskView.TYPE_IMAGE getImageType() {
        return this.type;
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the current image stays; reset is the way to clear it.
        if (bitmap != null) {
            super.setImageBitmap(init(bitmap, getImageType()));
        }
    }

    public void setBitmap(Bitmap bitmap, ImageMaskView.TYPE_IMAGE type) {
        super.setImageBitmap(init(bitmap, type));
    }

    /**
     * Passes null straight to the superclass, which skips both the null guard and the masking in
     * init.
     */
    public void reset(ImageMaskView.TYPE_IMAGE type) {
        super.setImageBitmap(null);
    }


    public Bitmap init(Bitmap bitmap, ImageMaskView.TYPE_IMAGE type) {
        Bitmap resultBitmap = null;
        Bitmap srcBitmap = null;
        Bitmap maskBitmap = null;

        switch (type) {
            case SMALL:
                break;
            case BIG:
                break;
            case MEDIUM_GROUP:
                break;
            case MEDIUM:
            default:
                break;
        }

        // The source is stretched to exactly the mask's width and height, so both bitmaps line up
        // pixel for pixel when drawn at 0,0.
        srcBitmap = Bitmap.createScaledBitmap(bitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);

        resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the source that is already drawn and scales its alpha by the mask's alpha,
        // so transparent mask pixels cut the source away.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(srcBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        return resultBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
