/*
 * Draws a sticker bitmap over an incoming frame using three stages: an opacity pass, a
 * point-mapping pass that does the final blend, and an inner texture filter that owns the bitmap's
 * GL texture. render hands all the work to the inner filter. That filter draws the input, then,
 * when a usable bitmap is present, sends the sticker texture through the opacity pass (unless
 * alpha is negative) and blends the result onto the input with the point mapper. The bitmap and
 * alpha fields are shared with the inner class, and uploads are queued with runOnDraw so GL calls
 * happen on the draw thread.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

public class DefaultStickerTexture extends OverlayFilterBase {
    private OpacityFilter opacityFilter;
    private PointMapper tintFilter;
    private BitmapTextureFilter textureFilter;
    /**
     * Last value given to setAspect; BitmapTextureFilter.render runs the opacity pass only when
     * this is zero or above, so a negative value blends the raw sticker texture.
     */
    private float alpha;
    private Bitmap bitmap;

    public DefaultStickerTexture() {
        opacityFilter = new OpacityFilter();
        tintFilter = new PointMapper();
        textureFilter = new BitmapTextureFilter();

        addFilter(opacityFilter);
        addFilter(tintFilter);
        addFilter(textureFilter);
    }

    /**
     * Copies another sticker: opacity and alpha carry over, and the point mapper is copied through
     * its own copy constructor. The bitmap is uploaded again into a texture owned by this
     * instance, because a new BitmapTextureFilter starts with textureId -1.
     */
    public DefaultStickerTexture(DefaultStickerTexture dsStickerTexture) {
        opacityFilter = new OpacityFilter(dsStickerTexture.alpha);
        tintFilter = new PointMapper(dsStickerTexture.tintFilter);
        textureFilter = new BitmapTextureFilter();

        addFilter(opacityFilter);
        addFilter(tintFilter);
        addFilter(textureFilter);

        setBitmap(dsStickerTexture.bitmap);
        // Repeats the opacity already given to OpacityFilter, but it is still needed to set the
        // alpha field that render checks.
        setAspect(dsStickerTexture.alpha);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        return textureFilter.render(frame);
    }

    /**
     * Only queues the upload; the previous texture stays until the queued task runs, and a null or
     * recycled bitmap leaves it in place.
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        textureFilter.uploadBitmap();
    }

    /**
     * The value serves both as the opacity and as the switch in BitmapTextureFilter.render between
     * opacity-filtered and raw texture.
     */
    @Override
    public void setAspect(float aspect) {
        opacityFilter.setOpacity(aspect);
        alpha = aspect;
    }

    @Override
    public void setPoints(float[] points) {
        tintFilter.setPoints(points);
    }

    @Override
    public float[] getPoints() {
        return tintFilter.getPoints();
    }

    @Override
    public void setIntensity(float intensity) {
        tintFilter.setIntensity(intensity);
    }

    @Override
    public void setAlpha(float alpha01) {
        // The sticker is drawn by the point mapper, whose intensity is its alpha.
        tintFilter.setIntensity(alpha01);
    }

    class BitmapTextureFilter extends BitmapRenderer {
        /**
         * -1 means no texture is loaded; deleteTexture and render's blend path rely on this
         * marker.
         */
        int textureId = -1;

        BitmapTextureFilter() {
            // The shader redraws the incoming frame opaque, copying RGB and forcing alpha to 1.0.
            super("attribute vec4 position;\n" +
                            "attribute vec4 inputTextureCoordinate;\n" +
                            " \n" +
                            "varying vec2 textureCoordinate;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "    gl_Position = position;\n" +
                            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                            "}",
                    "varying highp vec2 textureCoordinate;\n" +
                            " \n" +
                            "uniform sampler2D inputImageTexture;\n" +
                            " \n" +
                            "void main()\n" +
                            "{\n" +
                            "     gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n" +
                            "}");
        }

        /**
         * Queues the upload again so a bitmap set before GL initialisation still gets a texture.
         */
        @Override
        public void onInit() {
            super.onInit();

            uploadBitmap();
        }

        void uploadBitmap() {
            runOnDraw(() -> {

                // Checked inside the task because the bitmap can be recycled between queueing and
                // running.
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Frees the previous texture first, so repeated setBitmap calls keep at most
                    // one texture alive.
                    deleteTexture();
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    textureId = GlUtils.loadTexture(bitmap, -1, false);
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            deleteTexture();
        }

        private void deleteTexture() {
            if (textureId != -1) {
                GLES20.glDeleteTextures(1, new int[] {
                        textureId
                }, 0);
                textureId = -1;
            }
        }

        @Override
        public FilterNode.Frame render(FilterNode.Frame frame) {
            // The input is drawn in every case; with no usable bitmap this frame is returned
            // unchanged.
            FilterNode.Frame inputFrame = super.render(frame);

            if (bitmap != null && !bitmap.isRecycled()) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                FilterNode.Frame result;
                if (alpha >= 0.0f) {
                    // Wraps the sticker texture as a frame at the bitmap's own width and height,
                    // so the opacity pass renders at sticker resolution.
                    FilterNode.Frame opacityInputFrame = new FilterNode.Frame(inputFrame.getSource(), textureId, bitmap.getWidth(), bitmap.getHeight());
                    FilterNode.Frame opacityOutputFrame = opacityFilter.render(opacityInputFrame);
                    result = tintFilter.blend(inputFrame, opacityOutputFrame.getTextureId());
                } else {
                    result = tintFilter.blend(inputFrame, textureId);
                }

                return result;
            }

            return inputFrame;
        }
    }
}
