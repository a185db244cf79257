package com.priledor.style.picscollage;

/**
 * How an image is fitted into its view: wholly inside it, or cropped to fill it.
 */
public enum ViewScaleType {
    FIT_INSIDE,
    CROP
}
