package com.priledor.style.picscollage;

/**
 * Normal (source over) blend of an image (the second input, set with setBitmap) over the frame.
 */
public class NormalBlendLayer extends GlProgramFilter {

    public NormalBlendLayer() {
        super("varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "void main()\n" +
                "{\n" +
                "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    gl_FragColor = vec4(overlay.rgb + base.rgb * (1.0 - overlay.a), overlay.a + base.a * (1.0 - overlay.a));\n" +
                "}");
    }
}
