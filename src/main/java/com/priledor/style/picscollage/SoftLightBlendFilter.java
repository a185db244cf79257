package com.priledor.style.picscollage;

/**
 * Soft light: the colour darkens or lightens the photo gently, keeping its shading (used for hair dye). The colour is the overlay (r, g, b, a in 0..1) given to the constructor. Used by the makeup
 * paint views' blend modes.
 */
public class SoftLightBlendFilter extends OverlayBlendBase {
    public SoftLightBlendFilter(float[] overlay) {
        super("varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform mediump vec4 overlay;\n" +
                "void main()\n" +
                "{\n" +
                "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump float a = max(base.a, 0.0001);\n" +
                "    gl_FragColor = base * (overlay.a * (base / a) + (2.0 * overlay * (1.0 - (base / a)))) + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n" +
                "}\n" +
                "",
                overlay);
    }
}
