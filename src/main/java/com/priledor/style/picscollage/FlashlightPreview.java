package com.priledor.style.picscollage;

import android.view.SurfaceView;

/**
 * Holds the preview surface that some torch backends need: on those devices the flash only lights
 * while a camera preview runs into a surface.
 */
public class FlashlightPreview {

    private SurfaceView surfaceView;

    /** Creates the surface. */
    public void prepare() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(AppContextHolder.getContext());
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
