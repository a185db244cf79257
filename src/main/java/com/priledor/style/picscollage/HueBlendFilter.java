/*
 * Tints a photo on the GPU with the Hue blend mode. Each pixel keeps its own saturation and
 * luminosity but takes its hue from the overlay colour, and the result is mixed with the original
 * pixel by the overlay's alpha. The shader text follows LUMINOSITY_SHADER_HEAD, which supplies
 * lum, setlum and the overlay uniform.
 */
package com.priledor.style.picscollage;

/**
 * Hue: the colour's hue with the photo's saturation and luminosity. The colour is the overlay (r, g, b, a in 0..1) given to the constructor. Used by the makeup
 * paint views' blend modes.
 */
public class HueBlendFilter extends OverlayBlendBase {
    public HueBlendFilter(float[] overlay) {
        // setsat scales the overlay's largest channel to s, sets its smallest to 0 and scales the
        // middle one in proportion. For example, (1.0, 0.5, 0.0) with s = 0.4 gives (0.4, 0.2,
        // 0.0). A grey overlay with equal channels becomes black, and an overlay alpha of 0 leaves
        // the photo unchanged.
        super(LUMINOSITY_SHADER_HEAD +
                "highp float sat(lowp vec3 c) { return max(max(c.r, c.g), c.b) - min(min(c.r, c.g), c.b); }\n" +
                "lowp float mid(lowp float cmin, lowp float cmid, lowp float cmax, highp float s) { return ((cmid - cmin) * s) / (cmax - cmin); }\n" +
                "lowp vec3 setsat(lowp vec3 c, highp float s) {\n" +
                "    if (c.r > c.g) {\n" +
                "        if (c.r > c.b) { if (c.g > c.b) { c.g = mid(c.b, c.g, c.r, s); c.b = 0.0; } else { c.b = mid(c.g, c.b, c.r, s); c.g = 0.0; } c.r = s; }\n" +
                "        else { c.r = mid(c.g, c.r, c.b, s); c.b = s; c.g = 0.0; }\n" +
                "    } else if (c.r > c.b) { c.r = mid(c.b, c.r, c.g, s); c.g = s; c.b = 0.0; }\n" +
                "    else if (c.g > c.b) { c.b = mid(c.r, c.b, c.g, s); c.g = s; c.r = 0.0; }\n" +
                "    else if (c.b > c.r) { c.g = mid(c.r, c.g, c.b, s); c.b = s; c.r = 0.0; }\n" +
                "    else { c = vec3(0.0); }\n" +
                "    return c;\n" +
                "}\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = vec4(base.rgb * (1.0 - overlay.a) + setlum(setsat(overlay.rgb, sat(base.rgb)), lum(base.rgb)) * overlay.a, base.a);\n" +
                "}\n" +
                "",
                overlay);
    }
}
