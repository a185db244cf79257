/*
 * Blends a sharp and a blurred copy of the photo by distance from a line. The mix shader reads the
 * photo as inputImageTexture and the blurred copy as inputImageTexture2. applyMixUniforms fills
 * its size, center, angle and halfWidth uniforms from the current params, so a setParams change is
 * used at the next call.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Tilt-shift blur: the photo stays sharp inside a band through a center point and turns into its
 * blurred copy beyond it (fully blurred at twice the band's half width).
 */
public class LinearBlurFilter extends BlurMixEffect {
    /**
     * p is the pixel's offset from center in pixels, and d is its distance across the rotated
     * line. With an image height of 1000 and halfWidth 0.1, the band is 100 px: pixels within 100
     * px stay sharp, they blend up to 200 px, and they are fully blurred beyond that.
     */
    private static final String MIX_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform highp vec2 size;\n" +
            "uniform highp vec2 center;\n" +
            "uniform highp float angle;\n" +
            "uniform highp float halfWidth;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 p = (textureCoordinate - center) * size;\n" +
            "    highp vec2 normal = vec2(-sin(angle), cos(angle));\n" +
            "    highp float d = abs(dot(p, normal));\n" +
            "    highp float band = halfWidth * size.y;\n" +
            "    lowp float t = smoothstep(band, band * 2.0, d);\n" +
            "    gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate),\n" +
            "            texture2D(inputImageTexture2, textureCoordinate2), t);\n" +
            "}";

    private LinearBlurParams.Params params = new LinearBlurParams.Params();

    public LinearBlurFilter() {
        super(12, MIX_SHADER);
    }

    public void setParams(LinearBlurParams.Params params) {
        // A null argument is ignored, so params is never null here.
        if (params != null) {
            this.params = params;
        }
    }

    public void setBlurParams(LinearBlurParams.Params params) {
        setParams(params);
    }

    public LinearBlurParams.Params getParams() {
        return params;
    }

    @Override
    protected void applyMixUniforms(int program, FilterNode.Frame frame) {
        // center and halfWidth are fractions, so the pixel size lets the shader scale them into
        // pixel distances.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "size"), frame.getWidth(), frame.getHeight());
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "center"), params.center.x, params.center.y);
        // A null rotation counts as 0 degrees. The shader's sin and cos need radians, which is why
        // toRadians is applied.
        float angle = params.rotation == null ? 0f : params.rotation.angle;
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "angle"), (float) Math.toRadians(angle));
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "halfWidth"), params.width);
    }
}
