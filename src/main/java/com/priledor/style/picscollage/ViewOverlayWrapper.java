/*
 * Forwards drawable load results to the overlay of the view given at construction, which is
 * fetched once and kept. A successful drawable is added to the overlay, which draws above the
 * view's content, and a failed one is removed from it.
 */
package com.priledor.style.picscollage;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

class ViewOverlayWrapper implements DrawableListener {

    private final ViewOverlay overlay;

    ViewOverlayWrapper(View view) {
        overlay = view.getOverlay();
    }

    @Override
    public void onSuccess(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void onFailure(Drawable drawable) {
        overlay.remove(drawable);
    }
}
