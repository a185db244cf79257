package com.priledor.style.picscollage;

/**
 * Lays an image (the second input) over the frame by its alpha. The part of the image that is
 * drawn can be cropped with setTextureCoords.
 */
public class ImageTextureFilter extends GlProgramFilter {

    public ImageTextureFilter() {
        super(ImageFilter.BLEND_SHADER.replace("uniform lowp float intensity;\n", "")
                .replace("mix(base, blended, intensity)", "blended"));
    }

    /**
     * The orientation's corners placed into the given part of the image: x 0..1 becomes left..right
     * and y 0..1 becomes bottom..top.
     */
    public void setTextureCoords(Orientation orientation, float left, float right, float top, float bottom) {
        float[] c = orientation.getCoordinates().clone();
        for (int i = 0; i < c.length; i += 2) {
            c[i] = left + c[i] * (right - left);
            c[i + 1] = bottom + c[i + 1] * (top - bottom);
        }
        setTexture2Coords(c);
    }
}
