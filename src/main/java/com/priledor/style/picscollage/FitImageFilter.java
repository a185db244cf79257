/*
 * Applies a colour lookup to each frame, draws an overlay bitmap over the result, optionally flips
 * it, and hands the outcome to a final stage that also holds the untouched input texture and the
 * intensity. render fixes the order lookup, overlay, flip, output, with each stage taking the
 * previous stage's frame. setOverlayPath has to run before render, because the overlay's width and
 * height come from that bitmap and drive the crop computed on every frame.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;

public class FitImageFilter extends ProcessingFilter {

    private ImageTextureFilter overlayImage;
    private LookupImageFilter sourceFilter = new LookupImageFilter();
    private StickerRenderer outputFilter = new StickerRenderer();
    /**
     * When false, adjustAspect does nothing, so the overlay keeps whatever texture coordinates it
     * last had.
     */
    private boolean fitAspect = true;
    private int imageWidth;
    private int imageHeight;
    private boolean flipVertical = true;
    private PassthroughFilter flipFilter = new PassthroughFilter();

    public FitImageFilter() {
        overlayImage = new ImageTextureFilter();

        addFilter(sourceFilter);
        addFilter(overlayImage);
        addFilter(flipFilter);
        addFilter(outputFilter);
    }

    public void setLookupPath(String presetPath) {
        sourceFilter.loadLookupImage(presetPath);
    }

    public void setOverlayPath(String overlayPath) {
        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(overlayPath);
        overlayImage.setBitmap(bitmap);
        overlayImage.setOrientation(Orientation.fromRotation(2));
        // Remembered for adjustAspect, which compares this aspect with the surface's aspect on
        // each render.
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
    }

    public void setFitAspect(boolean fit) {
        this.fitAspect = fit;
    }

    @Override
    public void setIntensity(float intensity) {
        outputFilter.setIntensity(intensity);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        outputFilter.setTextureId(frame.getTextureId());
        outputFilter.setOrientation(Orientation.fromRotation(2));

        FilterNode.Frame passFrame = sourceFilter.render(frame);

        // Recomputed on every frame so that a change in surface size updates the crop.
        adjustAspect(frame.getWidth(), frame.getHeight());
        FilterNode.Frame overlayFrame = overlayImage.render(passFrame);

        if (flipVertical) {
            flipFilter.setTextureId(passFrame.getTextureId());
            flipFilter.setOrientation(Orientation.fromRotation(2));
            overlayFrame = flipFilter.render(overlayFrame);
        }

        return outputFilter.render(overlayFrame);
    }

    private void adjustAspect(int surfaceWidth, int surfaceHeight) {
        if (fitAspect) {
            float scaleX = 1;
            float scaleY = 1;
            float imageAspect = (float) imageWidth / imageHeight;
            float surfaceAspect = (float) surfaceWidth / surfaceHeight;
            // a / b >= c / d => a * d >= c * b
            if (imageWidth * surfaceHeight >= imageHeight * surfaceWidth) {
                scaleX = surfaceAspect / imageAspect;
            } else {
                scaleY = imageAspect / surfaceAspect;
            }

            float left = 0.5f - scaleX / 2;
            float right = 0.5f + scaleX / 2;
            float top = 0.5f + scaleY / 2;
            float bottom = 0.5f - scaleY / 2;
            overlayImage.setTextureCoords(Orientation.fromRotation(2), left, right, top, bottom);
        }
    }

    public void setFlipVertical(boolean flip) {
        this.flipVertical = flip;
    }

    @Override
    public boolean isFlipVertical() {
        return flipVertical;
    }
}
