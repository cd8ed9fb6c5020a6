/*
 * Reads a photo's EXIF rotation and produces rotated or scaled bitmaps. A caller typically passes
 * the angle from GetExifOrientation into GetRotatedBitmap, then calls resize.
 */
package kr.co.telvonix.nim.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

import kr.co.telvonix.network.common.LogUtil;

/**
 * 사진의 EXIF 회전 정보 처리와 크기 조절
 */
public class BitmapUtil {
    private static final String LOG_TAG = BitmapUtil.class.getSimpleName();

    /**
     * 파일의 EXIF 방향값을 회전 각도(0, 90, 180, 270)로 돌려준다.
     */
    public static int GetExifOrientation(String filepath) {
        // Stays 0 when the tag is missing, is normal, is a flip or transpose value, or the file
        // can't be read, so callers need no special case.
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            LogUtil.e(LOG_TAG, "exif read fail = {}", e);
        }
        return degree;
    }

    /**
     * 비트맵을 degrees 만큼 회전한다. 0 이거나 회전에 실패하면 원본을 돌려준다.
     */
    public static Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
        // With a null bitmap or 0 degrees, the input is returned as is.
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap may hand back the same instance, so only a distinct result frees
                // the source. After this the caller must use only the returned bitmap.
                if (bitmap != rotated) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            } catch (OutOfMemoryError ex) {
                // On out-of-memory the unrotated source is returned and is still usable.
                LogUtil.e(LOG_TAG, "rotate fail = {}", ex);
            }
        }
        return bitmap;
    }

    /**
     * 긴 변이 size 가 되도록 줄인다. isRatio 가 false 면 size x size 로 맞춘다.
     */
    public static Bitmap resize(Bitmap bitmap, int size, boolean isRatio) {
        int width = size;
        int height = size;
        if (isRatio) {
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                // Long math avoids int overflow. E.g. 4000x3000 with size 1000 gives height
                // 3000*1000/4000 = 750.
                height = (int) ((long) bitmap.getHeight() * size / bitmap.getWidth());
            } else {
                width = (int) ((long) bitmap.getWidth() * size / bitmap.getHeight());
            }
        }
        // Clamped to 1 so an extreme aspect ratio that rounds to 0 still yields a valid bitmap.
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }
}
