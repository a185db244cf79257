package com.priledor.style.picscollage;

/**
 * Overlay: multiplies dark parts of the photo by the colour and screens light parts. The colour is the overlay (r, g, b, a in 0..1) given to the constructor. Used by the makeup
 * paint views' blend modes.
 */
public class OverlayFilter extends OverlayBlendBase {
    public OverlayFilter(float[] overlay) {
        super("varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform mediump vec4 overlay;\n" +
                "void main()\n" +
                "{\n" +
                "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump vec4 o = overlay;\n" +
                "    mediump float ra; mediump float ga; mediump float ba;\n" +
                "    if (2.0 * base.r < base.a) { ra = 2.0 * o.r * base.r + o.r * (1.0 - base.a) + base.r * (1.0 - o.a); } else { ra = o.a * base.a - 2.0 * (base.a - base.r) * (o.a - o.r) + o.r * (1.0 - base.a) + base.r * (1.0 - o.a); }\n" +
                "    if (2.0 * base.g < base.a) { ga = 2.0 * o.g * base.g + o.g * (1.0 - base.a) + base.g * (1.0 - o.a); } else { ga = o.a * base.a - 2.0 * (base.a - base.g) * (o.a - o.g) + o.g * (1.0 - base.a) + base.g * (1.0 - o.a); }\n" +
                "    if (2.0 * base.b < base.a) { ba = 2.0 * o.b * base.b + o.b * (1.0 - base.a) + base.b * (1.0 - o.a); } else { ba = o.a * base.a - 2.0 * (base.a - base.b) * (o.a - o.b) + o.b * (1.0 - base.a) + base.b * (1.0 - o.a); }\n" +
                "    gl_FragColor = vec4(ra, ga, ba, 1.0);\n" +
                "}\n" +
                "",
                overlay);
    }
}
