/*
 * A two-input GL pass that lays an image over the frame with the overlay blend, weighted by the
 * image's alpha, while the frame keeps its own alpha.
 */
package com.priledor.style.picscollage;

/**
 * Overlay blend of an image (the second input, set with setBitmap) over the frame.
 */
public class OverlayBlendLayer extends GlProgramFilter {

    public OverlayBlendLayer() {
        // Per channel, a base below 0.5 gives 2*base*overlay and any other base gives
        // 1-2*(1-base)*(1-overlay); for example, base 0.25 and overlay 0.5 give 0.25. The final
        // mix then fades toward the base as the overlay's alpha falls, so alpha 0 leaves the frame
        // unchanged.
        super("varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    mediump vec3 multiply = 2.0 * base.rgb * overlay.rgb;\n" +
                "    mediump vec3 screen = 1.0 - 2.0 * (1.0 - base.rgb) * (1.0 - overlay.rgb);\n" +
                "    mediump vec3 blended = mix(multiply, screen, step(0.5, base.rgb));\n" +
                "    gl_FragColor = vec4(mix(base.rgb, blended, overlay.a), base.a);\n" +
                "}");
    }
}
