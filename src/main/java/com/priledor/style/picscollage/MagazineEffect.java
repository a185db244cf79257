/*
 * Builds a layered effect from a fixed start and end plus optional stages: a colour-lookup pass on
 * the frame, then, if configured, a masked lookup overlay, an alpha scale, a blend-mode layer and
 * an image layer. A final sticker renderer receives the original frame texture as its extra input.
 * render calls each stage itself in this fixed order, so the order of setter calls does not change
 * the draw order, and an optional stage runs only after its setter has been called. Each setter
 * builds a new filter and also registers it with addFilter.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class MagazineEffect extends ProcessingFilter {
    private LookupImageFilter baseFilter = new LookupImageFilter();
    private StickerRenderer outputFilter = new StickerRenderer();
    private AlphaFilter alphaFilter;
    private GlProgramFilter blendFilter;
    private ImageFilter imageFilter;
    private MaskBlendFilter maskBlend;
    private LookupImageFilter overlayFilter;

    public MagazineEffect() {
        addFilter(baseFilter);
        addFilter(outputFilter);
    }

    /**
     * An empty or null type falls back to normal, and so does any unknown name through the default
     * branch; for example, "multiply" gives a NormalBlendLayer.
     */
    public void setBlendImage(String fileName, String blendType) {
        Bitmap bitmap = UriImageLoader.getInstance().loadBitmap(fileName);

        if (TextUtils.isEmpty(blendType)) {
            blendType = "normal";
        }

        switch (blendType) {
            case "normal":
                blendFilter = new NormalBlendLayer();
                break;
            case "overlay":
                blendFilter = new OverlayBlendLayer();
                break;
            case "soft_light":
                blendFilter = new SoftLightBlendLayer();
                break;
            default:
                blendFilter = new NormalBlendLayer();
        }

        blendFilter.setBitmap(bitmap);
        blendFilter.setOrientation(Orientation.forRotation(2));

        addFilter(blendFilter);
    }

    /**
     * Creates both halves of the masked overlay together, since render runs that step only when
     * both fields are non-null.
     */
    public void setMaskImage(String fileName, String maskLayerName) {
        maskBlend = new MaskBlendFilter();
        maskBlend.loadMask(fileName);
        // setCoordinates must run before the first draw, because applyUniforms reads coordBuffer.
        maskBlend.setCoordinates(Orientation.forRotation(2));

        overlayFilter = new LookupImageFilter();
        overlayFilter.loadLookupImage(maskLayerName);

        addFilter(maskBlend);
        addFilter(overlayFilter);
    }

    public void setImage(String fileName) {
        imageFilter = new ImageFilter();

        Bitmap bitmap = UriImageLoader.getInstance().loadBitmap(fileName);
        imageFilter.setBitmap(bitmap);

        addFilter(imageFilter);
    }

    /**
     * Each call creates a new AlphaFilter, and only the latest one is rendered.
     */
    public void setAlphaValue(float alphaValue) {
        alphaFilter = new AlphaFilter();

        alphaFilter.setScale(alphaValue);

        addFilter(alphaFilter);
    }

    /**
     * Intensity reaches only the final sticker renderer, not the earlier stages.
     */
    @Override
    public void setIntensity(float intensity) {
        outputFilter.setIntensity(intensity);
    }

    public void setBaseImage(String path) {
        baseFilter.loadLookupImage(path);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        // The original frame texture is bound before any stage runs, so the final renderer can
        // combine it with the processed result.
        outputFilter.setInputTexture(frame.getTextureId());
        outputFilter.setOrientation(Orientation.forRotation(2));

        FilterNode.Frame result = baseFilter.render(frame);

        if (overlayFilter != null && maskBlend != null) {
            // The overlay lookup renders from the original frame, not from the base result; the
            // mask pass then draws the base result with this overlay bound as its extra input.
            FilterNode.Frame intermediateFrame = overlayFilter.render(frame);
            maskBlend.setInputTexture(intermediateFrame.getTextureId());
            maskBlend.setOrientation(Orientation.forRotation(2));
            result = maskBlend.render(result);
        }

        // Each optional stage takes the previous result and replaces it.
        if (alphaFilter != null) {
            result = alphaFilter.render(result);
        }

        if (blendFilter != null) {
            result = blendFilter.render(result);
        }

        if (imageFilter != null) {
            result = imageFilter.render(result);
        }

        return outputFilter.render(result);
    }

    /**
     * Mixes the first two sampled colours using the alpha of a mask image read through a third
     * coordinate set on texture unit 4. Mask alpha 0 keeps the first colour, 1 gives the second,
     * and 0.5 averages them.
     */
    class MaskBlendFilter extends GlProgramFilter {
        private int maskCoordLocation;
        private int maskTextureLocation;
        private ByteBuffer coordBuffer;
        private int maskTextureId = -1;
        private String maskPath;

        MaskBlendFilter() {
            super("attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            "attribute vec4 inputTextureCoordinate2;\n" +
                            "attribute vec4 inputTextureCoordinate3;\n" +
                            " \n" +
                            "varying vec2 textureCoordinate;\n" +
                            "varying vec2 textureCoordinate2;\n" +
                            "varying vec2 textureCoordinate3;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                            "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
                            "}",
                    "varying highp vec2 textureCoordinate;\n" +
                            " varying highp vec2 textureCoordinate2;\n" +
                            " varying highp vec2 textureCoordinate3;\n" +
                            "\n" +
                            " uniform sampler2D inputImageTexture;\n" +
                            " uniform sampler2D inputImageTexture2;\n" +
                            " uniform sampler2D inputImageTexture3;\n" +
                            " \n" +
                            " void main()\n" +
                            " {\n" +
                            "     mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                            "     mediump vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                            "     mediump vec4 textureColor3 = texture2D(inputImageTexture3, textureCoordinate3);\n" +
                            "     gl_FragColor = mix(textureColor, textureColor2, textureColor3.a);\n" +
                            " }");
        }

        @Override
        public void onInit() {
            super.onInit();

            // Locations are read once the program is linked; the mask attribute is enabled again
            // in applyUniforms on each draw.
            maskCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
            maskTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");

            GLES20.glEnableVertexAttribArray(maskCoordLocation);

            // Loads a mask path that was given before initialisation.
            if (maskPath != null) {
                loadMask(maskPath);
            }
        }

        @Override
        protected void applyUniforms(FilterNode.Frame frame) {
            super.applyUniforms(frame);

            GLES20.glEnableVertexAttribArray(maskCoordLocation);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);

            GLES20.glUniform1i(maskTextureLocation, 4);

            // The buffer position is reset before each pointer call, because GL reads from the
            // buffer's current position.
            coordBuffer.position(0);
            GLES20.glVertexAttribPointer(maskCoordLocation, 2, GLES20.GL_FLOAT, false, 0, coordBuffer);
        }

        void setCoordinates(Orientation orientation) {
            float[] coordinates = orientation.getCoordinates();
            // 32 bytes hold 8 floats, two texture coordinates for each of four vertices, in the
            // native byte order GL expects. An orientation array longer than 8 makes put throw.
            final ByteBuffer buffer = ByteBuffer.allocateDirect(32);
            buffer.order(ByteOrder.nativeOrder());
            FloatBuffer asFloat = buffer.asFloatBuffer();
            asFloat.put(coordinates);
            // flip changes only the float view; applyUniforms rewinds the byte buffer itself.
            asFloat.flip();
            coordBuffer = buffer;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            if (maskTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[] {
                        maskTextureId
                }, 0);
                maskTextureId = -1;
            }
        }

        public void loadMask(String fileName) {
            // The path is kept so onInit can load it again.
            maskPath = fileName;

            runOnDraw(() -> {
                Bitmap bitmap = UriImageLoader.getInstance().loadBitmap(fileName);
                // If loading fails, any existing mask texture stays; otherwise the old texture is
                // deleted and replaced.
                if (bitmap != null) {
                    if (maskTextureId != -1) {
                        GLES20.glDeleteTextures(1, new int[]{
                                maskTextureId
                        }, 0);
                    }

                    maskTextureId = GlUtils.loadTexture(bitmap, -1, false);
                }
            });
        }
    }
}
