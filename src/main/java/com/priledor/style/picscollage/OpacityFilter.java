/*
 * A single-input GL pass whose fragment shader keeps each pixel's colour and scales its alpha by
 * the opacity uniform. The value is kept in a field so it can be uploaded once the program exists.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Multiplies the alpha of the frame by the opacity (1 by default).
 */
public class OpacityFilter extends GlProgramFilter {
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float opacity;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb, color.a * opacity);\n" +
            "}";

    /**
     * Held so a value given before init still reaches the shader in onInit.
     */
    private float opacity;
    private int opacityLocation;

    public OpacityFilter() {
        this(1f);
    }

    public OpacityFilter(float opacity) {
        super(SHADER);
        this.opacity = opacity;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The uniform location exists only after super.onInit builds the program, so the stored
        // opacity is sent here; for example, new OpacityFilter(0.5f) turns a pixel of alpha 1 into
        // 0.5.
        opacityLocation = GLES20.glGetUniformLocation(getProgram(), "opacity");
        setFloat(opacityLocation, opacity);
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        setFloat(opacityLocation, opacity);
    }
}
