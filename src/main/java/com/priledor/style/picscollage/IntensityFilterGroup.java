package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Skin smoothing: the picture is mixed with its blurred copy where the two differ little (skin),
 * and kept where they differ much (edges, eyes, hair), by the intensity (0..1).
 */
public class IntensityFilterGroup extends Effect {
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

    private final GaussianBlurFilter blur = new GaussianBlurFilter(6);
    private final GlProgramFilter mix = new GlProgramFilter(MIX_SHADER) {
        @Override
        protected void applyUniforms(FilterNode.Frame frame) {
            super.applyUniforms(frame);
            GLES20.glUniform1f(GLES20.glGetUniformLocation(getProgram(), "intensity"), intensity);
        }
    };
    private volatile float intensity;

    /** 0..1. */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        if (intensity <= 0f) {
            return frame;
        }
        FilterNode.Frame blurred = blur.render(frame);
        mix.setTextureId(blurred.getTextureId());
        return mix.render(frame);
    }

    @Override
    public void release() {
        blur.release();
        mix.release();
    }
}
