package com.priledor.style.picscollage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * An ImageView as the target of an image load: its size and scale type tell the loader how large
 * to decode, and the loaded image is set on it. The view is held weakly, so a view that is gone
 * is "collected" and gets nothing.
 */
public class ImageViewAware {

    private final WeakReference<ImageView> viewRef;

    public ImageViewAware(ImageView imageView) {
        this.viewRef = new WeakReference<>(imageView);
    }

    public ImageView getWrappedView() {
        return viewRef.get();
    }

    public boolean isCollected() {
        return viewRef.get() == null;
    }

    /** The laid-out width, else the layout parameters' or the view's maximum; 0 when unknown. */
    public int getWidth() {
        ImageView view = viewRef.get();
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width <= 0 && params != null && params.width > 0) {
            width = params.width;
        }
        if (width <= 0 && view.getMaxWidth() > 0 && view.getMaxWidth() < Integer.MAX_VALUE) {
            width = view.getMaxWidth();
        }
        return Math.max(width, 0);
    }

    public int getHeight() {
        ImageView view = viewRef.get();
        if (view == null) {
            return 0;
        }
        int height = view.getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (height <= 0 && params != null && params.height > 0) {
            height = params.height;
        }
        if (height <= 0 && view.getMaxHeight() > 0 && view.getMaxHeight() < Integer.MAX_VALUE) {
            height = view.getMaxHeight();
        }
        return Math.max(height, 0);
    }

    /** Fitted inside for FIT_* and CENTER_INSIDE (and MATRIX, FIT_XY), cropped for CENTER and CENTER_CROP. */
    public ViewScaleType getScaleType() {
        ImageView view = viewRef.get();
        if (view == null) {
            return ViewScaleType.CROP;
        }
        switch (view.getScaleType()) {
            case CENTER:
            case CENTER_CROP:
                return ViewScaleType.CROP;
            default:
                return ViewScaleType.FIT_INSIDE;
        }
    }

    public int getId() {
        View view = viewRef.get();
        return view == null ? super.hashCode() : view.hashCode();
    }

    /** Sets the image on the main thread's behalf; false when the view is gone. */
    public boolean setImageBitmap(Bitmap bitmap) {
        ImageView view = viewRef.get();
        if (view == null) {
            return false;
        }
        view.setImageBitmap(bitmap);
        return true;
    }

    public boolean setImageDrawable(Drawable drawable) {
        ImageView view = viewRef.get();
        if (view == null) {
            return false;
        }
        view.setImageDrawable(drawable);
        return true;
    }
}
