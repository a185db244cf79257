/*
 * Drawable listener that can also be asked to show or hide a view.
 */
package com.priledor.style.picscollage;

import android.view.View;

public interface ViewVisibilityListener extends DrawableListener {
    void showView(View view);

    void hideView(View view);
}
