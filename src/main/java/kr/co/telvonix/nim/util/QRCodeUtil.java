/*
 * Builds a QR code bitmap from a string with zxing. A caller gets an instance from newInstance and
 * sets the content, plus optionally the error-correction level and margin, through chained
 * setters. It then calls getQRCOde, which encodes with those hints and turns each matrix cell into
 * a black or white pixel.
 */
package kr.co.telvonix.nim.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

import kr.co.telvonix.network.common.LogUtil;

/**
 * QR 코드 비트맵 생성 (zxing)
 */
public class QRCodeUtil {
    private static final String LOG_TAG = QRCodeUtil.class.getSimpleName();
    /** QR 이미지 한 변 길이 (dp) */
    private static final int QR_SIZE_DP = 240;

    private final Context context;
    private String content;
    /**
     * Level M is the default unless setErrorCorrectionLevel replaces it.
     */
    private ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.M;
    /**
     * Passed to zxing as the quiet-zone hint; it is 4 unless setMargin changes it.
     */
    private int margin = 4;

    /**
     * QR 에 담는 출입 확인 정보 (JSON 으로 변환해 사용)
     */
    public static class QRContent {
        private String ver;
        private String type;
        private String id;
        private String date;

        public void setVer(String ver) {
            this.ver = ver;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * Private, so instances come only from newInstance.
     */
    private QRCodeUtil(Context context) {
        this.context = context;
    }

    public static QRCodeUtil newInstance(Context context) {
        return new QRCodeUtil(context);
    }

    public QRCodeUtil setContent(String content) {
        this.content = content;
        return this;
    }

    public QRCodeUtil setErrorCorrectionLevel(ErrorCorrectionLevel errorCorrectionLevel) {
        this.errorCorrectionLevel = errorCorrectionLevel;
        return this;
    }

    public QRCodeUtil setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * 설정한 내용의 QR 코드 (검은 점, 흰 바탕). 내용이 없거나 만들 수 없으면 null
     */
    public Bitmap getQRCOde() {
        // Content must be set before this call. Missing or empty content gives null instead of an
        // encoder error.
        if (content == null || content.isEmpty()) {
            return null;
        }
        // Side length in pixels, e.g. 240 dp at density 3.0 gives 720 px, used for both width and
        // height.
        int size = (int) (QR_SIZE_DP * context.getResources().getDisplayMetrics().density);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text, such as Korean, be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The bitmap takes the matrix's own dimensions rather than the requested size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: cell (x, y) lands at y * width + x, e.g. (3, 2) in a
                    // 720-wide matrix lands at 1443.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            LogUtil.e(LOG_TAG, "QR 생성 실패 = {}", e);
            // Encoding failures are logged and reported as null, the same as missing content.
            return null;
        }
    }
}
