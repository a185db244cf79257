package com.priledor.style.picscollage;

import android.graphics.Canvas;
import android.support.annotation.NonNull;

/**
 * Draws content for the circular reveal effect.
 */
public abstract class RevealDelegate {

    /**
     * Returns the width.
     */
    public abstract int getWidth();

    /**
     * Returns the height.
     */
    public abstract int getHeight();

    /**
     * Draws the content to the supplied {@link Canvas}.
     */
    public abstract void draw(@NonNull Canvas canvasWrapper);

}
