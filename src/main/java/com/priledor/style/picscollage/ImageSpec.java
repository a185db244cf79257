package com.priledor.style.picscollage;

/**
 * Size limits of the current theme's desktop: the widest and tallest span a widget may show
 * (in cells) and the icon size in pixels (the icon cache draws icons at this size).
 */
public class ImageSpec {

    public int maxWidth;
    public int maxHeight;
    public int iconSize;

    public ImageSpec(int maxWidth, int maxHeight, int iconSize) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.iconSize = iconSize;
    }
}
