package com.priledor.style.picscollage;

/**
 * Last pass of the look filters: mixes the processed frame with the original frame (the second
 * input) by the intensity (ImageFilter's), so 0 shows the original and 1 the full effect.
 */
public class StickerRenderer extends ImageFilter {
    private static final String SHADER = "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float intensity;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 effect = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 original = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    gl_FragColor = mix(original, effect, intensity);\n" +
            "}";

    public StickerRenderer() {
        super(SHADER);
    }
}
