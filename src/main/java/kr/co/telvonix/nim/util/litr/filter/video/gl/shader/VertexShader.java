/*
 * Holds GLSL vertex shader source for 3x3 neighbourhood texture sampling. Each vertex is placed by
 * uMVPMatrix and its texture coordinate is transformed by uSTMatrix. The eight surrounding
 * coordinates, one texel away, are then written to varyings, so a fragment shader can read a 3x3
 * block without computing the offsets itself.
 */
package kr.co.telvonix.nim.util.litr.filter.video.gl.shader;

public class VertexShader {
    /**
     * Offsets come from the texelWidth and texelHeight uniforms, which the caller must set; "top"
     * subtracts the height step and "bottom" adds it. For example, with texelWidth 0.001,
     * texelHeight 0.002 and a centre of (0.5, 0.5), topRight is (0.501, 0.498) and bottomLeft is
     * (0.499, 0.502). The varying names here must match those declared in any paired fragment
     * shader.
     */
    public static final String THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER =
            "" +
                    "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "uniform highp float texelWidth;\n" +
                    "uniform highp float texelHeight;\n" +
                    "varying highp vec2 textureCoordinate;\n" +
                    "varying highp vec2 leftTextureCoordinate;\n" +
                    "varying highp vec2 rightTextureCoordinate;\n" +
                    "varying highp vec2 topTextureCoordinate;\n" +
                    "varying highp vec2 topLeftTextureCoordinate;\n" +
                    "varying highp vec2 topRightTextureCoordinate;\n" +
                    "varying highp vec2 bottomTextureCoordinate;\n" +
                    "varying highp vec2 bottomLeftTextureCoordinate;\n" +
                    "varying highp vec2 bottomRightTextureCoordinate;\n" +
                    "void main()\n" +
                    "{\n" +
                    "gl_Position = uMVPMatrix * aPosition;\n" +
                    "vec2 widthStep = vec2(texelWidth, 0.0);\n" +
                    "vec2 heightStep = vec2(0.0, texelHeight);\n" +
                    "vec2 widthHeightStep = vec2(texelWidth, texelHeight);\n" +
                    "vec2 widthNegativeHeightStep = vec2(texelWidth, -texelHeight);\n" +
                    "textureCoordinate = (uSTMatrix * aTextureCoord).xy;\n" +
                    "leftTextureCoordinate = textureCoordinate - widthStep;\n" +
                    "rightTextureCoordinate = textureCoordinate + widthStep;\n" +
                    "topTextureCoordinate = textureCoordinate - heightStep;\n" +
                    "topLeftTextureCoordinate = textureCoordinate - widthHeightStep;\n" +
                    "topRightTextureCoordinate = textureCoordinate + widthNegativeHeightStep;\n" +
                    "bottomTextureCoordinate = textureCoordinate + heightStep;\n" +
                    "bottomLeftTextureCoordinate = textureCoordinate - widthNegativeHeightStep;\n" +
                    "bottomRightTextureCoordinate = textureCoordinate + widthHeightStep;\n" +
                    "}";
}
