package com.priledor.style.picscollage;

/**
 * A GL pass that draws its input frame; with a vertex and fragment shader of its own it is the
 * base of the single-program effects.
 */
public class BitmapRenderer extends GlProgramFilter {

    public BitmapRenderer() {
        super();
    }

    public BitmapRenderer(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
