/*
 * Runs a colour lookup on each frame, then optional scale, base-image and overlay-image stages in
 * that fixed order, and ends in an output stage that holds the untouched input texture and the
 * intensity. Each optional stage exists only after its setter or enableScale has been called, and
 * render skips any stage that is still null.
 */
package com.priledor.style.picscollage;

import android.graphics.Bitmap;

public class LookupFilterGroup extends ProcessingFilter {
    private boolean hasScale = false;
    private ScaleGroupFilter scaleEffect;
    private LookupImageFilter sourceFilter = new LookupImageFilter();
    private ImageTextureFilter baseImage;
    private ImageTextureFilter overlayImage;
    private StickerRenderer outputFilter = new StickerRenderer();

    public LookupFilterGroup() {
        addFilter(sourceFilter);
        addFilter(outputFilter);
    }

    /**
     * Each call builds and registers a fresh filter and points the field at it. A second call
     * therefore leaves the earlier filter in the group, while render draws only the latest one.
     */
    public void setBaseImage(String imagePath) {
        baseImage = new ImageTextureFilter();
        addFilter(baseImage);

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imagePath);
        baseImage.setBitmap(bitmap);
        baseImage.setOrientation(Orientation.fromRotation(2));
    }

    public void setOverlayImage(String imagePath) {
        overlayImage = new ImageTextureFilter();
        addFilter(overlayImage);

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imagePath);
        overlayImage.setBitmap(bitmap);
        overlayImage.setOrientation(Orientation.fromRotation(2));
    }

    public void setPresetPath(String presetPath) {
        sourceFilter.loadLookupImage(presetPath);
    }

    @Override
    public FilterNode.Frame render(FilterNode.Frame frame) {
        outputFilter.setTextureId(frame.getTextureId());
        outputFilter.setOrientation(Orientation.fromRotation(2));

        FilterNode.Frame passFrame = sourceFilter.render(frame);

        if (scaleEffect != null) {
            passFrame = scaleEffect.render(passFrame);
        }

        if (baseImage != null) {
            passFrame = baseImage.render(passFrame);
        }

        if (overlayImage != null) {
            passFrame = overlayImage.render(passFrame);
        }

        return outputFilter.render(passFrame);
    }

    @Override
    public void setIntensity(float intensity) {
        outputFilter.setIntensity(intensity);
    }

    public void enableScale(float scale) {
        scaleEffect = new ScaleGroupFilter();
        scaleEffect.setScale(scale);
        addFilter(scaleEffect);

        hasScale = true;
    }

    /**
     * Reports true once enableScale has been called; nothing resets it.
     */
    @Override
    public boolean isFlipVertical() {
        return hasScale;
    }
}
