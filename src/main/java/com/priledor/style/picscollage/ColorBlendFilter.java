package com.priledor.style.picscollage;

/**
 * Color: the colour's hue and saturation with the photo's luminosity. The colour is the overlay (r, g, b, a in 0..1) given to the constructor. Used by the makeup
 * paint views' blend modes.
 */
public class ColorBlendFilter extends OverlayBlendBase {
    public ColorBlendFilter(float[] overlay) {
        super(LUMINOSITY_SHADER_HEAD +
                "void main()\n" +
                "{\n" +
                "    highp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(base.rgb * (1.0 - overlay.a) + setlum(overlay.rgb, lum(base.rgb)) * overlay.a, base.a);\n" +
                "}\n" +
                "",
                overlay);
    }
}
