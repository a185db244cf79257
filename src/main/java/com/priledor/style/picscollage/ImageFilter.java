/*
 * Blends a second texture over the frame on the GPU and keeps the intensity both in a field and in
 * the program's uniform. onInit reads the uniform location and pushes the stored value, so an
 * intensity chosen before the program is built still reaches the shader.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Lays a bitmap (the second input) over the frame by its alpha; the intensity mixes the result
 * with the unchanged frame (0 leaves the frame, 1 applies fully).
 */
public class ImageFilter extends GlProgramFilter {
    /**
     * For example, base (1,0,0) and overlay (0,0,1) with overlay alpha 0.5 blend to (0.5,0,0.5);
     * intensity 0.5 then gives (0.75,0,0.25), and the base alpha is always kept.
     */
    public static final String BLEND_SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    lowp vec4 blended = vec4(mix(base.rgb, overlay.rgb, overlay.a), base.a);\n" +
            "    gl_FragColor = mix(base, blended, intensity);\n" +
            "}";

    private float intensity = 1f;
    private int intensityLocation;

    public ImageFilter() {
        this(BLEND_SHADER);
    }

    /**
     * A subclass may pass its own shader, but onInit still looks up a uniform named intensity in
     * it.
     */
    protected ImageFilter(String fragmentShader) {
        super(fragmentShader);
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

    public float getIntensity() {
        return intensity;
    }
}
