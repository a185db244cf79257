package com.lantavel.colorcam.engine.edit.cropper;

/**
 * Settings of a crop overlay, checked by validate() before the overlay takes them.
 * guidelines: whether the rule-of-thirds guidelines are drawn; snapRadius: distance in pixels
 * within which the window's edges snap to the image's edges; initialCropWindowPaddingRatio: share
 * of the image left as padding around the first crop window; showCropOverlay: whether the window
 * is drawn dimming what lies outside it.
 */
public class CropImageOptions {
    public boolean guidelines = true;
    public float snapRadius = 3f;
    public float initialCropWindowPaddingRatio = 0.1f;
    public boolean showCropOverlay = true;

    /** Validates the values. */
    public void validate() {
        if (snapRadius < 0) {
            throw new IllegalArgumentException("Cannot set snap radius value to a number < 0.");
        }
        if (initialCropWindowPaddingRatio < 0 || initialCropWindowPaddingRatio >= 0.5f) {
            throw new IllegalArgumentException("Cannot set initial crop window padding value to a number < 0 or >= 0.5");
        }
    }
}
