package com.priledor.style.picscollage;

import android.opengl.GLES20;
import android.util.Pair;

/**
 * Taller: a horizontal band of the photo (top and bottom as fractions of its height) is stretched
 * vertically by up to half again at intensity 1; the photo grows by as much.
 */
public class TallerFilter extends GlProgramFilter {
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float top;\n" +
            "uniform highp float bottom;\n" +
            "uniform highp float scale;\n" +
            "uniform highp float aspect;\n" +
            "void main()\n" +
            "{\n" +
            "    highp float u = textureCoordinate.y * aspect;\n" +
            "    highp float y;\n" +
            "    if (u < top) {\n" +
            "        y = u;\n" +
            "    } else if (u < top + (bottom - top) * scale) {\n" +
            "        y = top + (u - top) / scale;\n" +
            "    } else {\n" +
            "        y = u - (bottom - top) * (scale - 1.0);\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(inputImageTexture, vec2(textureCoordinate.x, y));\n" +
            "}";

    private volatile float top = 0.4f;
    private volatile float bottom = 0.6f;
    private volatile float intensity;

    public TallerFilter() {
        super(SHADER);
    }

    /** The band, as fractions of the photo's height (top above bottom). */
    public void setRange(float top, float bottom) {
        this.top = Math.max(0f, Math.min(top, bottom));
        this.bottom = Math.min(1f, Math.max(top, bottom));
    }

    /** 0..1. */
    public void setIntensity(float intensity) {
        this.intensity = Math.max(0f, intensity);
    }

    private float scale() {
        return 1f + 0.5f * intensity;
    }

    /** The stretched photo's height over its height before. */
    public float getAspectRatio() {
        return 1f + (bottom - top) * (scale() - 1f);
    }

    /** The band's top and bottom in the stretched photo, as fractions of its height. */
    public Pair<Float, Float> getPosition() {
        float ratio = getAspectRatio();
        return new Pair<>(top / ratio, (top + (bottom - top) * scale()) / ratio);
    }

    @Override
    protected void updateSize() {
        super.updateSize();
        outputHeight = Math.round(outputHeight * getAspectRatio());
    }

    @Override
    protected void applyUniforms(FilterNode.Frame frame) {
        super.applyUniforms(frame);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(getProgram(), "top"), top);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(getProgram(), "bottom"), bottom);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(getProgram(), "scale"), scale());
        GLES20.glUniform1f(GLES20.glGetUniformLocation(getProgram(), "aspect"), getAspectRatio());
    }
}
