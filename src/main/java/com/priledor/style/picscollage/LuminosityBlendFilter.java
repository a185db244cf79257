package com.priledor.style.picscollage;

/**
 * Luminosity: the photo's hue and saturation with the colour's luminosity. The colour is the overlay (r, g, b, a in 0..1) given to the constructor. Used by the makeup
 * paint views' blend modes.
 */
public class LuminosityBlendFilter extends OverlayBlendBase {
    public LuminosityBlendFilter(float[] overlay) {
        super("varying highp vec2 textureCoordinate;\n" +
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
                "lowp vec3 setlum(lowp vec3 c, highp float l) { return clipcolor(c + vec3(l - lum(c))); }\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(base.rgb * (1.0 - overlay.a) + setlum(base.rgb, lum(overlay.rgb)) * overlay.a, base.a);\n" +
                "}\n" +
                "",
                overlay);
    }
}
