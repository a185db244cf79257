package com.lantavel.colorcam.engine.edit.cropper;

/**
 * Settings of a crop overlay, checked by S() before the overlay takes them.
 * h: whether the rule-of-thirds guidelines are drawn; yA: distance in pixels within which the
 * window's edges snap to the image's edges; X: share of the image left as padding around the
 * first crop window; c_3: whether the window is drawn dimming what lies outside it.
 */
public class CropImageOptions {
    public boolean h = true;
    public float yA = 3f;
    public float X = 0.1f;
    public boolean c_3 = true;

    /** Validates the values. */
    public void S() {
        if (yA < 0) {
            throw new IllegalArgumentException("Cannot set snap radius value to a number < 0.");
        }
        if (X < 0 || X >= 0.5f) {
            throw new IllegalArgumentException("Cannot set initial crop window padding value to a number < 0 or >= 0.5");
        }
    }
}
