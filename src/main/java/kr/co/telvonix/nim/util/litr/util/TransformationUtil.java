/*
 * Builds a LiTr GlFilter that draws a still image over each video frame. createGlFilter decodes
 * the image from a content Uri and hands the bitmap and a Transform to BitmapOverlayFilter. The
 * LiTr renderer then drives that filter through init, setVpMatrix, apply once per frame, and
 * release. The bitmap is uploaded to a GL texture in init and freed right after, so from then on
 * the filter holds only GL handles and the vertex buffer. Placement on the frame comes from the
 * Transform folded into the MVP matrix; the quad itself always spans -1..1.
 */
package kr.co.telvonix.nim.util.litr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.linkedin.android.litr.filter.GlFilter;
import com.linkedin.android.litr.filter.Transform;
import com.linkedin.android.litr.filter.util.GlFilterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import kr.co.telvonix.network.common.LogUtil;

/**
 * 영상 변환용 GL 필터 생성
 */
public class TransformationUtil {
    private static final String LOG_TAG = TransformationUtil.class.getSimpleName();

    /**
     * overlayUri 이미지를 영상 위에 그리는 필터.
     *
     * @param size     영상 대비 이미지 크기 (0~1)
     * @param position 영상 안에서 이미지 중심 위치 (0~1)
     * @param rotation 이미지 회전 각도 (도)
     * @return 이미지를 읽지 못하면 null
     */
    public static GlFilter createGlFilter(Context context, Uri overlayUri, PointF size, PointF position, float rotation) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream whether or not decoding succeeds. A permission
        // failure on the Uri surfaces as SecurityException and is logged the same way as an I/O
        // failure.
        try (InputStream inputStream = context.getContentResolver().openInputStream(overlayUri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException | SecurityException e) {
            LogUtil.e(LOG_TAG, "overlay 이미지 읽기 실패 = {}", e);
        }
        // decodeStream yields null for data it cannot decode, so both a read failure and an
        // unreadable image end here, and the caller gets null instead of a filter.
        if (bitmap == null) {
            return null;
        }
        return new BitmapOverlayFilter(bitmap, new Transform(size, position, rotation));
    }

    /**
     * 비트맵 한 장을 Transform 위치에 알파 블렌딩으로 그린다.
     */
    private static class BitmapOverlayFilter implements GlFilter {
        private static final String VERTEX_SHADER =
                "uniform mat4 uMVPMatrix;\n" +
                "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "  gl_Position = uMVPMatrix * aPosition;\n" +
                "  vTextureCoord = aTextureCoord.xy;\n" +
                "}\n";
        private static final String FRAGMENT_SHADER =
                "precision mediump float;\n" +
                "uniform sampler2D uTexture;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "  gl_FragColor = texture2D(uTexture, vTextureCoord);\n" +
                "}\n";
        /** x, y, z, u, v (비트맵은 위쪽이 v=0) */
        private static final float[] VERTICES = {
                -1.0f, -1.0f, 0, 0.f, 1.f,
                1.0f, -1.0f, 0, 1.f, 1.f,
                -1.0f, 1.0f, 0, 0.f, 0.f,
                1.0f, 1.0f, 0, 1.f, 0.f,
        };
        /**
         * Each vertex is five floats of four bytes, so 20 bytes separate one vertex from the next.
         * Position reads the first three floats and the texture coordinate the last two. The four
         * vertices are in triangle-strip order, giving two triangles that cover the quad, with v
         * flipped so the bitmap's top row lands at y = +1.
         */
        private static final int STRIDE_BYTES = 5 * 4;

        private final Transform transform;
        private Bitmap bitmap;
        private final FloatBuffer vertexBuffer;
        /**
         * Holds 16 zeros until setVpMatrix runs, so setVpMatrix must come before the first apply
         * for the quad to appear.
         */
        private float[] mvpMatrix = new float[16];
        private int program;
        private int vertexShader;
        private int fragmentShader;
        private int textureId;

        BitmapOverlayFilter(Bitmap bitmap, Transform transform) {
            this.bitmap = bitmap;
            this.transform = transform;
            // GL reads the vertices from native memory, hence a direct buffer in native byte
            // order; 20 floats take 80 bytes. Rewinding to 0 after put lets later reads start at
            // the first vertex.
            vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(VERTICES).position(0);
        }

        @Override
        public void init() {
            // Must run on the GL thread with a current context, and only once, because the bitmap
            // is recycled and nulled at the end.
            vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);

            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            textureId = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Clamping keeps edge texels from sampling the opposite side of the image when linear
            // filtering reaches past the border.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            bitmap = null;
        }

        @Override
        public void setVpMatrix(float[] vpMatrix, int vpMatrixOffset) {
            // The caller's matrix may start at an offset inside a larger array, so its 16 values
            // are copied to a zero-based array before being combined with the Transform.
            float[] vp = new float[16];
            System.arraycopy(vpMatrix, vpMatrixOffset, vp, 0, 16);
            mvpMatrix = GlFilterUtil.createFilterMvpMatrix(vp, transform);
        }

        @Override
        public void apply(long presentationTimeNs) {
            GLES20.glUseProgram(program);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Standard alpha blending computes result = src × a + dst × (1 − a). A white texel
            // with a = 0.5 over a black frame pixel gives mid gray, and fully transparent bitmap
            // pixels leave the frame unchanged.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Sampler 0 matches the texture unit activated just above.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvpMatrix, 0);

            int positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
            int textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, STRIDE_BYTES, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);
            // Position 3 is a float index, so the texture-coordinate pointer starts 12 bytes into
            // each vertex, after x, y and z.
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, STRIDE_BYTES, vertexBuffer);
            GLES20.glEnableVertexAttribArray(textureHandle);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            GLES20.glDisableVertexAttribArray(positionHandle);
            GLES20.glDisableVertexAttribArray(textureHandle);
            // Blending and the attribute arrays are switched off again so the next filter in the
            // chain starts from the default state.
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        @Override
        public void release() {
            GLES20.glDeleteProgram(program);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }

        private static int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
