/*
 * Maps every colour channel through log(c·(beta−1)+1)/log(beta) in a fragment shader, which lifts
 * dark values more than bright ones. The level is stored at construction and only becomes the beta
 * uniform in onInit, once the program and the uniform's location exist.
 */
package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Skin whitening: a logarithmic curve lifts the darker tones; level 0 leaves the picture as it
 * is, 1 lifts them most.
 */
public class WhitenFilter extends GlProgramFilter {
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float beta;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp vec3 lifted = log(color.rgb * (beta - 1.0) + 1.0) / log(beta);\n" +
            "    gl_FragColor = vec4(beta > 1.001 ? lifted : color.rgb, color.a);\n" +
            "}";

    private float level;
    private int betaLocation;

    public WhitenFilter(float level) {
        super(SHADER);
        this.level = level;
    }

    @Override
    protected void onInit() {
        super.onInit();
        betaLocation = GLES20.glGetUniformLocation(getProgram(), "beta");
        // Applies the constructor's level now that betaLocation is valid.
        setWhitenLevel(level);
    }

    /** 0..1. */
    public void setWhitenLevel(float level) {
        this.level = level;
        // beta = 1 + level·4, so level 0 gives beta 1 and the shader's 1.001 test passes colours
        // through, avoiding log(1) as a divisor. Level 0.5 gives beta 3, and a channel of 0.25
        // becomes log(1.5)/log(3) ≈ 0.37. Negative levels clamp to 0.
        setFloat(betaLocation, 1f + Math.max(0f, level) * 4f);
    }
}
