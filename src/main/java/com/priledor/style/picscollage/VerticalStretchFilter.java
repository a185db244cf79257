/*
 * Stretches the band between two vertical ratios and squeezes the parts above and below to make
 * room, using a shader that remaps y in three linear pieces. The stretch factor is 1 plus half the
 * band height times tilt. The same factor widens the output in updateSize, and the ratios and tilt
 * are read again on every draw in applyUniforms.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;
import android.util.Pair;

public class VerticalStretchFilter extends BitmapRenderer {
    /**
     * With these defaults and a tilt of 0 the mapping is the identity.
     */
    private float topRatio = 0.35f;
    private float bottomRatio = 0.65f;
    private float tilt = 0.0f;
    private int topLocation;
    private int bottomLocation;
    private int resultTopLocation;
    private int resultBottomLocation;

    public VerticalStretchFilter() {
        // The pieces meet at resultTop and resultBottom: output y at resultTop samples source top,
        // resultBottom samples bottom, and 0 and 1 map to themselves.
        super(
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}",
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp float top;\n" +
                "uniform highp float bottom;\n" +
                "uniform highp float resultTop;\n" +
                "uniform highp float resultBottom;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    highp vec2 tempCoordinate = textureCoordinate;\n" +
                "    if (textureCoordinate.y < resultTop) {\n" +
                "        tempCoordinate.y = textureCoordinate.y * top / resultTop;\n" +
                "        gl_FragColor = texture2D(inputImageTexture, tempCoordinate);\n" +
                "    } else if (textureCoordinate.y < resultBottom) {\n" +
                "        tempCoordinate.y = (textureCoordinate.y - resultBottom) * (top - bottom) / (resultTop - resultBottom) + bottom;\n" +
                "        gl_FragColor = texture2D(inputImageTexture, tempCoordinate);\n" +
                "    } else {\n" +
                "        tempCoordinate.y = (textureCoordinate.y - 1.0) * (bottom - 1.0) / (resultBottom - 1.0) + 1.0;\n" +
                "        gl_FragColor = texture2D(inputImageTexture, tempCoordinate);\n" +
                "    }" +
                "}"
        );
    }

    @Override
    protected void onInit() {
        super.onInit();

        topLocation = GLES20.glGetUniformLocation(getProgram(), "top");
        bottomLocation = GLES20.glGetUniformLocation(getProgram(), "bottom");
        resultTopLocation = GLES20.glGetUniformLocation(getProgram(), "resultTop");
        resultBottomLocation = GLES20.glGetUniformLocation(getProgram(), "resultBottom");
    }

    @Override
    protected void applyUniforms(FilterNode.Frame frame) {
        super.applyUniforms(frame);

        // The setters only store values, so new ratios or tilt show on the next draw without
        // queuing GL work.
        GLES20.glUniform1f(topLocation, topRatio);
        GLES20.glUniform1f(bottomLocation, bottomRatio);
        GLES20.glUniform1f(resultTopLocation, getResultTop());
        GLES20.glUniform1f(resultBottomLocation, getResultBottom());
    }

    @Override
    protected void updateSize() {
        super.updateSize();

        // Only the width is scaled here; for example, tilt 1 with the default ratios multiplies it
        // by 1.15.
        outputWidth *= (1 + getGap() * tilt);
    }

    public void setRatios(final float top, final float bottom) {
        this.topRatio = top;
        this.bottomRatio = bottom;
    }

    public void setTilt(final float tilt) {
        this.tilt = tilt;
    }

    public Pair<Float, Float> getResultRange() {
        return new Pair<>(getResultTop(), getResultBottom());
    }

    public float getScale() {
        return (1 + getGap() * tilt);
    }

    /**
     * With top 0.35, bottom 0.65 and tilt 1: gap 0.15, scale 1.15, resultTop about 0.304 and
     * resultBottom about 0.696. The 0.3-high source band then fills about 0.391 of the output
     * height.
     */
    private float getResultTop() {
        return topRatio / (1 + getGap() * tilt);
    }

    private float getResultBottom() {
        // Mirrors getResultTop from the bottom edge, so the lower part shrinks by the same scale.
        return 1f - (1f - bottomRatio) / (getGap() * tilt + 1);
    }

    /**
     * abs makes the gap independent of which ratio is larger.
     */
    private float getGap() {
        return Math.abs(topRatio - bottomRatio) * 0.5f;
    }
}
