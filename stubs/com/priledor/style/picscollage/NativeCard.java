/*
 * Stand-in for myTarget's native promo card (one card of a carousel ad), used unqualified by the
 * code. myTarget is not served by any registry; its stand-in loads no ad, so no card is made.
 */
package com.priledor.style.picscollage;

public class NativeCard {
    private String title;
    private String description;
    private String ctaText;
    private ImageData image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public ImageData getImage() {
        return image;
    }
}
