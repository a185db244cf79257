package com.priledor.style.picscollage;

/**
 * Lighten: per channel the lighter of the photo and the colour. The colour is the overlay (r, g, b, a in 0..1) given to the constructor. Used by the makeup
 * paint views' blend modes.
 */
public class LightenBlendFilter extends OverlayBlendBase {
    public LightenBlendFilter(float[] overlay) {
        super("varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform mediump vec4 overlay;\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    gl_FragColor = max(base, overlay);\n" +
                "}\n" +
                "",
                overlay);
    }
}
