package com.priledor.style.picscollage;

/**
 * The first pass of the hair dye blend: takes part of the colour out of the photo (toward its
 * luminance, as HairColorFilter's intensity pass does), so the soft-light dye that follows shows
 * its own hue on the hair's shading.
 */
public class HairFilter extends IntensityFilter {
    public HairFilter() {
        super(0.3f);
    }
}
