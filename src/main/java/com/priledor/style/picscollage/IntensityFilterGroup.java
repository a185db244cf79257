/*
 * Smooths skin by mixing each pixel with the second input texture, which the shader treats as the
 * blurred copy, weighted by how close the two colours are. The intensity is kept volatile and read
 * when the mix uniforms are applied, and render skips the whole pass when it is not positive.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Skin smoothing: the picture is mixed with its blurred copy where the two differ little (skin),
 * and kept where they differ much (edges, eyes, hair), by the intensity (0..1).
 */
public class IntensityFilterGroup extends BlurMixEffect {
    /**
     * For example, diff 0.12 lies midway in 0.04..0.2, so smoothstep gives 0.5, and at intensity
     * 0.8 the pixel takes 0.4 of the blur. A diff under 0.04 takes the full intensity, and a diff
     * over 0.2 takes none.
     */
    private static final String MIX_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 blurred = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    lowp float diff = length(color.rgb - blurred.rgb);\n" +
            "    lowp float weight = intensity * (1.0 - smoothstep(0.04, 0.2, diff));\n" +
            "    gl_FragColor = vec4(mix(color.rgb, blurred.rgb, weight), color.a);\n" +
            "}";

    private volatile float intensity;

    public IntensityFilterGroup() {
        super(6, MIX_SHADER);
    }

    /** 0..1. */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected void applyMixUniforms(int program, FilterNode.Frame frame) {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "intensity"), intensity);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        return intensity <= 0f ? frame : super.render(frame);
    }
}
