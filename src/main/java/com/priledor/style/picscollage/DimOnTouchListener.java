/*
 * Gives an ImageView pressed-state feedback from its touch stream: a down event darkens it and an
 * up or cancel event undoes the change. In DIM mode the darkening is a translucent black color
 * filter that is cleared afterwards. In TRANSPARENT mode the drawable is swapped for a plain
 * translucent color and the saved drawable is put back. Returning false leaves each event
 * unconsumed, so the view's own touch handling still runs.
 */
package com.priledor.style.picscollage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DimOnTouchListener implements View.OnTouchListener {
    private Drawable savedDrawable;
    private ImageView imageView;
    private int mode;
    /**
     * Black at alpha 33 of 255, roughly 13% opacity.
     */
    private static final int DIM_COLOR = Color.argb(33, 0, 0, 0);

    public DimOnTouchListener(ImageView imageView) {
        this(imageView, Mode.DIM);
    }

    public DimOnTouchListener(ImageView imageView, int mode) {
        this.imageView = imageView;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView == null) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                applyDim();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restoreImage();
        }
        return false;
    }

    private void applyDim() {
        switch (mode) {
            case Mode.DIM:
                imageView.setColorFilter(DIM_COLOR);
                break;
            case Mode.TRANSPARENT:
                // Kept so restoreImage can put the original drawable back when the press ends.
                savedDrawable = imageView.getDrawable();
                imageView.setImageDrawable(new ColorDrawable(DIM_COLOR));
                break;
        }
    }

    private void restoreImage() {
        switch (mode) {
            case Mode.DIM:
                // A fully transparent filter color leaves the image looking as it did before the
                // press.
                imageView.setColorFilter(0);
                break;
            case Mode.TRANSPARENT:
                imageView.setImageDrawable(savedDrawable);
                savedDrawable = null;
                break;
        }
    }

    /**
     * Int codes for the two-argument constructor; with any other value both applyDim and
     * restoreImage do nothing.
     */
    public static class Mode {
        static final int DIM = 0;
        static final int TRANSPARENT = 1;
    }
}
