/*
 * A fragment shader keeps each pixel's colour and multiplies its alpha by the uniform scale.
 * onInit looks up that uniform once the program exists and pushes the stored value, while setScale
 * updates both.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Scales the alpha of the frame by a factor.
 */
public class AlphaFilter extends GlProgramFilter {
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float scale;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb, color.a * scale);\n" +
            "}";

    /**
     * A default of 1 leaves alpha unchanged, and a value set before init is held here until onInit
     * applies it.
     */
    private float scale = 1f;
    private int scaleLocation;

    public AlphaFilter() {
        super(SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        setFloat(scaleLocation, scale);
    }

    public void setScale(float scale) {
        this.scale = scale;
        setFloat(scaleLocation, scale);
    }
}
