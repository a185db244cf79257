package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Tilt-shift blur: the photo stays sharp inside a band through a center point and turns into its
 * blurred copy beyond it (fully blurred at twice the band's half width).
 */
public class LinearBlurFilter extends Effect {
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

    private final GaussianBlurFilter blur = new GaussianBlurFilter(12);
    private final MixPass mix = new MixPass();
    private LinearBlurParams.Params params = new LinearBlurParams.Params();

    public void setParams(LinearBlurParams.Params params) {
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
    public FilterNode.Frame render(FilterNode.Frame frame) {
        FilterNode.Frame blurred = blur.render(frame);
        mix.setTextureId(blurred.getTextureId());
        return mix.render(frame);
    }

    @Override
    public void release() {
        blur.release();
        mix.release();
    }

    private class MixPass extends GlProgramFilter {
        private int sizeLocation;
        private int centerLocation;
        private int angleLocation;
        private int halfWidthLocation;

        MixPass() {
            super(MIX_SHADER);
        }

        @Override
        protected void onInit() {
            super.onInit();
            sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");
            centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
            angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
            halfWidthLocation = GLES20.glGetUniformLocation(getProgram(), "halfWidth");
        }

        @Override
        protected void applyUniforms(FilterNode.Frame frame) {
            super.applyUniforms(frame);
            GLES20.glUniform2f(sizeLocation, frame.getWidth(), frame.getHeight());
            GLES20.glUniform2f(centerLocation, params.center.x, params.center.y);
            float angle = params.rotation == null ? 0f : params.rotation.angle;
            GLES20.glUniform1f(angleLocation, (float) Math.toRadians(angle));
            GLES20.glUniform1f(halfWidthLocation, params.width);
        }
    }
}
