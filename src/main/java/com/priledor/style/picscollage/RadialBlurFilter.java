/*
 * Blends the sharp photo with its blurred copy through a mix shader whose uniforms come from the
 * current RadialBlurParams.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Radial blur: the photo stays sharp inside an ellipse around a center point and turns into its
 * blurred copy outside it (fully blurred at one and a half times its radius).
 */
public class RadialBlurFilter extends BlurMixEffect {
    /**
     * p measures the distance from the center in units of the ellipse radius. Example: a 1000x500
     * frame (side 500), radius 0.2 (100 px): a point 100 px right gives length 1, so t = 0 and it
     * stays sharp; at 150 px it is 1.5, so t = 1 and it is fully blurred. The max() keeps a zero
     * radius from dividing by zero.
     */
    private static final String MIX_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform highp vec2 size;\n" +
            "uniform highp vec2 center;\n" +
            "uniform highp vec2 radius;\n" +
            "void main()\n" +
            "{\n" +
            "    highp float side = min(size.x, size.y);\n" +
            "    highp vec2 p = (textureCoordinate - center) * size / (max(radius, vec2(0.0001)) * side);\n" +
            "    lowp float t = smoothstep(1.0, 1.5, length(p));\n" +
            "    gl_FragColor = mix(texture2D(inputImageTexture, textureCoordinate),\n" +
            "            texture2D(inputImageTexture2, textureCoordinate2), t);\n" +
            "}";

    /**
     * Never null, because setParams ignores null, so applyMixUniforms can always read it.
     */
    private RadialBlurParams.Params params = new RadialBlurParams.Params();

    public RadialBlurFilter() {
        super(12, MIX_SHADER);
    }

    public void setParams(RadialBlurParams.Params params) {
        if (params != null) {
            this.params = params;
        }
    }

    public void setBlurParams(RadialBlurParams.Params params) {
        setParams(params);
    }

    public RadialBlurParams.Params getParams() {
        return params;
    }

    @Override
    protected void applyMixUniforms(int program, FilterNode.Frame frame) {
        // The size uniform lets the shader turn texture fractions into pixels, so the ellipse
        // keeps its shape on non-square frames.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "size"), frame.getWidth(), frame.getHeight());
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "center"), params.center.x, params.center.y);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "radius"), params.radiusX, params.radiusY);
    }
}
