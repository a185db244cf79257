/*
 * Composites a constant overlay colour over the frame with source-over blending, scaling the
 * frame's colour by its own alpha. For example, white at alpha 0.25 over opaque black gives rgb
 * 0.25 and alpha 1.
 */
package com.priledor.style.picscollage;

public class NormalBlendFilter extends OverlayBlendBase {
    public NormalBlendFilter(final float[] overlay) {
        super("varying highp vec2 textureCoordinate;\n"
                        + " \n uniform sampler2D inputImageTexture;\n uniform mediump vec4 overlay;\n \n void main()\n {\n     lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n     \n     lowp vec4 outputColor;\n     \n     outputColor.r = overlay.r * overlay.a + base.r * base.a * (1.0 - overlay.a);\n\n     outputColor.g = overlay.g * overlay.a + base.g * base.a * (1.0 - overlay.a);\n     \n     outputColor.b = overlay.b * overlay.a + base.b * base.a * (1.0 - overlay.a);\n     \n     outputColor.a = overlay.a + base.a * (1.0 - overlay.a);\n     \n     gl_FragColor = outputColor;\n }",
                overlay
        );
    }
}
