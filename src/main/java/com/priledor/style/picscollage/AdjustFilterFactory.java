/*
 * Builds a GL fragment-shader effect for each Enhance adjustment. Every shader is HEAD, then the
 * snippet that body picks for the type, then TAIL: it samples the pixel into c, changes c, then
 * clamps it and keeps the alpha. AdjustFilterHandle writes the filter's amount, and applyUniforms
 * passes it to the program on each draw together with the size of one pixel.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.opengl.GLES20;

/**
 * The Enhance page's adjustments as GL effects. Each effect takes an amount: value / 100, so
 * -1..1 for brightness, contrast, temperature (white balance) and saturation, 0..1 for vignette,
 * sharpen and fade; 0 leaves the picture as it is.
 */
public class AdjustFilterFactory {

    public enum AdjustType {
        BRIGHTNESS, CONTRAST, VIGNETTE, WHITE_BALANCE, SATURATION, SHARPEN, FADE
    }

    /**
     * applyUniforms sets the uniforms amount and texel by name, so renaming them here needs the
     * same change there.
     */
    private static final String HEAD = "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float amount;\n" +
            "uniform highp vec2 texel;\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = color.rgb;\n";
    /**
     * The clamp keeps pushed values in range: brightness 100 adds 0.3, so a channel of 0.9 becomes
     * 1.2 and is written as 1.0.
     */
    private static final String TAIL = "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n}";

    private static String body(AdjustType type) {
        switch (type) {
            case BRIGHTNESS:
                // Amount 0.5 lifts every channel by 0.15.
                return "    c = c + amount * 0.3;\n";
            case CONTRAST:
                // This scales each channel's distance from mid-gray by 1.6 at amount 1 and by 0.4
                // at amount -1, so 0.8 becomes 0.98 or 0.62.
                return "    c = (c - 0.5) * (1.0 + amount * 0.6) + 0.5;\n";
            case VIGNETTE:
                // Darkening ramps up between distance 0.3 and 0.75 from the centre in texture
                // units, so the corners (about 0.71) are darkened almost fully and the middle is
                // not touched.
                return "    float d = distance(textureCoordinate, vec2(0.5));\n" +
                        "    c = c * (1.0 - amount * smoothstep(0.3, 0.75, d));\n";
            case WHITE_BALANCE:
                // A positive amount adds red and takes away blue, a negative amount does the
                // opposite, and each end moves a channel by at most 0.1.
                return "    c = c + vec3(0.1, 0.0, -0.1) * amount;\n";
            case SATURATION:
                // The mix factor 1 + amount gives the plain weighted gray l at -1 and doubles each
                // channel's distance from l at 1.
                return "    float l = dot(c, vec3(0.2125, 0.7154, 0.0721));\n" +
                        "    c = mix(vec3(l), c, 1.0 + amount);\n";
            case SHARPEN:
                // This adds amount times the gap between four times the pixel and its four
                // neighbours one texel away, so flat areas stay unchanged and edges gain contrast.
                return "    vec3 around = texture2D(inputImageTexture, textureCoordinate + vec2(texel.x, 0.0)).rgb\n" +
                        "            + texture2D(inputImageTexture, textureCoordinate - vec2(texel.x, 0.0)).rgb\n" +
                        "            + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texel.y)).rgb\n" +
                        "            + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texel.y)).rgb;\n" +
                        "    c = c + (c * 4.0 - around) * amount;\n";
            case FADE:
            default:
                // At amount 1 this maps black to 0.35 and white to 0.95, and smaller amounts blend
                // toward that.
                return "    c = mix(c, vec3(0.35) + c * 0.6, amount);\n";
        }
    }

    private static class AdjustFilter extends GlProgramFilter {
        /**
         * AdjustFilterHandle.setValue writes it and each draw reads it; volatile makes a write
         * from another thread visible to the reader.
         */
        private volatile float amount;

        AdjustFilter(AdjustType type) {
            super(HEAD + body(type) + TAIL);
        }

        @Override
        protected void applyUniforms(FilterNode.Frame frame) {
            super.applyUniforms(frame);
            // The uniform locations are looked up by name on every frame.
            GLES20.glUniform1f(GLES20.glGetUniformLocation(getProgram(), "amount"), amount);
            // texel is one pixel's size in texture units, and only SHARPEN reads it; Math.max(1,
            // ...) keeps a zero-sized frame from giving an infinite step.
            GLES20.glUniform2f(GLES20.glGetUniformLocation(getProgram(), "texel"),
                    1f / Math.max(1, frame.getWidth()), 1f / Math.max(1, frame.getHeight()));
        }
    }

    /** Sets an adjustment effect's value (-100..100 or 0..100, as the page's slider gives it). */
    public static class AdjustFilterHandle {
        private final Effect filter;

        public AdjustFilterHandle(Effect filter) {
            this.filter = filter;
        }

        public void setValue(int value) {
            // setValue does nothing for handles over any other Effect; 150 becomes 1.0 and -30
            // becomes -0.3.
            if (filter instanceof AdjustFilter) {
                ((AdjustFilter) filter).amount = Math.max(-100, Math.min(100, value)) / 100f;
            }
        }
    }

    private AdjustFilterFactory() {
    }

    /**
     * Each call makes a new filter with its own amount, which starts at 0, so the picture stays
     * unchanged until a handle sets a value.
     */
    public static Effect createFilter(Context context, AdjustType type) {
        return new AdjustFilter(type);
    }
}
