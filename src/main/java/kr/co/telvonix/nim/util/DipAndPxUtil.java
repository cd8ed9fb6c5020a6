/*
 * Converts between pixel and dp sizes: two methods scale against a fixed density of 1.5 and
 * truncate, and one uses the platform conversion.
 */
package kr.co.telvonix.nim.util;

import android.content.Context;
import android.util.TypedValue;

public class DipAndPxUtil {
    private static final float DEFAULT_DIP_DENSITY_SCALE = 1.5f;

    public static int DPFromPixel(Context context, int pixel) {
        final float densityScale = context.getResources().getDisplayMetrics().density;
        // Scales by actual density over 1.5 and truncates toward zero: 30 at density 3.0 gives 60.
        return (int) (pixel / DEFAULT_DIP_DENSITY_SCALE * densityScale);
    }

    public static int PixelFromDP(Context context, int dp) {
        final float densityScale = context.getResources().getDisplayMetrics().density;
        // Applies the inverse ratio, again truncating: 60 at density 3.0 gives 30.
        return (int) (dp / densityScale * DEFAULT_DIP_DENSITY_SCALE);
    }

    public static float dipToPixels(Context context, float dip) {
        // Multiplies by the real density with no truncation: 10 at density 2.0 gives 20.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
