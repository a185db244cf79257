package com.priledor.style.picscollage;

/**
 * A GL pass given by its fragment shader alone; the vertex shader passes both texture
 * coordinates (the frame and the second input).
 */
public class FragmentOnlyFilter extends GlProgramFilter {

    public FragmentOnlyFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }
}
