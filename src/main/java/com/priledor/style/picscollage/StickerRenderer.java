package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Last pass of the look filters: mixes the processed frame with the original frame (the second
 * input) by the intensity, so 0 shows the original and 1 the full effect.
 */
public class StickerRenderer extends GlProgramFilter {
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 effect = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 original = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = mix(original, effect, intensity);\n" +
            "}";

    private float intensity = 1f;
    private int intensityLocation;

    public StickerRenderer() {
        super(SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        setFloat(intensityLocation, intensity);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation, intensity);
    }
}
