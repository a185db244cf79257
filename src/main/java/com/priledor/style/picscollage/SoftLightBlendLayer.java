/*
 * Blends a second image over the frame in soft light through a two-texture GL program. The frame's
 * alpha is kept, and the overlay's alpha weights how much of the blend shows.
 */
package com.priledor.style.picscollage;

/**
 * Soft light blend of an image (the second input, set with setBitmap) over the frame.
 */
public class SoftLightBlendLayer extends GlProgramFilter {

    public SoftLightBlendLayer() {
        // Dividing by max(base.a, 0.0001) un-premultiplies the base without dividing by zero on
        // fully transparent pixels. The output alpha is base.a, so the overlay never changes where
        // the frame is transparent.
        super("varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    mediump vec3 blended = base.rgb * (overlay.a * (base.rgb / max(base.a, 0.0001)) + (2.0 * overlay.rgb * (1.0 - (base.rgb / max(base.a, 0.0001))))) + overlay.rgb * (1.0 - base.a) + base.rgb * (1.0 - overlay.a);\n" +
                "    gl_FragColor = vec4(blended, base.a);\n" +
                "}");
    }
}
