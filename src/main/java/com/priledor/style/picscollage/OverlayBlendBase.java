package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * A GL pass that blends the frame with one solid colour: the fragment shader reads the colour from
 * its "uniform vec4 overlay" (r, g, b, a in 0..1, as given to the constructor).
 */
public class OverlayBlendBase extends GlProgramFilter {
    /**
     * Start of the shaders of the blend modes that keep one side's luminosity (hue, color,
     * luminosity): the inputs and lum, clipcolor and setlum.
     */
    static final String LUMINOSITY_SHADER_HEAD = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform mediump vec4 overlay;\n" +
            "highp float lum(lowp vec3 c) { return dot(c, vec3(0.3, 0.59, 0.11)); }\n" +
            "lowp vec3 clipcolor(lowp vec3 c) {\n" +
            "    highp float l = lum(c);\n" +
            "    lowp float n = min(min(c.r, c.g), c.b);\n" +
            "    lowp float x = max(max(c.r, c.g), c.b);\n" +
            "    if (n < 0.0) { c.r = l + ((c.r - l) * l) / (l - n); c.g = l + ((c.g - l) * l) / (l - n); c.b = l + ((c.b - l) * l) / (l - n); }\n" +
            "    if (x > 1.0) { c.r = l + ((c.r - l) * (1.0 - l)) / (x - l); c.g = l + ((c.g - l) * (1.0 - l)) / (x - l); c.b = l + ((c.b - l) * (1.0 - l)) / (x - l); }\n" +
            "    return c;\n" +
            "}\n" +
            "lowp vec3 setlum(lowp vec3 c, highp float l) { return clipcolor(c + vec3(l - lum(c))); }\n";

    private final float[] overlay;

    public OverlayBlendBase(String fragmentShader, float[] overlay) {
        super(fragmentShader);
        this.overlay = overlay.clone();
    }

    @Override
    protected void onInit() {
        super.onInit();
        setFloatArray(GLES20.glGetUniformLocation(getProgram(), "overlay"), overlay);
    }
}
