/*
 * Stand-in for myTarget's ImageData (an ad image: URL and size), which the code uses unqualified.
 * myTarget is not served by any registry; its stand-in loads no ad, so no image is ever made.
 */
package com.priledor.style.picscollage;

public class ImageData {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
