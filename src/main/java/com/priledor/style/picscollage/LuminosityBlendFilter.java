package com.priledor.style.picscollage;

/**
 * Luminosity: the photo's hue and saturation with the colour's luminosity. The colour is the overlay (r, g, b, a in 0..1) given to the constructor. Used by the makeup
 * paint views' blend modes.
 */
public class LuminosityBlendFilter extends OverlayBlendBase {
    public LuminosityBlendFilter(float[] overlay) {
        super(LUMINOSITY_SHADER_HEAD +
                "void main()\n" +
                "{\n" +
                "    highp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(base.rgb * (1.0 - overlay.a) + setlum(base.rgb, lum(overlay.rgb)) * overlay.a, base.a);\n" +
                "}\n" +
                "",
                overlay);
    }
}
