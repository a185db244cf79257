/*
 * Multiplies the frame by an overlay colour whose alpha sets the strength. The factor is 1 - (1 -
 * overlay) * a, so overlay (1, 0, 0, 0.5) keeps red and halves green and blue. Output alpha is
 * always 1.
 */
package com.priledor.style.picscollage;

public class MultiplyBlendFilter extends OverlayBlendBase {
    public MultiplyBlendFilter(final float[] overlay) {
        super("varying highp vec2 textureCoordinate;\n"
                        + "\n uniform sampler2D inputImageTexture;\n uniform mediump vec4 overlay;\n \n void main()\n {\n     mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n     mediump vec4 whiteColor = vec4(1.0);\n          \n     gl_FragColor = vec4((whiteColor - (whiteColor - overlay) * overlay.a).rgb * base.rgb, 1.0);\n }",
                overlay
        );
    }
}
