package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * Separable Gaussian blur: a horizontal and a vertical pass of 2 * radius + 1 taps each (sigma
 * radius / 2), one texel apart.
 */
public class GaussianBlurFilter extends EffectChain {

    public GaussianBlurFilter(int radius) {
        addFilter(new BlurPass(radius, true));
        addFilter(new BlurPass(radius, false));
    }

    /**
     * Emits one unrolled texture2D tap per offset from -radius to radius, with normalised weights
     * baked in as literals; e.g. radius 2 gives sigma 1 and raw weights 1, 0.607, 0.135, so the
     * total is 1 + 2*0.607 + 2*0.135 = 2.484 and the centre tap weighs about 0.403.
     */
    private static String shader(int radius) {
        StringBuilder sb = new StringBuilder();
        sb.append("varying highp vec2 textureCoordinate;\n")
                .append("uniform sampler2D inputImageTexture;\n")
                .append("uniform highp vec2 texelStep;\n")
                .append("void main()\n{\n")
                .append("    lowp vec4 sum = vec4(0.0);\n");
        // Clamped at 1 so radius 0 or 1 does not divide by a zero or tiny sigma.
        float sigma = Math.max(radius / 2f, 1f);
        float total = 0f;
        float[] weights = new float[radius + 1];
        for (int i = 0; i <= radius; i++) {
            weights[i] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            // Each nonzero offset is sampled on both sides, so it counts twice toward the total
            // that makes all weights sum to 1.
            total += i == 0 ? weights[i] : 2 * weights[i];
        }
        for (int i = -radius; i <= radius; i++) {
            sb.append("    sum += texture2D(inputImageTexture, textureCoordinate + texelStep * ")
                    .append((float) i).append(") * ").append(weights[Math.abs(i)] / total).append(";\n");
        }
        sb.append("    gl_FragColor = sum;\n}");
        return sb.toString();
    }

    private static class BlurPass extends GlProgramFilter {
        private final boolean horizontal;
        private int stepLocation;

        BlurPass(int radius, boolean horizontal) {
            super(shader(radius));
            this.horizontal = horizontal;
        }

        @Override
        protected void onInit() {
            super.onInit();
            // Looked up after super.onInit has built the program, which render triggers on first
            // use.
            stepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
        }

        @Override
        protected void applyUniforms(FilterNode.Frame frame) {
            super.applyUniforms(frame);
            // Only one axis steps, by one texel: 1/width horizontally, 1/height vertically, e.g.
            // 1/1080 on a 1080-wide frame.
            GLES20.glUniform2f(stepLocation, horizontal ? 1f / frame.getWidth() : 0f,
                    horizontal ? 0f : 1f / frame.getHeight());
        }
    }
}
