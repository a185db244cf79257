/*
 * Callback for an outcome that reports success or failure with a placeholder drawable.
 */
package com.priledor.style.picscollage;

import android.graphics.drawable.Drawable;

public interface DrawableListener {
    void onSuccess(Drawable placeholder);
    void onFailure(Drawable placeholder);
}
