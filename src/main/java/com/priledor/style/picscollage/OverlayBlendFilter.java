/*
 * Builds a colour filter whose shader computes white - (white - colour) / overlay for each
 * channel; the overlay vector is passed to the base together with the shader.
 */
package com.priledor.style.picscollage;

public class OverlayBlendFilter extends OverlayBlendBase {
    /**
     * Example: a channel at 0.5 with overlay 0.5 gives 1 - 0.5 / 0.5 = 0, while an overlay of 1.0
     * leaves the channel unchanged.
     */
    public OverlayBlendFilter(float[] overlay) {
        super(
                "" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " uniform mediump vec4 overlay;\n" +
                        " \n" +
                        " void main()\n" +
                        " {\n" +
                        "    mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "    mediump vec4 whiteColor = vec4(1.0);\n" +
                        "    gl_FragColor = whiteColor - (whiteColor - textureColor) / overlay;\n" +
                        " }" +
                        "",
                overlay
        );
    }
}
