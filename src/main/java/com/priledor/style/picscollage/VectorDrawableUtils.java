/*
 * Inflates a vector drawable through the support library's VectorDrawableCompat; a resource id of
 * 0 returns null without touching resources.
 */
package com.priledor.style.picscollage;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.graphics.drawable.VectorDrawableCompat;

public final class VectorDrawableUtils {

    public static VectorDrawableCompat createVectorDrawable(Context context, @DrawableRes int drawableResId) {
        return drawableResId != 0 ? VectorDrawableCompat.create(context.getResources(), drawableResId, null) : null;
    }
}
