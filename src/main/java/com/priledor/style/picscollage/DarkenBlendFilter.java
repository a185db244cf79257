package com.priledor.style.picscollage;

/**
 * Darken: per channel the darker of the photo and the colour (both weighted by their alphas). The colour is the overlay (r, g, b, a in 0..1) given to the constructor. Used by the makeup
 * paint views' blend modes.
 */
public class DarkenBlendFilter extends OverlayBlendBase {
    public DarkenBlendFilter(float[] overlay) {
        super("varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform mediump vec4 overlay;\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(min(overlay.rgb * base.a, base.rgb * overlay.a) + overlay.rgb * (1.0 - base.a) + base.rgb * (1.0 - overlay.a), 1.0);\n" +
                "}\n" +
                "",
                overlay);
    }
}
