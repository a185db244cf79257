package com.priledor.style.picscollage;

import android.opengl.GLES20;

/**
 * A GL pass that blends the frame with one solid colour: the fragment shader reads the colour from
 * its "uniform vec4 overlay" (r, g, b, a in 0..1, as given to the constructor).
 */
public class OverlayBlendBase extends GlProgramFilter {
    private final float[] overlay;

    public OverlayBlendBase(String fragmentShader, float[] overlay) {
        super(fragmentShader);
        this.overlay = overlay.clone();
    }

    @Override
    protected void onInit() {
        super.onInit();
        setFloatArray(GLES20.glGetUniformLocation(getProgram(), "overlay"), overlay);
    }
}
